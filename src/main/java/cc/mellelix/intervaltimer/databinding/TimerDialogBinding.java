/*
 * Binds a dialog to a DeleteUserEmailViewModel and a Cancellable handler. executeBindings reads
 * four LiveData values from the view model: errorMessage, passwordError, passwordInput and state.
 * It writes them into the title text, the error on textInputLayout, the password field, and the
 * visibility of input, loading and status. Edits to the password field flow back into
 * passwordInput through an inverse listener, and two ClickBridge listeners route clicks to
 * onItemClick. Each source has its own dirty bit, so a rebind touches only views whose inputs
 * changed.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.fragments.account.Cancellable;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserEmailViewModel;
import cc.mellelix.intervaltimer.callback.ClickBridge;

public class TimerDialogBinding extends TimerDialogBindingBase implements ClickBridge.ClickTarget {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Copies the password field's text into the view model's passwordInput on each change; with no
     * view model or a null LiveData the edit is not stored anywhere.
     */
    private androidx.databinding.InverseBindingListener editTextAccountDeletePasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPasswordInput()
            java.lang.String inputValue = TextViewBindingAdapter.getTextString(mboundView3);
            DeleteUserEmailViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelPasswordInput = viewModel.getPasswordInput();
                if (viewModelPasswordInput != null) {
                    viewModelPasswordInput.setValue(inputValue);
                }
            }
        }
    };

    /**
     * Bits are 0x1 errorMessage, 0x2 passwordError, 0x4 passwordInput, 0x8 state, 0x10 handler,
     * 0x20 view model and 0x40 full invalidate; the field starts with every bit set.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    private final TextInputEditText mboundView3;

    /**
     * Built in the constructor: mCallback6 carries id 1 and mCallback7 carries id 2 into
     * onItemClick.
     */
    private final View.OnClickListener mCallback6;

    private final View.OnClickListener mCallback7;

    static {
        // These views have no expressions. mapBindings places them by id at indices 9 to 12, after
        // the tagged views at 0 to 8.
        sViewsWithIds.put(R.id.loading, 9);
        sViewsWithIds.put(R.id.barrier, 10);
        sViewsWithIds.put(R.id.group_actions, 11);
        sViewsWithIds.put(R.id.spacer, 12);
    }

    public TimerDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private boolean onChangeViewModelErrorMessage(LiveData<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPasswordInput(MutableLiveData<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPasswordError(LiveData<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelState(LiveData<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // errorMessage, 1 passwordError, 2 passwordInput, 3 state. A fieldId of 0 sets that
        // source's bit and returns true so a rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelErrorMessage((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelPasswordError((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelPasswordInput((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelState((LiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Id 5 is the handler and 13 the view model. A value of the wrong type throws
        // ClassCastException, and any other id returns false.
        boolean variableSet = true;
        if (5 == variableId) {
            setHandler((Cancellable) variable);
        }
        else if (13 == variableId) {
            setViewModel((DeleteUserEmailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(Cancellable Handler) {
        // Bit 0x10 is outside every mask in executeBindings, so a new handler changes no view;
        // onItemClick reads mHandler at click time.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setViewModel(DeleteUserEmailViewModel ViewModel) {
        // Bit 0x20 is in all four LiveData masks, so a new view model re-reads and re-registers
        // every LiveData and refreshes each dependent view.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, but 0x40 is in every mask, so no pending work is lost: the
            // next pass rebinds everything and attaches listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final void onItemClick(int id, View view) {
        // Id 1 calls confirmDelete on the view model and id 2 calls cancel on the handler, each
        // skipped while its target is null; other ids do nothing.
        switch(id) {
            case 1: {
                DeleteUserEmailViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.confirmDelete();
                }
                break;
            }
            case 2: {
                Cancellable handler = mHandler;
                if (handler != null) {
                    handler.cancel();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so changes arriving mid-pass set fresh bits
        // and trigger another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeleteUserEmailViewModel viewModel = mViewModel;
        java.lang.String viewModelErrorMessageValue = null;
        java.lang.String viewModelPasswordErrorValue = null;
        java.lang.String viewModelPasswordInputValue = null;
        int viewModelStateInputVisibility = 0;
        int viewModelStateBusyVisibility = 0;
        int viewModelStateSuccessVisibility = 0;

        // 0x6f joins the four LiveData masks, each being that source's bit plus 0x20 and 0x40. For
        // example, a passwordError change alone gives flags 0x2, so only the 0x62 block runs and
        // only setErrorText is called.
        if ((dirtyFlags & 0x6fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<String> viewModelErrorMessage = viewModel != null ? viewModel.getErrorMessage() : null;
                // Registration follows the view model: a new LiveData replaces the observer in
                // slot 0, and null removes it.
                updateLiveDataRegistration(0, viewModelErrorMessage);
                if (viewModelErrorMessage != null) {
                    viewModelErrorMessageValue = viewModelErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData<String> viewModelPasswordError = viewModel != null ? viewModel.getPasswordError() : null;
                updateLiveDataRegistration(1, viewModelPasswordError);
                if (viewModelPasswordError != null) {
                    viewModelPasswordErrorValue = viewModelPasswordError.getValue();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                MutableLiveData<String> viewModelPasswordInput = viewModel != null ? viewModel.getPasswordInput() : null;
                updateLiveDataRegistration(2, viewModelPasswordInput);
                if (viewModelPasswordInput != null) {
                    viewModelPasswordInputValue = viewModelPasswordInput.getValue();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<String> viewModelState = viewModel != null ? viewModel.getState() : null;
                updateLiveDataRegistration(3, viewModelState);
                java.lang.String viewModelStateValue = null;
                if (viewModelState != null) {
                    viewModelStateValue = viewModelState.getValue();
                }
                // The state is compared by reference against its string constants.
                boolean viewModelStateIsInput = "input".equals(viewModelStateValue);
                boolean viewModelStateIsSuccess = "success".equals(viewModelStateValue);
                boolean viewModelStateIsBusy = "busy".equals(viewModelStateValue);
                dirtyFlags |= viewModelStateIsInput ? 0x400L : 0x200L;
                dirtyFlags |= viewModelStateIsSuccess ? 0x1000L : 0x800L;
                dirtyFlags |= viewModelStateIsBusy ? 0x100L : 0x80L;
                // At most one state matches, so at most one of input, loading and status is
                // VISIBLE. A null or unknown state hides all three with INVISIBLE, which keeps
                // their layout space.
                viewModelStateInputVisibility = viewModelStateIsInput ? View.VISIBLE : View.INVISIBLE;
                viewModelStateSuccessVisibility = viewModelStateIsSuccess ? View.VISIBLE : View.INVISIBLE;
                viewModelStateBusyVisibility = viewModelStateIsBusy ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // Listeners and the text watcher are attached only on a full invalidate, which the
        // constructor triggers.
        if ((dirtyFlags & 0x40L) != 0) {
            this.deleteCancel.setOnClickListener(mCallback6);
            this.deleteDelete.setOnClickListener(mCallback7);
            TextViewBindingAdapter.setTextWatcher(mboundView3, null, null, null, editTextAccountDeletePasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.input.setVisibility(viewModelStateInputVisibility);
            this.loading.setVisibility(viewModelStateBusyVisibility);
            this.status.setVisibility(viewModelStateSuccessVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
                BindingAdapters.setErrorText(this.textInputLayout, viewModelPasswordErrorValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
                // TextViewBindingAdapter.setText leaves the field alone when its text already
                // matches, so a value written by the inverse listener does not loop back into the
                // field.
                TextViewBindingAdapter.setText(this.mboundView3, viewModelPasswordInputValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                // The error message becomes the title text; a null value leaves the title empty.
                TextViewBindingAdapter.setText(this.title, viewModelErrorMessageValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private TimerDialogBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // localFieldCount 4 gives one observation slot per LiveData. The ProgressBar at index 9
        // becomes progressBar and the LinearLayout at index 6 becomes loading.
        super(bindingComponent, root_, 4
            , (Barrier) bindings[10]
            , (Button) bindings[7]
            , (Button) bindings[8]
            , (ScrollView) bindings[11]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[5]
            , (TextInputLayout) bindings[2]
            , (ProgressBar) bindings[9]
            , (Space) bindings[12]
            , (TextView) bindings[4]
            );
        // Bound views lose the tags mapBindings used to find them; setRootTag then links the root
        // to this binding.
        this.deleteCancel.setTag(null);
        this.deleteDelete.setTag(null);
        this.input.setTag(null);
        this.loading.setTag(null);
        this.status.setTag(null);
        this.textInputLayout.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.title.setTag(null);
        setRootTag(root_);
        mCallback6 = new ClickBridge(this, 1);
        mCallback7 = new ClickBridge(this, 2);
        // rebind next frame
        invalidateAll();
    }

}
