/*
 * Binds one list row to an IntervalSet. setItem stores the item and marks it dirty, and
 * executeBindings copies the item's public fields into the views through BindingAdapters and
 * TextViewBindingAdapter. The item is a plain object rather than an observable, so nothing is
 * registered for change tracking. A changed item shows only after setItem or invalidateAll is
 * called again.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.IntervalSet;

public class TimerItemBinding extends TimerItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The two border views carry no expressions and are placed by id at indices 3 and 4; the
        // root, timeline and repeatCount come from binding tags at 0 to 2.
        sViewsWithIds.put(R.id.border_top, 3);
        sViewsWithIds.put(R.id.border_bottom, 4);
    }

    /**
     * Bit 0x1 marks a new item and 0x2 a full invalidate; starting at all ones makes the first
     * pass bind.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public TimerItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable fields are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setItem((IntervalSet) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public void setItem(IntervalSet Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IntervalSet Item = mItem;
        int ItemCount = 0;
        int ItemColorDark = 0;
        int ItemUnit = 0;
        int ItemTick = 0;
        java.lang.String ItemName = null;
        int ItemColorLight = 0;
        long maskedFlags = dirtyFlags & 0x3L;
        // A null item keeps the defaults, so the adapters receive zero for count, unit, tick and
        // both colors, and a null name.
        if (maskedFlags != 0) {
            if (Item != null) {
                    ItemCount = Item.count;
                    ItemColorDark = Item.color_dark;
                    ItemUnit = Item.unit;
                    ItemTick = Item.tick;
                    ItemName = Item.name;
                    ItemColorLight = Item.color_light;
            }
        }
        if (maskedFlags != 0) {
                // repeatCount gets a summary from unit, count and tick, the root's background is
                // set from the light and dark colors, and timeline shows the name.
                BindingAdapters.setRepeatSummary(this.repeatCount, ItemUnit, ItemCount, ItemTick);
                BindingAdapters.setBackgroundColor(this.mboundView0, ItemColorLight, ItemColorDark);
                TextViewBindingAdapter.setText(this.timeline, ItemName);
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

    private TimerItemBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0, (View) bindings[4]
            , (View) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.repeatCount.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timeline.setTag(null);
        setRootTag(root_);
        // rebind next frame
        requestRebind();
    }

}
