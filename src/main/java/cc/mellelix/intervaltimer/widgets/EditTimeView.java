/*
 * Builds two numeric edit fields separated by a colon and keeps them in step with one value,
 * timeInSeconds. Each keystroke passes an input filter; a text watcher then recomputes the total
 * from both fields and notifies listeners. When a field loses focus, the fields are rewritten in
 * two-digit form, and the value is clamped to the configured range once neither field has focus.
 * From outside, the widget acts as a single focusable unit that routes focus between its fields
 * and to configured neighbours. It saves only its own state: the time and which field was focused.
 */
package cc.mellelix.intervaltimer.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cc.mellelix.intervaltimer.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A widget for editing the length of a time interval. The time is displaying in minutes:seconds
 * format.
 */

public class EditTimeView extends LinearLayout {
    /**
     * Used only to find the widest digit glyph, so that both fields can be made wide enough for
     * three digits of any value.
     */
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * The order matters, because initViews reads these attributes by the indices 0, 1 and 2.
     */
    private static final int[] ATTRS = {
            android.R.attr.textAppearance,
            android.R.attr.nextFocusUp,
            android.R.attr.nextFocusDown
    };

    private int textAppearanceId;
    /**
     * A value of -1 means no neighbour was configured, and focusSearch then falls back to the
     * default search.
     */
    private int nextFocusDownId = -1;
    private int nextFocusUpId = -1;

    /**
     * Id of the field that had focus when state was saved; the next requestFocus call uses it once
     * and then resets it to -1.
     */
    private int restoredFocusId = -1;

    /**
     * False until the first setTimeInternal call, so that first call always notifies listeners,
     * even when the value matches the default of 0.
     */
    private boolean valueSet = false;

    private int minSeconds = 0;

    /**
     * A value of zero or less turns off the upper bound in clampTime and getTimeInSeconds.
     */
    private int maxSeconds = -1;

    /**
     * The value itself; the two fields only display it, and updateFields rebuilds their text from
     * it.
     */
    private int timeInSeconds;
    private AppCompatEditText minutesField;
    private AppCompatEditText secondsField;

    /**
     * Created on first registration, so notifyListeners must handle null.
     */
    private ArrayList<OnTimeChangedListener> listeners;

    public EditTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTimeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces left-to-right layout, so minutes always appear to the left of the colon, even in
        // right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Applies the lower bound, then the upper bound; for example, with a range of 5..600, the
     * value 700 becomes 600. It assigns timeInSeconds directly instead of going through
     * setTimeInternal, so the fields are refreshed but listeners are not notified.
     */
    private void clampTime() {
        timeInSeconds = Math.max(timeInSeconds, minSeconds);
        if (maxSeconds > 0) {
            timeInSeconds = Math.min(timeInSeconds, maxSeconds);
        }

        updateFields();
    }

    /**
     * Climbs to the topmost View ancestor and searches its whole tree, so focus neighbours can be
     * anywhere in the hierarchy, not only among siblings; it returns null when the parent is not a
     * View.
     */
    private View findAncestorViewById(int id) {
        ViewParent view = getParent();

        if (view instanceof View) {
            while (view.getParent() instanceof View) {
                view = view.getParent();
            }
            return ((View) view).findViewById(id);
        }

        return null;
    }


    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray textAppearanceAttr =
                context.obtainStyledAttributes(attrs, ATTRS);

        // Defaults are 0 for the text appearance and -1 for each neighbour; focusSearch treats -1
        // as "unset".
        textAppearanceId = textAppearanceAttr.getResourceId(0, 0);
        nextFocusUpId = textAppearanceAttr.getResourceId(1, -1);
        nextFocusDownId = textAppearanceAttr.getResourceId(2, -1);

        // A TypedArray must be recycled once its values have been read.
        textAppearanceAttr.recycle();

        final int padding =
                getResources().getDimensionPixelSize(R.dimen.std_padding_quater);

        // Passes this widget's attrs and style to each field, so attributes set on this view in
        // XML also apply to both fields.
        minutesField = new AppCompatEditText(context, attrs, defStyleAttr);
        minutesField.setTextAppearance(context, textAppearanceId);
        minutesField.setGravity(Gravity.CENTER);
        minutesField.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            minutesField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        // Fixed ids let requestFocus find the same field again after the state is restored.
        minutesField.setId(R.id.id_first);

        minutesField.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion, and deletions are always allowed.
                if (source.length() == 0)
                    return null;

                // Rejects insertions longer than two characters, such as a longer paste.
                if (source.length() > 2)
                    return "";

                try {
                    CharSequence sourcePart = source.subSequence(start, end);
                    CharSequence destFirstPart = dest.subSequence(0, dstart);
                    CharSequence destLastPart = dest.subSequence(dend, dest.length());

                    // Builds the text as it would look after the edit. For example, dest "5" with
                    // "7" appended gives "57", which is in range and allowed; "123" is rejected.
                    // Text that doesn't parse, such as a lone "-", falls through to the empty
                    // return, which discards the input.
                    String res = destFirstPart + sourcePart.toString() + destLastPart;

                    // "057" parses to 57 and passes here; the text watcher then removes the extra
                    // leading zero.
                    if (isInRange(Integer.parseInt(res), 0, 99)) {
                        return null;
                    }
                } catch (NumberFormatException ignored) {
                    // do nothing, return empty string
                }
                return "";
            }
        }});

        minutesField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the current seconds and replaces only the minutes. For example, with 125 s
                // stored and minutes typed as 3, the result is 3*60+5 = 185.
                final int currSeconds = timeInSeconds % 60;
                int mins = 0;
                if (s != null && s.length() > 0) {
                    try {
                        mins = Integer.parseInt(s.toString());
                    } catch (NumberFormatException ignored) {
                        // do nothing, keep zero
                    }
                }

                // Passes false so the fields are not rewritten while the user is typing, which
                // would move the cursor and reformat partial input.
                setTimeInternal(mins * 60 + currSeconds, false);

                // strip leading zeros beyond the last two digits
                if (s != null && s.length() > 2) {
                    int othersLeading = s.length() - 2;
                    int balance = -1;
                    int i = 0;
                    // Only zeros among the first length-2 characters are removed. For example,
                    // "007" loses one zero and becomes "07", while "107" is left unchanged.
                    while (i < s.length() && i < othersLeading) {
                        if (s.charAt(i) == '0') {
                            i++;
                            balance = i;
                        } else {
                            break;
                        }
                    }

                    if (balance > 0) {
                        // Editing s inside afterTextChanged runs this watcher again; the parsed
                        // value is the same, so setTimeInternal notifies no one the second time.
                        s.replace(0, balance, "");
                    }
                }
            }
        });
        minutesField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Places the cursor at the end so that new digits are appended.
                if (hasFocus) {
                    int chars = minutesField.getText().length();
                    minutesField.setSelection(chars);
                } else {
                    // Rewrites this field's text in two-digit form from timeInSeconds.
                    updateFields();

                    // Clamps only when focus leaves the widget entirely, so moving between minutes
                    // and seconds never clamps a half-entered value.
                    if (!secondsField.hasFocus()) {
                        clampTime();
                    }
                }
            }
        });
        minutesField.setBackgroundResource(R.drawable.selector_edit_number);
        minutesField.setPadding(padding, 0, padding, 0);
        // Turns off the full-screen extract editor, so the field stays visible while the user
        // types in landscape.
        minutesField.setImeOptions(minutesField.getImeOptions()
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        TextPaint textPaint = minutesField.getPaint();

        float maxWidth = 0;
        int i = 0;
        while (i < DIGITS.length) {
            final float charWidth = textPaint.measureText(DIGITS, i, 1);
            if (charWidth > maxWidth) {
                maxWidth = charWidth;
            }
            i++;
        }

        // Width for three of the widest digit plus the padding on both sides; for example, a 20 px
        // digit with 4 px padding gives 68 px.
        minutesField.setMinWidth((int) Math.ceil(maxWidth * 3 + 2 * padding));

        addView(minutesField);

        TextView divider = new TextView(context);
        divider.setTextAppearance(context, textAppearanceId);
        divider.setText(":");

        addView(divider);

        secondsField = new AppCompatEditText(context, attrs, defStyleAttr);
        secondsField.setTextAppearance(context, textAppearanceId);
        secondsField.setGravity(Gravity.CENTER);
        secondsField.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            secondsField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        secondsField.setId(R.id.id_second);
        secondsField.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() == 0)
                    return null;

                if (source.length() > 2)
                    return "";

                try {
                    CharSequence sourcePart = source.subSequence(start, end);
                    CharSequence destFirstPart = dest.subSequence(0, dstart);
                    CharSequence destLastPart = dest.subSequence(dend, dest.length());

                    String res = destFirstPart + sourcePart.toString() + destLastPart;
                    // Accepts up to 999 seconds; on focus loss, updateFields carries the excess
                    // into minutes.
                    if (isInRange(Integer.parseInt(res), 0, 999)) {
                        return null;
                    }
                } catch (NumberFormatException ignored) {
                    // do nothing, return empty string
                }
                return "";
            }
        }});
        secondsField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currMins = 0;
                // Reads minutes from the other field's text rather than from timeInSeconds, so
                // seconds above 59 are not counted twice. For example, minutes "01" with seconds
                // edited from "90" to "9" gives 69, not 129.
                final Editable minsText = minutesField.getText();
                if (minsText != null && minsText.length() > 0) {
                    try {
                        currMins = Integer.parseInt(minsText.toString());
                    } catch (NumberFormatException ignored) {
                        // do nothing, keep zero
                    }
                }

                int secs = 0;
                if (s != null && s.length() > 0) {
                    try {
                        secs = Integer.parseInt(s.toString());
                    } catch (NumberFormatException ignored) {
                        // do nothing, keep zero
                    }
                }

                // For example, minutes "01" and seconds "90" give 150; the fields keep showing
                // 01:90 until focus loss reformats them to 02:30.
                setTimeInternal(secs + currMins * 60, false);

                // strip leading zeros beyond the last two digits
                if (s != null && s.length() > 2) {
                    int othersLeading = s.length() - 2;
                    int balance = -1;
                    int i = 0;
                    while (i < s.length() && i < othersLeading) {
                        if (s.charAt(i) == '0') {
                            i++;
                            balance = i;
                        } else {
                            break;
                        }
                    }

                    if (balance > 0) {
                        s.replace(0, balance, "");
                    }
                }
            }
        });
        secondsField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int chars = secondsField.getText().length();
                    secondsField.setSelection(chars);
                } else {
                    updateFields();

                    if (!minutesField.hasFocus()) {
                        clampTime();
                    }
                }
            }
        });

        secondsField.setPadding(padding, 0, padding, 0);
        secondsField.setBackgroundResource(R.drawable.selector_edit_number);
        secondsField.setImeOptions(secondsField.getImeOptions()
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        secondsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masks out the IME flags so that only the action part is compared. Clearing focus
                // on Done triggers the focus listeners, which reformat the fields and clamp the
                // value.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    View focused = getFocusedChild();
                    if (focused != null) {
                        focused.clearFocus();
                    }
                }
                // Returns false, so the editor's default action handling still runs.
                return false;
            }
        });
        secondsField.setMinWidth((int) Math.ceil(maxWidth * 3 + 2 * padding));

        addView(secondsField);
    }

    private boolean isInRange(int num, int min, int max) {
        return num >= min && num <= max;
    }

    /**
     * Notifies only on a real change, or on the very first call. For example, setting 0 on a new
     * view still notifies once.
     */
    private void setTimeInternal(int newTime, boolean updateFields) {
        if (!valueSet || timeInSeconds != newTime) {
            timeInSeconds = newTime;

            // Listeners receive the value before clamping; clamping happens later, on focus loss
            // or in getTimeInSeconds.
            notifyListeners(newTime);

            if (updateFields) {
                updateFields();
            }
            // Set after notifying, so a listener that calls isValueSet during the first
            // notification still sees false.
            valueSet = true;
        }
    }

    /**
     * For example, 185 s gives "03" and "05". Locale.US keeps the digits ASCII whatever the device
     * locale. Values of 6000 s or more produce three-digit minutes.
     */
    private void updateFields() {
        int mins = timeInSeconds / 60;
        int secs = timeInSeconds % 60;

        String newText = String.format(Locale.US, "%02d", mins);

        Editable minsText = minutesField.getText();
        // Skips setText when the text already matches, which avoids an extra watcher pass and a
        // cursor reset.
        if (minsText == null || !newText.contentEquals(minsText)) {
            minutesField.setText(newText);
            if (minutesField.hasFocus()) {
                minutesField.setSelection(newText.length());
            }
        }

        newText = String.format(Locale.US, "%02d", secs);

        Editable secsText = secondsField.getText();
        if (secsText == null || !newText.contentEquals(secsText)) {
            secondsField.setText(newText);
            if (secondsField.hasFocus()) {
                secondsField.setSelection(newText.length());
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (views == null) {
            return;
        }

        // Stays out of focus traversal entirely when the widget itself is not focusable.
        if (!isFocusable()) {
            return;
        }

        // In touch mode, the widget is left out if it is not focusable in touch mode.
        if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE) {
            if (isInTouchMode() && !isFocusableInTouchMode()) {
                return;
            }
        }

        // Adds only this view and never its fields, so outside traversal treats the widget as one
        // stop; focusSearch handles moving between the fields.
        views.add(this);

    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored; setTimeInSeconds rebuilds the fields' text from
        // the saved time.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves only this view's state; the fields' text is not saved separately, because the
        // saved time is enough to rebuild it.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public View findFocus() {
        // Reports the widget itself, not the inner field, as the focused view; onSaveInstanceState
        // calls super.findFocus to reach the actual field.
        if (super.findFocus() != null) {
            return this;
        }
        return null;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        switch (direction) {
            case View.FOCUS_BACKWARD:
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
                // Going backward, left or up from seconds leads to minutes; from minutes, focus
                // leaves through nextFocusUp or the default search.
                if (focused == secondsField) {
                    return minutesField;
                }

                if (nextFocusUpId != -1) {
                    View view;
                    if ((view = findAncestorViewById(nextFocusUpId)) != null) {
                        return view;
                    }
                }
                break;
            case View.FOCUS_FORWARD:
            case View.FOCUS_RIGHT:
            case View.FOCUS_DOWN:
                // Going forward, right or down from minutes leads to seconds; from seconds, focus
                // leaves through nextFocusDown or the default search.
                if (focused == minutesField) {
                    return secondsField;
                }

                if (nextFocusDownId != -1) {
                    View view;
                    if ((view = findAncestorViewById(nextFocusDownId)) != null) {
                        return view;
                    }
                }
                break;
        }

        return super.focusSearch(focused, direction);
    }

    /**
     * @return Selected time in seconds.
     */
    public int getTimeInSeconds() {
        // Clamping is a side effect: the result is stored in timeInSeconds without notifying
        // listeners or updating the fields. For example, with a range of 10..0 (no upper bound), 3
        // becomes 10.
        timeInSeconds = Math.max(timeInSeconds, minSeconds);
        if (maxSeconds > 0) {
            timeInSeconds = Math.min(timeInSeconds, maxSeconds);
        }
        return timeInSeconds;
    }

    public void addOnTimeChangedListener(OnTimeChangedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered out, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public boolean isValueSet() {
        return valueSet;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int secondsTime);
    }

    void notifyListeners(int time) {
        if (listeners != null) {
            // The size is read once before the loop, so listeners added during notification are
            // not called in that pass.
            for (int i = 0, size = listeners.size(); i < size; ++i) {
                listeners.get(i).onTimeChanged(time);
            }
        }
    }

    /**
     * @param min Min allowed time in seconds.
     * @param max Max allowed time in seconds.
     */
    public void setRange(int min, int max) {
        // Neither value is checked, and nothing is clamped here; the range takes effect at the
        // next clamp or getTimeInSeconds call, and a max of zero or less means no upper bound.
        minSeconds = min;
        maxSeconds = max;
    }

    @Override
    protected void onFocusChanged(boolean gain, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gain, direction, previouslyFocusedRect);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Goes through setTimeInternal with field updates on, so listeners are notified if the
        // restored time differs from the current one or if no value had been set yet.
        setTimeInSeconds(ss.savedTime);
        // Used by the next requestFocus call.
        restoredFocusId = ss.focusId;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState result = new SavedState(superState);
        result.savedTime = timeInSeconds;
        // super.findFocus returns the inner field, whose id can be found again on restore; the
        // overridden findFocus would return the widget itself.
        View focused = super.findFocus();
        result.focusId = focused == null ? -1 : focused.getId();
        return result;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        // A pending restored id takes priority exactly once, then is cleared, so later requests
        // use normal descendant focusing.
        if (restoredFocusId != -1) {
            final View v = findViewById(restoredFocusId);
            restoredFocusId = -1;
            if (v != null) {
                result = v.requestFocus();
            }
        } else {
            // Passes focus to a child field instead of focusing this container.
            result = onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return result;
    }

    public void setTimeInSeconds(int seconds) {
        setTimeInternal(seconds, true);
    }

    /**
     * Writes the time and the focused field's id after the superclass state.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        int savedTime;
        int focusId;


        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedTime);
            dest.writeInt(focusId);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            // Must read in the same order that writeToParcel writes: time first, then focus id.
            savedTime = in.readInt();
            focusId = in.readInt();
        }
    }
}
