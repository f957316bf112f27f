/*
 * Binds a timer-settings card to a TimerSettingsViewModel and a LayoutListener handler. The view
 * model's minimized, work, sets and rest LiveData drive the card's action-group visibility, its
 * help icon and three editors, and edits flow back into the same LiveData through three
 * InverseBindingListeners. Six touch Runnables call the view model's increment and decrement
 * methods. Four ClickBridge listeners route clicks into onItemClick, which either toggles the
 * minimized state or passes the current values to the handler. Setters and LiveData change
 * callbacks mark bits in mDirtyFlags, and executeBindings reads and clears those bits under the
 * lock and updates only the views whose bits are set.
 */
package cc.mellelix.intervaltimer.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.viewmodel.TimerSettingsViewModel;

/**
 * Dirty bits: 0x1 minimized, 0x2 work, 0x4 sets and 0x8 rest match LiveData slots 0 to 3. 0x10 is
 * the view model, 0x20 the handler and 0x40 a full invalidate. Every mask in executeBindings
 * includes 0x40, so a full invalidate refreshes every view.
 */
public class TimerSettingsBinding extends TimerEditorBinding implements cc.mellelix.intervaltimer.callback.ClickBridge.ClickTarget {
    // The bound variables, which this binding keeps under its own names.
    private cc.mellelix.intervaltimer.state.LayoutController.LayoutListener handler;
    // The views this binding names differently from its base.
    private final android.widget.ImageButton restIncreaseButton;
    private final android.widget.ImageButton setsIncreaseButton;
    private final android.widget.ImageButton workIncreaseButton;
    private final android.widget.ImageButton restDecreaseButton;
    private final android.widget.ImageButton setsDecreaseButton;
    private final android.widget.ImageButton workDecreaseButton;
    private final com.google.android.material.button.MaterialButton startButton;
    private final com.google.android.material.button.MaterialButton saveButton;
    private final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
    private final cc.mellelix.intervaltimer.widgets.EditTimeView restTimeEdit;
    private final android.widget.EditText setsEdit;
    private final cc.mellelix.intervaltimer.widgets.EditTimeView workTimeEdit;
    private final android.view.View focusSink;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Slots 16 to 27 are filled by resource id rather than by binding tag. Together with the
        // tagged views in slots 0 to 15, they make up the 28 slots that mapBindings allocates in
        // the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_title, 16);
        sViewsWithIds.put(R.id.focus_sink_1, 17);
        sViewsWithIds.put(R.id.edit, 18);
        sViewsWithIds.put(R.id.row_sets_title, 19);
        sViewsWithIds.put(R.id.textview_title_sets, 20);
        sViewsWithIds.put(R.id.row_sets_control, 21);
        sViewsWithIds.put(R.id.row_work_title, 22);
        sViewsWithIds.put(R.id.textview_title_work, 23);
        sViewsWithIds.put(R.id.row_work_control, 24);
        sViewsWithIds.put(R.id.row_rest_title, 25);
        sViewsWithIds.put(R.id.textview_title_rest, 26);
        sViewsWithIds.put(R.id.row_rest_control, 27);
    }
    // views
    private final com.google.android.material.card.MaterialCardView mCardView;
    /**
     * Created once in the constructor, but attached to their views only on a pass with the 0x40
     * bit set.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback3;
    // listeners
    private TimerSettingsBinding.StartRunnable mStartRunnable;
    /**
     * One Runnable per stepper action. Each is created on the first pass that has a view model and
     * is then reused, with only its target view model replaced.
     */
    private TimerSettingsBinding.PauseRunnable mPauseRunnable;
    private TimerSettingsBinding.ResetRunnable mResetRunnable;
    private TimerSettingsBinding.NextRunnable mNextRunnable;
    private TimerSettingsBinding.StopRunnable mStopRunnable;
    private TimerSettingsBinding.SaveRunnable mSaveRunnable;
    /**
     * Attached to restTimeEdit in executeBindings. Passes the edited time to
     * viewModel.getRest() via p, and does nothing while viewModel or that LiveData is null.
     */
    private androidx.databinding.InverseBindingListener mSetsCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The write lands in the rest LiveData. While that LiveData is observed through slot
            // 3, its change sets 0x8, and the next pass pushes the value back into restTimeEdit.
            int number = cc.mellelix.intervaltimer.BindingAdapters.getTimeSeconds(TimerSettingsBinding.this.restTimeEdit);
            TimerSettingsViewModel viewModel = TimerSettingsBinding.this.viewModel;
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel != null);
            if (viewModelJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<Integer> restTime = viewModel.getRest();

                boolean viewModelSetsCount1 = (restTime != null);
                if (viewModelSetsCount1) {
                    restTime.setValue(number);
                }
            }
        }
    };
    /**
     * Attached to setsEdit. Passes the edited number to viewModel.getSets() via p.
     */
    private androidx.databinding.InverseBindingListener mWorkCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The parsed Integer is stored exactly as returned, with no range check in this
            // listener.
            Integer number = cc.mellelix.intervaltimer.BindingAdapters.parseIntegerText(TimerSettingsBinding.this.setsEdit);
            TimerSettingsViewModel viewModel = TimerSettingsBinding.this.viewModel;
            boolean workTime2 = false;
            workTime2 = (viewModel != null);
            // A null view model or a null sets LiveData drops the edit without any update.
            if (workTime2) {
                cc.mellelix.intervaltimer.util.TransformedLiveData<Integer> workTime = viewModel.getSets();

                boolean viewModelWorkTime = (workTime != null);
                if (viewModelWorkTime) {
                    workTime.setValue(number);
                }
            }
        }
    };
    /**
     * Attached to workTimeEdit. Passes the edited time to viewModel.getWork() via p.
     */
    private androidx.databinding.InverseBindingListener mRestCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Work edits go into the work LiveData. setTimeRange gives this editor a floor of 1,
            // while the rest editor's floor is 0.
            int number = cc.mellelix.intervaltimer.BindingAdapters.getTimeSeconds(TimerSettingsBinding.this.workTimeEdit);
            TimerSettingsViewModel viewModel = TimerSettingsBinding.this.viewModel;
            boolean viewModelRestTime5 = false;
            viewModelRestTime5 = (viewModel != null);
            if (viewModelRestTime5) {
                androidx.lifecycle.MutableLiveData<Integer> workTime = viewModel.getWork();

                boolean viewModelRestTime2 = (workTime != null);
                if (viewModelRestTime2) {
                    workTime.setValue(number);
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x40,
     * because field initializers run before the constructor body.
     */
    private long mDirtyFlags = -1;

    public TimerSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                final View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds)
        );
    }

    private TimerSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                 final View root, Object[] bindings) {

        // The 4 matches the four LiveData slots that onFieldChange handles. The order of the casts
        // fixes which tagged or id-mapped view fills each base parameter, so the slot numbers and
        // the parameter order must change together.
        super(bindingComponent, root, 4, (android.widget.ImageButton) bindings[11],
                (android.widget.ImageButton) bindings[5], (android.widget.ImageButton) bindings[8], (android.widget.ImageButton) bindings[9], (android.widget.ImageButton) bindings[3],
                (android.widget.ImageButton) bindings[6], (com.google.android.material.button.MaterialButton) bindings[13], (com.google.android.material.button.MaterialButton) bindings[14],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (android.widget.TextView) bindings[16], (android.widget.TableLayout) bindings[18],
                (cc.mellelix.intervaltimer.widgets.EditTimeView) bindings[10], (android.widget.EditText) bindings[4], (cc.mellelix.intervaltimer.widgets.EditTimeView) bindings[7],
                (android.view.View) bindings[12], (android.view.View) bindings[17], (androidx.constraintlayout.widget.Group) bindings[15],
                (android.widget.TableRow) bindings[27], (android.widget.TableRow) bindings[25], (android.widget.TableRow) bindings[21],
                (android.widget.TableRow) bindings[19], (android.widget.TableRow) bindings[24], (android.widget.TableRow) bindings[22],
                (android.widget.TextView) bindings[26], (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[23],
                (android.widget.ImageButton) bindings[2]);
        // These aliases read the base fields after super returns, so each local name points at the
        // view the base stored. The bindings and listeners below reach most views through these
        // local names.
        this.restIncreaseButton = super.decrementButton;
        this.setsIncreaseButton = super.incrementButton;
        this.workIncreaseButton = super.resetButton;
        this.restDecreaseButton = super.deleteButton;
        this.setsDecreaseButton = super.upButton;
        this.workDecreaseButton = super.downButton;
        this.startButton = super.saveButton;
        this.saveButton = super.cancelButton;
        this.headerLayout = super.rootLayout;
        this.restTimeEdit = super.workTimeView;
        this.setsEdit = super.nameEdit;
        this.workTimeEdit = super.restTimeView;
        this.focusSink = super.divider;
        // Clears the tags that mapBindings used to find these views, once every view is held in a
        // field.
        this.restIncreaseButton.setTag(null);
        this.setsIncreaseButton.setTag(null);
        this.workIncreaseButton.setTag(null);
        this.restDecreaseButton.setTag(null);
        this.setsDecreaseButton.setTag(null);
        this.workDecreaseButton.setTag(null);
        this.startButton.setTag(null);
        this.saveButton.setTag(null);
        this.headerLayout.setTag(null);
        this.restTimeEdit.setTag(null);
        this.setsEdit.setTag(null);
        this.workTimeEdit.setTag(null);
        this.focusSink.setTag(null);
        this.actionGroup.setTag(null);
        // Slot 0 holds the root card, which is not passed to the base constructor.
        this.mCardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mCardView.setTag(null);
        this.helpButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 4);
        mCallback2 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 2);
        mCallback1 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 1);
        mCallback3 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 3);
        // The first pass, requested here, is the one that attaches listeners, ranges and text
        // watchers, because only invalidateAll sets 0x40.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Each cast matches the
        // LiveData registered in that slot, and unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeIsRunning(
                        (LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeWorkTime(
                        (androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 2:
                return onChangeRestTime(
                        (cc.mellelix.intervaltimer.util.TransformedLiveData<Integer>) object, fieldId);
            case 3:
                return onChangeSetsCount(
                        (androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIsRunning(LiveData<Boolean> ViewModelIsRunning, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, marks the minimized bit.
        // Returning true asks for a rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }

        }
        return false;
    }

    private boolean onChangeWorkTime(androidx.lifecycle.MutableLiveData<Integer> ViewModelWorkTime, int fieldId) {
        // Slot 1 holds the view model's getWork LiveData, so its changes set 0x2.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }

        }
        return false;
    }

    private boolean onChangeRestTime(cc.mellelix.intervaltimer.util.TransformedLiveData<Integer> ViewModelRestTime, int fieldId) {
        // Slot 2 holds the view model's getSets LiveData, so its changes set 0x4.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }

        }
        return false;
    }

    private boolean onChangeSetsCount(androidx.lifecycle.MutableLiveData<Integer> ViewModelSetsCount, int fieldId) {
        // Slot 3 holds the view model's getRest LiveData, so its changes set 0x8.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough, because 0x40 is in every mask that executeBindings
            // tests, so it also covers any bits already pending.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 8 is the view model and id 4 is the handler. Any other id is refused with
        // false.
        if (8 == variableId) {
            setViewModel((TimerSettingsViewModel) variable);
        } else if (4 == variableId) {
            setHandler((cc.mellelix.intervaltimer.state.LayoutController.LayoutListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(cc.mellelix.intervaltimer.state.LayoutController.LayoutListener Handler) {
        // Bit 0x20 is in none of executeBindings' masks, so a handler change alone triggers a pass
        // that updates nothing. The next click reads the new handler directly.
        this.handler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setViewModel(TimerSettingsViewModel ViewModel) {
        // 0x10 is in every data mask, so a new view model re-registers all four LiveData slots,
        // re-targets the touch Runnables and refreshes every editor and the header.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a LiveData change that arrives mid-pass sets
        // fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TimerSettingsViewModel viewModel = this.viewModel;
        int actionGroupVisibility;
        Drawable helpButtonDrawable;
        TimerSettingsBinding.StartRunnable startRunnable;
        TimerSettingsBinding.PauseRunnable pauseRunnable;
        TimerSettingsBinding.ResetRunnable resetRunnable;
        TimerSettingsBinding.NextRunnable nextRunnable;
        TimerSettingsBinding.StopRunnable stopRunnable;
        TimerSettingsBinding.SaveRunnable saveRunnable;
        int workTimeValue;
        int setsCountValue;
        int restTimeValue;

        // 0x5f is any LiveData bit, the view-model bit or 0x40. A pass caused only by the handler
        // bit 0x20 takes the else branch and applies nothing.
        if ((dirtyFlags & 0x5fL) != 0) {
            // Example: if only the sets LiveData changed, dirtyFlags is 0x4, so this value is 0.
            // The minimized LiveData is then neither read nor re-registered, and only the 0x54
            // blocks below run.
            long minimizedFlags = dirtyFlags & 0x51L;
            if (minimizedFlags != 0) {
                // read viewModel.minimized
                LiveData<Boolean> minimizedData;
                if (viewModel != null) {
                    minimizedData = viewModel.getMinimized();
                } else {
                    minimizedData = null;
                }
                // Re-registering slot 0 moves the observer to the current view model's LiveData.
                // With a null view model it passes null, and the slot stops observing.
                updateLiveDataRegistration(0, minimizedData);
                // safeUnbox turns a missing view model, LiveData or value into false, so the card
                // then shows as expanded.
                boolean minimized = ViewDataBinding.safeUnbox(minimizedData != null ? minimizedData.getValue() : null);
                if (minimizedFlags != 0) {
                    // Minimized hides the action group and puts the maximize icon on helpButton.
                    // Expanded shows the group and the minimize icon.
                    if (minimized) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }
                // read minimized ? View.GONE : View.VISIBLE
                actionGroupVisibility = ((minimized) ? (View.GONE) : (View.VISIBLE));
                // read minimized ? @drawable/ic_maximize : @drawable/ic_minimize
                helpButtonDrawable = (minimized) ? (AppCompatResources.getDrawable(helpButton.getContext(), R.drawable.ic_maximize)) : (AppCompatResources.getDrawable(helpButton.getContext(), R.drawable.ic_minimize));
            } else {
                // These placeholders are never written to views, because the same 0x51 test guards
                // the write at the end.
                helpButtonDrawable = null;
                actionGroupVisibility = 0;
            }

            // With no view model, all six Runnables are null, so bindTouchAction receives null for
            // every stepper button.
            if ((dirtyFlags & 0x50L) != 0 && viewModel != null) {
                // setValue returns the Runnable itself only for a non-null view model. The same
                // instance is reused on later passes.
                startRunnable = ((mStartRunnable == null) ? (mStartRunnable = new StartRunnable()) : (mStartRunnable)).setValue(viewModel);
                pauseRunnable = ((mPauseRunnable == null) ? (mPauseRunnable = new PauseRunnable()) : (mPauseRunnable)).setValue(viewModel);
                resetRunnable = ((mResetRunnable == null) ? (mResetRunnable = new ResetRunnable()) : (mResetRunnable)).setValue(viewModel);
                nextRunnable = ((mNextRunnable == null) ? (mNextRunnable = new NextRunnable()) : (mNextRunnable)).setValue(viewModel);
                stopRunnable = ((mStopRunnable == null) ? (mStopRunnable = new StopRunnable()) : (mStopRunnable)).setValue(viewModel);
                saveRunnable = ((mSaveRunnable == null) ? (mSaveRunnable = new SaveRunnable()) : (mSaveRunnable)).setValue(viewModel);
            } else {
                nextRunnable = null;
                stopRunnable = null;
                saveRunnable = null;
                resetRunnable = null;
                startRunnable = null;
                pauseRunnable = null;
            }

            if ((dirtyFlags & 0x52L) != 0) {
                // read viewModel.workTime
                LiveData<Integer> workTimeData;
                if (viewModel != null) {
                    workTimeData = viewModel.getWork();
                } else {
                    workTimeData = null;
                }
                // Slot 1 now observes the work LiveData, whose changes set 0x2. safeUnbox turns a
                // null value into 0.
                updateLiveDataRegistration(1, workTimeData);
                workTimeValue = ViewDataBinding.safeUnbox(workTimeData != null ? workTimeData.getValue() : null);
            } else {
                workTimeValue = 0;
            }

            if ((dirtyFlags & 0x54L) != 0) {
                // read viewModel.setsCount
                LiveData<Integer> setsCountData;
                if (viewModel != null) {
                    setsCountData = viewModel.getSets();
                } else {
                    setsCountData = null;
                }
                // Slot 2 observes the sets LiveData, whose changes set 0x4.
                updateLiveDataRegistration(2, setsCountData);
                setsCountValue = ViewDataBinding.safeUnbox(setsCountData != null ? setsCountData.getValue() : null);
            } else {
                setsCountValue = 0;
            }

            if ((dirtyFlags & 0x58L) != 0) {
                // read viewModel.restTime
                LiveData<Integer> restTimeData;
                if (viewModel != null) {
                    restTimeData = viewModel.getRest();
                } else {
                    restTimeData = null;
                }
                // Slot 3 observes the rest LiveData, whose changes set 0x8.
                updateLiveDataRegistration(3, restTimeData);
                restTimeValue = ViewDataBinding.safeUnbox(restTimeData != null ? restTimeData.getValue() : null);
            } else {
                restTimeValue = 0;
            }
        } else {
            // Reached only when 0x20 alone, or no bit at all, is set. None of the apply blocks
            // below fire in that case, so these defaults are never used.
            helpButtonDrawable = null;
            nextRunnable = null;
            stopRunnable = null;
            saveRunnable = null;
            resetRunnable = null;
            startRunnable = null;
            pauseRunnable = null;
            restTimeValue = 0;
            setsCountValue = 0;
            actionGroupVisibility = 0;
            workTimeValue = 0;
        }

        // Rest plus and minus call incrementRest and decrementRest, sets plus and minus call
        // incrementSets and decrementSets, and work plus and minus call incrementWork and
        // decrementWork, each through the Runnable bound here.
        if ((dirtyFlags & 0x50L) != 0) {
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.restIncreaseButton, saveRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.setsIncreaseButton, nextRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.workIncreaseButton, resetRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.restDecreaseButton, pauseRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.setsDecreaseButton, startRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.workDecreaseButton, stopRunnable);
        }
        // Runs only when 0x40 is set, which happens in the constructor's invalidateAll or a later
        // invalidateAll. Listeners therefore stay attached across ordinary data passes.
        if ((dirtyFlags & 0x40L) != 0) {
            this.startButton.setOnClickListener(mCallback3);
            this.saveButton.setOnClickListener(mCallback4);
            this.headerLayout.setOnClickListener(mCallback1);
            cc.mellelix.intervaltimer.BindingAdapters.bindTimeChangeListener(this.restTimeEdit, mSetsCallback);
            // restTimeEdit accepts a lower bound of 0 but workTimeEdit only 1, and both share the
            // upper bound 5999.
            cc.mellelix.intervaltimer.BindingAdapters.setTimeRange(this.restTimeEdit, ((int) (0L)), ((int) (5999)));
            cc.mellelix.intervaltimer.BindingAdapters.bindTextWatcher(this.setsEdit, mWorkCallback);
            cc.mellelix.intervaltimer.BindingAdapters.bindTimeChangeListener(this.workTimeEdit, mRestCallback);
            cc.mellelix.intervaltimer.BindingAdapters.setTimeRange(this.workTimeEdit, ((int) (1L)), ((int) (5999)));
            cc.mellelix.intervaltimer.BindingAdapters.bindHideKeyboardOnFocus(this.focusSink, true);
            this.helpButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            // Each editor is refreshed only when its own LiveData bit, the view-model bit or 0x40
            // is set. For example, a work edit that sets 0x2 leaves restTimeEdit and setsEdit
            // untouched.
            cc.mellelix.intervaltimer.BindingAdapters.bindTimeInSeconds(this.restTimeEdit, restTimeValue);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            cc.mellelix.intervaltimer.BindingAdapters.bindIntegerText(this.setsEdit, setsCountValue, 0);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            cc.mellelix.intervaltimer.BindingAdapters.bindTimeInSeconds(this.workTimeEdit, workTimeValue);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The visibility and the icon are written together, so they always reflect the same
            // minimized value.
            this.actionGroup.setVisibility(actionGroupVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.helpButton, helpButtonDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set, including a bare 0x20 from setHandler.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound to setsDecreaseButton. run() calls decrementSets on the view model last given to
     * setValue.
     */
    public static class StartRunnable implements Runnable {


        /**
         * Returning null for a null view model lets the caller bind no action at all rather than a
         * Runnable with no target.
         */
        public StartRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            // setValue is only called from executeBindings with a non-null view model, so the
            // field is set before this Runnable is ever handed to a view.
            viewModel.decrementSets();
        }


        private TimerSettingsViewModel viewModel;
    }

    /**
     * Bound to restDecreaseButton. run() calls decrementRest on the stored view model.
     */
    public static class PauseRunnable implements Runnable {


        public PauseRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            viewModel.decrementRest();
        }


        private TimerSettingsViewModel viewModel;
    }

    /**
     * Bound to workIncreaseButton. run() calls incrementWork on the stored view model.
     */
    public static class ResetRunnable implements Runnable {


        public ResetRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            viewModel.incrementWork();
        }


        private TimerSettingsViewModel viewModel;
    }

    /**
     * Bound to setsIncreaseButton. run() calls incrementSets on the stored view model.
     */
    public static class NextRunnable implements Runnable {


        public NextRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            viewModel.incrementSets();
        }


        private TimerSettingsViewModel viewModel;
    }

    /**
     * Bound to workDecreaseButton. run() calls decrementWork on the stored view model.
     */
    public static class StopRunnable implements Runnable {


        public StopRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            viewModel.decrementWork();
        }


        private TimerSettingsViewModel viewModel;
    }

    /**
     * Bound to restIncreaseButton. run() calls incrementRest on the stored view model.
     */
    public static class SaveRunnable implements Runnable {


        public SaveRunnable setValue(TimerSettingsViewModel value) {

            viewModel = value;
            return ((viewModel == null) ? null : this);
        }

        @Override
        public void run() {

            viewModel.incrementRest();
        }


        private TimerSettingsViewModel viewModel;
    }

    // callback impls
    @Override
    public final void onItemClick(int callbackId, View view) {
        cc.mellelix.intervaltimer.state.LayoutController.LayoutListener handler;
        TimerSettingsViewModel viewModel;
        // callbackId is the id given to each ClickBridge in the constructor.
        switch (callbackId) {
            // Header click only expands. toggleMinimized runs only while minimized holds true, so
            // clicking an expanded header does nothing.
            case 1:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    LiveData<Boolean> minimizedData = viewModel.getMinimized();
                    if (minimizedData != null && minimizedData.getValue().booleanValue()) {
                        viewModel.toggleMinimized();
                    }
                }
                break;
            // The help button toggles in both directions, and executeBindings then swaps its icon
            // through the minimized bit.
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.toggleMinimized();
                }
                break;
            // The start button sends prepare minutes, sets, work and rest to handler.onQuickSave.
            case 3:
                handler = this.handler;
                viewModel = this.viewModel;
                // Save needs both handler and view model. Values are passed as the LiveData hold
                // them and may be null Integers.
                if (handler != null && viewModel != null) {
                    // The LiveData are read one after another. A null LiveData at any step drops
                    // the click with no callback.
                    LiveData prepareTimeData = viewModel.getPrepareMinutes();
                    if (prepareTimeData != null) {
                        Integer prepareTime = (Integer) prepareTimeData.getValue();
                        LiveData setsCountData = viewModel.getSets();
                        if (setsCountData != null) {
                            Integer setsCount = (Integer) setsCountData.getValue();
                            LiveData workTimeData = viewModel.getWork();
                            if (workTimeData != null) {
                                Integer workTime = (Integer) workTimeData.getValue();
                                LiveData restTimeData = viewModel.getRest();
                                if (restTimeData != null) {
                                    Integer restTime = (Integer) restTimeData.getValue();
                                    handler.onQuickSave(view, prepareTime, setsCount, workTime, restTime);
                                }
                            }
                        }
                    }
                }
                break;
            // The save button sends the same four values plus the cooldown minutes to
            // handler.onQuickstart.
            case 4:
                handler = this.handler;
                viewModel = this.viewModel;
                // Both the handler and the view model must be set, or the click is ignored.
                if (handler != null && viewModel != null) {
                    LiveData prepareTimeData = viewModel.getPrepareMinutes();
                    if (prepareTimeData != null) {
                        Integer prepareTime = (Integer) prepareTimeData.getValue();
                        LiveData setsCountData = viewModel.getSets();
                        if (setsCountData != null) {
                            Integer setsCount = (Integer) setsCountData.getValue();
                            LiveData workTimeData = viewModel.getWork();
                            if (workTimeData != null) {
                                Integer workTime = (Integer) workTimeData.getValue();
                                LiveData restTimeData = viewModel.getRest();
                                if (restTimeData != null) {
                                    Integer restTime = (Integer) restTimeData.getValue();
                                    // Start also passes the cooldown. Any null LiveData along the way
                                    // drops the click without a callback.
                                    LiveData cooldownData = viewModel.getCooldownMinutes();
                                    if (cooldownData != null) {
                                        Integer cooldown = (Integer) cooldownData.getValue();
                                        handler.onQuickstart(view, prepareTime, setsCount, workTime, restTime, cooldown);
                                    }
                                }
                            }
                        }
                    }
                }
        }

    }
}
