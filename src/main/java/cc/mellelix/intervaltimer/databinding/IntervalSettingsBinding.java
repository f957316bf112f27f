/*
 * Binds a settings layout's views to an IntervalEntry's LiveData and routes the layout's clicks
 * and touches back to that entry or to a TimerListListener. Setting the entry, listener or holder
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears that
 * mask, re-reads only the LiveData whose bits are set, re-registers it in seventeen observer slots
 * and writes the views. Observed changes come back through onFieldChange, which sets that slot's
 * bit for the next pass. View edits flow the other way through InverseBindingListeners that write
 * the entry's MutableLiveData, and Runnable holders tied to the entry step its counters and
 * display.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.entities.IntervalEntry;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.callback.DelayedRunnable;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;

/**
 * Serves both callback interfaces. Each ClickBridge made in the constructor carries this binding
 * and an id that onItemClick switches on. The single DelayedRunnable carries id 1, which
 * onDelayedRun handles.
 */
public class IntervalSettingsBinding extends IntervalSettingsBindingBase
        implements ClickBridge.ClickTarget, DelayedRunnable.DelayedRunTarget {
    // The bound variables, which this binding keeps under its own names.
    private TimerListListener viewModel;
    private RecyclerView.ViewHolder viewHolder;
    /**
     * Every read in executeBindings and every inverse listener goes through this entry. While it
     * is null, reads fall back to 0, false or null, the touch runnables stay unbound and the
     * inverse listeners write nothing.
     */
    private IntervalEntry workout;
    // The views this binding names differently from its base.
    private final com.google.android.material.button.MaterialButton alarmSoundButton;
    private final android.widget.ImageView setsIcon;
    private final android.widget.ImageView workIcon;
    private final android.widget.ImageView restIcon;
    private final android.widget.ImageView cooldownIcon;
    private final android.widget.ImageView repeatIcon;
    private final android.widget.TextView titleText;
    private final android.widget.ImageView deleteIcon;
    private final android.widget.ImageView moveUpIcon;
    private final android.widget.ImageView moveDownIcon;
    private final android.widget.ImageView resetIcon;
    private final android.widget.ImageView copyIcon;
    private final android.widget.ImageView closeIcon;
    private final android.widget.ImageView menuIcon;
    private final com.google.android.material.button.MaterialButton countdownSoundButton;
    private final android.widget.ImageButton backButton;
    private final android.widget.ImageView iconView;
    private final android.widget.ImageButton removeButton;
    private final cc.mellelix.intervaltimer.widgets.EditTimeView workTimeEdit;
    private final android.widget.EditText setsEditText;
    private final android.widget.EditText restEditText;
    private final android.widget.EditText restTimeEdit;
    /**
     * The first full bind limits this time view to 1..5999. Its value is read from and written to
     * the entry's getFinalCount LiveData.
     */
    private final cc.mellelix.intervaltimer.widgets.EditTimeView cooldownLabel;
    private final androidx.appcompat.widget.AppCompatEditText nameEditText;
    private final android.widget.TextView hintText;
    private final android.widget.TextView timeLabel;
    private final android.widget.TextView durationLabel;
    private final android.widget.TextView modeOneOption;
    private final android.widget.TextView modeZeroOption;
    private final com.google.android.material.switchmaterial.SwitchMaterial autoStartSwitch;
    private final com.google.android.material.button.MaterialButtonToggleGroup alarmToggleGroup;
    private final com.google.android.material.button.MaterialButtonToggleGroup countdownToggleGroup;
    private final android.widget.ImageButton closeButton;
    private final com.google.android.material.button.MaterialButton confirmButton;

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expressions to fixed slots 41 to 50 of the
     * bindings array, so mapBindings places them where the private constructor reads them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.x, 41);
        sViewsWithIds.put(R.id.edit_number_per_rep_s, 42);
        sViewsWithIds.put(R.id.barrier_counting, 43);
        sViewsWithIds.put(R.id.label_display, 44);
        sViewsWithIds.put(R.id.label_alarm, 45);
        sViewsWithIds.put(R.id.alarm_toggle_none, 46);
        sViewsWithIds.put(R.id.alarm_toggle_tts, 47);
        sViewsWithIds.put(R.id.label_countdown, 48);
        sViewsWithIds.put(R.id.countdown_toggle_none, 49);
        sViewsWithIds.put(R.id.barrier_final, 50);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Six ConstraintLayout Groups whose visibility executeBindings sets from the entry's mode,
     * paused flag, display value and countdown toggle. The root layout receives the repeat
     * summary.
     */
    private final Group mboundView1;
    private final Group mboundView2;
    private final Group mboundView3;
    private final Group mboundView4;
    private final Group mboundView5;
    private final Group mboundView6;

    /**
     * Click listeners are built once in the constructor and attached only on a full rebind. The
     * number passed to each ClickBridge decides which onItemClick case it selects, not the field's
     * suffix: mCallback7 carries 8, the alarm-sound case.
     */
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final Runnable mCallback15;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback8;

    /**
     * Holders for touch actions, created on the first pass that has a non-null entry and reused
     * afterwards. Each such pass points them at the current entry.
     */
    private SaveRunnable saveTask;
    private ReloadRunnable reloadTask;
    private FinishRunnable finishTask;
    private ToggleRunnable toggleTask;
    private PreviousRunnable previousTask;
    private NextRunnable nextTask;
    private SkipRunnable skipTask;
    private StartRunnable startTask;
    private PauseRunnable pauseTask;
    private ResetRunnable resetTask;
    /**
     * Reads workTimeEdit's value in seconds and stores it in the entry's getCount LiveData. It
     * does nothing while the entry or that LiveData is null.
     */
    private InverseBindingListener roundsListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int roundsValue = BindingAdapters.getTimeSeconds(workTimeEdit);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> rounds = entity.getCount();
                if (rounds != null) {
                    rounds.setValue(roundsValue);
                }
            }
        }
    };
    /**
     * Parses setsEditText as an integer into getCount, the same LiveData roundsListener writes.
     * Both views are therefore refreshed together from observer slot 8.
     */
    private InverseBindingListener workTimeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final Integer workTimeValue = BindingAdapters.parseIntegerText(setsEditText);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> workTime = entity.getCount();
                if (workTime != null) {
                    workTime.setValue(workTimeValue);
                }
            }
        }
    };
    /**
     * Parses restEditText as a decimal into an Integer and writes it to getTick. executeBindings
     * shows getTick back in that view through bindDecimalSeconds with the argument 100.
     */
    private InverseBindingListener restTimeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final Integer restTimeValue = BindingAdapters.parseDecimalText(restEditText);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> restTime = entity.getTick();
                if (restTime != null) {
                    restTime.setValue(restTimeValue);
                }
            }
        }
    };
    /**
     * Parses restTimeEdit as an integer into getReps, the same value that the reps touch runnables
     * raise and lower.
     */
    private InverseBindingListener cyclesListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final Integer cyclesValue = BindingAdapters.parseIntegerText(restTimeEdit);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> cycles = entity.getReps();
                if (cycles != null) {
                    cycles.setValue(cyclesValue);
                }
            }
        }
    };
    /**
     * Reads cooldownLabel's seconds into getFinalCount. The setTimeRange call at the first full
     * bind limits that view to 1..5999.
     */
    private InverseBindingListener repeatListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int cooldownValue = BindingAdapters.getTimeSeconds(cooldownLabel);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> cooldown = entity.getFinalCount();
                if (cooldown != null) {
                    cooldown.setValue(cooldownValue);
                }
            }
        }
    };
    /**
     * Copies nameEditText's text into getName. It is hooked as the text-attribute-changed listener
     * of TextViewBindingAdapter.setTextWatcher.
     */
    private InverseBindingListener labelListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final String taskLabelValue = TextViewBindingAdapter.getTextString(nameEditText);

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<String> taskLabel = entity.getName();
                if (taskLabel != null) {
                    taskLabel.setValue(taskLabelValue);
                }
            }
        }
    };
    /**
     * Stores autoStartSwitch's checked state in getSkipFinal. The switch is only enabled while
     * getCount is above 1.
     */
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final boolean autoStartValue = autoStartSwitch.isChecked();

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Boolean> autoStart = entity.getSkipFinal();
                if (autoStart != null) {
                    autoStart.setValue(autoStartValue);
                }
            }
        }
    };
    /**
     * Stores the id of the checked button in alarmToggleGroup into getAlarmToggle. The LiveData
     * therefore holds view ids, which executeBindings passes straight back to check().
     */
    private InverseBindingListener alarmGroupListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int alarmToggleCheckedButtonId = alarmToggleGroup.getCheckedButtonId();

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> alarmToggle = entity.getAlarmToggle();
                if (alarmToggle != null) {
                    alarmToggle.setValue(alarmToggleCheckedButtonId);
                }
            }
        }
    };
    /**
     * Does the same for countdownToggleGroup and getCountdownToggle. executeBindings compares this
     * id with R.id.countdown_toggle_none to decide whether the mode-dependent countdown groups may
     * show.
     */
    private InverseBindingListener countdownGroupListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int countdownToggleCheckedButtonId = countdownToggleGroup.getCheckedButtonId();

            final IntervalEntry entity = workout;
            if (entity != null) {
                final MutableLiveData<Integer> countdownToggle = entity.getCountdownToggle();
                if (countdownToggle != null) {
                    countdownToggle.setValue(countdownToggleCheckedButtonId);
                }
            }
        }
    };
    // each bit marks a binding expression that has to be evaluated again
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 51-slot array, indices 0 to 50, from binding tags or from
     * the id table above. The private constructor then picks views out by index.
     */
    public IntervalSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51,
                sIncludes, sViewsWithIds));
    }

    private IntervalSettingsBinding(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // 17 is the number of LiveData observer slots, matching localFieldId 0 to 16 in
        // onFieldChange. The remaining arguments are view slots cast to the types of the base
        // class fields.
        super(bindingComponent, root, 17
                , (com.google.android.material.button.MaterialButton) bindings[46]
                , (com.google.android.material.button.MaterialButton) bindings[24]
                , (com.google.android.material.button.MaterialButton) bindings[47]
                , (androidx.constraintlayout.widget.Barrier) bindings[43]
                , (androidx.constraintlayout.widget.Barrier) bindings[50]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[16]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[21]
                , (com.google.android.material.button.MaterialButton) bindings[49]
                , (com.google.android.material.button.MaterialButton) bindings[26]
                , (android.widget.ImageButton) bindings[18]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageButton) bindings[19]
                , (cc.mellelix.intervaltimer.widgets.EditTimeView) bindings[27]
                , (android.widget.EditText) bindings[30]
                , (android.widget.EditText) bindings[11]
                , (android.widget.TextView) bindings[42]
                , (android.widget.EditText) bindings[8]
                , (cc.mellelix.intervaltimer.widgets.EditTimeView) bindings[5]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
                , (android.widget.TextView) bindings[45]
                , (android.widget.TextView) bindings[48]
                , (android.widget.TextView) bindings[44]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[39]
                , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[23]
                , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[25]
                , (android.widget.ImageButton) bindings[17]
                , (com.google.android.material.button.MaterialButton) bindings[37]
                , (android.widget.TextView) bindings[41]
        );
        // The base class exposes these views under its own field names; these aliases give the
        // same objects the names used throughout this binding. For example, workTimeEdit is the
        // base field editCooldownTimer.
        this.alarmSoundButton = super.buttonDecreaseWork;
        this.setsIcon = super.iconCooldown;
        this.workIcon = super.iconCooldownTimer;
        this.restIcon = super.iconDelete;
        this.cooldownIcon = super.iconDown;
        this.repeatIcon = super.iconDuplicate;
        this.titleText = super.labelReset;
        this.deleteIcon = super.iconReset;
        this.moveUpIcon = super.iconRest;
        this.moveDownIcon = super.iconRestTimer;
        this.resetIcon = super.iconSets;
        this.copyIcon = super.iconUp;
        this.closeIcon = super.iconWork;
        this.menuIcon = super.iconWorkTimer;
        this.countdownSoundButton = super.buttonIncreaseWork;
        this.backButton = super.buttonIncreaseWorkTimer;
        this.iconView = super.iconExpand;
        this.removeButton = super.buttonMenu;
        this.workTimeEdit = super.editCooldownTimer;
        this.setsEditText = super.editCooldown;
        this.restEditText = super.editName;
        this.restTimeEdit = super.editRest;
        this.cooldownLabel = super.editRestTimer;
        this.nameEditText = super.editNotes;
        this.hintText = super.labelRestTimer;
        this.timeLabel = super.labelSets;
        this.durationLabel = super.labelTotal;
        this.modeOneOption = super.labelWork;
        this.modeZeroOption = super.labelWorkTimer;
        this.autoStartSwitch = super.switchSound;
        this.alarmToggleGroup = super.toggleMode;
        this.countdownToggleGroup = super.toggleType;
        this.closeButton = super.buttonClose;
        this.confirmButton = super.buttonCancel;
        // Clearing each bound view's tag removes the binding marker that mapBindings used to find
        // it, so the tag is free again.
        this.alarmSoundButton.setTag(null);
        this.setsIcon.setTag(null);
        this.workIcon.setTag(null);
        this.restIcon.setTag(null);
        this.cooldownIcon.setTag(null);
        this.repeatIcon.setTag(null);
        this.titleText.setTag(null);
        this.deleteIcon.setTag(null);
        this.moveUpIcon.setTag(null);
        this.moveDownIcon.setTag(null);
        this.resetIcon.setTag(null);
        this.copyIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.menuIcon.setTag(null);
        this.countdownSoundButton.setTag(null);
        this.backButton.setTag(null);
        this.iconView.setTag(null);
        this.removeButton.setTag(null);
        this.workTimeEdit.setTag(null);
        this.setsEditText.setTag(null);
        this.restEditText.setTag(null);
        this.restTimeEdit.setTag(null);
        this.cooldownLabel.setTag(null);
        this.nameEditText.setTag(null);
        this.hintText.setTag(null);
        this.timeLabel.setTag(null);
        // The root and six Groups come from slots 0, 14, 15, 33, 34, 35 and 40. They have no base
        // field, so only this class holds them.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.Group) bindings[14];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.Group) bindings[15];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.Group) bindings[33];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.Group) bindings[34];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.Group) bindings[35];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.constraintlayout.widget.Group) bindings[40];
        this.mboundView6.setTag(null);
        this.durationLabel.setTag(null);
        this.modeOneOption.setTag(null);
        this.modeZeroOption.setTag(null);
        this.autoStartSwitch.setTag(null);
        this.alarmToggleGroup.setTag(null);
        this.countdownToggleGroup.setTag(null);
        this.closeButton.setTag(null);
        this.confirmButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback7 = new ClickBridge(this, 8);
        mCallback12 = new ClickBridge(this, 6);
        mCallback13 = new ClickBridge(this, 7);
        mCallback14 = new ClickBridge(this, 4);
        mCallback10 = new ClickBridge(this, 5);
        mCallback4 = new ClickBridge(this, 2);
        mCallback5 = new ClickBridge(this, 3);
        // The only Runnable callback is a DelayedRunnable with id 1. bindTouchAction wires it to
        // iconView, and onDelayedRun handles it.
        mCallback15 = new DelayedRunnable(this, 1);
        mCallback11 = new ClickBridge(this, 9);
        mCallback8 = new ClickBridge(this, 10);
        // Replaces the all-ones start value with only bit 0x100000, which every mask in
        // executeBindings includes. The first pass therefore reads every LiveData and also
        // attaches the listeners, which only that bit triggers.
        invalidateAll();
    }

    /**
     * Called when an observed LiveData changes; localFieldId is the slot given to
     * updateLiveDataRegistration. Each case sets bit 1 << slot; for example, slot 4 (getDisplay)
     * sets 0x10. Returning true requests a rebind, and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return setRoundsDirty((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return setCheckedDirty((LiveData<Boolean>) object, fieldId);
            case 2:
                return setCheckedIdDirty((MutableLiveData<Integer>) object, fieldId);
            case 3:
                return setLabelDirty((MutableLiveData<Integer>) object, fieldId);
            case 4:
                return setCyclesDirty((LiveData<Integer>) object, fieldId);
            case 5:
                return setTaskDirty((MutableLiveData<SoundOption>) object, fieldId);
            case 6:
                return setEnabledDirty((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return setRestDirty((MutableLiveData<Integer>) object, fieldId);
            case 8:
                return setAlarmDirty((MutableLiveData<Integer>) object, fieldId);
            case 9:
                return setRepeatDirty((MutableLiveData<Integer>) object, fieldId);
            case 10:
                return setWorkDirty((MutableLiveData<Integer>) object, fieldId);
            case 11:
                return setAlarmIdDirty((MutableLiveData<Integer>) object, fieldId);
            case 12:
                return setSkipTaskDirty((MutableLiveData<SoundOption>) object, fieldId);
            case 13:
                return setCountdownIdDirty((MutableLiveData<Integer>) object, fieldId);
            case 14:
                return setLabelTextDirty((MutableLiveData<String>) object, fieldId);
            case 15:
                return setCountdownDirty((MutableLiveData<Integer>) object, fieldId);
            case 16:
                return setMarkerDirty((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 holds getManualConfirm. Only fieldId 0 marks it, and bit 0x1 drives the confirm
     * button's text.
     */
    private boolean setRoundsDirty(MutableLiveData<Integer> RoundsObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds getPaused. Bit 0x2 is in the 0x128092, 0x120012 and 0x120002 masks, so a pause
     * change recomputes all four paused-dependent groups.
     */
    private boolean setCheckedDirty(LiveData<Boolean> CheckedLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds getFinalCount; bit 0x4 rewrites cooldownLabel.
     */
    private boolean setCheckedIdDirty(MutableLiveData<Integer> CheckedIdObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds getCount as the second value of the repeat summary. Bit 0x8 shares mask
     * 0x120408 with slot 10.
     */
    private boolean setLabelDirty(MutableLiveData<Integer> LabelObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds getDisplay. Bit 0x10 refreshes the duration text, the enabled state of hintText
     * and confirmButton, and the paused-dependent groups.
     */
    private boolean setCyclesDirty(LiveData<Integer> CyclesLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds getAlarmSound; bit 0x20 refreshes alarmSoundButton's text.
     */
    private boolean setTaskDirty(MutableLiveData<SoundOption> TaskObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds getSkipFinal; bit 0x40 refreshes autoStartSwitch's checked state.
     */
    private boolean setEnabledDirty(MutableLiveData<Boolean> EnabledObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds getUnit. Bit 0x80 refreshes the two option colors and the groups at slots 14
     * and 15, and it also feeds the countdown-gated groups.
     */
    private boolean setRestDirty(MutableLiveData<Integer> RestObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 holds getCount for the two count views; bit 0x100 rewrites workTimeEdit and
     * setsEditText.
     */
    private boolean setAlarmDirty(MutableLiveData<Integer> AlarmObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 holds getAlarmToggle; bit 0x200 re-checks the alarm toggle group.
     */
    private boolean setRepeatDirty(MutableLiveData<Integer> RepeatObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 holds getUnit as the first value of the repeat summary; its bit is 0x400.
     */
    private boolean setWorkDirty(MutableLiveData<Integer> WorkObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 holds getReps; bit 0x800 rewrites restTimeEdit.
     */
    private boolean setAlarmIdDirty(MutableLiveData<Integer> AlarmIdObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 holds getFinalSound; bit 0x1000 refreshes countdownSoundButton's text.
     */
    private boolean setSkipTaskDirty(MutableLiveData<SoundOption> SkipTaskObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13 holds getTick; bit 0x2000 rewrites restEditText.
     */
    private boolean setCountdownIdDirty(MutableLiveData<Integer> CountdownIdObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 holds getName; bit 0x4000 rewrites nameEditText.
     */
    private boolean setLabelTextDirty(MutableLiveData<String> LabelTextObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15 holds getCountdownToggle. Bit 0x8000 re-checks the countdown group and re-evaluates
     * the countdown-gated groups.
     */
    private boolean setCountdownDirty(MutableLiveData<Integer> CountdownObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 16 holds getCount for the enabled check; bit 0x10000 toggles timeLabel and
     * autoStartSwitch.
     */
    private boolean setMarkerDirty(MutableLiveData<Integer> markerObj, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only for ids 8, 5 and 6, which set the entry, presenter and holder. Any other
     * id is left alone and reported as false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // variable ids are those of the generated BR class
        if (8 == variableId) {
            setEntity((IntervalEntry) variable);
        }
        else if (5 == variableId) {
            setPresenter((TimerListListener) variable);
        }
        else if (6 == variableId) {
            setHolder((RecyclerView.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x40000 lies outside every mask executeBindings tests, so this rebind changes no view.
     * The click and delayed callbacks read viewModel only when they fire, so a new listener takes
     * effect at once.
     */
    public void setPresenter(TimerListListener Presenter) {
        this.viewModel = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * As with setPresenter, bit 0x80000 changes no view. onDelayedRun reads viewHolder when it
     * runs.
     */
    public void setHolder(RecyclerView.ViewHolder Holder) {
        this.viewHolder = Holder;
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Bit 0x20000 is in every LiveData mask in executeBindings. A new entry therefore re-reads all
     * fields, moves all seventeen observer slots to the new entry's LiveData and rebinds the touch
     * runnables.
     */
    public void setEntity(IntervalEntry Entity) {
        this.workout = Entity;
        synchronized (this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Assigns rather than ORs. Bit 0x100000 alone is enough because every mask includes it, and it
     * is the only bit that reattaches listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including presenter or holder bits that no view depends on.
     */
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
     * Each case number matches the id given to one ClickBridge in the constructor. Cases that need
     * only the entry do nothing while it is null. Cases 4, 6 and 7 need only a presenter and may
     * pass it a null entry.
     */
    @Override
    public final void onItemClick(int position, android.view.View view) {
        switch (position) {
            // Case 2 comes from modeZeroOption and passes 0 to setUnit; case 3 comes from
            // modeOneOption and passes 1.
            case 2:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                if (workoutRuleEntity != null) {
                    workoutRuleEntity.setUnit(0);
                }
                break;
            }
            case 3:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                if (workoutRuleEntity != null) {
                    workoutRuleEntity.setUnit(1);
                }
                break;
            }
            // Comes from titleText and hands the entry to onRemove.
            case 4:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                TimerListListener timerListPresenter = this.viewModel;
                if ((timerListPresenter != null)) {
                    timerListPresenter.onRemove(workoutRuleEntity);
                }
                break;
            }
            // Comes from closeButton and calls togglePaused on the entry.
            case 5:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                if (workoutRuleEntity != null) {
                    workoutRuleEntity.togglePaused();
                }
                break;
            }
            // Comes from backButton and hands the entry to onTimerClick.
            case 6:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                TimerListListener timerListPresenter = this.viewModel;
                if ((timerListPresenter != null)) {
                    timerListPresenter.onTimerClick(workoutRuleEntity);
                }
                break;
            }
            // Comes from removeButton and hands the entry to onEdit.
            case 7:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                TimerListListener timerListPresenter = this.viewModel;
                if ((timerListPresenter != null)) {
                    timerListPresenter.onEdit(workoutRuleEntity);
                }
                break;
            }
            // Comes from alarmSoundButton. It passes code 1 with the entry's alarm-sound LiveData,
            // and it needs both a presenter and an entry.
            case 8:
            {
                int viewModelStateSetsCount = 1;
                IntervalEntry workoutRuleEntity = this.workout;
                TimerListListener timerListPresenter = this.viewModel;
                if ((timerListPresenter != null)) {
                    if (workoutRuleEntity != null) {
                        timerListPresenter.onDataChanged(viewModelStateSetsCount, workoutRuleEntity.getAlarmSound());
                    }
                }
                break;
            }
            // Comes from countdownSoundButton. It passes code 2 with the entry's getFinalSound
            // LiveData, under the same two null checks.
            case 9:
            {
                int viewModelStateSetsCount = 2;
                IntervalEntry workoutRuleEntity = this.workout;
                TimerListListener timerListPresenter = this.viewModel;
                if ((timerListPresenter != null)) {
                    if (workoutRuleEntity != null) {
                        timerListPresenter.onDataChanged(viewModelStateSetsCount, workoutRuleEntity.getFinalSound());
                    }
                }
                break;
            }
            // Comes from confirmButton and calls cycleManualConfirm, whose result the slot-0
            // observer picks up.
            case 10:
            {
                IntervalEntry workoutRuleEntity = this.workout;
                if (workoutRuleEntity != null) {
                    workoutRuleEntity.cycleManualConfirm();
                }
                break;
            }
        }
    }

    /**
     * Reached from the DelayedRunnable that bindTouchAction attaches to iconView, built with 1.
     * The argument is not read, and the current holder, possibly null, goes to onViewRecycled.
     */
    @Override
    public final void onDelayedRun(int callbackArg_0) {
        TimerListListener timerListPresenter = this.viewModel;
        RecyclerView.ViewHolder stockpickViewVm = this.viewHolder;
        if ((timerListPresenter != null)) {
            timerListPresenter.onViewRecycled(stockpickViewVm);
        }
    }

    /**
     * Works in three phases: read each dirty LiveData and register its observer, derive texts,
     * colors and visibilities, then apply them only to views whose mask bits are set. Intermediate
     * choices add bits to the local dirtyFlags copy so later steps know which branch was taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock means a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IntervalEntry entity = this.workout;
        Integer entityWorkValue = null;
        boolean displayIsStatic = false;
        LiveData<Integer> entityDisplayMode = null;
        boolean hasAlarmSound = false;
        int mboundView2Visibility = 0;
        int mboundView6Visibility = 0;
        int modeZeroOptionColor = 0;
        int entityAlarmToggleValue = 0;
        int mboundView1Visibility = 0;
        Integer entityCountdownToggleBoxed = null;
        LiveData<Integer> entityCountdownToggle = null;
        PreviousRunnable entityPreviousRunnable = null;
        ToggleRunnable entityToggleRunnable = null;
        StartRunnable entityStartRunnable = null;
        NextRunnable entityNextRunnable = null;
        SoundOption entityAlarmSoundValue = null;
        LiveData<Integer> entityMode = null;
        int modeOneOptionColor = 0;
        int entityRestTimeValue = 0;
        FinishRunnable entityFinishRunnable = null;
        ReloadRunnable entityReloadRunnable = null;
        int entityCooldownValue = 0;
        Integer entityDisplayModeBoxed = null;
        boolean entityAutoStartValue = false;
        int entityCyclesValue = 0;
        boolean hasCountdownSound = false;
        Integer entityModeBoxed = null;
        SoundOption entityCountdownSoundValue = null;
        String entityLabelValue = null;
        boolean confirmIsManual = false;
        ResetRunnable entityResetRunnable = null;
        Integer entityRestValue = null;
        boolean entityPausedValue = false;
        SkipRunnable entitySkipRunnable = null;
        int entityConfirmModeValue = 0;
        SaveRunnable entitySaveRunnable = null;
        PauseRunnable entityPauseRunnable = null;
        int entityCountdownToggleValue = 0;
        int entityRoundsValue = 0;
        boolean displayNotStatic = false;
        boolean countAboveOne = false;

        // 0x13ffff covers the seventeen slot bits, the entry bit 0x20000 and the full-rebind bit
        // 0x100000. Presenter or holder bits alone skip all reads.
        if ((dirtyFlags & 0x13ffffL) != 0) {
            // Mask 0x120001 is slot 0, the entry or a full rebind. safeUnbox turns null into 0.
            // Value 1 marks manual, and any other value sets 0x80000000 so the skip/auto choice
            // runs further down.
            long confirmModeDirty = dirtyFlags & 0x120001L;
            if (confirmModeDirty != 0) {
                LiveData<Integer> entityConfirmMode = null;
                if (entity != null) {
                    entityConfirmMode = entity.getManualConfirm();
                }
                updateLiveDataRegistration(0, entityConfirmMode);
                entityConfirmModeValue = ViewDataBinding.safeUnbox(entityConfirmMode != null ? entityConfirmMode.getValue() : null);
                confirmIsManual = entityConfirmModeValue == 1;
                if (confirmModeDirty != 0) {
                    if (confirmIsManual) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
            }
            // Paused is needed whenever a paused-dependent group may change: paused (0x2), display
            // (0x10), mode (0x80), countdown toggle (0x8000), the entry or a full rebind. Bit
            // 0x400000 records paused so the display value is rechecked later.
            long pausedDirty = dirtyFlags & 0x128092L;
            if (pausedDirty != 0) {
                LiveData<Boolean> entityPaused = null;
                if (entity != null) {
                    entityPaused = entity.getPaused();
                }
                updateLiveDataRegistration(1, entityPaused);
                entityPausedValue = ViewDataBinding.safeUnbox(entityPaused != null ? entityPaused.getValue() : null);
                if (pausedDirty != 0) {
                    if (entityPausedValue) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x120002L) != 0) {
                    dirtyFlags |= entityPausedValue ? 268435456L : 134217728L;
                }
                // The group at slot 40 is visible only while paused. With paused false and its own
                // bits dirty it turns GONE, otherwise VISIBLE, and the value reaches the view only
                // under mask 0x120002.
                if ((dirtyFlags & 0x120002L) != 0 && !entityPausedValue) {
                    mboundView6Visibility = View.GONE;
                } else {
                    mboundView6Visibility = View.VISIBLE;
                }
            }
            // Only a new entry or a full rebind rebinds the runnables. With a null entry the
            // locals stay null, so the icons receive no runnable.
            if ((dirtyFlags & 0x120000L) != 0 && entity != null) {
                if (saveTask == null) {
                    saveTask = new SaveRunnable();
                }
                entitySaveRunnable = saveTask.setValue(entity);
                if (reloadTask == null) {
                    reloadTask = new ReloadRunnable();
                }
                entityReloadRunnable = reloadTask.setValue(entity);
                if (finishTask == null) {
                    finishTask = new FinishRunnable();
                }
                entityFinishRunnable = finishTask.setValue(entity);
                if (toggleTask == null) {
                    toggleTask = new ToggleRunnable();
                }
                entityToggleRunnable = toggleTask.setValue(entity);
                if (previousTask == null) {
                    previousTask = new PreviousRunnable();
                }
                entityPreviousRunnable = previousTask.setValue(entity);
                if (nextTask == null) {
                    nextTask = new NextRunnable();
                }
                entityNextRunnable = nextTask.setValue(entity);
                if (skipTask == null) {
                    skipTask = new SkipRunnable();
                }
                entitySkipRunnable = skipTask.setValue(entity);
                if (startTask == null) {
                    startTask = new StartRunnable();
                }
                entityStartRunnable = startTask.setValue(entity);
                if (pauseTask == null) {
                    pauseTask = new PauseRunnable();
                }
                entityPauseRunnable = pauseTask.setValue(entity);
                if (resetTask == null) {
                    resetTask = new ResetRunnable();
                }
                entityResetRunnable = resetTask.setValue(entity);
            }
            if ((dirtyFlags & 0x120004L) != 0) {
                LiveData<Integer> entityCooldown = null;
                if (entity != null) {
                    entityCooldown = entity.getFinalCount();
                }
                updateLiveDataRegistration(2, entityCooldown);
                entityCooldownValue = ViewDataBinding.safeUnbox(entityCooldown != null ? entityCooldown.getValue() : null);
            }
            // Reads getCount and getUnit as boxed values without unboxing, so setRepeatSummary can
            // receive null for either.
            if ((dirtyFlags & 0x120408L) != 0) {
                LiveData<Integer> entityWork = null;
                LiveData<Integer> entityRest = null;
                if (entity != null) {
                    entityWork = entity.getCount();
                    entityRest = entity.getUnit();
                }
                updateLiveDataRegistration(3, entityWork);
                updateLiveDataRegistration(10, entityRest);
                if (entityWork != null) {
                    entityWorkValue = entityWork.getValue();
                }
                if (entityRest != null) {
                    entityRestValue = entityRest.getValue();
                }
            }
            // Display value 1 means static, and displayNotStatic then disables hintText and
            // confirmButton. The bit set here, 0x2000000000 when the display is not static,
            // selects the count-up or count-down text below.
            long displayModeDirty = dirtyFlags & 0x120010L;
            if (displayModeDirty != 0) {
                if (entity != null) {
                    entityDisplayMode = entity.getDisplay();
                }
                updateLiveDataRegistration(4, entityDisplayMode);
                if (entityDisplayMode != null) {
                    entityDisplayModeBoxed = entityDisplayMode.getValue();
                }
                int displayModeValue = ViewDataBinding.safeUnbox(entityDisplayModeBoxed);
                displayNotStatic = displayModeValue != 1;
                displayIsStatic = displayModeValue == 1;
                if (displayModeDirty != 0) {
                    dirtyFlags |= displayIsStatic ? 274877906944L : 137438953472L;
                }
            }
            // A null SoundOption leaves the button text empty. Otherwise bit 0x40000000 makes the
            // label string load below.
            long alarmSoundDirty = dirtyFlags & 0x120020L;
            if (alarmSoundDirty != 0) {
                LiveData<SoundOption> entityAlarmSound = null;
                if (entity != null) {
                    entityAlarmSound = entity.getAlarmSound();
                }
                updateLiveDataRegistration(5, entityAlarmSound);
                if (entityAlarmSound != null) {
                    entityAlarmSoundValue = entityAlarmSound.getValue();
                }
                hasAlarmSound = entityAlarmSoundValue != null;
                if (alarmSoundDirty != 0) {
                    if (hasAlarmSound) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x120040L) != 0) {
                LiveData<Boolean> entityAutoStart = null;
                if (entity != null) {
                    entityAutoStart = entity.getSkipFinal();
                }
                updateLiveDataRegistration(6, entityAutoStart);
                entityAutoStartValue = ViewDataBinding.safeUnbox(entityAutoStart != null ? entityAutoStart.getValue() : null);
            }
            // Mode 1 colors modeOneOption as selected and shows the group at slot 15. Mode 0 does
            // the same for modeZeroOption and slot 14. Any other value, such as 2, leaves both
            // options deselected and both groups GONE.
            long modeDirty = dirtyFlags & 0x120080L;
            if (modeDirty != 0) {
                if (entity != null) {
                    entityMode = entity.getUnit();
                }
                updateLiveDataRegistration(7, entityMode);
                if (entityMode != null) {
                    entityModeBoxed = entityMode.getValue();
                }
                int modeValue = ViewDataBinding.safeUnbox(entityModeBoxed);
                boolean modeIsOne = modeValue == 1;
                boolean modeIsZero = modeValue == 0;
                if (modeDirty != 0) {
                    if (modeIsOne) {
                        dirtyFlags = dirtyFlags | 0x10000000000L | 17592186044416L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x8000000000L | 8796093022208L;
                    }
                }
                if ((dirtyFlags & 0x120080L) != 0) {
                    if (modeIsZero) {
                        dirtyFlags = dirtyFlags | 0x400000000L | 18014398509481984L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x200000000L | 9007199254740992L;
                    }
                }
                modeOneOptionColor = ViewDataBinding.getColorFromResource(modeOneOption,
                        modeIsOne ? R.color.option_selected : R.color.option_deselected);
                mboundView2Visibility = modeIsOne ? View.VISIBLE : View.GONE;
                modeZeroOptionColor = ViewDataBinding.getColorFromResource(modeZeroOption,
                        modeIsZero ? R.color.option_selected : R.color.option_deselected);
                mboundView1Visibility = modeIsZero ? View.VISIBLE : View.GONE;
            }
            // This is the same getCount LiveData as slot 3, but observed in slot 8 and unboxed, so
            // null becomes 0 for workTimeEdit and setsEditText.
            if ((dirtyFlags & 0x120100L) != 0) {
                LiveData<Integer> entityRounds = null;
                if (entity != null) {
                    entityRounds = entity.getCount();
                }
                updateLiveDataRegistration(8, entityRounds);
                entityRoundsValue = ViewDataBinding.safeUnbox(entityRounds != null ? entityRounds.getValue() : null);
            }
            if ((dirtyFlags & 0x120200L) != 0) {
                LiveData<Integer> entityAlarmToggle = null;
                if (entity != null) {
                    entityAlarmToggle = entity.getAlarmToggle();
                }
                updateLiveDataRegistration(9, entityAlarmToggle);
                entityAlarmToggleValue = ViewDataBinding.safeUnbox(entityAlarmToggle != null ? entityAlarmToggle.getValue() : null);
            }
            if ((dirtyFlags & 0x120800L) != 0) {
                LiveData<Integer> entityCycles = null;
                if (entity != null) {
                    entityCycles = entity.getReps();
                }
                updateLiveDataRegistration(11, entityCycles);
                entityCyclesValue = ViewDataBinding.safeUnbox(entityCycles != null ? entityCycles.getValue() : null);
            }
            // Follows the same rule as the alarm sound. No SoundOption gives empty text on
            // countdownSoundButton; otherwise bit 0x40000000000 loads its label below.
            long countdownSoundDirty = dirtyFlags & 0x121000L;
            if (countdownSoundDirty != 0) {
                LiveData<SoundOption> entityCountdownSound = null;
                if (entity != null) {
                    entityCountdownSound = entity.getFinalSound();
                }
                updateLiveDataRegistration(12, entityCountdownSound);
                if (entityCountdownSound != null) {
                    entityCountdownSoundValue = entityCountdownSound.getValue();
                }
                hasCountdownSound = entityCountdownSoundValue != null;
                if (countdownSoundDirty != 0) {
                    if (hasCountdownSound) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x122000L) != 0) {
                LiveData<Integer> entityRestTime = null;
                if (entity != null) {
                    entityRestTime = entity.getTick();
                }
                updateLiveDataRegistration(13, entityRestTime);
                entityRestTimeValue = ViewDataBinding.safeUnbox(entityRestTime != null ? entityRestTime.getValue() : null);
            }
            if ((dirtyFlags & 0x124000L) != 0) {
                LiveData<String> entityLabel = null;
                if (entity != null) {
                    entityLabel = entity.getName();
                }
                updateLiveDataRegistration(14, entityLabel);
                if (entityLabel != null) {
                    entityLabelValue = entityLabel.getValue();
                }
            }
            if ((dirtyFlags & 0x128000L) != 0) {
                if (entity != null) {
                    entityCountdownToggle = entity.getCountdownToggle();
                }
                updateLiveDataRegistration(15, entityCountdownToggle);
                if (entityCountdownToggle != null) {
                    entityCountdownToggleBoxed = entityCountdownToggle.getValue();
                }
                entityCountdownToggleValue = ViewDataBinding.safeUnbox(entityCountdownToggleBoxed);
            }
            // Unboxes null as 0, so counts 0 or 1 disable timeLabel and autoStartSwitch and counts
            // of 2 or more enable them.
            if ((dirtyFlags & 0x130000L) != 0) {
                LiveData<Integer> entityCount = null;
                if (entity != null) {
                    entityCount = entity.getCount();
                }
                updateLiveDataRegistration(16, entityCount);
                countAboveOne = ViewDataBinding.safeUnbox(entityCount != null ? entityCount.getValue() : null) > 1;
            }
        }

        String alarmSoundLabel = null;
        // label is a string resource id on SoundOption, resolved through the root view's context.
        // This only runs when a sound is present.
        if ((dirtyFlags & 0x40000000L) != 0) {
            int alarmSoundLabelRes = entityAlarmSoundValue != null ? entityAlarmSoundValue.label : 0;
            alarmSoundLabel = getRoot().getContext().getResources().getString(alarmSoundLabelRes);
        }
        String displayModeText = null;
        // Runs when paused (0x400000) or when the display is dirty and not static (0x2000000000).
        // It re-reads getDisplay because the earlier read happens only when display bits are
        // dirty, and pausedAndNotStatic below needs a fresh displayNotStatic.
        if ((dirtyFlags & 0x2000400000L) != 0) {
            LiveData<Integer> displayMode = entity != null ? entity.getDisplay() : entityDisplayMode;
            updateLiveDataRegistration(4, displayMode);
            int displayModeValue = ViewDataBinding.safeUnbox(displayMode != null ? displayMode.getValue() : entityDisplayModeBoxed);
            if ((dirtyFlags & 0x400000L) != 0) {
                displayNotStatic = displayModeValue != 1;
            }
            // For a non-static display, value 2 picks display_countup and any other value picks
            // display_countdown; display 0, for example, shows the count-down string.
            long countupDirty = dirtyFlags & 0x2000000000L;
            if (countupDirty != 0) {
                boolean displayIsCountup = displayModeValue == 2;
                if (countupDirty != 0) {
                    dirtyFlags |= displayIsCountup ? 67108864L : 33554432L;
                }
                if (displayIsCountup) {
                    displayModeText = durationLabel.getResources().getString(R.string.display_countup);
                } else {
                    displayModeText = durationLabel.getResources().getString(R.string.display_countdown);
                }
            }
        }
        String countdownSoundLabel = null;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            int countdownSoundLabelRes = entityCountdownSoundValue != null ? entityCountdownSoundValue.label : 0;
            countdownSoundLabel = getRoot().getContext().getResources().getString(countdownSoundLabelRes);
        }
        // Bit 0x80000000 means the confirm mode is not 1. Value 2 picks confirm_skip, and anything
        // else, including null read as 0, picks confirm_auto.
        long confirmTextDirty = dirtyFlags & 0x80000000L;
        String confirmModeText = null;
        if (confirmTextDirty != 0) {
            boolean confirmIsSkip = entityConfirmModeValue == 2;
            if (confirmTextDirty != 0) {
                dirtyFlags |= confirmIsSkip ? 70368744177664L : 35184372088832L;
            }
            if (confirmIsSkip) {
                confirmModeText = confirmButton.getResources().getString(R.string.confirm_skip);
            } else {
                confirmModeText = confirmButton.getResources().getString(R.string.confirm_auto);
            }
        }
        // True only when paused and the display is not 1. It decides the group at slot 35 and
        // gates the countdown groups, and its bit 0x1000000 is the one tested before the countdown
        // toggle is read.
        long pausedAndNotStaticDirty = dirtyFlags & 0x128092L;
        boolean pausedAndNotStatic = false;
        int mboundView5Visibility = 0;
        if (pausedAndNotStaticDirty != 0) {
            pausedAndNotStatic = entityPausedValue ? displayNotStatic : false;
            if (pausedAndNotStaticDirty != 0) {
                dirtyFlags |= pausedAndNotStatic ? 16777216L : 8388608L;
            }
            if ((dirtyFlags & 0x120012L) != 0) {
                dirtyFlags |= pausedAndNotStatic ? 4503599627370496L : 2251799813685248L;
            }
            // Follows the pattern of slot 40's group. The group at slot 35 is GONE when its bits
            // are dirty and pausedAndNotStatic is false, and the value is applied only under
            // 0x120012.
            if ((dirtyFlags & 0x120012L) != 0 && !pausedAndNotStatic) {
                mboundView5Visibility = View.GONE;
            } else {
                mboundView5Visibility = View.VISIBLE;
            }
        }
        String alarmSoundText = null;
        if ((dirtyFlags & 0x120020L) != 0) {
            alarmSoundText = hasAlarmSound ? alarmSoundLabel : "";
        }
        // Manual mode, value 1, overrides the skip/auto text chosen above with confirm_manual.
        if ((dirtyFlags & 0x120001L) != 0) {
            if (confirmIsManual) {
                confirmModeText = confirmButton.getResources().getString(R.string.confirm_manual);
            }
        } else {
            confirmModeText = null;
        }
        // A static display, value 1, sets display_static. The count-up/count-down branch above
        // never runs then, because its bit is set only for non-static values.
        if ((dirtyFlags & 0x120010L) != 0) {
            if (displayIsStatic) {
                displayModeText = durationLabel.getResources().getString(R.string.display_static);
            }
        } else {
            displayModeText = null;
        }
        String countdownSoundText = (dirtyFlags & 0x121000L) != 0 ? (hasCountdownSound ? countdownSoundLabel : "") : null;
        boolean countdownEnabled = false;
        // Reads getCountdownToggle only when paused and not static. countdownEnabled is true when
        // the checked id differs from countdown_toggle_none.
        if ((dirtyFlags & 0x1000000L) != 0) {
            LiveData<Integer> countdownToggle = entity != null ? entity.getCountdownToggle() : entityCountdownToggle;
            updateLiveDataRegistration(15, countdownToggle);
            entityCountdownToggleValue = ViewDataBinding.safeUnbox(countdownToggle != null ? countdownToggle.getValue() : entityCountdownToggleBoxed);
            countdownEnabled = entityCountdownToggleValue != R.id.countdown_toggle_none;
        }
        // Outside paused-and-not-static, countdownEnabled is forced false. When it is true, both
        // bits tested by the mode read below are set together.
        long countdownEnabledDirty = dirtyFlags & 0x128092L;
        if (countdownEnabledDirty != 0) {
            if (!pausedAndNotStatic) {
                countdownEnabled = false;
            }
            if (countdownEnabledDirty != 0) {
                if (countdownEnabled) {
                    dirtyFlags = dirtyFlags | 0x1000000000000L | 1125899906842624L;
                } else {
                    dirtyFlags = dirtyFlags | 0x800000000000L | 562949953421312L;
                }
            }
        } else {
            countdownEnabled = false;
        }
        boolean showModeOneGroup = false;
        boolean showModeZeroGroup = false;
        // Re-reads the mode for the countdown-gated groups: mode 1 shows slot 34 and mode 0 shows
        // slot 33. Example: paused, display 0, countdown toggle on a button other than none, mode
        // 1 gives slot 34 VISIBLE and slot 33 GONE.
        if ((dirtyFlags & 0x5000000000000L) != 0) {
            LiveData<Integer> mode = entity != null ? entity.getUnit() : entityMode;
            updateLiveDataRegistration(7, mode);
            int currentMode = ViewDataBinding.safeUnbox(mode != null ? mode.getValue() : entityModeBoxed);
            showModeOneGroup = (dirtyFlags & 0x4000000000000L) != 0 && currentMode == 1;
            showModeZeroGroup = (dirtyFlags & 0x1000000000000L) != 0 && currentMode == 0;
        }
        long groupsDirty = dirtyFlags & 0x128092L;
        int mboundView3Visibility = 0;
        int mboundView4Visibility = 0;
        // Without countdownEnabled, both groups are hidden whatever the mode.
        if (groupsDirty != 0) {
            if (!countdownEnabled) {
                showModeZeroGroup = false;
            }
            if (!countdownEnabled) {
                showModeOneGroup = false;
            }
            if (groupsDirty != 0) {
                dirtyFlags |= showModeZeroGroup ? 68719476736L : 34359738368L;
            }
            if ((dirtyFlags & 0x128092L) != 0) {
                dirtyFlags |= showModeOneGroup ? 72057594037927936L : 36028797018963968L;
            }
            mboundView3Visibility = showModeZeroGroup ? View.VISIBLE : View.GONE;
            mboundView4Visibility = showModeOneGroup ? View.VISIBLE : View.GONE;
        }
        // Only invalidateAll sets bit 0x100000. Listeners, inverse listeners and the cooldown time
        // range are therefore attached once per full rebind, not on every value change.
        if ((dirtyFlags & 0x100000L) != 0) {
            BindingAdapters.bindRepeatToggle(alarmSoundButton, mCallback7);
            titleText.setOnClickListener(mCallback14);
            BindingAdapters.bindRepeatToggle(countdownSoundButton, mCallback11);
            backButton.setOnClickListener(mCallback12);
            BindingAdapters.bindTouchAction(iconView, mCallback15);
            removeButton.setOnClickListener(mCallback13);
            BindingAdapters.bindTimeChangeListener(workTimeEdit, roundsListener);
            BindingAdapters.bindTextWatcher(setsEditText, workTimeListener);
            BindingAdapters.bindFocusTextWatcher(restEditText, restTimeListener);
            BindingAdapters.bindTextWatcher(restTimeEdit, cyclesListener);
            BindingAdapters.bindTimeChangeListener(cooldownLabel, repeatListener);
            // Sets the 1..5999 range on cooldownLabel earlier in the same pass that later binds
            // getFinalCount into it.
            BindingAdapters.setTimeRange(cooldownLabel, 1, 5999);
            TextViewBindingAdapter.setTextWatcher(nameEditText, null, null, null, labelListener);
            modeOneOption.setOnClickListener(mCallback5);
            modeZeroOption.setOnClickListener(mCallback4);
            CompoundButtonBindingAdapter.setListeners(autoStartSwitch, null, checkedListener);
            BindingAdapters.bindCheckedChange(alarmToggleGroup, alarmGroupListener);
            BindingAdapters.bindCheckedChange(countdownToggleGroup, countdownGroupListener);
            closeButton.setOnClickListener(mCallback10);
            confirmButton.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x120020L) != 0) {
            TextViewBindingAdapter.setText(alarmSoundButton, alarmSoundText);
        }
        // The icons step the entry in pairs. setsIcon and workIcon call incrementCount; deleteIcon
        // and moveUpIcon call decrementCount. restIcon and moveDownIcon raise and lower the tick,
        // cooldownIcon and resetIcon the reps, and repeatIcon and copyIcon the final count.
        // closeIcon and menuIcon step the display forward and back.
        if ((dirtyFlags & 0x120000L) != 0) {
            BindingAdapters.bindTouchRunnable(setsIcon, entityFinishRunnable);
            BindingAdapters.bindTouchRunnable(workIcon, entityFinishRunnable);
            BindingAdapters.bindTouchRunnable(restIcon, entityToggleRunnable);
            BindingAdapters.bindTouchRunnable(cooldownIcon, entityReloadRunnable);
            BindingAdapters.bindTouchRunnable(repeatIcon, entitySkipRunnable);
            BindingAdapters.bindTouchRunnable(deleteIcon, entityResetRunnable);
            BindingAdapters.bindTouchRunnable(moveUpIcon, entityResetRunnable);
            BindingAdapters.bindTouchRunnable(moveDownIcon, entityPreviousRunnable);
            BindingAdapters.bindTouchRunnable(resetIcon, entityNextRunnable);
            BindingAdapters.bindTouchRunnable(copyIcon, entityPauseRunnable);
            BindingAdapters.bindTouchRunnable(closeIcon, entitySaveRunnable);
            BindingAdapters.bindTouchRunnable(menuIcon, entityStartRunnable);
        }
        if ((dirtyFlags & 0x121000L) != 0) {
            TextViewBindingAdapter.setText(countdownSoundButton, countdownSoundText);
        }
        // Both count views are written from the single slot-8 value, keeping them in step with the
        // two listeners that write getCount.
        if ((dirtyFlags & 0x120100L) != 0) {
            BindingAdapters.bindTimeInSeconds(workTimeEdit, entityRoundsValue);
            BindingAdapters.bindIntegerText(setsEditText, entityRoundsValue, 0);
        }
        if ((dirtyFlags & 0x122000L) != 0) {
            BindingAdapters.bindDecimalSeconds(restEditText, entityRestTimeValue, 100);
        }
        if ((dirtyFlags & 0x120800L) != 0) {
            BindingAdapters.bindIntegerText(restTimeEdit, entityCyclesValue, 1);
        }
        if ((dirtyFlags & 0x120004L) != 0) {
            BindingAdapters.bindTimeInSeconds(cooldownLabel, entityCooldownValue);
        }
        if ((dirtyFlags & 0x124000L) != 0) {
            TextViewBindingAdapter.setText(nameEditText, entityLabelValue);
        }
        if ((dirtyFlags & 0x120010L) != 0) {
            hintText.setEnabled(displayNotStatic);
            TextViewBindingAdapter.setText(durationLabel, displayModeText);
            confirmButton.setEnabled(displayNotStatic);
        }
        if ((dirtyFlags & 0x130000L) != 0) {
            timeLabel.setEnabled(countAboveOne);
            autoStartSwitch.setEnabled(countAboveOne);
        }
        // The root layout receives the getUnit value first and the getCount value second; either
        // may be null.
        if ((dirtyFlags & 0x120408L) != 0) {
            BindingAdapters.setRepeatSummary(mboundView0, entityRestValue, entityWorkValue);
        }
        if ((dirtyFlags & 0x120080L) != 0) {
            mboundView1.setVisibility(mboundView1Visibility);
            mboundView2.setVisibility(mboundView2Visibility);
            modeOneOption.setTextColor(modeOneOptionColor);
            modeZeroOption.setTextColor(modeZeroOptionColor);
        }
        // The groups at slots 33 and 34 depend on paused, display, mode and countdown toggle, so
        // they refresh under the wider 0x128092 mask.
        if ((dirtyFlags & 0x128092L) != 0) {
            mboundView3.setVisibility(mboundView3Visibility);
            mboundView4.setVisibility(mboundView4Visibility);
        }
        if ((dirtyFlags & 0x120012L) != 0) {
            mboundView5.setVisibility(mboundView5Visibility);
        }
        if ((dirtyFlags & 0x120002L) != 0) {
            mboundView6.setVisibility(mboundView6Visibility);
        }
        if ((dirtyFlags & 0x120040L) != 0) {
            CompoundButtonBindingAdapter.setChecked(autoStartSwitch, entityAutoStartValue);
        }
        if ((dirtyFlags & 0x120200L) != 0) {
            // check receives the stored view id; a null value unboxes to 0.
            alarmToggleGroup.check(entityAlarmToggleValue);
        }
        if ((dirtyFlags & 0x128000L) != 0) {
            countdownToggleGroup.check(entityCountdownToggleValue);
        }
        if ((dirtyFlags & 0x120001L) != 0) {
            TextViewBindingAdapter.setText(confirmButton, confirmModeText);
        }
    }
    // Listener Stub Implementations

    public static class ResetRunnable implements Runnable {
        /**
         * bindTouchRunnable gives this holder to deleteIcon and moveUpIcon; running it lowers the
         * entry's count.
         */
        private IntervalEntry entity;

        /**
         * Returns null for a null entry, so a view is only handed a holder that points at an
         * entry. Otherwise it returns itself, now pointing at value.
         */
        public ResetRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        /**
         * Has no null check of its own. It relies on executeBindings calling setValue only with a
         * non-null entry.
         */
        @Override
        public void run() {
            entity.decrementCount();
        }
    }

    /**
     * bindTouchRunnable gives this holder to copyIcon; it lowers the entry's final count.
     */
    public static class PauseRunnable implements Runnable {
        private IntervalEntry entity;

        public PauseRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.decrementFinalCount();
        }
    }

    /**
     * bindTouchRunnable gives this holder to menuIcon; it steps the entry's display back.
     */
    public static class StartRunnable implements Runnable {
        private IntervalEntry entity;

        public StartRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.previousDisplay();
        }
    }

    /**
     * bindTouchRunnable gives this holder to repeatIcon; it raises the entry's final count.
     */
    public static class SkipRunnable implements Runnable {
        private IntervalEntry entity;

        public SkipRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.incrementFinalCount();
        }
    }

    /**
     * bindTouchRunnable gives this holder to resetIcon; it lowers the entry's reps.
     */
    public static class NextRunnable implements Runnable {
        private IntervalEntry entity;

        public NextRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.decrementReps();
        }
    }

    /**
     * bindTouchRunnable gives this holder to moveDownIcon; it lowers the entry's tick.
     */
    public static class PreviousRunnable implements Runnable {
        private IntervalEntry entity;

        public PreviousRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.decrementTick();
        }
    }

    /**
     * bindTouchRunnable gives this holder to restIcon; it raises the entry's tick.
     */
    public static class ToggleRunnable implements Runnable {
        private IntervalEntry entity;

        public ToggleRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.incrementTick();
        }
    }

    /**
     * bindTouchRunnable gives this holder to both setsIcon and workIcon; it raises the entry's
     * count.
     */
    public static class FinishRunnable implements Runnable {
        private IntervalEntry entity;

        public FinishRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.incrementCount();
        }
    }

    /**
     * bindTouchRunnable gives this holder to cooldownIcon; it raises the entry's reps.
     */
    public static class ReloadRunnable implements Runnable {
        private IntervalEntry entity;

        public ReloadRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.incrementReps();
        }
    }

    /**
     * bindTouchRunnable gives this holder to closeIcon; it steps the entry's display forward.
     */
    public static class SaveRunnable implements Runnable {
        private IntervalEntry entity;

        public SaveRunnable setValue(IntervalEntry value) {
            this.entity = value;
            return (value == null) ? null : this;
        }

        @Override
        public void run() {
            entity.nextDisplay();
        }
    }
}
