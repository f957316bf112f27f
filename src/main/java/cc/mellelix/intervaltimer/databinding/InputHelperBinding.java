/*
 * Binds a delete-account confirmation dialog for federated sign-in to its view model and action
 * handler. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits under the lock, reads the view model and
 * updates only the views whose bits are set. Four LiveData values (error message, confirm input,
 * state, helper text) are observed through numbered slots that onFieldChange maps back to bits.
 * Typing flows back through inputCallback into the confirm-input LiveData, and the two buttons
 * reach the handler through onItemClick.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedActions;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedViewModel;

/**
 * Implements ClickBridge.ClickTarget so the two ClickBridge listeners can route clicks back to
 * onItemClick along with their source ids.
 */
public class InputHelperBinding extends SettingsDialogBindingBase implements ClickBridge.ClickTarget {
    // The bound variables, which this binding keeps under its own names.
    private DeleteUserFederatedActions handler;
    private DeleteUserFederatedViewModel viewModel;
    // The views this binding names differently from its base.
    private final android.widget.Button positiveButton;
    private final android.widget.Button negativeButton;
    private final android.widget.LinearLayout topLayout;
    private final android.widget.LinearLayout middleLayout;
    private final android.widget.LinearLayout bottomLayout;
    private final com.google.android.material.textfield.TextInputLayout inputLayout;
    private final android.widget.TextView hintText;

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Assigns the views with these ids to slots 9 to 13 of the array that mapBindings fills; the
     * private constructor reads those slots back with matching casts.
     */
    private static final SparseIntArray SPARSE_VIEWS_WITH_IDS = new SparseIntArray();
    static {
        SPARSE_VIEWS_WITH_IDS.put(R.id.loading, 9);
        SPARSE_VIEWS_WITH_IDS.put(R.id.barrier, 10);
        SPARSE_VIEWS_WITH_IDS.put(R.id.note_identity, 11);
        SPARSE_VIEWS_WITH_IDS.put(R.id.group_actions, 12);
        SPARSE_VIEWS_WITH_IDS.put(R.id.spacer, 13);
    }
    // views
    private final View.OnClickListener cancelListener;
    private final View.OnClickListener confirmListener;
    private final ConstraintLayout rootLayout;
    private final TextInputEditText inputEdit;
    // writes the edited text back into viewModel.getConfirmInput()
    private InverseBindingListener inputCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on every text change; with a null view model or a null confirm-input LiveData
            // the typed text is dropped rather than stored.
            String modelConfirmInputValue = TextViewBindingAdapter.getTextString(inputEdit);
            DeleteUserFederatedViewModel viewModelConfirmInput = viewModel;
            if (viewModelConfirmInput != null) {
                androidx.lifecycle.MutableLiveData<String> viewModelConfirmInputGetConfirmInput = viewModelConfirmInput.getConfirmInput();
                if (viewModelConfirmInputGetConfirmInput != null) {
                    viewModelConfirmInputGetConfirmInput.setValue(modelConfirmInputValue);
                }
            }
        }
    };
    /**
     * Bits of pending work: 0x1 error message, 0x2 confirm input, 0x4 state, 0x8 helper text, 0x10
     * handler, 0x20 view model, 0x40 full rebind. Bits 0x80 and above are set only on the local
     * copy inside executeBindings, to record which side a condition took.
     */
    private long mDirtyFlags = -1L;

    public InputHelperBinding(DataBindingComponent bindingComponent, View root) {
        // Fills a 14-slot array, slots 0 to 13, from the root view; the private constructor
        // unpacks it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent
                , root, 14, INCLUDES, SPARSE_VIEWS_WITH_IDS));
    }
    private InputHelperBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData slots that executeBindings registers (0 to 3), and each
        // cast assumes the array slot its view was placed in.
        super(bindingComponent, root, 4
                , (Barrier) bindings[10]
                , (Button) bindings[7]
                , (Button) bindings[8]
                , (ScrollView) bindings[12]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[5]
                , (TextInputLayout) bindings[2]
                , (ProgressBar) bindings[9]
                , (TextView) bindings[11]
                , (Space) bindings[13]
                , (TextView) bindings[4]
        );
        // Aliases the base views under this class's own names; executeBindings works only through
        // these aliases.
        this.positiveButton = super.infoCancel;
        this.negativeButton = super.infoConfirm;
        this.topLayout = super.inputLayout;
        this.middleLayout = super.loadingLayout;
        this.bottomLayout = super.statusLayout;
        this.inputLayout = super.infoInputLayout;
        this.hintText = super.title;
        // Clears each bound view's tag once mapBindings has used the layout to fill the array.
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.topLayout.setTag(null);
        this.middleLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.inputLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.inputEdit = (TextInputEditText) bindings[3];
        this.inputEdit.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // listeners
        cancelListener = new ClickBridge(this, 2);
        confirmListener = new ClickBridge(this, 1);
        // Starts with a full rebind so the first executeBindings attaches the listeners and
        // applies every value.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x40 alone; every mask tested in executeBindings
                // includes 0x40, so this one bit forces every view update and also attaches the
                // listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the initial -1 that remains until the constructor's
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 5 and 13 are the handler and the view model; any other id is reported as unhandled,
        // and a value of the wrong type fails at the cast.
        if (5 == variableId) {
            setHandler((DeleteUserFederatedActions) variable);
        }
        else if (13 == variableId) {
            setViewModel((DeleteUserFederatedViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setHandler(DeleteUserFederatedActions Handler) {
        // The handler is read only when a button is clicked, so bit 0x10 is set but no binding
        // mask tests it and no view changes.
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setViewModel(DeleteUserFederatedViewModel ViewModel) {
        // Bit 0x20 is part of every view-model mask, so a new view model re-reads all four
        // LiveData values and re-registers their slots.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration: 0 error message, 1
        // confirm input, 2 state, 3 helper text; any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeErrorMessage((LiveData<String>) object, fieldId);
            case 1:
                return onChangeConfirmInput((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeState((LiveData<String>) object, fieldId);
            case 3:
                return onChangeHelperText((LiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeErrorMessage(LiveData<String> errorMessage, int fieldId) {
        // Only fieldId 0, a change of the LiveData value itself, sets the bit and reports a
        // change; the three handlers below follow the same rule with their own bits.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeConfirmInput(androidx.lifecycle.MutableLiveData<String> confirmInput, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeHelperText(LiveData<String> helperText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeState(LiveData<String> state, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes that arrive while views are
        // updating set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps one view model for the whole pass even if setViewModel runs
        // meanwhile.
        DeleteUserFederatedViewModel viewModel = this.viewModel;
        String errorMessageValue = null;
        String confirmInputValue = null;
        int inputVisibility = 0;
        int successVisibility = 0;
        String providerValue = null;
        boolean viewModelProviderEqualsGoogleProvider = false;
        String confirmationHelperText = null;
        String helperTextValue = null;
        boolean notBusy = false;
        int busyVisibility = 0;

        // 0x6f covers the four LiveData bits plus the view-model and full-rebind bits; a change of
        // the handler bit 0x10 alone skips all value reading.
        if ((dirtyFlags & 0x6fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<String> liveDataErrorMessage = null;
                if (viewModel != null) {
                    liveDataErrorMessage = viewModel.getErrorMessage();
                }
                // Registering slot 0 with the current LiveData, possibly null, makes later changes
                // to that value arrive in onFieldChange as slot 0.
                updateLiveDataRegistration(0, liveDataErrorMessage);
                if (liveDataErrorMessage != null) {
                    errorMessageValue = liveDataErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                androidx.lifecycle.MutableLiveData<String> liveDataConfirmInput = null;
                if (viewModel != null) {
                    liveDataConfirmInput = viewModel.getConfirmInput();
                }
                updateLiveDataRegistration(1, liveDataConfirmInput);
                if (liveDataConfirmInput != null) {
                    confirmInputValue = liveDataConfirmInput.getValue();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData<String> liveDataStatus = null;
                if (viewModel != null) {
                    liveDataStatus = viewModel.getState();
                }
                updateLiveDataRegistration(2, liveDataStatus);
                String stateValue = null;
                if (liveDataStatus != null) {
                    stateValue = liveDataStatus.getValue();
                }
                // Example: state "busy" gives stateIsBusy true and notBusy false, so the positive
                // button is disabled, the middle layout shows and the top and bottom layouts
                // become invisible. A null or unrecognised state leaves all three layouts
                // invisible and the button enabled.
                boolean stateIsInput = "input".equals(stateValue);
                boolean stateIsSuccess = "success".equals(stateValue);
                notBusy = !"busy".equals(stateValue);
                boolean stateIsBusy = "busy".equals(stateValue);
                // None of the bits set in these three blocks is tested later in the pass; they
                // only record which side each state check took.
                if((dirtyFlags & 0x64L) != 0) {
                    if(stateIsInput) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x64L) != 0) {
                    if(stateIsSuccess) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x64L) != 0) {
                    if(stateIsBusy) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // INVISIBLE rather than GONE keeps each hidden layout's space in the dialog.
                inputVisibility = stateIsInput ? View.VISIBLE : View.INVISIBLE;
                successVisibility = stateIsSuccess ? View.VISIBLE : View.INVISIBLE;
                busyVisibility = stateIsBusy ? View.VISIBLE : View.INVISIBLE;
            }
            // Provider and confirmation text come from plain getters, not LiveData, so they
            // refresh only on a view-model change or a full rebind (0x60).
            if ((dirtyFlags & 0x60L) != 0) {
                String confirmationText = null;
                if (viewModel != null) {
                    providerValue = viewModel.getProvider();
                    confirmationText = viewModel.getConfirmationText();
                }
                viewModelProviderEqualsGoogleProvider = "google".equals(providerValue);
                // The confirmation text is the format argument of the helper string, and a null
                // view model passes null into it.
                confirmationHelperText = this.inputLayout.getResources()
                        .getString(R.string.input_helper_delete_confirm, confirmationText);
                if((dirtyFlags & 0x60L) != 0) {
                    // "google" sets 0x1000; any other provider, null included, sets 0x800, which
                    // sends the label choice into the facebook check below.
                    if(viewModelProviderEqualsGoogleProvider) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<String> liveDataHelperText = null;
                if (viewModel != null) {
                    liveDataHelperText = viewModel.getHelperText();
                }
                updateLiveDataRegistration(3, liveDataHelperText);
                if (liveDataHelperText != null) {
                    helperTextValue = liveDataHelperText.getValue();
                }
            }
        }
        String positiveButtonResourcesGetString = null;
        // Example: provider "facebook" gives dialog_button_delete_facebook; any other provider
        // that is not "google", null included, gives dialog_button_delete_error.
        if ((dirtyFlags & 0x800L) != 0) {
            boolean viewModelProviderEqualsFacebookProvider = "facebook".equals(providerValue);
            if ((dirtyFlags & 0x800L) != 0) {
                if (viewModelProviderEqualsFacebookProvider) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            positiveButtonResourcesGetString = this.positiveButton.getResources().getString(viewModelProviderEqualsFacebookProvider ?
                    R.string.dialog_button_delete_facebook : R.string.dialog_button_delete_error);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // For "google" the block above was skipped because 0x800 was not set, so the google
            // label is chosen here; when 0x60 is clear the label stays null and is never applied.
            if (viewModelProviderEqualsGoogleProvider) {
                positiveButtonResourcesGetString = this.positiveButton.getResources().getString(R.string.dialog_button_delete_google);
            }
        } else {
            positiveButtonResourcesGetString = null;
        }
        // The state bits drive the button's enabled flag and which of the three layouts is
        // visible.
        if ((dirtyFlags & 0x64L) != 0) {
            this.positiveButton.setEnabled(notBusy);
            this.topLayout.setVisibility(inputVisibility);
            this.middleLayout.setVisibility(busyVisibility);
            this.bottomLayout.setVisibility(successVisibility);
        }
        // Listeners and the text watcher are attached only on a full rebind, so plain value
        // changes do not attach them again.
        if ((dirtyFlags & 0x40L) != 0) {
            this.positiveButton.setOnClickListener(confirmListener);
            this.negativeButton.setOnClickListener(cancelListener);
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, null, null, null, inputCallback);
        }
        // Helper text comes from the confirmation string, while the next block passes the
        // helper-text LiveData to BindingAdapters.setErrorText on the same layout.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.positiveButton, positiveButtonResourcesGetString);
            this.inputLayout.setHelperText(confirmationHelperText);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            BindingAdapters.setErrorText(this.inputLayout, helperTextValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Writing the confirm-input value back into the edit field closes the two-way loop
            // that inputCallback starts.
            TextViewBindingAdapter.setText(this.inputEdit, confirmInputValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.hintText, errorMessageValue);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                DeleteUserFederatedActions handler = this.handler;
                if (handler != null) {
                    handler.confirm();
                }
                break;
            }
            case 2: {
                DeleteUserFederatedActions handler1 = this.handler;
                if (handler1 != null) {
                    handler1.cancel();
                }
                break;
            }
        }
    }
}
