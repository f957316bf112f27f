/*
 * Binds an e-mail sign-in and sign-up form to an AuthViewModel held in the inherited stateModel
 * field and to a ViewVisibilityListener held in presenter. Ten LiveData values from the view model
 * are observed in local slots 0 to 9. A change in slot n sets one bit in mDirtyFlags, and the
 * setters and invalidateAll set bits 0x400, 0x800 or 0x1000; each then requests a rebind.
 * executeBindings takes and clears those bits under the lock, reads only the LiveData whose bits
 * are set, and writes text, error text, visibility and listeners only for the views affected.
 * Edits in the three text fields flow back through inverse listeners, and six buttons send clicks
 * through ClickBridge objects to onItemClick.
 */
package cc.mellelix.intervaltimer.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.viewmodel.AuthViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewVisibilityListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Extends InputFormBinding, which receives the shared buttons, groups, labels and text layouts
 * from the constructor and holds the stateModel field read throughout. Implementing
 * ClickBridge.ClickTarget lets the six ClickBridge listeners, each built with this binding and an
 * id from 1 to 6, target onItemClick.
 */
public class EmailAuthFragmentBinding extends InputFormBinding implements ClickBridge.ClickTarget {
    // The bound variables, which this binding keeps under its own names.
    private ViewVisibilityListener presenter;
    // The views this binding names differently from its base.
    private final android.widget.TextView helperText;
    private final com.google.android.material.textfield.TextInputLayout emailLayout;
    private final com.google.android.material.textfield.TextInputLayout passwordLayout;
    private final com.google.android.material.textfield.TextInputLayout confirmLayout;
    private final android.widget.TextView headerText;

    /**
     * Null because the layout includes no other bound layouts, so mapBindings has no include slots
     * to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three view ids to binding-array slots 24, 25 and 26 so that mapBindings can place those
     * views by id; all three are passed on to the base constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 8. Like emailInput and passwordInput, this field is two-way: executeBindings writes the
     * view model's text into it, and an inverse listener writes edits back.
     */
    @NonNull
    private final TextInputEditText confirmInput;
    @NonNull
    private final TextInputEditText emailInput;
    @NonNull
    private final TextInputEditText passwordInput;
    /**
     * Created on the first pass that has a non-null presenter, then reused and re-pointed at each
     * new presenter; mSignupListener follows the same rule.
     */
    @Nullable
    private PrimaryClickListener mLoginListener;
    @Nullable
    private SecondaryClickListener mSignupListener;
    /**
     * The root view, in slot 0. scrollView, formLayout, importLayout, resultLayout and progressBar
     * are held here rather than in the base class.
     */
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final ConstraintLayout formLayout;
    @NonNull
    private final ConstraintLayout importLayout;
    @NonNull
    private final LinearLayout resultLayout;
    @NonNull
    private final ProgressBar progressBar;
    /**
     * Attached to emailInput as the after-text-changed callback on the full-rebind pass. It does
     * nothing when no view model is bound or when getEmail returns null.
     */
    private InverseBindingListener mEmailChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited e-mail back to the view model
            String callbackArg_0 = TextViewBindingAdapter.getTextString(emailInput);
            // Reads stateModel once, so the null check and the getter call see the same object.
            AuthViewModel stateModelEmail = stateModel;
            boolean stateModelJavaLangObjectNull = (stateModelEmail) != (null);
            if (stateModelJavaLangObjectNull) {

                MutableLiveData<String> stateModelEmail1 = stateModelEmail.getEmail();

                boolean stateModelEmailJavaLangObjectNull = (stateModelEmail1) != (null);
                if (stateModelEmailJavaLangObjectNull) {

                    // LiveData.setValue must run on the main thread, which is where the text
                    // watcher fires. The change then sets bit 0x2, and the next pass writes the
                    // same text back; TextViewBindingAdapter.setText skips that write because the
                    // text is unchanged, so editing does not loop.
                    stateModelEmail1.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern as mEmailChanged, for passwordInput and getPassword; the resulting change sets
     * bit 0x10.
     */
    private InverseBindingListener mPasswordChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited password back to the view model
            String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordInput);
            AuthViewModel stateModelPassword = stateModel;
            boolean stateModelJavaLangObjectNull = (stateModelPassword) != (null);
            if (stateModelJavaLangObjectNull) {

                MutableLiveData<String> stateModelPassword1 = stateModelPassword.getPassword();

                boolean stateModelPasswordJavaLangObjectNull = (stateModelPassword1) != (null);
                if (stateModelPasswordJavaLangObjectNull) {

                    stateModelPassword1.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern, for confirmInput and getConfirmPassword; the resulting change sets bit 0x20.
     */
    private InverseBindingListener mConfirmChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited password confirmation back to the view model
            String callbackArg_0 = TextViewBindingAdapter.getTextString(confirmInput);
            AuthViewModel stateModelConfirmPassword = stateModel;
            boolean stateModelJavaLangObjectNull = (stateModelConfirmPassword) != (null);
            if (stateModelJavaLangObjectNull) {

                MutableLiveData<String> stateModelConfirmPassword1 = stateModelConfirmPassword.getConfirmPassword();

                boolean stateModelConfirmPasswordJavaLangObjectNull = (stateModelConfirmPassword1) != (null);
                if (stateModelConfirmPasswordJavaLangObjectNull) {

                    stateModelConfirmPassword1.setValue(callbackArg_0);
                }
            }
        }
    };
    // Bits 0x1-0x200: observed LiveData fields, 0x400: presenter, 0x800: view model, 0x1000: full rebind
    private long mDirtyFlags = -1L;
    /**
     * Built once in the constructor with source ids 1 to 6 and attached only on passes where the
     * full-rebind bit 0x1000 is set. onItemClick maps each id to one view-model action.
     */
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener5;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener6;
    private final View.OnClickListener clickListener4;
    private final View.OnClickListener clickListener1;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_to_login, 24);
        sViewsWithIds.put(R.id.text_to_signup, 25);
        sViewsWithIds.put(R.id.icon, 26);
    }

    /**
     * mapBindings walks root and fills a 27-entry array, indexes 0 to 26, with the views it finds
     * by binding tag or by the ids in sViewsWithIds. The delegated constructor then casts each
     * entry by its index.
     */
    public EmailAuthFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private EmailAuthFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The ten local field slots, 0 to 9, back the LiveData registrations made in
        // executeBindings and dispatched by onFieldChange. The array entries follow the order of
        // the base constructor's parameters.
        super(bindingComponent, root, 10
                , (MaterialButton) bindings[22]
                , (MaterialButton) bindings[11]
                , (MaterialButton) bindings[20]
                , (MaterialButton) bindings[13]
                , (MaterialButton) bindings[9]
                , (MaterialButton) bindings[19]
                , (MaterialButton) bindings[10]
                , (MaterialButton) bindings[14]
                , (TextView) bindings[12]
                , (Group) bindings[15]
                , (Group) bindings[16]
                , (ImageView) bindings[26]
                , (TextInputLayout) bindings[3]
                , (TextInputLayout) bindings[5]
                , (TextInputLayout) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[24]
                , (TextView) bindings[25]
                , (TextView) bindings[18]
        );
        // Gives five base views the names this class uses; each alias refers to the same view
        // object as its base field.
        this.helperText = super.titleText;
        this.emailLayout = super.firstLayout;
        this.passwordLayout = super.secondLayout;
        this.confirmLayout = super.thirdLayout;
        this.headerText = super.firstLabel;
        // Removes the binding tag each view was found by; from here on the views are reached
        // through fields.
        this.optionButton1.setTag(null);
        this.optionButton2.setTag(null);
        this.optionButton3.setTag(null);
        this.optionButton4.setTag(null);
        this.optionButton5.setTag(null);
        this.optionButton6.setTag(null);
        this.optionButton7.setTag(null);
        this.optionButton8.setTag(null);
        this.helperText.setTag(null);
        this.groupPrimary.setTag(null);
        this.groupSecondary.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordLayout.setTag(null);
        this.confirmLayout.setTag(null);
        this.headerText.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.formLayout = (ConstraintLayout) bindings[1];
        this.formLayout.setTag(null);
        this.importLayout = (ConstraintLayout) bindings[17];
        this.importLayout.setTag(null);
        this.resultLayout = (LinearLayout) bindings[21];
        this.resultLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[23];
        this.progressBar.setTag(null);
        this.emailInput = (TextInputEditText) bindings[4];
        this.emailInput.setTag(null);
        this.passwordInput = (TextInputEditText) bindings[6];
        this.passwordInput.setTag(null);
        this.confirmInput = (TextInputEditText) bindings[8];
        this.confirmInput.setTag(null);
        this.fourthLabel.setTag(null);
        // Stores this binding on the root view, which lets the data binding library look the
        // binding up from its root later.
        setRootTag(root);
        // Each bridge carries this binding and a source id, and the ids match the cases in
        // onItemClick.
        this.clickListener2 = new ClickBridge(this, 2);
        this.clickListener5 = new ClickBridge(this, 5);
        this.clickListener3 = new ClickBridge(this, 3);
        this.clickListener6 = new ClickBridge(this, 6);
        this.clickListener4 = new ClickBridge(this, 4);
        this.clickListener1 = new ClickBridge(this, 1);
        // Sets the full-rebind bit 0x1000 and requests a pass, so the first executeBindings writes
        // every view and installs every listener.
        invalidateAll();
    }

    /**
     * Slot 0 holds the view model's getGeneralError LiveData. A fieldId of 0 means the whole value
     * changed: the method marks bit 0x1 and returns true, which tells the base class to schedule a
     * rebind. Any other fieldId is ignored.
     */
    private boolean onChangeHeadline(LiveData<String> headline, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 1, the getEmail LiveData, by marking bit 0x2; an edit in emailInput comes back
     * here through mEmailChanged.
     */
    private boolean onChangeEmail(MutableLiveData<String> email, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, the getEmailError LiveData, by marking bit 0x4, which re-runs only the
     * emailLayout error-text binding.
     */
    private boolean onChangeLoginMessage(LiveData<String> loginMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 3, the getRepeatPasswordError LiveData, by marking bit 0x8 for the
     * confirmLayout error text.
     */
    private boolean onChangeSubtitle(LiveData<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 4, the getPassword LiveData, by marking bit 0x10 for the text of passwordInput.
     */
    private boolean onChangePassword(MutableLiveData<String> password, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 5, the getConfirmPassword LiveData, by marking bit 0x20 for the text of
     * confirmInput.
     */
    private boolean onChangeConfirmPassword(MutableLiveData<String> confirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 6, the getValidation LiveData, by marking bit 0x40, which re-evaluates the
     * visibility of formLayout, importLayout, resultLayout and progressBar.
     */
    private boolean onChangeLoginMode(LiveData<Integer> loginMode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 7, the getCanSubmit LiveData, by marking bit 0x80 for the group visibilities,
     * the header title and the password helper text.
     */
    private boolean onChangeLoading(MutableLiveData<Boolean> loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 8, the getProgress LiveData, by marking bit 0x100 for the formatted message in
     * fourthLabel.
     */
    private boolean onChangeMessageCount(LiveData<Integer> messageCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 9, the getPasswordError LiveData, by marking bit 0x200 for the passwordLayout
     * error text.
     */
    private boolean onChangeFooter(LiveData<String> footer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called by the base class when the observed LiveData in slot viewId changes. For example, a
     * new getValidation value arrives as viewId 6, so onChangeLoginMode sets 0x40 and returns
     * true. A slot outside 0 to 9 falls through and returns false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int viewId, @Nullable Object observed, int fieldId) {
        switch (viewId) {
            case (0):
                return onChangeHeadline((LiveData<String>) observed, fieldId);
            case (1):
                return onChangeEmail((MutableLiveData<String>) observed, fieldId);
            case (2):
                return onChangeLoginMessage((LiveData<String>) observed, fieldId);
            case (3):
                return onChangeSubtitle((LiveData<String>) observed, fieldId);
            case (4):
                return onChangePassword((MutableLiveData<String>) observed, fieldId);
            case (5):
                return onChangeConfirmPassword((MutableLiveData<String>) observed, fieldId);
            case (6):
                return onChangeLoginMode((LiveData<Integer>) observed, fieldId);
            case (7):
                return onChangeLoading((MutableLiveData<Boolean>) observed, fieldId);
            case (8):
                return onChangeMessageCount((LiveData<Integer>) observed, fieldId);
            case (9):
                return onChangeFooter((LiveData<String>) observed, fieldId);
        }
        return false;
    }

    /**
     * Routes a variable by its id. Id 5 goes to setStateModel, which stores a
     * ViewVisibilityListener in presenter, and id 13 goes to setStateHolder, which stores the
     * AuthViewModel. Any other id returns false, meaning the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case (5):
                setStateModel((ViewVisibilityListener) variable);
                return true;
            case (13):
                setStateHolder((AuthViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * Stores the listener in presenter, marks bit 0x400 and notifies property 5. The next pass
     * rebuilds only the two presenter click listeners, because 0x400 appears only in the mask
     * 0x1400.
     */
    @Override
    public void setStateModel(@Nullable ViewVisibilityListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Stores the view model in the inherited stateModel field and marks bit 0x800. Because 0x800
     * is part of every LiveData mask, the next pass re-reads all ten values and re-registers each
     * slot against the new model.
     */
    @Override
    public void setStateHolder(@Nullable AuthViewModel stateHolder) {
        this.stateModel = stateHolder;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Replaces the pending bits rather than adding to them. Since 0x1000 is part of every mask
     * tested in executeBindings, that bit alone makes the next pass bind everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Maps the bridge source ids to view-model actions: 1 is login, 2 signUp, 3 enableSubmit, 4
     * disableSubmit, 5 loadPresets and 6 resetRetry. For example, optionButton5 carries id 1 and
     * so calls login. A click while no view model is bound does nothing, and an unknown id is
     * ignored.
     */
    @Override
    public final void onItemClick(int sourceId, @Nullable View source) {
        switch (sourceId) {
            case 1:
                AuthViewModel stateModel = this.stateModel;
                boolean stateModelJavaLangObjectNull = (stateModel) != (null);
                if (stateModelJavaLangObjectNull) {
                    stateModel.login();
                }
                break;
            case 2:
                AuthViewModel stateModel3 = this.stateModel;
                boolean stateModelJavaLangObjectNull3 = (stateModel3) != (null);
                if (stateModelJavaLangObjectNull3) {
                    stateModel3.signUp();
                }

                break;
            case 3:
                AuthViewModel stateModel2 = this.stateModel;
                boolean stateModelJavaLangObjectNull2 = (stateModel2) != (null);
                if (stateModelJavaLangObjectNull2) {
                    stateModel2.enableSubmit();
                }
                break;
            case 4:
                AuthViewModel stateModel5 = this.stateModel;
                boolean stateModelJavaLangObjectNull5 = (stateModel5) != (null);
                if (stateModelJavaLangObjectNull5) {
                    stateModel5.disableSubmit();
                }

                break;
            case 5:
                AuthViewModel stateModel4 = this.stateModel;
                boolean stateModelJavaLangObjectNull4 = (stateModel4) != (null);
                if (stateModelJavaLangObjectNull4) {
                    stateModel4.loadPresets();
                }

                break;
            case 6:
                AuthViewModel stateModel6 = this.stateModel;
                boolean stateModelJavaLangObjectNull6 = (stateModel6) != (null);
                if (stateModelJavaLangObjectNull6) {
                    stateModel6.resetRetry();
                }

                break;

        }
    }

    /**
     * Applies the pending changes in one pass. Each block tests the snapshot against a mask made
     * of the full-rebind bit 0x1000, usually the view-model bit 0x800, and the bit of one LiveData
     * slot, so a single change re-reads only that value and touches only its views. For example,
     * with only 0x4 pending, the 0x1bff test passes, only the 0x1804 block reads getEmailError,
     * and only the emailLayout error text is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Because the bits are taken and cleared under the lock, a change that arrives during the
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ViewVisibilityListener presenter = this.presenter;
        AuthViewModel stateModel = this.stateModel;
        // 0x1840 joins the full-rebind, view-model and validation-slot bits; stateDirty gates both
        // the validation read and the four layout visibilities.
        long stateDirty = dirtyFlags & 0x1840L;
        // DEFAULT_PRESET is read only when stateDirty is set, which is also the only case in which
        // defaultPreset is compared.
        int defaultPreset = stateDirty != 0L ? AuthViewModel.DEFAULT_PRESET : 0;
        PrimaryClickListener primaryClickListener;
        SecondaryClickListener secondaryClickListener;
        // 0x1400 joins the full-rebind and presenter bits. With a presenter, the cached listeners
        // are re-pointed at it; without one, both stay null, and the setter block below then
        // removes any listener from optionButton1 and optionButton2.
        if ((dirtyFlags & 0x1400L) != 0L && presenter != null) {
            PrimaryClickListener loginListener = mLoginListener;
            if (loginListener == null) {
                loginListener = new PrimaryClickListener();
                mLoginListener = loginListener;
            }
            primaryClickListener = loginListener.setPresenter(presenter);
            SecondaryClickListener signupListener = mSignupListener;
            if (signupListener == null) {
                signupListener = new SecondaryClickListener();
                mSignupListener = signupListener;
            }
            secondaryClickListener = signupListener.setPresenter(presenter);
        } else {
            secondaryClickListener = null;
            primaryClickListener = null;
        }
        String generalError;
        int secondaryGroupVisibility;
        String importMessage;
        String passwordError;
        String passwordText;
        String repeatPasswordError;
        String emailText;
        String confirmText;
        String emailError;
        String passwordHelper;
        int formVisibility;
        int resultVisibility;
        String title;
        int progressVisibility;
        boolean signup;
        int primaryGroupVisibility;
        int importVisibility;
        // 0x1bff covers the full-rebind bit, the view-model bit and all ten slot bits, but not the
        // presenter bit 0x400, so a presenter change alone skips every LiveData read.
        if ((dirtyFlags & 0x1bffL) != 0L) {
            if ((dirtyFlags & 0x1801L) != 0L) {
                LiveData<String> generalErrorData;
                if (stateModel != null) {
                    generalErrorData = stateModel.getGeneralError();
                } else {
                    generalErrorData = null;
                }
                // Registering slot 0 with this LiveData keeps it observed for onFieldChange.
                // Passing null, when no view model is bound, drops the slot's previous
                // observation.
                updateLiveDataRegistration(0, generalErrorData);
                if (generalErrorData != null) {
                    generalError = generalErrorData.getValue();
                } else {
                    generalError = null;
                }
            } else {
                generalError = null;
            }
            if ((dirtyFlags & 0x1802L) != 0L) {
                MutableLiveData<String> emailData;
                if (stateModel != null) {
                    emailData = stateModel.getEmail();
                } else {
                    emailData = null;
                }
                updateLiveDataRegistration(1, emailData);
                if (emailData != null) {
                    emailText = emailData.getValue();
                } else {
                    emailText = null;
                }
            } else {
                emailText = null;
            }
            if ((dirtyFlags & 0x1804L) != 0L) {
                LiveData<String> emailErrorData;
                if (stateModel != null) {
                    emailErrorData = stateModel.getEmailError();
                } else {
                    emailErrorData = null;
                }
                updateLiveDataRegistration(2, emailErrorData);
                if (emailErrorData != null) {
                    emailError = emailErrorData.getValue();
                } else {
                    emailError = null;
                }
            } else {
                emailError = null;
            }
            if ((dirtyFlags & 0x1808L) != 0L) {
                LiveData<String> repeatPasswordErrorData;
                if (stateModel != null) {
                    repeatPasswordErrorData = stateModel.getRepeatPasswordError();
                } else {
                    repeatPasswordErrorData = null;
                }
                updateLiveDataRegistration(3, repeatPasswordErrorData);
                if (repeatPasswordErrorData != null) {
                    repeatPasswordError = repeatPasswordErrorData.getValue();
                } else {
                    repeatPasswordError = null;
                }
            } else {
                repeatPasswordError = null;
            }
            if ((dirtyFlags & 0x1810L) != 0L) {
                MutableLiveData<String> passwordData;
                if (stateModel != null) {
                    passwordData = stateModel.getPassword();
                } else {
                    passwordData = null;
                }
                updateLiveDataRegistration(4, passwordData);
                if (passwordData != null) {
                    passwordText = passwordData.getValue();
                } else {
                    passwordText = null;
                }
            } else {
                passwordText = null;
            }
            if ((dirtyFlags & 0x1820L) != 0L) {
                MutableLiveData<String> confirmData;
                if (stateModel != null) {
                    confirmData = stateModel.getConfirmPassword();
                } else {
                    confirmData = null;
                }
                updateLiveDataRegistration(5, confirmData);
                if (confirmData != null) {
                    confirmText = confirmData.getValue();
                } else {
                    confirmText = null;
                }
            } else {
                confirmText = null;
            }
            if (stateDirty != 0L) {
                LiveData<Integer> stateData;
                if (stateModel != null) {
                    stateData = stateModel.getValidation();
                } else {
                    stateData = null;
                }
                updateLiveDataRegistration(6, stateData);
                // safeUnbox turns a null value into 0. The state picks which panel shows: 1 shows
                // progressBar, 2 resultLayout, 3 formLayout, and DEFAULT_PRESET importLayout. With
                // state 3, formVisibility becomes 0 while resultVisibility and progressVisibility
                // become 8.
                int state = ViewDataBinding.safeUnbox(stateData != null ? stateData.getValue() : null);
                boolean isResultState = state == 2;
                boolean isFormState = state == 3;
                boolean isImportState = state == defaultPreset;
                boolean isProgressState = state == 1;
                if (stateDirty != 0L) {
                    dirtyFlags |= isResultState ? 1048576L : 524288L;
                }
                if ((dirtyFlags & 0x1840L) != 0L) {
                    dirtyFlags |= isFormState ? 268435456L : 134217728L;
                }
                if ((dirtyFlags & 0x1840L) != 0L) {
                    dirtyFlags |= isImportState ? 4194304L : 2097152L;
                }
                if ((dirtyFlags & 0x1840L) != 0L) {
                    dirtyFlags |= isProgressState ? 16384L : 8192L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE.
                if (isResultState) {
                    resultVisibility = 0;
                } else {
                    resultVisibility = 8;
                }
                if (isFormState) {
                    formVisibility = 0;
                } else {
                    formVisibility = 8;
                }
                if (isImportState) {
                    importVisibility = 0;
                } else {
                    importVisibility = 8;
                }
                if (isProgressState) {
                    progressVisibility = 0;
                } else {
                    progressVisibility = 8;
                }
            } else {
                // Placeholders: the visibility setters test the same 0x1840 mask, so these values
                // are not applied when this branch runs.
                formVisibility = 0;
                resultVisibility = 0;
                progressVisibility = 0;
                importVisibility = 0;
            }
            // 0x1880 joins the full-rebind, view-model and canSubmit-slot bits; every value
            // computed in this block is applied only under that mask.
            long signupDirty = dirtyFlags & 0x1880L;
            if (signupDirty != 0L) {
                MutableLiveData<Boolean> signupData;
                if (stateModel != null) {
                    signupData = stateModel.getCanSubmit();
                } else {
                    signupData = null;
                }
                updateLiveDataRegistration(7, signupData);
                // A null canSubmit value, or no LiveData at all, counts as false, which selects
                // the login texts.
                signup = ViewDataBinding.safeUnbox(signupData != null ? signupData.getValue() : null);
                if (signupDirty != 0L) {
                    long flags;
                    long titleFlag;
                    if (signup) {
                        flags = dirtyFlags | 0x10000L | 0x40000L;
                        titleFlag = 67108864L;
                    } else {
                        flags = dirtyFlags | 0x8000L | 0x20000L;
                        titleFlag = 33554432L;
                    }
                    dirtyFlags = flags | titleFlag;
                }
                // When canSubmit is true, groupSecondary shows, the header uses
                // page_title_email_signup and passwordLayout gets its helper text. When it is
                // false, groupPrimary shows, the header uses page_title_email_login and the helper
                // text is cleared.
                secondaryGroupVisibility = signup ? 0 : 8;
                Resources resources;
                int titleId;
                if (signup) {
                    resources = headerText.getResources();
                    titleId = R.string.page_title_email_signup;
                } else {
                    resources = headerText.getResources();
                    titleId = R.string.page_title_email_login;
                }
                title = resources.getString(titleId);
                boolean login = !signup;
                if (signup) {
                    passwordHelper = passwordLayout.getResources().getString(R.string.input_helper_password);
                } else {
                    passwordHelper = null;
                }
                if ((dirtyFlags & 0x1880L) != 0L) {
                    dirtyFlags |= login ? 16777216L : 8388608L;
                }
                if (login) {
                    primaryGroupVisibility = 0;
                } else {
                    primaryGroupVisibility = 8;
                }
            } else {
                // Placeholders that the 0x1880 setter block does not apply, since it tests the
                // same mask.
                passwordHelper = null;
                primaryGroupVisibility = 0;
                signup = false;
                secondaryGroupVisibility = 0;
                title = null;
            }
            if ((dirtyFlags & 0x1900L) != 0L) {
                LiveData<Integer> messageCountData;
                if (stateModel != null) {
                    messageCountData = stateModel.getProgress();
                } else {
                    messageCountData = null;
                }
                updateLiveDataRegistration(8, messageCountData);
                int messageCount = ViewDataBinding.safeUnbox(messageCountData != null ? messageCountData.getValue() : null);
                // Formats desc_import_message with the progress count; a null count is unboxed to
                // 0, so the message still shows a number.
                importMessage = fourthLabel.getResources()
                        .getString(R.string.desc_import_message, Integer.valueOf(messageCount));
            } else {
                importMessage = null;
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                LiveData<String> passwordErrorData;
                if (stateModel != null) {
                    passwordErrorData = stateModel.getPasswordError();
                } else {
                    passwordErrorData = null;
                }
                updateLiveDataRegistration(9, passwordErrorData);
                if (passwordErrorData != null) {
                    passwordError = passwordErrorData.getValue();
                } else {
                    passwordError = null;
                }
            } else {
                passwordError = null;
            }
        } else {
            // Nothing in the 0x1bff range changed. These defaults satisfy Java's
            // definite-assignment rule, and every setter that would use them is gated by a mask
            // inside 0x1bff.
            passwordHelper = null;
            title = null;
            importVisibility = 0;
            passwordError = null;
            emailError = null;
            repeatPasswordError = null;
            generalError = null;
            primaryGroupVisibility = 0;
            secondaryGroupVisibility = 0;
            signup = false;
            formVisibility = 0;
            importMessage = null;
            confirmText = null;
            passwordText = null;
            progressVisibility = 0;
            resultVisibility = 0;
            emailText = null;
        }
        // Runs on a full rebind or a presenter change. optionButton1 forwards clicks to the
        // presenter's onShow and optionButton2 to onHide.
        if ((dirtyFlags & 0x1400L) != 0L) {
            this.optionButton1.setOnClickListener(primaryClickListener);
            this.optionButton2.setOnClickListener(secondaryClickListener);
        }
        // Installed only on a full rebind: the bridges are final, and the inverse listeners are
        // set once at construction.
        if ((dirtyFlags & 0x1000L) != 0L) {
            this.optionButton3.setOnClickListener(clickListener6);
            this.optionButton4.setOnClickListener(clickListener3);
            this.optionButton5.setOnClickListener(clickListener1);
            this.optionButton6.setOnClickListener(clickListener5);
            this.optionButton7.setOnClickListener(clickListener2);
            this.optionButton8.setOnClickListener(clickListener4);
            // Only the after-change slot is given, so each inverse listener runs once per edit,
            // after the text has changed.
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, mEmailChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, mPasswordChanged);
            TextViewBindingAdapter.setTextWatcher(this.confirmInput, null, null, null, mConfirmChanged);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            // The general error is shown in helperText, which is the base titleText view.
            TextViewBindingAdapter.setText(this.helperText, generalError);
        }
        if ((dirtyFlags & 0x1880L) != 0L) {
            this.groupPrimary.setVisibility(primaryGroupVisibility);
            this.groupSecondary.setVisibility(secondaryGroupVisibility);
            // Error display on passwordLayout is enabled only in sign-up mode, when signup is
            // true.
            this.passwordLayout.setErrorEnabled(signup);
            this.passwordLayout.setHelperText(passwordHelper);
            TextViewBindingAdapter.setText(this.headerText, title);
        }
        if ((dirtyFlags & 0x1804L) != 0L) {
            BindingAdapters.setErrorText(this.emailLayout, emailError);
        }
        if ((dirtyFlags & 0x1a00L) != 0L) {
            BindingAdapters.setErrorText(this.passwordLayout, passwordError);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            BindingAdapters.setErrorText(this.confirmLayout, repeatPasswordError);
        }
        if ((0x1840L & dirtyFlags) != 0L) {
            this.formLayout.setVisibility(formVisibility);
            this.importLayout.setVisibility(importVisibility);
            this.resultLayout.setVisibility(resultVisibility);
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x1802L) != 0L) {
            TextViewBindingAdapter.setText(this.emailInput, emailText);
        }
        if ((dirtyFlags & 0x1810L) != 0L) {
            TextViewBindingAdapter.setText(this.passwordInput, passwordText);
        }
        if ((dirtyFlags & 0x1820L) != 0L) {
            TextViewBindingAdapter.setText(this.confirmInput, confirmText);
        }
        if ((dirtyFlags & 0x1900L) != 0L) {
            // Updates fourthLabel with the formatted import message on a full rebind, a view-model
            // change or a progress change.
            TextViewBindingAdapter.setText(this.fourthLabel, importMessage);
        }
    }

    /**
     * Reports true while any bit is pending, including the 0x1000 set during construction, until
     * the first pass clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Click listener that forwards clicks to the presenter's onShow.
     */
    public static class PrimaryClickListener implements android.view.View.OnClickListener {
        /**
         * The listener whose onShow is called on each click.
         */
        private ViewVisibilityListener presenter;

        /**
         * Returns this for a non-null value and null otherwise, so the caller can install the
         * result directly and a null presenter yields no listener.
         */
        public PrimaryClickListener setPresenter(ViewVisibilityListener value) {
            this.presenter = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            // Forwards the clicked view to the presenter's onShow.
            this.presenter.onShow(v);
        }
    }

    /**
     * Click listener that forwards clicks to the presenter's onHide.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener {
        private ViewVisibilityListener presenter;

        /**
         * Same contract as PrimaryClickListener.setPresenter: it returns null for a null
         * presenter, so no listener is installed.
         */
        public SecondaryClickListener setPresenter(ViewVisibilityListener value) {
            this.presenter = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View v) {
            // Forwards the clicked view to the presenter's onHide.
            this.presenter.onHide(v);
        }
    }
}
