/*
 * Binds a frame holding a floating action button whose clicks call the listener's onDismiss. The
 * button gets its click bridge once, on the first rebind. The listener is kept in a field and read
 * at click time, so setting it only raises a flag and schedules a rebind without touching any
 * view. No observable data is watched, so there is nothing to register.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FloatingButtonBindingImpl extends FloatingButtonBinding implements cc.mellelix.intervaltimer.callback.ClickBridge.ClickTarget {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views carry binding tags and are found through them, filling slots 0 and
     * 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    private final com.google.android.material.floatingactionbutton.FloatingActionButton actionButton;
    // listeners
    private final android.view.View.OnClickListener actionClickListener;

    public FloatingButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 the root frame, 1 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FloatingButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton = (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1];
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        actionClickListener = new cc.mellelix.intervaltimer.callback.ClickBridge(this, 1);
        // Sets only 0x2, the flag executeBindings checks before attaching the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Any other id returns false so the caller knows the variable is not on this layout.
        if (5 == variableId) {
            setActionViewModel((cc.mellelix.intervaltimer.viewmodel.ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionViewModel(@Nullable cc.mellelix.intervaltimer.viewmodel.ItemActionListener ActionViewModel) {
        this.mActionViewModel = ActionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since this binding registers no observables.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(int sourceId , android.view.View view) {
        // actionViewModel
        cc.mellelix.intervaltimer.viewmodel.ItemActionListener actionViewModel = mActionViewModel;
        // actionViewModel != null
        boolean actionViewModelJavaLangObjectNull = false;



        // A null listener turns the click into a no-op; sourceId is not checked because only one
        // bridge exists.
        actionViewModelJavaLangObjectNull = (actionViewModel) != (null);
        if (actionViewModelJavaLangObjectNull) {


            actionViewModel.onDismiss();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared together under the lock so bits raised by a setter during
            // this pass survive for the next one.
            mDirtyFlags = 0;
        }
        // A 0x1 flag alone leads to no view work here, since the listener is read on click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.actionButton.setOnClickListener(actionClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
