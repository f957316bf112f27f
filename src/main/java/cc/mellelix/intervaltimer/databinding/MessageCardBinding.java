/*
 * Binds a message card to a StateCallback item: the primary image button calls onCloseClick and
 * the secondary button calls onInstallClick on the item current at click time. Both clicks go
 * through ClickBridge instances with source ids 1 and 2. These are installed in the first binding
 * pass after invalidateAll, and setItem only records the item and marks a dirty bit.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callbacks.StateCallback;
import cc.mellelix.intervaltimer.callback.ClickBridge;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public class MessageCardBinding extends AbstractMessageCardBinding implements ClickBridge.ClickTarget {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Title and message have ids but no expressions, so they take slots 3 and 4, after the
        // root card and the two buttons at 0 to 2.
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.message, 4);
    }
    // views
    private final MaterialCardView mCardView;
    private final android.view.View.OnClickListener mPrimaryClickCallback;
    private final android.view.View.OnClickListener mSecondaryClickCallback;

    public MessageCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MessageCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4] comes before bindings[3] because the base constructor takes the message view
        // before the title view.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (MaterialButton) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.mCardView = (MaterialCardView) bindings[0];
        this.mCardView.setTag(null);
        setRootTag(root);
        // listeners
        mPrimaryClickCallback = new ClickBridge(this, 1);
        mSecondaryClickCallback = new ClickBridge(this, 2);
        // Sets only bit 0x2, the bit executeBindings needs to install the two click listeners.
        invalidateAll();
    }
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 4 is the item; any other id returns false.
        if (4 == variableId) {
            setItem((StateCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(StateCallback Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item, but no view reads it, so a pass with only this bit changes
            // nothing.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // going to be used on Click (Click)
    @Override
    public final void onItemClick(int sourceId, View view) {
        // Source id 1 is the primary button and 2 the secondary. Each case reads mItem at click
        // time and ignores the click if it is null.
        switch(sourceId) {
            case 1: {
                // variable
                StateCallback mItem = this.mItem;
                // mItem != null
                boolean mItemJavaLangObjectNull = false;



                mItemJavaLangObjectNull = (mItem) != (null);
                if (mItemJavaLangObjectNull) {




                    mItem.onCloseClick();
                }
                break;
            }
            case 2: {
                // variable
                StateCallback mItem1 = this.mItem;
                // mItem != null
                boolean mItemJavaLangObjectNull1 = false;



                mItemJavaLangObjectNull1 = (mItem1) != (null);
                if (mItemJavaLangObjectNull1) {




                    mItem1.onInstallClick();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are installed only on a full invalidation, which the constructor triggers.
        if ((dirtyFlags & 0x2L) != 0) {
            this.primaryButton.setOnClickListener(mPrimaryClickCallback);
            this.secondaryButton.setOnClickListener(mSecondaryClickCallback);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
