/*
 * Binds the timer layout to a TimedSettings and a TimerListListener. It watches four LiveData
 * fields of the timer and recomputes the total-time text, the skip button label and a progress
 * background, and it sends three button clicks back to the listener. Setters and LiveData
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits and updates only the views whose masks match. Clicks pass through ClickBridge
 * objects carrying ids 1 to 3 into onItemClick, which reads the current variables at click time.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.entities.TimedSettings;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;

public class TimerFragmentBinding extends TimerFragmentBaseBinding implements ClickBridge.ClickTarget {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the label_finish view, which has no binding expression, slot 6 in the array that
     * mapBindings fills, so the base class still receives it.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_finish, 6);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Plain view whose background colour executeBindings sets from the timer's current and total
     * values.
     */
    private final android.view.View mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Each listener is a ClickBridge that forwards to onItemClick with a fixed id: 1 for start, 2
     * for reset and 3 for skip, as wired in executeBindings.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    // dirty flags, one bit per observed field and variable
    private long mDirtyFlags = -1L;


    /**
     * Sets only the 0x40 bit, which every mask in executeBindings includes, so the next pass
     * recomputes everything and reattaches the click listeners.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still queued.
            return mDirtyFlags != 0;
        }
    }

    /**
     * Handles local field 1, the timer.totalValue LiveData. A fieldId of 0 means the whole value
     * changed, so it marks bit 0x2 and returns true to have the base class schedule a rebind; any
     * other field id is ignored.
     */
    private boolean onProgressChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelProgressSecs, int fieldId) {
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
    /**
     * Same pattern for local field 2, timer.currentValue, marking bit 0x4.
     */
    private boolean onStepChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPhaseCount, int fieldId) {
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
    /**
     * Same pattern for local field 3, timer.unit, marking bit 0x8.
     */
    private boolean onPhaseChanged(androidx.lifecycle.MutableLiveData<cc.mellelix.intervaltimer.api.SoundOption> ViewModelUnit, int fieldId) {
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
    /**
     * Same pattern for local field 0, timer.total, marking bit 0x1.
     */
    private boolean onElapsedChanged(androidx.lifecycle.LiveData<java.lang.Long> ViewModelTotalTime, int fieldId) {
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onElapsedChanged((androidx.lifecycle.LiveData<java.lang.Long>) object, fieldId);
            case 1 :
                return onProgressChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onStepChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onPhaseChanged((androidx.lifecycle.MutableLiveData<cc.mellelix.intervaltimer.api.SoundOption>) object, fieldId);
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setTimer((TimedSettings) variable);
        }
        else if (5 == variableId) {
            setViewModel((TimerListListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the listener and marks 0x20. No mask in executeBindings includes that bit, because
     * the listener is read only when a click arrives.
     */
    public void setViewModel(TimerListListener ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Stores the timer and marks 0x10, which is part of masks 0x51, 0x56 and 0x58, so a new timer
     * re-reads and re-registers all four of its LiveData fields.
     */
    public void setTimer(TimedSettings Timer) {
        this.mTimer = Timer;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringResourcesGetStringMLabelStringAnonyFinalObjectArrayVAndroidViewViewDataBindingCGetRootANE = null;
        java.lang.String totalTimeText = null;
        androidx.lifecycle.MutableLiveData<cc.mellelix.intervaltimer.api.SoundOption> viewModelUnit = null;
        cc.mellelix.intervaltimer.api.SoundOption viewModelUnitValue = null;
        androidx.lifecycle.LiveData<java.lang.Long> viewModelTotalTime = null;
        java.lang.Long viewModelTotalTimeSecsInt = null;
        java.lang.String javaLangStringFormatMTotalTimeFormatDurationCeilViewModelTotalTimeVAndroidViewViewDataBindingCGetRootANTotalTimel = null;
        java.lang.Integer viewModelTotalTimeSecsValueInt = null;
        int javaLangStringResourcesGetStringMLabelViewModelUnitResThen0Els = 0;
        cc.mellelix.intervaltimer.entities.TimedSettings timer = mTimer;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPhaseCount = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTotalTimeSecs = null;
        boolean boolean$T$E = false;
        java.lang.Integer viewModelProgressSecs = null;

        // 0x5f covers the four LiveData bits, the timer bit and the full-rebind bit. A change to
        // the view model alone (0x20) skips every data read.
        if ((dirtyFlags & 0x5fL) != 0) {

            // For example, a new timer.total value sets only 0x1. This block runs, the 0x56 and
            // 0x58 blocks are skipped, and only totalText is rewritten.
            if ((dirtyFlags & 0x51L) != 0) {

                if (timer != null) {
                    // read timer.total
                    viewModelTotalTime = timer.getTotal();
                }
                // Pointing slot 0 at the current timer's LiveData keeps onFieldChange observing
                // the timer that is bound now rather than an earlier one.
                updateLiveDataRegistration(0, viewModelTotalTime);


                // When the value is null, safeUnbox below yields 0, so the text shows a zero
                // duration instead of throwing.
                if (viewModelTotalTime != null) {
                    // read timer.total.value
                    viewModelTotalTimeSecsInt = viewModelTotalTime.getValue();
                }


                // read TimeFormats.formatDurationCeil(timer.total.value)
                javaLangStringFormatMTotalTimeFormatDurationCeilViewModelTotalTimeVAndroidViewViewDataBindingCGetRootANTotalTimel = cc.mellelix.intervaltimer.util.TimeFormats.formatDurationCeil(androidx.databinding.ViewDataBinding.safeUnbox(viewModelTotalTimeSecsInt));
                // read @{@string/total_time(TimeFormats.formatDurationCeil(timer.total.value))}
                totalTimeText = totalText.getResources().getString(R.string.total_time, javaLangStringFormatMTotalTimeFormatDurationCeilViewModelTotalTimeVAndroidViewViewDataBindingCGetRootANTotalTimel);
            }

            if ((dirtyFlags & 0x56L) != 0) {

                    if (timer != null) {
                        // read timer.totalValue
                        viewModelTotalTimeSecs = timer.getTotalValue();
                        // read timer.currentValue
                        viewModelPhaseCount = timer.getCurrentValue();
                    }
                    // Slots 1 and 2 drive bits 0x2 and 0x4, so a change to either value redraws
                    // the background.
                    updateLiveDataRegistration(1, viewModelTotalTimeSecs);
                    updateLiveDataRegistration(2, viewModelPhaseCount);


                    if (viewModelTotalTimeSecs != null) {
                        // read timer.totalValue.value
                        viewModelTotalTimeSecsValueInt = viewModelTotalTimeSecs.getValue();
                    }

                    if (viewModelPhaseCount != null) {
                        // read timer.currentValue.value
                        viewModelProgressSecs = viewModelPhaseCount.getValue();
                    }
            }
            if ((dirtyFlags & 0x58L) != 0) {

                    if (timer != null) {
                        // read timer.unit
                        viewModelUnit = timer.getUnit();
                    }
                    updateLiveDataRegistration(3, viewModelUnit);


                    if (viewModelUnit != null) {
                        // read timer.unit.value
                        viewModelUnitValue = viewModelUnit.getValue();
                    }
                    // The label is shown only when the unit LiveData holds a value. The extra bit
                    // 0x100 (value present) or 0x80 (value absent) selects which later block runs.
                    boolean$T$E = viewModelUnitValue != null;
                if((dirtyFlags & 0x58L) != 0) {
                    if(boolean$T$E) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

                // The SoundOption's label field is used as a string resource id and resolved
                // through the root's resources. The 0 fallback is never reached here, because this
                // block runs only when the value is non-null.
                javaLangStringResourcesGetStringMLabelViewModelUnitResThen0Els = (viewModelUnitValue != null) ? viewModelUnitValue.label : 0;
                // read getString(timer.unit.value.label)
                javaLangStringResourcesGetStringMLabelStringAnonyFinalObjectArrayVAndroidViewViewDataBindingCGetRootANE = getRoot().getContext().getResources().getString(javaLangStringResourcesGetStringMLabelViewModelUnitResThen0Els);
        }
        // Picks the resolved label or an empty string, so a null unit replaces any old label on
        // the skip button with nothing.
        if ((dirtyFlags & 0x58L) != 0) {

                // read (hasPhase) ? (getString(timer.unit.value.label)) : ("")
                javaLangStringResourcesGetStringMLabelStringAnonyFinalObjectArrayVAndroidViewViewDataBindingCGetRootANE = (boolean$T$E) ? (javaLangStringResourcesGetStringMLabelStringAnonyFinalObjectArrayVAndroidViewViewDataBindingCGetRootANE) : ("");
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {

            // Listeners are attached only on a full rebind (0x40), which the constructor's
            // invalidateAll call triggers once.
            this.startButton.setOnClickListener(mCallback1);
            this.skipButton.setOnClickListener(mCallback3);
            this.resetButton.setOnClickListener(mCallback2);
        }
        // batch finished
        if ((dirtyFlags & 0x58L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.skipButton, javaLangStringResourcesGetStringMLabelStringAnonyFinalObjectArrayVAndroidViewViewDataBindingCGetRootANE);
        }
        if ((dirtyFlags & 0x56L) != 0) {

            // Passes the current and total values as boxed Integers; either may be null when the
            // timer or its LiveData is missing.
            cc.mellelix.intervaltimer.BindingAdapters.setBackgroundColor(this.mboundView2, viewModelProgressSecs, viewModelTotalTimeSecsValueInt);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // totalTimeText is the total_time string resource with the formatted duration as its
            // argument.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalText, totalTimeText);
        }
    }

    /**
     * Maps ClickBridge ids to listener calls. Id 1 calls onRemove even when the timer is null. Ids
     * 2 and 3 need both variables and pass the timer's unit LiveData with the constant 3.
     */
    @Override
    public final void onItemClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.mellelix.intervaltimer.entities.TimedSettings timer1 = mTimer;
        cc.mellelix.intervaltimer.viewmodel.TimerListListener viewModel = mViewModel;

        switch(callbackId) {
            case 1: {
                // viewModel.onRemove(timer)
                if (viewModel != null) {
                        viewModel.onRemove(timer1);
                }
                    break;
            }
            case 2: {
                // viewModel.onDataChanged(3, timer.unit)
                if (viewModel != null && timer1 != null) {
                        viewModel.onDataChanged(3, timer1.getUnit());
                }
                break;
            }
            case 3: {
                // viewModel.onDataChanged(3, timer.unit)
                if (viewModel != null && timer1 != null) {
                        viewModel.onDataChanged(3, timer1.getUnit());
                }
                break;
            }
        }
    }

    public TimerFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view into a 7-slot array, using sViewsWithIds for views found
        // by id, and the private constructor takes the typed views from that array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TimerFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 tells the base class how many LiveData observer slots to create, matching slots 0
        // to 3 used in executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the markers that mapBindings relied on once the binding holds
        // the views.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.resetButton.setTag(null);
        this.skipButton.setTag(null);
        this.startButton.setTag(null);
        this.totalText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 3);
        // The ids on these bridges must match the cases in onItemClick.
        mCallback1 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 1);
        mCallback2 = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 2);
        // Queues the first full binding pass so the views show whatever variables are set before
        // it runs.
        invalidateAll();
    }
}
