/*
 * Binds a sign-in and backup screen to a SignInViewModel and a ViewActionListener presenter,
 * showing or hiding panels by the view-model's state value. Setters and LiveData callbacks set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose inputs changed. Presenter clicks go through four
 * small reusable listener classes, while the close and back buttons go through ClickBridge to
 * onItemClick, which calls the view-model. LiveData slots 0, 1 and 2 are registered during
 * executeBindings and report changes back through onFieldChange.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.viewmodel.SignInViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewActionListener;

import com.google.android.material.button.MaterialButton;

public class BackupSyncBinding extends EmailAuthLayoutBinding implements ClickBridge.ClickTarget {
    // The views this binding names differently from its base.
    private final com.google.android.material.button.MaterialButton loginButton;
    private final com.google.android.material.button.MaterialButton signupButton;
    private final com.google.android.material.button.MaterialButton forgotButton;
    private final com.google.android.material.button.MaterialButton switchButton;
    private final com.google.android.material.button.MaterialButton backButton;
    private final com.google.android.material.button.MaterialButton closeButton;
    private final android.widget.TextView errorText;
    private final android.widget.TextView footerText;

    /**
     * No included layouts, so mapBindings needs no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no expressions. Their indices 14 to 17 sit above the tagged views 0
     * to 13 in the 18-slot bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_section_backup_sync, 14);
        sViewsWithIds.put(R.id.backup_sync_description, 15);
        sViewsWithIds.put(R.id.label_section_federated, 16);
        sViewsWithIds.put(R.id.icon, 17);
    }
    // presenter listeners, created once and rebound on each binding pass
    private ResetClickListener mResetClickListener;
    private RestoreClickListener mRestoreClickListener;
    private BackupClickListener mBackupClickListener;
    private TestClickListener mTestClickListener;
    // views
    private final ScrollView mScrollView;
    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final ConstraintLayout mContentLayout;
    /**
     * Both are ClickBridge instances that route to onItemClick with source ids 1 and 2
     * respectively.
     */
    private final android.view.View.OnClickListener mOnClickCallback1;
    private final android.view.View.OnClickListener mOnClickCallback2;

    public BackupSyncBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 18-slot array from the layout tags and the id table; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private BackupSyncBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields match the LiveData slots 0 to 2 used in executeBindings. Argument
        // order must follow the base constructor; for example, bindings[15] is the view with id
        // backup_sync_description and bindings[17] the icon.
        super(bindingComponent, root, 3
            , (TextView) bindings[15]
            , (MaterialButton) bindings[4]
            , (MaterialButton) bindings[3]
            , (MaterialButton) bindings[2]
            , (MaterialButton) bindings[12]
            , (MaterialButton) bindings[10]
            , (MaterialButton) bindings[9]
            , (ImageView) bindings[17]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            );
        // The six base buttons are re-exposed in order: firstButton becomes loginButton,
        // secondButton signupButton, and so on through sixthButton as closeButton.
        this.loginButton = super.firstButton;
        this.signupButton = super.secondButton;
        this.forgotButton = super.thirdButton;
        this.switchButton = super.fourthButton;
        this.backButton = super.fifthButton;
        this.closeButton = super.sixthButton;
        // The names cross over. errorText points at the base footerText view, while this class's
        // footerText points at the base captionText, so inside this class footerText never means
        // the base field of that name.
        this.errorText = super.footerText;
        this.footerText = super.captionText;
        // Clears the layout tags on the bound views once mapBindings has read them, so the
        // inflation tag strings are not left on the views.
        this.loginButton.setTag(null);
        this.signupButton.setTag(null);
        this.forgotButton.setTag(null);
        this.switchButton.setTag(null);
        this.backButton.setTag(null);
        this.closeButton.setTag(null);
        this.panelLayout.setTag(null);
        this.mScrollView = (ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mContainer = (LinearLayout) bindings[11];
        this.mContainer.setTag(null);
        this.mProgressBar = (ProgressBar) bindings[13];
        this.mProgressBar.setTag(null);
        this.mContentLayout = (ConstraintLayout) bindings[7];
        this.mContentLayout.setTag(null);
        this.confirmLabel.setTag(null);
        this.errorText.setTag(null);
        this.footerText.setTag(null);
        // Marks the root so the binding can be found from its view later.
        setRootTag(root);
        // listeners
        mOnClickCallback1 = new ClickBridge(this, 1);
        mOnClickCallback2 = new ClickBridge(this, 2);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 replaces any pending bits. That is harmless because 0x20 is part
                // of every mask in executeBindings (0x28, 0x30, 0x31, 0x32, 0x34), so the next
                // pass recomputes every view and reinstalls the fixed click listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is owed; the lock keeps this read consistent with writers
            // on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 5 is the presenter and id 13 the view-model. Any other id returns false, so the
        // caller can tell the variable does not belong to this layout.
        if (5 == variableId) {
            setPresenter((ViewActionListener) variable);
        }
        else if (13 == variableId) {
            setViewModel((SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(ViewActionListener Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x8 marks the presenter. Together with 0x20 it forms the 0x28 mask that rebuilds
            // the four presenter click listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewModel(SignInViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 marks the view-model and is part of every view-model mask. A new view-model
            // therefore re-reads the error message, state and link count LiveData and moves the
            // observers onto them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is the error message, 1
        // the state result and 2 the link count.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeImportCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImportCount(androidx.lifecycle.LiveData<java.lang.Integer> ImportCount, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports. Only then is bit 0x4 set and
        // true returned, so the framework schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelProgress, int fieldId) {
        // Bit 0x2 selects the state visibility updates, which run under mask 0x32.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // Bit 0x1 selects the confirmLabel text update, which runs under mask 0x31.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // going to be used on Click (Click)
    @Override
    public final void onItemClick(int sourceId, View view) {
        // The view-model is read at click time, not at bind time, so a click after setViewModel
        // uses the newest one; with none set, the click does nothing.
        switch(sourceId) {
            case 1: {
                // viewmodel
                SignInViewModel viewModel = this.viewModel;
                // viewmodel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Reached from the close button, which was given source id 1.
                    viewModel.resetConnected();
                }
                break;
            }
            case 2: {
                // viewmodel
                SignInViewModel viewModel1 = this.viewModel;
                // viewmodel != null
                boolean viewModelJavaLangObjectNull1 = false;



                viewModelJavaLangObjectNull1 = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull1) {




                    // Reached from the back button, which was given source id 2.
                    viewModel1.disconnectAccount();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during this pass
        // sets fresh bits and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter
        ViewActionListener presenter = this.presenter;
        // viewmodel
        SignInViewModel viewModel = this.viewModel;
        // state values that viewModel.stateResult is compared against
        int stateLinked;
        int stateBusy;
        int statePending;
        int stateUnlinked;
        // The state constants are only needed when the state visibility update runs under mask
        // 0x32.
        if ((dirtyFlags & 0x32L) != 0) {
            stateLinked = SignInViewModel.STATE_LINKED;
            stateBusy = SignInViewModel.STATE_BUSY;
            statePending = SignInViewModel.STATE_PENDING;
            stateUnlinked = SignInViewModel.STATE_UNLINKED;
        } else {
            stateLinked = 0;
            stateBusy = 0;
            statePending = 0;
            stateUnlinked = 0;
        }
        java.lang.String importMessage = null;
        ResetClickListener presenterReset;
        RestoreClickListener presenterRestore;
        BackupClickListener presenterBackup;
        TestClickListener presenterTest;
        // Presenter listeners are built only when the presenter bit or a full invalidation is
        // pending and a presenter exists. Otherwise all four stay null, so a pass with 0x28 set
        // and a null presenter clears the buttons' earlier listeners.
        if ((dirtyFlags & 0x28L) != 0 && presenter != null) {
            ResetClickListener resetListener = mResetClickListener;
            if (resetListener == null) {
                resetListener = new ResetClickListener();
                mResetClickListener = resetListener;
            }
            presenterReset = resetListener.setValue(presenter);
            RestoreClickListener restoreListener = mRestoreClickListener;
            if (restoreListener == null) {
                restoreListener = new RestoreClickListener();
                mRestoreClickListener = restoreListener;
            }
            presenterRestore = restoreListener.setValue(presenter);
            BackupClickListener backupListener = mBackupClickListener;
            if (backupListener == null) {
                backupListener = new BackupClickListener();
                mBackupClickListener = backupListener;
            }
            presenterBackup = backupListener.setValue(presenter);
            TestClickListener testListener = mTestClickListener;
            if (testListener == null) {
                testListener = new TestClickListener();
                mTestClickListener = testListener;
            }
            presenterTest = testListener.setValue(presenter);
        } else {
            presenterTest = null;
            presenterBackup = null;
            presenterReset = null;
            presenterRestore = null;
        }
        java.lang.String viewModelTitleValue;
        int containerVisibility;
        int panelVisibility;
        int contentVisibility;
        int progressVisibility;
        int forgotButtonVisibility;
        int signupButtonVisibility;
        if ((dirtyFlags & 0x37L) != 0) {
            // The error message LiveData is fetched and observed in slot 0 whenever the
            // view-model, its message or a full invalidation is pending. A null view-model passes
            // null, which drops the observer in that slot.
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData<java.lang.String> viewModelTitle;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getErrorMessage();
                } else {
                    viewModelTitle = null;
                }
                updateLiveDataRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleValue = viewModelTitle.getValue();
                } else {
                    viewModelTitleValue = null;
                }
            } else {
                viewModelTitleValue = null;
            }
            // Default before the state check; it stays GONE unless the state equals STATE_BUSY.
            progressVisibility = View.GONE;
            long viewModelDirty = dirtyFlags & 0x30L;
            if (viewModelDirty != 0) {
                boolean viewModelJavaLangObjectNull;
                boolean viewModelJavaLangObjectNull1;
                if (viewModel != null) {
                    viewModelJavaLangObjectNull = true;
                    viewModelJavaLangObjectNull1 = true;
                } else {
                    viewModelJavaLangObjectNull = false;
                    viewModelJavaLangObjectNull1 = false;
                }
                if (viewModelDirty != 0) {
                    dirtyFlags |= viewModelJavaLangObjectNull ? 512L : 256L;
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    dirtyFlags |= viewModelJavaLangObjectNull1 ? 32768L : 16384L;
                }
                // Both buttons are shown when a view-model is set and hidden when it is null.
                forgotButtonVisibility = viewModelJavaLangObjectNull ? View.VISIBLE : View.GONE;
                signupButtonVisibility = viewModelJavaLangObjectNull1 ? View.VISIBLE : View.GONE;
            } else {
                forgotButtonVisibility = 0;
                signupButtonVisibility = 0;
            }
            long stateDirty = dirtyFlags & 0x32L;
            if (stateDirty != 0) {
                LiveData<java.lang.Integer> viewModelStateResult;
                if (viewModel != null) {
                    // read viewModel.stateResult
                    viewModelStateResult = viewModel.getStateResult();
                } else {
                    viewModelStateResult = null;
                }
                updateLiveDataRegistration(1, viewModelStateResult);
                // safeUnbox turns a missing LiveData or a null value into 0, so the comparisons
                // below then run against 0.
                int state = ViewDataBinding.safeUnbox(viewModelStateResult != null ? viewModelStateResult.getValue() : null);
                boolean isLinked = state == stateLinked;
                boolean isUnlinked = state == stateUnlinked;
                boolean isPending = state == statePending;
                boolean isBusy = state == stateBusy;
                if (stateDirty != 0) {
                    dirtyFlags |= isLinked ? 2048L : 1024L;
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    dirtyFlags |= isUnlinked ? 131072L : 65536L;
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    dirtyFlags |= isPending ? 8192L : 4096L;
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    dirtyFlags |= isBusy ? 128L : 64L;
                }
                // Each state view is visible only when the state equals its constant. Example: if
                // getStateResult holds STATE_LINKED, mContainer becomes VISIBLE and each of the
                // other three is GONE unless its constant has that same value.
                containerVisibility = isLinked ? View.VISIBLE : View.GONE;
                panelVisibility = isUnlinked ? View.VISIBLE : View.GONE;
                contentVisibility = isPending ? View.VISIBLE : View.GONE;
                if (isBusy) {
                    progressVisibility = View.VISIBLE;
                }
            } else {
                containerVisibility = 0;
                panelVisibility = 0;
                contentVisibility = 0;
                progressVisibility = 0;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData<java.lang.Integer> viewModelImportCount;
                if (viewModel != null) {
                    // read viewModel.importCount
                    viewModelImportCount = viewModel.getLinkCount();
                } else {
                    viewModelImportCount = null;
                }
                updateLiveDataRegistration(2, viewModelImportCount);
                int importCount = ViewDataBinding.safeUnbox(viewModelImportCount != null ? viewModelImportCount.getValue() : null);
                // The count is formatted into desc_import_message through the footerText view's
                // resources. A null count becomes 0, so with no view-model the message is built
                // from 0.
                importMessage = this.footerText.getResources()
                        .getString(R.string.desc_import_message, Integer.valueOf(importCount));
            }
        } else {
            forgotButtonVisibility = 0;
            importMessage = null;
            viewModelTitleValue = null;
            progressVisibility = 0;
            containerVisibility = 0;
            panelVisibility = 0;
            contentVisibility = 0;
            signupButtonVisibility = 0;
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // Login triggers the presenter's edit action, signup its select action, forgot its row
            // action and switch its delete action.
            this.loginButton.setOnClickListener(presenterBackup);
            this.signupButton.setOnClickListener(presenterReset);
            this.forgotButton.setOnClickListener(presenterTest);
            this.switchButton.setOnClickListener(presenterRestore);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Applied when the view-model bit or a full invalidation is pending (mask 0x30).
            this.signupButton.setVisibility(signupButtonVisibility);
            this.forgotButton.setVisibility(forgotButtonVisibility);
        }
        if ((0x20L & dirtyFlags) != 0) {
            this.backButton.setOnClickListener(mOnClickCallback2);
            this.closeButton.setOnClickListener(mOnClickCallback1);
            // Turns on link movement for the base footerText view, once per full invalidation.
            BindingAdapters.enableLinkMovement(this.errorText, true);
        }
        // All four state views are written in one step from the same state value.
        if ((0x32L & dirtyFlags) != 0) {
            this.panelLayout.setVisibility(panelVisibility);
            this.mContainer.setVisibility(containerVisibility);
            this.mProgressBar.setVisibility(progressVisibility);
            this.mContentLayout.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // confirmLabel shows the error message value, or null text when there is none.
            TextViewBindingAdapter.setText(this.confirmLabel, viewModelTitleValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Here footerText is the base captionText view, as aliased in the constructor.
            TextViewBindingAdapter.setText(this.footerText, importMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // Listener Stub Implementations
    public static class TestClickListener implements android.view.View.OnClickListener{
        private ViewActionListener value;
        /**
         * Returns null for a null presenter, so a button can be given no listener instead of one
         * whose onClick would dereference null.
         */
        public TestClickListener setValue(ViewActionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter's row handler; this listener is wired to
            // forgotButton.
            this.value.onRowClick(arg0);
        }
    }
    public static class BackupClickListener implements android.view.View.OnClickListener{
        private ViewActionListener value;
        public BackupClickListener setValue(ViewActionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Wired to loginButton; forwards the clicked view to the presenter's edit handler.
            this.value.onEditClick(arg0);
        }
    }
    public static class RestoreClickListener implements android.view.View.OnClickListener{
        private ViewActionListener value;
        public RestoreClickListener setValue(ViewActionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Wired to switchButton; forwards the clicked view to the presenter's delete handler.
            this.value.onDeleteClick(arg0);
        }
    }
    public static class ResetClickListener implements android.view.View.OnClickListener{
        private ViewActionListener value;
        public ResetClickListener setValue(ViewActionListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Wired to signupButton; forwards the clicked view to the presenter's select handler.
            this.value.onSelect(arg0);
        }
    }
}
