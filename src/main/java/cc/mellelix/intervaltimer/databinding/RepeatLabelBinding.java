/*
 * Binds a Loop to a single repeat label. When the loop's repeat count is above 1, the label shows
 * the count followed by "x" and is visible; otherwise its text is cleared and it is hidden.
 * setItem and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings then
 * reads and clears those bits under the lock before it touches the label. Nothing inside the Loop
 * is observed, so a changed repeat count reaches the view only through another setItem or
 * invalidateAll call.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cc.mellelix.intervaltimer.api.Loop;

/**
 * Dirty bits: 0x1 marks a new item from setItem and 0x2 marks a full invalidate. The 0x3 mask in
 * executeBindings covers both, so either one refreshes the label.
 */
public class RepeatLabelBinding extends LabelBinding {

    /**
     * No included layouts and no id-only views, so mapBindings finds both views through their
     * binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public RepeatLabelBinding(androidx.databinding.DataBindingComponent bindingComponent,
                              final View root) {
        // Two slots: slot 0 is the root ConstraintLayout and slot 1 is the label TextView.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private RepeatLabelBinding(androidx.databinding.DataBindingComponent bindingComponent,
                               final View root, Object[] bindings){
        // The label in slot 1 is handed to the base class as titleText. The 0 means no observable
        // fields are registered, which matches onFieldChange never reacting.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that let mapBindings locate these views, once both views are held in
        // fields.
        this.mRoot.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR is enough here, because 0x2 alone satisfies every check in
            // executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind. Only setItem or invalidateAll
        // refresh the label.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 8 is the only one accepted. A value of another type fails the Loop cast with
        // a ClassCastException, and any other id returns false.
        if (8 == variableId) {
            setItem((Loop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(Loop Item) {
        // The loop is stored in the base viewModel field, where executeBindings reads it. A null
        // loop is allowed and reads as repeat 0.
        this.viewModel = Item;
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
            // Copying and clearing under the lock means a setItem arriving during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.mellelix.intervaltimer.api.Loop loop = this.viewModel;
        int loopRepeat = 0;
        String contentDescRepeatXLoopRepeat = null;
        boolean loopRepeat1 = false;
        int valueOf1LoopRepeat1 = 0;

        // Example: repeat 3 gives loopRepeat1 true, visibility 0 (View.VISIBLE) and text "3x".
        // Repeat 1, or a null loop read as 0, gives visibility 8 (View.GONE) and null text.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read item != null ? item.repeat : 0
                    loopRepeat = ((loop != null) ? (loop.repeat) : (loopRepeat));
                    // read item.repeat > 1
                    loopRepeat1 = (loopRepeat) > (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(loopRepeat1) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.repeat > 1 ? View.VISIBLE : View.GONE
                valueOf1LoopRepeat1 = ((loopRepeat1) ? (0) : (8));
        }
        // The 0x20 bit is added above only when repeat is greater than 1, so the "Nx" string is
        // built only when it will be shown.
        if ((dirtyFlags & 0x20L) != 0) {

                    // read item.repeat + "x"
                    contentDescRepeatXLoopRepeat = loopRepeat + "x";
        }


        if ((dirtyFlags & 0x3L) != 0) {
            // The text and the visibility are written together, so a hidden label also has its old
            // count cleared.
            TextViewBindingAdapter.setText(this.titleText, ((loopRepeat1) ? (contentDescRepeatXLoopRepeat) : (null)));

            this.titleText.setVisibility(valueOf1LoopRepeat1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set. executeBindings resets the flags to 0 at the start
            // of each pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
