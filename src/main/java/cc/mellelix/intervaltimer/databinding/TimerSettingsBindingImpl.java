/*
 * Binds a reset-password form to a ResetPasswordViewModel and a ViewClickHandler, mirroring nine
 * of the view model's LiveData values into the text, error text and visibility of fixed views.
 * Each observed LiveData has a field id from 0 to 8 and the dirty bit 1 shifted left by that id; a
 * change sets its bit through onFieldChange, the two setters set 0x200 and 0x400, and
 * invalidateAll sets 0x800. executeBindings takes and clears the bits under the lock, re-reads
 * only the values whose masks intersect the snapshot, re-registers their observers and writes only
 * the matching views. Typing in the two edit texts flows back into the view model through inverse
 * listeners, and clicks reach the handler or the view model through small listener objects.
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
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.viewmodel.ResetPasswordViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewClickHandler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ClickBridge.ClickTarget lets the ClickBridge built in the constructor route
 * edit-button clicks to onItemClick.
 */
public class TimerSettingsBindingImpl extends AbstractContactFormBinding implements ClickBridge.ClickTarget {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll replaces the value with 0x800.
     */
    private long mDirtyFlags = -1L;
    private final ScrollView scrollView;
    private final LinearLayout firstContainer;
    private final TextView firstLabel;
    private final LinearLayout secondContainer;
    private final ProgressBar progressBar;
    private final TextView secondLabel;
    private final TextInputEditText titleEditText;
    private final TextInputEditText subtitleEditText;
    private final LinearLayout thirdContainer;
    private final View.OnClickListener clickListener;

    /**
     * Two-way binding for the first edit text: each text change is copied into getNewPassword(),
     * which fires field 3, sets bit 0x8 and writes the same text back in the next pass.
     * TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so the
     * round trip stops there. With no view model or no LiveData, the typed text is dropped.
     */
    @NonNull
    private InverseBindingListener titleChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(titleEditText);
            ResetPasswordViewModel viewModel = formViewModel;
            boolean hasViewModel = viewModel != null;
            if (hasViewModel) {
                MutableLiveData<String> password = viewModel.getNewPassword();
                boolean hasPassword = password != null;
                if (hasPassword) {
                    password.setValue(value);
                }
            }
        }
    };

    /**
     * Same round trip for the second edit text, writing into getRepeatPassword() (field 4, bit
     * 0x10).
     */
    @NonNull
    private InverseBindingListener subtitleChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(subtitleEditText);
            ResetPasswordViewModel viewModel = formViewModel;
            boolean hasViewModel = viewModel != null;
            if (hasViewModel) {
                MutableLiveData<String> password = viewModel.getRepeatPassword();
                boolean hasPassword = password != null;
                if (hasPassword) {
                    password.setValue(value);
                }
            }
        }
    };

    @Nullable
    private SecondaryClickListener secondaryClickListener;
    @Nullable
    private PrimaryClickListener primaryClickListener;

    /**
     * mapBindings resolves the 15 tagged views under root into an array by index, and the private
     * constructor casts each index to a fixed view type.
     */
    public TimerSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private TimerSettingsBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] resolved
    ) {
        // 9 is the count of observed LiveData fields, matching ids 0 to 8 in onFieldChange.
        super(
                bindingComponent,
                root,
                9,
                (MaterialButton) resolved[11],
                (MaterialButton) resolved[8],
                (MaterialButton) resolved[13],
                (TextView) resolved[7],
                (TextInputLayout) resolved[3],
                (TextInputLayout) resolved[5]
        );

        // Each resolved view has its tag reset to null once it has been used to locate the view.
        this.sendButton.setTag(null);
        this.editButton.setTag(null);
        this.verifyButton.setTag(null);
        this.labelText.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordLayout.setTag(null);
        this.scrollView = (ScrollView) resolved[0];
        scrollView.setTag(null);
        this.firstContainer = (LinearLayout) resolved[1];
        firstContainer.setTag(null);
        this.firstLabel = (TextView) resolved[10];
        firstLabel.setTag(null);
        this.secondContainer = (LinearLayout) resolved[12];
        secondContainer.setTag(null);
        this.progressBar = (ProgressBar) resolved[14];
        progressBar.setTag(null);
        this.secondLabel = (TextView) resolved[2];
        secondLabel.setTag(null);
        this.titleEditText = (TextInputEditText) resolved[4];
        titleEditText.setTag(null);
        this.subtitleEditText = (TextInputEditText) resolved[6];
        subtitleEditText.setTag(null);
        this.thirdContainer = (LinearLayout) resolved[9];
        thirdContainer.setTag(null);

        // invalidateAll comes last so that the first binding pass sees every view field and the
        // click bridge already assigned.
        setRootTag(root);
        this.clickListener = new ClickBridge(this, 1);
        invalidateAll();
    }

    /**
     * Each onChange helper sets its field's dirty bit only when dataId is 0 and returns true so
     * the base class schedules a rebind; any other dataId reports no change. This one serves field
     * 1 (email, bit 0x2).
     */
    private boolean onChangeTitleLiveData(LiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSubtitleLiveData(LiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBooleanLiveData(LiveData<Boolean> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitleValue(MutableLiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLabelLiveData(LiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSubtitleValue(MutableLiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeThirdLiveData(LiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeIntegerLiveData(LiveData<Integer> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeExtraLiveData(LiveData<String> liveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites all pending bits with 0x800, which every view-model mask and the listener mask
     * include, so the next pass re-reads every value and reinstalls every listener and watcher.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    /**
     * Field ids map to the values registered in executeBindings: 0 error message, 1 email, 2
     * repeat error, 3 new password, 4 repeat password, 5 state, 6 in-progress, 7 password error, 8
     * success message. Unknown ids return false.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int fieldId, Object fieldValue, int dataId) {
        switch (fieldId) {
            case 0:
                return onChangeSubtitleLiveData((LiveData<String>) fieldValue, dataId);
            case 1:
                return onChangeTitleLiveData((LiveData<String>) fieldValue, dataId);
            case 2:
                return onChangeThirdLiveData((LiveData<String>) fieldValue, dataId);
            case 3:
                return onChangeTitleValue((MutableLiveData<String>) fieldValue, dataId);
            case 4:
                return onChangeSubtitleValue((MutableLiveData<String>) fieldValue, dataId);
            case 5:
                return onChangeIntegerLiveData((LiveData<Integer>) fieldValue, dataId);
            case 6:
                return onChangeBooleanLiveData((LiveData<Boolean>) fieldValue, dataId);
            case 7:
                return onChangeLabelLiveData((LiveData<String>) fieldValue, dataId);
            case 8:
                return onChangeExtraLiveData((LiveData<String>) fieldValue, dataId);
        }
        return false;
    }

    /**
     * Variable id 5 is the actions handler and 13 is the view model; any other id returns false to
     * signal an unsupported variable, and a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (5 == variableId) {
            setActions((ViewClickHandler) value);
        } else if (13 == variableId) {
            setFormViewModel((ResetPasswordViewModel) value);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Bit 0x200 appears only in mask 0xa00, so a new handler rebinds the send and verify listeners
     * without re-reading any view-model value.
     */
    @Override
    public void setActions(@Nullable ViewClickHandler handler) {
        this.actions = handler;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 0x400 is part of every view-model mask (0xc01, 0xc02 and so on), so replacing the view
     * model re-reads all nine values and moves every observer to the new instance.
     */
    @Override
    public void setFormViewModel(@Nullable ResetPasswordViewModel viewModel) {
        this.formViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * callbackId is ignored because only one ClickBridge, id 1, targets this binding; without a
     * view model the click does nothing.
     */
    @Override
    public final void onItemClick(int callbackId, @Nullable View view) {
        ResetPasswordViewModel viewModel = formViewModel;
        boolean hasViewModel = viewModel != null;
        if (hasViewModel) {
            viewModel.resetPassword();
        }
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: a change that arrives during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        long flags = 0L;
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        PrimaryClickListener listenerA = null;
        SecondaryClickListener listenerB = null;

        ViewClickHandler actions = this.actions;
        ResetPasswordViewModel formViewModel = this.formViewModel;
        // Listeners are rebuilt only when the handler changed or on a full invalidate; with a null
        // handler both stay null, and the buttons below lose their listeners.
        boolean hasActions = 0 != (flags & 0xa00L) && actions != null;

        if (hasActions) {
            // Each listener object is created once and then rebound to every new handler.
            if (secondaryClickListener == null) {
                secondaryClickListener = new SecondaryClickListener();
            }
            listenerB = secondaryClickListener.bind(actions);
            if (primaryClickListener == null) {
                primaryClickListener = new PrimaryClickListener();
            }
            listenerA = primaryClickListener.bind(actions);
        }

        String errorMessage = null;
        String email = null;
        String repeatError = null;
        String newPassword = null;
        String repeatPassword = null;
        String passwordError = null;
        String successMessage = null;
        int progressVisibility = 0;
        boolean notInProgress = false;

        // 0xdff is every low bit except 0x200, so a change to the handler alone skips all
        // view-model reads.
        if (0 != (flags & 0xdffL)) {
            if (0 != (flags & 0xc01L)) {
                // Each block's mask is 0x800 | 0x400 | its own bit; updateLiveDataRegistration
                // moves the observer for that field id to the current LiveData, or drops it when
                // null, before the value is read.
                LiveData<String> error = formViewModel != null ? formViewModel.getErrorMessage() : null;
                updateLiveDataRegistration(0, error);
                if (error != null) {
                    errorMessage = error.getValue();
                }
            }
            if (0 != (flags & 0xc02L)) {
                LiveData<String> emailLiveData = formViewModel != null ? formViewModel.getEmail() : null;
                updateLiveDataRegistration(1, emailLiveData);
                if (emailLiveData != null) {
                    email = emailLiveData.getValue();
                }
            }
            if (0 != (flags & 0xc04L)) {
                LiveData<String> repeat = formViewModel != null ? formViewModel.getRepeatError() : null;
                updateLiveDataRegistration(2, repeat);
                if (repeat != null) {
                    repeatError = repeat.getValue();
                }
            }
            if (0 != (flags & 0xc08L)) {
                LiveData<String> newPass = formViewModel != null ? formViewModel.getNewPassword() : null;
                updateLiveDataRegistration(3, newPass);
                if (newPass != null) {
                    newPassword = newPass.getValue();
                }
            }
            if (0 != (flags & 0xc10L)) {
                LiveData<String> repeatPass = formViewModel != null ? formViewModel.getRepeatPassword() : null;
                updateLiveDataRegistration(4, repeatPass);
                if (repeatPass != null) {
                    repeatPassword = repeatPass.getValue();
                }
            }
            // Entered when in-progress (0x40) or state (0x20) changed, because the state panels
            // depend on both values.
            if (0 != (flags & 0xc60L)) {
                LiveData<Boolean> liveData = formViewModel != null ? formViewModel.getInProgress() : null;
                updateLiveDataRegistration(6, liveData);
                // safeUnbox turns a missing LiveData or a null value into false.
                boolean hasProgress = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
                if (0 != (flags & 0xc40L)) {
                    if (hasProgress) {
                        flags = flags | 0x8000L;
                    } else {
                        flags = flags | 0x4000L;
                    }
                }
                // The progress bar is VISIBLE (0) while in progress and GONE (8) otherwise; for
                // example, getInProgress() holding true yields 0.
                progressVisibility = 0 != (flags & 0xc40L) && !hasProgress ? 8 : 0;
                notInProgress = !hasProgress;
                if (0 != (flags & 0xc60L)) {
                    // Bits 0x2000, 0x20000 and 0x2000000 mark the idle branch and gate the state
                    // checks below, while the in-progress branch sets the 0x1000 group instead.
                    if (notInProgress) {
                        flags = flags | 0x2000L | 0x20000L | 0x2000000L;
                    } else {
                        flags = flags | 0x1000L | 0x10000L | 0x1000000L;
                    }
                }
            }
            if (0 != (flags & 0xc80L)) {
                LiveData<String> error = formViewModel != null ? formViewModel.getPasswordError() : null;
                updateLiveDataRegistration(7, error);
                if (error != null) {
                    passwordError = error.getValue();
                }
            }
            if (0 != (flags & 0xd00L)) {
                LiveData<String> msg = formViewModel != null ? formViewModel.getSuccessMessage() : null;
                updateLiveDataRegistration(8, msg);
                if (msg != null) {
                    successMessage = msg.getValue();
                }
            }
        }

        int state = 0;
        boolean isSuccess = false;
        // The state LiveData is read and its observer refreshed only on the idle branch; while in
        // progress, state stays 0 and every panel flag stays false.
        if (0 != (flags & 0x2022000L)) {
            LiveData<Integer> stateLiveData = formViewModel != null ? formViewModel.getState() : null;
            updateLiveDataRegistration(5, stateLiveData);
            // safeUnbox turns a null state into 0.
            state = ViewDataBinding.safeUnbox(stateLiveData != null ? stateLiveData.getValue() : null);
            // Example: idle with state equal to stateSuccess gives isSuccess true, and isReady and
            // isError follow from their own comparisons below.
            isSuccess = 0 != (flags & 0x2000L) && state == ResetPasswordViewModel.stateSuccess;
        }
        boolean isReady = 0 != (flags & 0x20000L) && state == ResetPasswordViewModel.stateReady;
        boolean isError = 0 != (flags & 0x2000000L) && state == ResetPasswordViewModel.stateError;

        int formVisibility = 0;
        int successVisibility = 0;
        int errorVisibility = 0;
        boolean hasLoading = 0 != (flags & 0xc60L);
        if (hasLoading) {
            // No state panel is shown while a request is in progress.
            if (!notInProgress) {
                isSuccess = false;
                isReady = false;
                isError = false;
            }
            flags |= isSuccess ? 0x80000L : 0x40000L;
            flags |= isReady ? 0x200000L : 0x100000L;
            flags |= isError ? 0x800000L : 0x400000L;
            // Each panel is VISIBLE (0) only when its flag is true and GONE (8) otherwise; for
            // example, idle with state equal to stateReady shows the form container.
            formVisibility = isReady ? 0 : 8;
            successVisibility = isSuccess ? 0 : 8;
            errorVisibility = isError ? 0 : 8;
        }

        // Send and verify listeners follow the handler, while the edit-button listener and both
        // text watchers are installed only on a full invalidate because they never change.
        if (0 != (flags & 0xa00L)) {
            this.sendButton.setOnClickListener(listenerA);
            this.verifyButton.setOnClickListener(listenerB);
        }
        if (0 != (flags & 0x800L)) {
            this.editButton.setOnClickListener(clickListener);
            TextViewBindingAdapter.setTextWatcher(titleEditText, null, null, null, titleChangedListener);
            TextViewBindingAdapter.setTextWatcher(subtitleEditText, null, null, null, subtitleChangedListener);
        }
        // Each view below is written only when its own source bit, 0x400 or 0x800 is in the
        // snapshot, so unaffected views keep their current state.
        if (0 != (flags & 0xc01L)) {
            TextViewBindingAdapter.setText(labelText, errorMessage);
        }
        if (0 != (flags & 0xc80L)) {
            BindingAdapters.setErrorText(emailLayout, passwordError);
        }
        if (0 != (flags & 0xc04L)) {
            BindingAdapters.setErrorText(passwordLayout, repeatError);
        }
        // The three containers share mask 0xc60 because their visibility depends on both
        // in-progress and state.
        if (0 != (flags & 0xc60L)) {
            firstContainer.setVisibility(formVisibility);
            secondContainer.setVisibility(errorVisibility);
            thirdContainer.setVisibility(successVisibility);
        }
        if (0 != (flags & 0xd00L)) {
            TextViewBindingAdapter.setText(firstLabel, successMessage);
        }
        if (0 != (flags & 0xc40L)) {
            progressBar.setVisibility(progressVisibility);
        }
        if (0 != (flags & 0xc02L)) {
            TextViewBindingAdapter.setText(secondLabel, email);
        }
        if (0 != (flags & 0xc08L)) {
            TextViewBindingAdapter.setText(titleEditText, newPassword);
        }
        if (0 != (flags & 0xc10L)) {
            TextViewBindingAdapter.setText(subtitleEditText, repeatPassword);
        }
    }

    /**
     * bind stores the handler and returns null for a null handler, so setOnClickListener would
     * clear the listener; in executeBindings it only receives a non-null handler.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        private ViewClickHandler viewModel;

        @Override
        public void onClick(View view) {
            // onClick relies on bind having stored a non-null handler before the listener was
            // attached.
            viewModel.onSecondaryClick(view);
        }

        public SecondaryClickListener bind(ViewClickHandler handler) {
            viewModel = handler;
            return handler == null ? null : this;
        }
    }

    public static class PrimaryClickListener implements View.OnClickListener {
        private ViewClickHandler viewModel;

        @Override
        public void onClick(View view) {
            // Forwards to onPrimaryClick with the same reliance on a non-null handler from bind.
            viewModel.onPrimaryClick(view);
        }

        public PrimaryClickListener bind(ViewClickHandler handler) {
            viewModel = handler;
            return handler == null ? null : this;
        }
    }
}
