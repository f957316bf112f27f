/*
 * Static adapters that connect data-binding expressions to views. One-way setters push model
 * values into text fields, time pickers, colors and native ad layouts. The matching listener
 * adapters call an InverseBindingListener, so two-way bindings read the value back through getters
 * such as parseIntegerText, parseDecimalText and getTimeSeconds. The text setters and the getters
 * share one parsing rule, so what a getter reads and what a setter compares against agree. Decimal
 * fields hold milliseconds in the model but show seconds with one decimal.
 */
package cc.mellelix.intervaltimer;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import app.util.NightModeUtils;

import cc.mellelix.intervaltimer.util.ColorMath;
import cc.mellelix.intervaltimer.util.LongPressRepeater;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.widgets.EditTimeView;
import cc.mellelix.intervaltimer.widgets.NativeAdViewMedia;
import cc.mellelix.intervaltimer.widgets.NativeAdViewText;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class BindingAdapters {

    private static final Object lock = new Object();

    /**
     * While the field has focus, the typed text is parsed, with defaultValue used when it is empty
     * or unparsable, and it is replaced only when it differs from the model; the cursor is then
     * moved to the end. Without focus, the field is rewritten whenever its text differs from the
     * formatted value. Example with s = 1500 and defaultValue = 0: typing "1,5" parses to 1500 and
     * is kept, "2" parses to 2000 and is replaced by "1.5", and clearing the field gives 0, which
     * differs, so "1.5" comes back.
     */
    public static void bindDecimalSeconds(EditText editText, int s, int defaultValue) {
        CharSequence text = editText.getText();
        if ( editText.hasFocus() ) {
            Integer val = null;
            try {
                val = parseDecimalMillis(text);
            } catch ( NumberFormatException e ) {
            }
            if ( val == null ) {
                val = defaultValue;
            }
            // an empty or zero field showing the default is left as typed
            if ( (val != 0 || s != defaultValue) && val != s ) {
                // Locale.US keeps the separator a period, which parseDecimalMillis reads directly;
                // for example, 2500 formats as "2.5".
                String defaultStr = String.format(Locale.US,"%.1f", (float)s / 1000f);
                editText.setText(defaultStr);
                editText.setSelection(defaultStr.length());
            }
        } else if ( !editText.hasFocus() ) {
            String str = String.format(Locale.US,"%.1f", (float)s / 1000f);
            // Comparing first skips setText when nothing changed, so attached text watchers are
            // not fired again for the same value.
            if ( !MiscUtils.equalsSafe(text.toString(), str) ) {
                editText.setText(str);
            }
        }
    }


    /**
     * Notifies the two-way binding after every text edit and once more when the view loses focus,
     * so the model also picks up the final text when the user leaves the field.
     */
    public static void bindTextWatcher(TextView textView, final InverseBindingListener listener) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onChange();
            }
        });
        // A view keeps only one focus listener, so this replaces any set earlier on the same view,
        // for example by bindHideKeyboardOnFocus.
        textView.setOnFocusChangeListener((view, has) -> {
            if ( !has ) {
                listener.onChange();
            }
        });
    }

    /**
     * Skips the write when the picker already shows the value, so a value that came from the
     * picker through the inverse binding is not pushed back into it.
     */
    public static void bindTimeInSeconds(EditTimeView view, int timeInSeconds) {
        if ( view.getTimeInSeconds() != timeInSeconds ) {
            view.setTimeInSeconds(timeInSeconds);
        }
    }


    /**
     * Each call adds another listener. The new time itself is not passed on, because the binding
     * reads it back through getTimeSeconds.
     */
    public static void bindTimeChangeListener(EditTimeView view, final InverseBindingListener listener) {
        view.addOnTimeChangedListener((timeInSeconds) -> {
            listener.onChange();
        });
    }

    /**
     * Only the strike-through bit of the paint flags is set or cleared; all other flags are kept.
     */
    public static void setStrikeThrough(TextView view, boolean strikeThrough) {
        if ( strikeThrough ) {
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Whenever the view gains focus, the soft keyboard is hidden through WindowUtils.
     */
    public static void bindHideKeyboardOnFocus(View view, boolean enabled) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    if ( v != null ) {
                        WindowUtils.hideSoftInput(v.getContext(), v);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the text is empty, has no digits, or cannot be parsed as an int, for
     * example "1.5" or a value past the int range; the parse exception is swallowed here.
     */
    public static Integer parseIntegerText(TextView view) {
        CharSequence cs = view.getText();
        Integer val = null;
        try {
            val = parseInteger(cs);
        } catch ( NumberFormatException ignored ) {
        }
        return val;
    }

    /**
     * Returns milliseconds, or null for empty, digit-free or unparsable text: "2,25" gives 2250
     * and "1.2.3" gives null.
     */
    public static Integer parseDecimalText(TextView view) {
        CharSequence cs = view.getText();
        Integer val = null;
        try {
            val = parseDecimalMillis(cs);
        } catch ( NumberFormatException ignored ) {
        }
        return val;
    }

    /**
     * Getter side of the two-way time binding; the listener from bindTimeChangeListener makes the
     * binding call it.
     */
    public static int getTimeSeconds(EditTimeView view) {
        return view.getTimeInSeconds();
    }

    /**
     * Fills a native ad layout that has a media view. The secondary slot shows one item in
     * priority order: a positive star rating, otherwise the advertiser, otherwise the store,
     * otherwise nothing. For example, rating 4.5 together with advertiser text shows only the
     * rating bar. Each branch also unregisters the asset views it does not use, so the ad view
     * keeps none left from a previous ad. A null ad hides the container while it still takes its
     * space.
     */
    public static void bindNativeAdMedia(NativeAdViewMedia target, NativeAd inAd) {
        if ( inAd != null ) {
            String primary = inAd.getHeadline();
            String body = inAd.getBody();
            NativeAd.Image icon = inAd.getIcon();
            Double rating = inAd.getStarRating();
            String advertiser = inAd.getAdvertiser();
            String store = inAd.getStore();
            String cta = inAd.getCallToAction();
            target.primaryText.setText(primary);
            target.nativeAdView.setHeadlineView(target.primaryText);
            target.ctaButton.setText(cta);
            target.nativeAdView.setCallToActionView(target.ctaButton);
            target.nativeAdView.setMediaView(target.mediaView);
            target.secondaryText.setVisibility(View.VISIBLE);
            if ( rating != null && rating > 0.0 ) {
                target.secondaryText.setVisibility(View.INVISIBLE);
                target.nativeAdView.setAdvertiserView(null);
                target.nativeAdView.setStoreView(null);
                target.ratingBar.setVisibility(View.VISIBLE);
                target.ratingBar.setRating(rating.floatValue());
                target.nativeAdView.setStarRatingView(target.ratingBar);
            } else if ( !TextUtils.isEmpty(advertiser) ) {
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.nativeAdView.setStarRatingView(null);
                target.nativeAdView.setStoreView(null);
                target.secondaryText.setVisibility(View.VISIBLE);
                target.secondaryText.setText(advertiser);
                target.nativeAdView.setAdvertiserView(target.secondaryText);
            } else if ( !TextUtils.isEmpty(store) ) {
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.nativeAdView.setStarRatingView(null);
                target.nativeAdView.setAdvertiserView(null);
                target.secondaryText.setVisibility(View.VISIBLE);
                target.secondaryText.setText(store);
                target.nativeAdView.setStoreView(target.secondaryText);
            } else {
                target.secondaryText.setVisibility(View.INVISIBLE);
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.nativeAdView.setStarRatingView(null);
                target.nativeAdView.setAdvertiserView(null);
                target.nativeAdView.setStoreView(null);
            }
            // The icon comes from the drawable the ad already carries; without an icon, the icon
            // view is removed from the layout.
            if ( icon != null ) {
                target.iconView.setVisibility(View.VISIBLE);
                target.iconView.setImageDrawable(icon.getDrawable());
                target.nativeAdView.setIconView(target.iconView);
            } else {
                target.iconView.setVisibility(View.GONE);
                target.nativeAdView.setIconView(null);
            }
            // Some layouts have no bodyText, and then no body view is registered.
            if ( target.bodyText != null ) {
                target.bodyText.setText(body);
                target.nativeAdView.setBodyView(target.bodyText);
            } else {
                target.nativeAdView.setBodyView(null);
            }
            target.container.setVisibility(View.VISIBLE);
            // setNativeAd comes after every asset view is assigned, so the ad is registered with
            // the final set of views.
            target.nativeAdView.setNativeAd(inAd);
        } else {
            target.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the same slot rules as bindNativeAdMedia to a layout without a media view; the icon
     * is loaded from its URI with Glide instead of from the ad's drawable.
     */
    public static void bindNativeAdText(NativeAdViewText target, NativeAd inAd) {
        AppLog.logError("DATABINDINGX", "native ad: " + inAd);
        if ( inAd != null ) {
            String primary = inAd.getHeadline();
            String body = inAd.getBody();
            NativeAd.Image icon = inAd.getIcon();
            Double rating = inAd.getStarRating();
            String advertiser = inAd.getAdvertiser();
            String store = inAd.getStore();
            String cta = inAd.getCallToAction();
            target.primaryText.setText(primary);
            target.adView.setHeadlineView(target.primaryText);
            target.callToActionButton.setText(cta);
            target.adView.setCallToActionView(target.callToActionButton);
            target.secondaryText.setVisibility(View.VISIBLE);
            if ( rating != null && rating > 0.0 ) {
                target.secondaryText.setVisibility(View.INVISIBLE);
                target.adView.setAdvertiserView(null);
                target.adView.setStoreView(null);
                target.ratingBar.setVisibility(View.VISIBLE);
                target.ratingBar.setRating(rating.floatValue());
                target.adView.setStarRatingView(target.ratingBar);
            } else if ( !TextUtils.isEmpty(advertiser) ) {
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.adView.setStarRatingView(null);
                target.adView.setStoreView(null);
                target.secondaryText.setVisibility(View.VISIBLE);
                target.secondaryText.setText(advertiser);
                target.adView.setAdvertiserView(target.secondaryText);
            } else if ( !TextUtils.isEmpty(store) ) {
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.adView.setStarRatingView(null);
                target.adView.setAdvertiserView(null);
                target.secondaryText.setVisibility(View.VISIBLE);
                target.secondaryText.setText(store);
                target.adView.setStoreView(target.secondaryText);
            } else {
                target.secondaryText.setVisibility(View.INVISIBLE);
                target.ratingBar.setVisibility(View.INVISIBLE);
                target.adView.setStarRatingView(null);
                target.adView.setAdvertiserView(null);
                target.adView.setStoreView(null);
            }
            if ( icon != null ) {
                target.iconView.setVisibility(View.VISIBLE);
                Glide.with(target.iconView).load(icon.getUri()).into(target.iconView);
                target.adView.setIconView(target.iconView);
            } else {
                target.iconView.setVisibility(View.GONE);
                // Clearing the Glide request keeps a reused view from showing, or later receiving,
                // the previous ad's icon.
                Glide.with(target.iconView).clear(target.iconView);
                target.adView.setIconView(null);
            }
            if ( target.bodyText != null ) {
                target.bodyText.setText(body);
                target.adView.setBodyView(target.bodyText);
            } else {
                target.adView.setBodyView(null);
            }
            target.container.setVisibility(View.VISIBLE);
            target.adView.setNativeAd(inAd);
        } else {
            target.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Everything except digits and periods is dropped before parsing, so "12 reps" gives 12 and
     * "-5" gives 5. A period that remains makes parseInt throw, which callers turn into null. Null
     * or empty input returns null without throwing.
     */
    private static Integer parseInteger(CharSequence text) throws NumberFormatException {
        if ( text != null && text.length() >= 1 ) {
            text = text.toString().replaceAll("[^0-9.]", "");
            if ( text.length() < 1 ) {
                return null;
            } else {
                return Integer.parseInt(text.toString());
            }
        }
        return null;
    }

    /**
     * Parses seconds and returns milliseconds rounded to the nearest int: "1.25" gives 1250. Null
     * or empty input, and text that strips to nothing, return null, while more than one period
     * makes parseFloat throw NumberFormatException. Values too large for an int are clamped by
     * Math.round to Integer.MAX_VALUE.
     */
    private static Integer parseDecimalMillis(CharSequence text) throws NumberFormatException {
        if ( text != null && text.length() >= 1 ) {
            String cs = text.toString();
            // accept a comma as decimal separator
            if ( !cs.contains(".") ) {
                // Only the first comma is converted, and only when there is no period: "1,5"
                // becomes "1.5". In "1.000,5" the comma is simply stripped next, giving "1.0005".
                cs = cs.replaceFirst(",", ".");
            }
            cs = cs.replaceAll("[^0-9.]", "");
            if ( cs.length() < 1 ) {
                return null;
            } else {
                float fl = Float.parseFloat(cs) * 1000f;
                return (int) Math.round(fl);
            }
        }
        return null;
    }

    /**
     * The listener fires only for events whose button is not the group's checked button, such as a
     * button being unchecked, so checking the button that becomes the current selection does not
     * notify by itself.
     */
    public static void bindCheckedChange(MaterialButtonToggleGroup view, final InverseBindingListener listener) {
        view.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if ( group.getCheckedButtonId() != checkedId ) {
                    listener.onChange();
                }
            }
        });
    }

    /**
     * Picks a background for the current night mode. It uses the matching color when given;
     * otherwise it derives one from the other color through ColorMath.withBlue; otherwise it uses
     * opaque black at night and opaque white by day.
     */
    public static void setBackgroundColor(View view, Integer light, Integer dark) {
        int foreColor;
        if ( NightModeUtils.isNightMode(view.getContext()) ) {
            if ( dark != null ) {
                foreColor = dark;
            } else if ( light != null ) {
                foreColor = ColorMath.withBlue(light,62.0);
            } else {
                foreColor = 0xFF000000;
            }
        } else {
            if ( light != null ) {
                foreColor = light;
            } else if ( dark != null ) {
                foreColor = ColorMath.withBlue(dark,37.7);
            } else {
                foreColor = 0xFFFFFFFF;
            }
        }
        view.setBackgroundColor(foreColor);
    }

    public static void setErrorText(TextInputLayout view, String errorText) {
        view.setError(errorText);
    }

    /**
     * Integer version of bindDecimalSeconds. Example with i = 5 and defaultValue = 0: while
     * focused, "5" is kept and "7" is replaced by "5". With i = 0, an emptied field is left empty,
     * because it parses to the default.
     */
    public static void bindIntegerText(EditText editText, int i, int defaultValue) {
        CharSequence text = editText.getText();
        if ( editText.hasFocus() ) {
            Integer val = null;
            try {
                val = parseInteger(text);
            } catch ( NumberFormatException e ) {
            }
            if ( val == null ) {
                val = defaultValue;
            }
            // an empty or zero field showing the default is left as typed
            if ( (val != 0 || i != defaultValue) && val != i ) {
                String defaultStr = Integer.toString(i);
                editText.setText(defaultStr);
                editText.setSelection(defaultStr.length());
            }
        } else if ( !editText.hasFocus() ) {
            String str = Integer.toString(i);
            if ( !MiscUtils.equalsSafe(text.toString(), str) ) {
                editText.setText(str);
            }
        }
    }


    public static void bindFocusTextWatcher(TextView textView, final InverseBindingListener listener) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onChange();
            }
        });
        textView.setOnFocusChangeListener((view, has) -> {
            if ( !has ) {
                listener.onChange();
            }
        });
    }

    public static void setRepeatSummary(TextView view, int mode, int repeat, int interval) {
        if ( mode == 1 ) {
            // Mode 1 shows the repeat count and the interval in seconds, so repeat 3 and interval
            // 1500 give "3 x 1.5s"; any other mode shows repeat formatted by
            // TimeFormats.formatDuration.
            view.setText(String.format(Locale.US,"%d x %.1fs", repeat, (float) interval / 1000f));
        } else {
            view.setText(TimeFormats.formatDuration(repeat));
        }
    }

    /**
     * The same summary for a row's root view, given to it as its description: the count with the
     * unit 1 (repeats), a duration otherwise.
     */
    public static void setRepeatSummary(View view, Integer mode, Integer repeat) {
        // A null repeat counts as 0, and a null mode takes the duration branch.
        int count = repeat == null ? 0 : repeat;
        view.setContentDescription(mode != null && mode == 1 ? count + " x" : TimeFormats.formatDuration(count));
    }

    public static void setTimeRange(EditTimeView view, int min, int max) {
        view.setRange(min, max);
    }

    /**
     * Passing false leaves any movement method set earlier in place.
     */
    public static void enableLinkMovement(TextView view, boolean yes) {
        if ( yes ) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Each call adds a new listener with its own flag. The flag starts armed, so the first check
     * after binding is ignored too, and an uncheck never calls listener.
     */
    public static void bindRepeatToggle(MaterialButton button, final View.OnClickListener listener) {
        button.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
            // the first check after a reset is swallowed
            boolean firstBind = true;
            @Override
            public void onCheckedChanged(MaterialButton button, boolean isChecked) {
                if ( isChecked ) {
                    if ( firstBind ) {
                        firstBind = false;
                        return;
                    }
                    listener.onClick(button);
                } else {
                    firstBind = true;
                }
            }
        });
    }

    /**
     * Runs r as soon as a finger goes down rather than on release; only ACTION_DOWN is consumed.
     */
    public static void bindTouchAction(View view, Runnable r) {
        view.setOnTouchListener((v, event) -> {
            if ( event.getActionMasked() == MotionEvent.ACTION_DOWN ) {
                r.run();
                return true;
            }
            return false;
        });
    }

    /**
     * Touch handling goes to LongPressRepeater, which is given a callback that ignores its view
     * argument and runs r.
     */
    public static void bindTouchRunnable(View view, Runnable r) {
        view.setOnTouchListener(new LongPressRepeater(v -> r.run()));
    }

}
