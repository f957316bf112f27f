/*
 * Binds a preset row card: the preset's name goes into the name text, and the action button
 * forwards clicks to the stored callback. Each setter stores its variable, raises a dirty bit
 * under the object lock and requests a rebind. executeBindings later takes and clears the bits and
 * touches only the views those bits affect. The click listener is a bridge that calls back into
 * onItemClick, which reads the callback at click time, so replacing the callback needs no view
 * update.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;

public class ActionRowBindingImpl extends ActionRowBinding implements cc.mellelix.intervaltimer.callback.ClickBridge.ClickTarget {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the update text is mapped by id, to slot 3; slots 0 to 2 are found through their
        // binding tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_update, 3);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView cardView;
    // listeners
    private final android.view.View.OnClickListener actionClickListener;

    public ActionRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the card, 1 the name text, 2 the action button and 3 the update text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActionRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.actionButton.setTag(null);
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        actionClickListener = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 1);
        // Replaces the all-ones initial flags with 0x4, which lies inside both masks
        // executeBindings tests, so the first rebind attaches the listener and sets the name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, telling the caller this layout has no such variable.
        if (4 == variableId) {
            setActionListener((cc.mellelix.intervaltimer.callbacks.ActionCallback) variable);
        }
        else if (8 == variableId) {
            setWorkout((cc.mellelix.intervaltimer.entities.UserPreset) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionListener(@Nullable cc.mellelix.intervaltimer.callbacks.ActionCallback ActionListener) {
        this.mActionListener = ActionListener;
        synchronized(this) {
            // No mask in executeBindings includes 0x1, so this only schedules a rebind; the new
            // callback takes effect because onItemClick reads the field on each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(int sourceId , android.view.View view) {
        // actionListener
        cc.mellelix.intervaltimer.callbacks.ActionCallback actionListener = mActionListener;
        // actionListener != null
        boolean actionListenerJavaLangObjectNull = false;



        // A null callback makes the click a no-op; sourceId is not checked because this binding
        // has a single click bridge.
        actionListenerJavaLangObjectNull = (actionListener) != (null);
        if (actionListenerJavaLangObjectNull) {


            actionListener.run();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so bits that a setter raises during this pass
            // stay set for the next rebind instead of being lost.
            mDirtyFlags = 0;
        }
        // workout
        cc.mellelix.intervaltimer.entities.UserPreset workout = mWorkout;
        // workout != null ? workout.getName() : null
        java.lang.String workoutJavaLangObjectNullWorkoutGetName = null;
        // workout != null
        boolean workoutJavaLangObjectNull = false;

        // 0x6 covers a new workout or a full invalidate; a null workout passes a null name to the
        // text adapter.
        if ((dirtyFlags & 0x6L) != 0) {



                // read workout != null
                workoutJavaLangObjectNull = (workout) != (null);


                // read workout != null ? workout.getName() : null
                workoutJavaLangObjectNullWorkoutGetName = (workoutJavaLangObjectNull) ? workout.getName() : null;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full invalidate, because the listener object is final and never
            // changes.
            this.actionButton.setOnClickListener(actionClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, workoutJavaLangObjectNullWorkoutGetName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionListener
        flag 1 (0x2L): workout
        flag 2 (0x4L): null
    flag mapping end*/
}
