/*
 * Binds a password-reset form to a PasswordResetViewModel. It observes six LiveData values and
 * copies the error, email, email-error and success texts into views, then chooses whether the
 * progress bar, the form content or the success section is visible. Setters and LiveData callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and updates just the views whose masks they hit. Text typed into the email field flows back
 * to the view model through emailTextWatcher, and button clicks go to the ItemClickListener or the
 * view model.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.viewmodel.ItemClickListener;
import cc.mellelix.intervaltimer.viewmodel.PasswordResetViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ContactFormBindingImpl extends DialogBindingBase implements ClickBridge.ClickTarget {
    // The views this binding names differently from its base.
    private final com.google.android.material.button.MaterialButton editButton;
    /**
     * resetButton holds the base's cancelButton, while sendButton holds the base's resetButton.
     * executeBindings gives resetButton the view-model reset click and sets sendButton's
     * visibility from getResetEnabled.
     */
    private final com.google.android.material.button.MaterialButton resetButton;
    private final com.google.android.material.button.MaterialButton sendButton;
    private final android.widget.TextView errorText;
    private final com.google.android.material.textfield.TextInputLayout emailLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps label_section_email to slot 11, so mapBindings puts that view into objects[11] even
     * though no expression binds it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Inverse binding for the email field: on each text change it writes the current text into the
     * view model's email MutableLiveData. If the view model or that LiveData is null, the typed
     * text is dropped. Once observed, the change returns through onFieldChange slot 1 and marks
     * bit 0x2.
     */
    private InverseBindingListener emailTextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String s = TextViewBindingAdapter.getTextString(emailInput);
            PasswordResetViewModel viewModel = dialogViewModel;
            MutableLiveData<String> emailData = null;
            boolean hasViewModel = false;

            hasViewModel = (viewModel != null);
            if (hasViewModel) {
                emailData = viewModel.getEmail();
            }
            if ((emailData != null)) {
                emailData.setValue(s);
            }
        }
    };
    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextInputEditText emailInput;
    @NonNull
    private final LinearLayout sectionLayout;
    @NonNull
    private final TextView labelView;
    // helper listeners
    private EditClickListener editClickListener;
    @Nullable
    private SendClickListener sendClickListener;
    /**
     * Fixed listener built in the constructor with id 1, pointing back at this binding.
     */
    private final View.OnClickListener resendClickListener;
    // Holds current state
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_section_email, 11);
    }

    public ContactFormBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        // mapBindings fills a 12-slot array with the layout's views, which the private constructor
        // then casts by index.
        this(component, view, ViewDataBinding.mapBindings(component, view, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Each on…Changed handler reacts only to fieldId 0, a change of the whole value, and marks its
     * slot's bit; this one marks 0x2 for the email text. Returning true tells the base a rebind is
     * needed, while other field ids return false and change nothing.
     */
    private boolean onMutableTextChanged(MutableLiveData<String> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, the email error text, marks bit 0x4.
     */
    private boolean onSecondaryTextChanged(LiveData<String> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, the general error message, marks bit 0x1.
     */
    private boolean onPrimaryTextChanged(LiveData<String> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, the reset-enabled flag, marks bit 0x20.
     */
    private boolean onMutableFlagChanged(MutableLiveData<Boolean> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, the loading flag, marks bit 0x8.
     */
    private boolean onFlagChanged(LiveData<Boolean> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, the success message shown in labelView, marks bit 0x10.
     */
    private boolean onLabelChanged(LiveData<String> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onPrimaryTextChanged((LiveData<String>) object, fieldId);
            case 1:
                return onMutableTextChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onSecondaryTextChanged((LiveData<String>) object, fieldId);
            case 3:
                return onFlagChanged((LiveData<Boolean>) object, fieldId);
            case 4:
                return onLabelChanged((LiveData<String>) object, fieldId);
            case 5:
                return onMutableFlagChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        if (5 == variableId) {
            setPresetViewModel((ItemClickListener) object);
        } else if (13 == variableId) {
            setDialogViewModel((PasswordResetViewModel) object);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPresetViewModel(@Nullable ItemClickListener object) {
        presetViewModel = object;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setDialogViewModel(@Nullable PasswordResetViewModel object) {
        dialogViewModel = object;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Assigns rather than ORs 0x100, and every mask that writes a view includes that bit, so the
     * next executeBindings binds every view and listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final void onItemClick(int callbackId, View view) {
        boolean hasViewModel = false;
        PasswordResetViewModel viewModel = dialogViewModel;

        hasViewModel = (viewModel != null);
        if (hasViewModel) {
            viewModel.requestPasswordReset();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemClickListener itemClick = presetViewModel;
        PasswordResetViewModel viewModel = dialogViewModel;
        EditClickListener editListener = null;
        SendClickListener sendListener = null;
        // Covers a changed preset listener or a full rebind. A null presetViewModel leaves both
        // listeners null, so the edit and send buttons lose their click handlers.
        if ((( dirtyFlags & 0x140) != 0)) {

            if (itemClick != null) {
                editListener = (editClickListener == null) ? (editClickListener = new EditClickListener()) : editClickListener;
                editListener = editListener.setTarget(itemClick);
                sendListener = (sendClickListener == null) ? (sendClickListener = new SendClickListener()) : sendClickListener;
                sendListener = sendListener.setTarget(itemClick);
            }
        }
        String errorMessage = null;
        String emailText = null;
        String emailError = null;
        String successMessage = null;
        LiveData<String> successMessageData = null;
        boolean notLoading = false;
        int progressVisibility = 0;
        int resetButtonVisibility = 0;

        // 0x1bf is every bit except 0x40, meaning any LiveData, the dialog view model or a full
        // rebind.
        if ((( dirtyFlags & 0x1bf) != 0)) {

            if ((( dirtyFlags & 0x181) != 0)) {
                LiveData<String> errorMessageData = ((viewModel != null) ? viewModel.getErrorMessage() : null);

                // Re-registering on each pass moves the observer to the current view model's
                // LiveData, or drops it when that is null.
                updateLiveDataRegistration(0, errorMessageData);

                if (errorMessageData != null) {
                    errorMessage = errorMessageData.getValue();
                }
            }
            if ((( dirtyFlags & 0x182) != 0)) {
                MutableLiveData<String> emailData = ((viewModel != null) ? viewModel.getEmail() : null);

                updateLiveDataRegistration(1, emailData);

                if (emailData != null) {
                    emailText = emailData.getValue();
                }
            }
            if ((( dirtyFlags & 0x184) != 0)) {
                LiveData<String> emailErrorData = ((viewModel != null) ? viewModel.getEmailError() : null);

                updateLiveDataRegistration(2, emailErrorData);

                if (emailErrorData != null) {
                    emailError = emailErrorData.getValue();
                }
            }
            if ((( dirtyFlags & 0x198) != 0)) {
                LiveData<Boolean> loadingData = ((viewModel != null) ? viewModel.getLoading() : null);

                updateLiveDataRegistration(3, loadingData);

                // safeUnbox turns a null LiveData or a null value into false, so a missing loading
                // flag counts as not loading.
                boolean loading = ViewDataBinding.safeUnbox(loadingData != null ? loadingData.getValue() : null);

                if ((( dirtyFlags & 0x188) != 0)) {
                    dirtyFlags |= loading ? 0x4000L : 0x2000L;
                }

                notLoading = !loading;

                // while not loading, the success message is read below to pick the visible section
                if ((( dirtyFlags & 0x198) != 0)) {
                    if (notLoading) {
                        // Marks the branches that need the success message; only then does the
                        // 0x110000 block below read it.
                        dirtyFlags |= 0x10000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x8000L | 0x80000L;
                    }
                }
                // Example: loading true gives VISIBLE, and loading false with its bit dirty gives
                // GONE.
                progressVisibility = (((dirtyFlags & 0x188) != 0) && !loading) ? View.GONE : View.VISIBLE;
            }
            if ((( dirtyFlags & 0x190) != 0)) {
                successMessageData = ((viewModel != null) ? viewModel.getSuccessMessage() : null);

                updateLiveDataRegistration(4, successMessageData);

                if (successMessageData != null) {
                    successMessage = successMessageData.getValue();
                }
            }
            if ((( dirtyFlags & 0x1a0) != 0)) {
                MutableLiveData<Boolean> resetEnabledData = ((viewModel != null) ? viewModel.getResetEnabled() : null);

                updateLiveDataRegistration(5, resetEnabledData);

                boolean resetEnabled = ViewDataBinding.safeUnbox(resetEnabledData != null ? resetEnabledData.getValue() : null);

                if ((( dirtyFlags & 0x1a0) != 0)) {
                    dirtyFlags |= resetEnabled ? 0x400L : 0x200L;
                }
                // The reset-enabled flag drives sendButton, and a null or false value hides it
                // with GONE.
                resetButtonVisibility = resetEnabled ? View.VISIBLE : View.GONE;
            }
        }

        boolean hasSuccessMessage = false;
        boolean noSuccessMessage = false;
        // Runs only when the loading block found notLoading. It re-reads the success message so
        // the section choice sees its current value even when bit 0x10 was not dirty, for instance
        // when only loading changed.
        if ((( dirtyFlags & 0x110000L) != 0)) {
            if (viewModel != null) {
                successMessageData = viewModel.getSuccessMessage();
            }

            updateLiveDataRegistration(4, successMessageData);

            if (successMessageData != null) {
                successMessage = successMessageData.getValue();
            }

            // Example: not loading with message "Sent" gives hasSuccessMessage true, so
            // sectionLayout shows and contentLayout hides. Not loading with a null message shows
            // contentLayout instead.
            hasSuccessMessage = ((dirtyFlags & 0x10000L) != 0) && (successMessage != null);
            noSuccessMessage = ((dirtyFlags & 0x100000L) != 0) && (successMessage == null);
        }
        int contentVisibility = 0;
        int sectionVisibility = 0;
        if ((( dirtyFlags & 0x198) != 0)) {
            // While loading, both flags are forced false, so contentLayout and sectionLayout are
            // both GONE and the progress bar is the visible state.
            if (!notLoading) {
                hasSuccessMessage = false;
            }
            if (!notLoading) {
                noSuccessMessage = false;
            }
            if ((( dirtyFlags & 0x198) != 0)) {
                dirtyFlags |= hasSuccessMessage ? 0x1000L : 0x800L;
            }
            if ((( dirtyFlags & 0x198) != 0)) {
                dirtyFlags |= noSuccessMessage ? 0x40000L : 0x20000L;
            }
            sectionVisibility = hasSuccessMessage ? View.VISIBLE : View.GONE;
            contentVisibility = noSuccessMessage ? View.VISIBLE : View.GONE;
        }
        if ((( dirtyFlags & 0x140) != 0)) {
            this.editButton.setOnClickListener(editListener);
            this.sendButton.setOnClickListener(sendListener);
        }
        if ((( dirtyFlags & 0x100) != 0)) {
            // The reset listener and the text watcher are fixed objects, so they are attached only
            // on a full rebind.
            this.resetButton.setOnClickListener(resendClickListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, emailTextWatcher);
        }
        if ((( dirtyFlags & 0x1a0) != 0)) {
            this.sendButton.setVisibility(resetButtonVisibility);
        }
        if ((( dirtyFlags & 0x181) != 0)) {
            TextViewBindingAdapter.setText(this.errorText, errorMessage);
        }
        if ((( dirtyFlags & 0x184) != 0)) {
            BindingAdapters.setErrorText(this.emailLayout, emailError);
        }
        if ((( dirtyFlags & 0x198) != 0)) {
            this.contentLayout.setVisibility(contentVisibility);
            this.sectionLayout.setVisibility(sectionVisibility);
        }
        if ((( dirtyFlags & 0x188) != 0)) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((( dirtyFlags & 0x182) != 0)) {
            // Writes the view model's email back into the field; this also runs after each typed
            // change, via bit 0x2.
            TextViewBindingAdapter.setText(this.emailInput, emailText);
        }
        if ((( dirtyFlags & 0x190) != 0)) {
            // labelView gets the success message whenever bit 0x10, 0x80 or 0x100 is dirty,
            // whether or not its section is visible.
            TextViewBindingAdapter.setText(this.labelView, successMessage);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the base it observes 6 LiveData slots and hands it six views by array index.
     * objects[11] is the label view registered in sViewsWithIds.
     */
    private ContactFormBindingImpl(DataBindingComponent androidDataBindingDataBindingComponent, View view, @Nullable Object[] objects) {
        super(androidDataBindingDataBindingComponent, view, 6
                , (MaterialButton) objects[9]
                , (MaterialButton) objects[5]
                , (MaterialButton) objects[8]
                , (TextView) objects[4]
                , (TextInputLayout) objects[2]
                , (TextView) objects[11]
        );
        // The inherited views are re-exposed under local names. Clearing their tags removes the
        // markers mapBindings used to find them.
        this.editButton = super.confirmButton;
        this.resetButton = super.cancelButton;
        this.sendButton = super.resetButton;
        this.errorText = super.messageText;
        this.emailLayout = super.inputLayout;
        this.editButton.setTag(null);
        this.resetButton.setTag(null);
        this.sendButton.setTag(null);
        this.errorText.setTag(null);
        this.emailLayout.setTag(null);
        this.scrollView = (ScrollView) objects[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout) objects[1];
        this.contentLayout.setTag(null);
        this.progressBar = (ProgressBar) objects[10];
        this.progressBar.setTag(null);
        this.emailInput = (TextInputEditText) objects[3];
        this.emailInput.setTag(null);
        this.sectionLayout = (LinearLayout) objects[6];
        this.sectionLayout.setTag(null);
        this.labelView = (TextView) objects[7];
        this.labelView.setTag(null);
        setRootTag(view);
        // Uses id 1, which onItemClick does not distinguish from other ids.
        this.resendClickListener = new ClickBridge(this, 1);
        // Requests the first full bind; the views stay unbound until executeBindings runs.
        invalidateAll();
    }

    /**
     * Forwards edit-button clicks to the ItemClickListener's onPrimaryClick. A single instance is
     * reused across rebinds with its target swapped.
     */
    public static class EditClickListener implements View.OnClickListener {
        private ItemClickListener target;

        public EditClickListener setTarget(ItemClickListener target) {
            this.target = target;
            // Returning null for a null target makes executeBindings attach no listener, instead
            // of one whose onClick would dereference null.
            return ((target == null) ? null : this);
        }

        @Override
        public void onClick(View localClick) {
            this.target.onPrimaryClick(localClick);
        }
    }

    /**
     * Follows the same scheme as EditClickListener but calls onSecondaryClick. It sits on
     * sendButton, whose visibility follows the reset-enabled flag.
     */
    public static class SendClickListener implements View.OnClickListener {
        private ItemClickListener target;

        public SendClickListener setTarget(ItemClickListener target) {
            this.target = target;
            return ((target == null) ? null : this);
        }

        @Override
        public void onClick(View localClick) {
            this.target.onSecondaryClick(localClick);
        }
    }
}
