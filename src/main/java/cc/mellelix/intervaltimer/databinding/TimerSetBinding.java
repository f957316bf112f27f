/*
 * Binds one AdvancedLoop row: an editable set count, color and drag buttons that run increment and
 * decrement actions on the loop, and a delete button reported to an item handler. The set count
 * comes from the loop's Integer LiveData, observed in slot 0, and edits flow back into it through
 * an inverse listener. The setters store into inherited fields and set dirty bits; executeBindings
 * takes the bits and updates only the views they affect.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.entities.AdvancedLoop;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;

public class TimerSetBinding extends EditFieldBinding implements ClickBridge.ClickTarget {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The label has no binding expression but is mapped to index 5 so it can be passed to the
        // superclass.
        sViewsWithIds.put(R.id.label_sets, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private RefreshRunnable refreshRunnable;
    /**
     * Both action runnables are created on first need and then pointed at the current loop on each
     * rebind, instead of being recreated.
     */
    private ResetRunnable resetRunnable;
    private InverseBindingListener textWatcher = new InverseBindingListener(){

        @Override
        public void onChange() {
            // Pushes the edited number back into the item's LiveData
            AdvancedLoop advancedLoop = mRoutine;
            // The text is parsed even when no loop is bound; the value is written only when both
            // the loop and its sets LiveData exist.
            Integer sets = cc.mellelix.intervaltimer.BindingAdapters.parseIntegerText(editName);
            if (advancedLoop != null) {
                MutableLiveData<Integer> advancedLoopSetsGetValue = advancedLoop.getValue();
                if (advancedLoopSetsGetValue != null) {
                    advancedLoopSetsGetValue.setValue(sets);
                }
            }
        }
    };

    // Dirty sequences
    private long mDirtyFlags = -1;

    public TimerSetBinding(@Nullable DataBindingComponent bindingComponent, View view) {
        // Six views are mapped: the ConstraintLayout root at 0 and the others at 1 to 5, with the
        // id table placing the label at 5.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private TimerSetBinding(DataBindingComponent bindingComponent, View view,
                            Object[] bindings) {
        // There is one observable slot, for the loop's sets LiveData.
        super(bindingComponent, view, 1
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.EditText) bindings[1]
                , (android.widget.TextView) bindings[5]
        );
        this.buttonColor.setTag(null);
        this.buttonDelete.setTag(null);
        this.buttonDrag.setTag(null);
        this.editName.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        // listeners
        mCallback = new ClickBridge(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return onChangeLiveData((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLiveData(MutableLiveData<Integer> LiveData, int fieldId) {
        // Field id 0 is a LiveData value change; returning true makes the framework schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((AdvancedLoop) variable);
        }
        else if (5 == variableId) {
            setHandler((ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(@Nullable ItemActionListener Handler) {
        // The handler is read only at click time, so its bit (0x4) drives no view update in
        // executeBindings.
        this.mViewModel = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setItem(@Nullable AdvancedLoop Item) {
        this.mRoutine = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int id, View item) {
        // The clicked view is passed on together with the current loop; with no handler, the click
        // does nothing.
        AdvancedLoop loop = mRoutine;
        ItemActionListener handler = mViewModel;

        boolean handlerNotNull = handler != null;
        if (handlerNotNull) {
            handler.onItemClick(loop, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int routineSetsGetValue = 0;
        AdvancedLoop routine = this.mRoutine;
        MutableLiveData<Integer> routineSets = null;
        TimerSetBinding.RefreshRunnable advancedLoopRefreshRunnable = null;
        TimerSetBinding.ResetRunnable advancedLoopResetRunnable = null;

        // 0xb is 0x1|0x2|0x8, so a handler change alone (0x4) skips all view work.
        if ((dirtyFlags & 0xbL) != 0) {
            // Read values...
            if ((dirtyFlags & 0xaL) != 0) {

                        // On a new loop or a full refresh (0xa), each runnable is pointed at the
                        // loop. With no loop, null runnables are handed to the adapter instead.
                        if (routine == null) {
                            advancedLoopRefreshRunnable = null;
                        }
                        else {
                            if (refreshRunnable == null) {
                                refreshRunnable = new RefreshRunnable();
                            }
                            advancedLoopRefreshRunnable = refreshRunnable.withItem(routine);
                        }

                        if (routine == null) {
                            advancedLoopResetRunnable = null;
                        }
                        else {
                            if (resetRunnable == null) {
                                resetRunnable = new ResetRunnable();
                            }
                            advancedLoopResetRunnable = resetRunnable.withItem(routine);
                        }
                    }
                // Reached on any 0xb bit, so a new sets value, a new loop or a full refresh
                // re-reads the LiveData and moves the slot-0 observation to the current loop's
                // LiveData.
                if (routine != null) {
                    routineSets = routine.getValue();
                }
                // Update LiveData registration.
                updateLiveDataRegistration(0, routineSets);

                // A null LiveData or a null value unboxes to 0, and that 0 is passed to
                // bindIntegerText.
                routineSetsGetValue = ViewDataBinding.safeUnbox(routineSets != null ? routineSets.getValue() : null);
            }
            // Touch actions are rebound only when the loop itself changes or on a full refresh.
            if ((dirtyFlags & 0xaL) != 0) {
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchRunnable(this.buttonColor, advancedLoopRefreshRunnable);
            cc.mellelix.intervaltimer.BindingAdapters.bindTouchRunnable(this.buttonDrag, advancedLoopResetRunnable);
        }
            // The delete click bridge and the focus text watcher are installed only on a full
            // refresh, such as the one the constructor requests.
            if ((dirtyFlags & 0x8L) != 0) {
            this.buttonDelete.setOnClickListener(mCallback);
            cc.mellelix.intervaltimer.BindingAdapters.bindFocusTextWatcher(this.editName, textWatcher);
        }
            // The shown count follows every change except a handler swap.
            if ((dirtyFlags & 0xbL) != 0) {
            cc.mellelix.intervaltimer.BindingAdapters.bindIntegerText(this.editName, routineSetsGetValue, 0);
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

    @Override
    public void invalidateAll() {
        // Bits: 0x1 means the sets LiveData changed, 0x2 the loop was replaced, 0x4 the handler
        // was replaced and 0x8 a full refresh. The initial -1 stays until the constructor calls
        // this. Writing 0x8 alone still passes every check in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    /**
     * Calls increment on the loop it was last given. withItem stores the loop and returns this for
     * chaining, or null when the loop is null; run needs a non-null loop to have been stored.
     */
    public static class RefreshRunnable implements Runnable {
        private AdvancedLoop item;

        public RefreshRunnable withItem(AdvancedLoop item) {
            this.item = item;
            if (item == null) {
                return null;
            }
            return this;
        }

        @Override
        public void run() {
            item.increment();
        }
    }public static class ResetRunnable implements Runnable {
        private AdvancedLoop item;

        /**
         * Same contract as RefreshRunnable.withItem; run then calls decrement on the stored loop.
         */
        public ResetRunnable withItem(AdvancedLoop item) {
            this.item = item;
            if (item == null) {
                return null;
            }
            return this;
        }

        @Override
        public void run() {
            item.decrement();
        }
    }

    // Listener Stub Implementations
    private final View.OnClickListener mCallback;
}
