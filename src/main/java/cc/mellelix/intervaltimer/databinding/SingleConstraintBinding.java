/*
 * Binds a layout whose only mapped view is its ConstraintLayout root, with no variables and no
 * observed fields. Construction maps one slot, clears the root's tag and calls invalidateAll,
 * which leaves bit 0x1 pending until executeBindings clears it without touching any view.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleConstraintBinding extends EmptyBindingBase  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray SPARSE_VIEWS_WITH_IDS = null;
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1 so hasPendingBindings is true before the constructor's invalidateAll narrows it
     * to 0x1.
     */
    private long dirtyFlags = -1L;

    public SingleConstraintBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent
                , root, 1, INCLUDES, SPARSE_VIEWS_WITH_IDS));
    }
    private SingleConstraintBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, in line with onFieldChange reporting no change for any slot.
        super(bindingComponent, root, 0);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object localFieldObj, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and answers true for any id.
        return true;
    }
}
