/*
 * Binds a workout card: the preset name, the sets, work and rest figures, a running indicator and
 * three user actions. Each of the seven setters stores its variable, raises its own dirty bit and
 * schedules a rebind. executeBindings snapshots the bits and refreshes only the views whose inputs
 * changed, with 0x80 meaning a full refresh. The running LiveData is observed at local slot 0, so
 * value changes return through onFieldChange. Edit and start clicks arrive in onItemClick as
 * source ids 1 and 2, the status icon's action arrives in onDelayedRun, and each reads the current
 * variables at that moment.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;

public class WorkoutCardBindingImpl extends ItemListBinding implements cc.mellelix.intervaltimer.callback.ClickBridge.ClickTarget, cc.mellelix.intervaltimer.callback.DelayedRunnable.DelayedRunTarget {
    // The bound variables, which this binding keeps under its own names.
    private cc.mellelix.intervaltimer.api.TimerPreset mSettings;
    /**
     * Read only when the edit button is clicked, together with the workout's sid.
     */
    private cc.mellelix.intervaltimer.callbacks.TextViewCallback mWorkoutClickListener;
    private cc.mellelix.intervaltimer.callbacks.LayoutCallback mStartListener;
    private androidx.recyclerview.widget.RecyclerView.ViewHolder mViewHolder;
    /**
     * The only observed variable; its value decides which of the status icon and the status group
     * is shown.
     */
    private androidx.lifecycle.LiveData<java.lang.Boolean> mRunning;
    private cc.mellelix.intervaltimer.entities.UserPreset mWorkout;
    /**
     * Given the view holder when the status icon's action runs.
     */
    private cc.mellelix.intervaltimer.callbacks.ViewHolderCallback mItemListener;
    // The views this binding names differently from its base.
    private final com.google.android.material.button.MaterialButton editButton;
    private final com.google.android.material.button.MaterialButton startButton;
    private final android.widget.ImageView statusIcon;
    private final androidx.constraintlayout.widget.Group statusGroup;
    private final android.widget.TextView detailText;
    private final android.widget.TextView restText;
    private final android.widget.TextView setsText;
    private final android.widget.TextView workText;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_sets, 9);
        sViewsWithIds.put(R.id.label_work, 10);
        sViewsWithIds.put(R.id.label_rest, 11);
        sViewsWithIds.put(R.id.barrier_vertical, 12);
        // Labels and barriers are found by id into slots 9 to 13 and receive no data here.
        sViewsWithIds.put(R.id.barrier_horizontal, 13);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView cardView;
    // listeners
    private final android.view.View.OnClickListener startClickListener;
    /**
     * Built with source id 3 around this binding, which is the target whose onDelayedRun handles
     * the icon's action.
     */
    private final java.lang.Runnable touchListener;
    private final android.view.View.OnClickListener clickListener;

    public WorkoutCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: 0 for the card and 1 to 13 for the views passed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WorkoutCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the running LiveData at slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (Group) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Each alias refers to the same view object as a base field, so work through either name
        // lands on one view. The pairs cross names: setsText is the base statusText, and workText
        // is the base detailText.
        this.editButton = super.actionButton;
        this.startButton = super.secondaryButton;
        this.statusIcon = super.iconView;
        this.statusGroup = super.contentGroup;
        this.detailText = super.durationText;
        this.restText = super.countText;
        this.setsText = super.statusText;
        this.workText = super.detailText;
        // The binding tags are cleared once the views sit in their slots.
        this.editButton.setTag(null);
        this.startButton.setTag(null);
        this.statusIcon.setTag(null);
        this.statusGroup.setTag(null);
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.detailText.setTag(null);
        this.restText.setTag(null);
        this.setsText.setTag(null);
        this.workText.setTag(null);
        setRootTag(root);
        // listeners
        startClickListener = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 2);
        touchListener = new cc.mellelix.intervaltimer.callback.DelayedRunnable(this, 3);
        // Each bridge carries a source id, so onItemClick can tell the edit button (1) from the
        // start button (2).
        clickListener = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 1);
        // The all-ones initial flags become just 0x80. Every mask in executeBindings includes
        // 0x80, so the first pass fills all views and attaches all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each recognised id routes to its typed setter, and an unknown id returns false. A
        // non-null variable of the wrong type fails the cast with ClassCastException.
        if (8 == variableId) {
            setWorkout((cc.mellelix.intervaltimer.entities.UserPreset) variable);
        }
        else if (7 == variableId) {
            setRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) variable);
        }
        else if (2 == variableId) {
            setSettings((cc.mellelix.intervaltimer.api.TimerPreset) variable);
        }
        else if (11 == variableId) {
            setItemListener((cc.mellelix.intervaltimer.callbacks.ViewHolderCallback) variable);
        }
        else if (4 == variableId) {
            setStartListener((cc.mellelix.intervaltimer.callbacks.LayoutCallback) variable);
        }
        else if (6 == variableId) {
            setViewHolder((androidx.recyclerview.widget.RecyclerView.ViewHolder) variable);
        }
        else if (3 == variableId) {
            setWorkoutClickListener((cc.mellelix.intervaltimer.callbacks.TextViewCallback) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSettings(@Nullable cc.mellelix.intervaltimer.api.TimerPreset Settings) {
        this.mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bits 0x8, 0x10, 0x20 and 0x40 belong to the item, start and click listeners and the view
     * holder. No mask in executeBindings includes them, so these setters only schedule a rebind,
     * and the new values take effect when the next event reads them.
     */
    public void setWorkoutClickListener(@Nullable cc.mellelix.intervaltimer.callbacks.TextViewCallback WorkoutclickListener) {
        this.mWorkoutClickListener = WorkoutclickListener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setStartListener(@Nullable cc.mellelix.intervaltimer.callbacks.LayoutCallback StartListener) {
        this.mStartListener = StartListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setViewHolder(@Nullable androidx.recyclerview.widget.RecyclerView.ViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setRunning(@Nullable androidx.lifecycle.LiveData<java.lang.Boolean> Running) {
        // Registering before storing moves the observer to the new LiveData and drops the old one;
        // a null argument just drops it, and the card then shows as not running.
        updateLiveDataRegistration(0, Running);
        this.mRunning = Running;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setWorkout(@Nullable cc.mellelix.intervaltimer.entities.UserPreset Workout) {
        this.mWorkout = Workout;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setItemListener(@Nullable cc.mellelix.intervaltimer.callbacks.ViewHolderCallback ItemListener) {
        this.mItemListener = ItemListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onRunningChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the running bit and returns true, which makes the base class schedule a
     * rebind.
     */
    private boolean onRunningChanged(androidx.lifecycle.LiveData<java.lang.Boolean> Running, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(int sourceId , android.view.View view) {
        // workout != null
        boolean workoutJavaLangObjectNull = false;
        // workoutClickListener
        cc.mellelix.intervaltimer.callbacks.TextViewCallback workoutClickListener = null;
        // startListener != null
        boolean startListenerJavaLangObjectNull = false;
        // settings != null
        boolean settingsJavaLangObjectNull = false;
        // settings
        cc.mellelix.intervaltimer.api.TimerPreset settings = null;
        // startListener
        cc.mellelix.intervaltimer.callbacks.LayoutCallback startListener = null;
        // workout
        cc.mellelix.intervaltimer.entities.UserPreset workout = null;


        // Source 1 is the edit button and source 2 the start button; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // workout
                workout = mWorkout;
                // workout != null
                workoutJavaLangObjectNull = (workout) != (null);
                // workoutClickListener != null
                boolean workoutClickListenerJavaLangObjectNull = false;
                // workoutClickListener
                workoutClickListener = mWorkoutClickListener;


                workoutClickListenerJavaLangObjectNull = (workoutClickListener) != (null);
                // Both the callback and the workout must be present; otherwise the click is
                // dropped without notice.
                if (workoutClickListenerJavaLangObjectNull) {

                    if (workoutJavaLangObjectNull) {
                        workoutClickListener.onPresetMenu(workout.getSid(), view);
                    }
                }
                break;
            }
            case 2: {
                // settings
                settings = mSettings;
                // startListener
                startListener = mStartListener;
                // settings != null
                settingsJavaLangObjectNull = (settings) != (null);


                startListenerJavaLangObjectNull = (startListener) != (null);
                if (startListenerJavaLangObjectNull) {

                    if (settingsJavaLangObjectNull) {
                        // Passes the five timing fields straight from the settings; with no
                        // settings or no listener, nothing starts.
                        startListener.onStartSimple(view, settings.prepare, settings.sets, settings.work, settings.rest, settings.cooldown);
                    }
                }
                break;
            }
            default: {
            }
        }
    }
    @Override
    public final void onDelayedRun(int sourceId) {
        // itemListener
        cc.mellelix.intervaltimer.callbacks.ViewHolderCallback itemListener = mItemListener;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;
        // viewHolder
        androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = mViewHolder;



        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {

            // The view holder is passed even when it is null; only a missing listener suppresses
            // the call.
            itemListener.onViewHolderBound(viewHolder);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so bits raised by setters during this pass stay
            // set for the next rebind.
            mDirtyFlags = 0;
        }
        // settings
        cc.mellelix.intervaltimer.api.TimerPreset settings = mSettings;
        // TimeFormats.formatDuration(settings.work)
        java.lang.String workString = null;
        // workout
        cc.mellelix.intervaltimer.entities.UserPreset workout = mWorkout;
        // settings.sets + "x"
        java.lang.String setsString = null;
        // statusViewVisibility
        int statusViewVisibility = 0;
        // statusGroupVisibility
        int statusGroupVisibility = 0;
        // TimeFormats.formatDuration(settings.rest)
        java.lang.String restString = null;
        // running
        androidx.lifecycle.LiveData<java.lang.Boolean> running = mRunning;
        // running.getValue()
        java.lang.Boolean runningGetValue = null;
        // running != null ? safeUnbox(running.getValue()) : false
        boolean runningJavaLangObjectNullSafeUnboxRunningGetValue1 = false;
        // !(running != null ? safeUnbox(running.getValue()) : false)
        boolean runningJavaLangObjectNullRunningNotRunningGetValue2 = false;
        // running != null
        boolean runningJavaLangObjectNull = false;

        // settings != null ? settings.work : 0
        int settingsWork1 = 0;
        // settings != null ? settings.sets : 0
        int settingsSets0 = 0;
        // settings != null ? settings.rest : 0
        int settingsRest2 = 0;
        // workout.getName()
        java.lang.String workoutGetName = null;

        // 0x82 means a new workout or a full refresh; a null workout gives a null name.
        if ((dirtyFlags & 0x82L) != 0) {


                // read workout != null ? workout.getName() : null
                workoutGetName = null;
                // workout != null


                if (workout != null) {
                    // read workout.getName()
                    workoutGetName = workout.getName();
                }
        }
        // read !(running != null ? safeUnbox(running.getValue()) : false)
        runningJavaLangObjectNullRunningNotRunningGetValue2 = false;
        // read running != null ? safeUnbox(running.getValue()) : false
        runningJavaLangObjectNullSafeUnboxRunningGetValue1 = false;
        // 0x81 means a new running value, a new LiveData or a full refresh. A null LiveData or a
        // null value unboxes to false, so running true gives icon VISIBLE and group GONE, while
        // false or null gives icon GONE and group VISIBLE.
        if ((dirtyFlags & 0x81L) != 0) {


                // read running != null
                runningJavaLangObjectNull = (running) != (null);
                // read running.getValue()
                if (runningJavaLangObjectNull) {
                    runningGetValue = running.getValue();
                }


                // read running != null ? safeUnbox(running.getValue()) : false
                runningJavaLangObjectNullSafeUnboxRunningGetValue1 = safeUnbox(runningGetValue);
            if((dirtyFlags & 0x81L) != 0) {
                if(runningJavaLangObjectNullSafeUnboxRunningGetValue1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read !(running != null ? safeUnbox(running.getValue()) : false)
                runningJavaLangObjectNullRunningNotRunningGetValue2 = !runningJavaLangObjectNullSafeUnboxRunningGetValue1;
            if((dirtyFlags & 0x81L) != 0) {
                if(runningJavaLangObjectNullRunningNotRunningGetValue2) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // the status icon shows while running, the status group while not
                statusViewVisibility = runningJavaLangObjectNullSafeUnboxRunningGetValue1 ? View.VISIBLE : View.GONE;
                statusGroupVisibility = runningJavaLangObjectNullRunningNotRunningGetValue2 ? View.VISIBLE : View.GONE;
        }
        // 0x84 means new settings or a full refresh. Missing settings count as zero, e.g. sets 4
        // gives "4x" and no settings gives "0x", while the work and rest seconds go through
        // TimeFormats.formatDuration.
        if ((dirtyFlags & 0x84L) != 0) {


                // read settings != null ? settings.work : 0
                settingsWork1 = settings != null ? settings.work : 0;
                // read settings != null ? settings.rest : 0
                settingsRest2 = settings != null ? settings.rest : 0;
                // read settings != null ? settings.sets : 0
                settingsSets0 = settings != null ? settings.sets : 0;


                // read TimeFormats.formatDuration(settings != null ? settings.work : 0)
                workString = cc.mellelix.intervaltimer.util.TimeFormats.formatDuration(settingsWork1);
                // read TimeFormats.formatDuration(settings != null ? settings.rest : 0)
                restString = cc.mellelix.intervaltimer.util.TimeFormats.formatDuration(settingsRest2);
                // read (settings != null ? settings.sets : 0) + "x"
                setsString = settingsSets0 + "x";
        }
        // Listeners are attached only on a full refresh, since the listener objects are final and
        // never change.
        if ((dirtyFlags & 0x80L) != 0) {

            this.editButton.setOnClickListener(clickListener);
            this.startButton.setOnClickListener(startClickListener);
            // The status icon receives the runnable rather than a click bridge; bindTouchAction
            // decides what triggers it.
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchAction(this.statusIcon, touchListener);
        }
        // The two visibilities are applied together and are opposites, so exactly one of the icon
        // and the group is visible.
        if ((dirtyFlags & 0x81L) != 0) {

            this.statusIcon.setVisibility(statusViewVisibility);
            this.statusGroup.setVisibility(statusGroupVisibility);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // detailText is the base durationText view, and it receives the workout name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, workoutGetName);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            // The rest, sets and work texts always update together, whenever the settings change.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.restText, restString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.setsText, setsString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.workText, workString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): running
        flag 1 (0x2L): workout
        flag 2 (0x4L): settings
        flag 3 (0x8L): itemListener
        flag 4 (0x10L): startListener
        flag 5 (0x20L): viewHolder
        flag 6 (0x40L): workoutClickListener
        flag 7 (0x80L): null
        flag 8 (0x100L): running, status group GONE
        flag 9 (0x200L): not running, status group VISIBLE
        flag 10 (0x400L): not running, status icon GONE
        flag 11 (0x800L): running, status icon VISIBLE
    flag mapping end*/
}
