/*
 * Binds a card with one material button to a RefreshCallback: clicking the button calls onRefresh
 * on whatever callback is set at that moment. The click goes through a single ClickBridge
 * installed during the first binding pass after invalidateAll. Setting the callback only marks a
 * dirty bit, because no view depends on it.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callbacks.RefreshCallback;
import cc.mellelix.intervaltimer.callback.ClickBridge;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public class CardEntryBinding extends HeaderLayoutBinding implements ClickBridge.ClickTarget {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.description, 4);
    }
    // views
    private final MaterialCardView mCardView;
    private final android.view.View.OnClickListener mClickCallback;

    public CardEntryBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the card root at 0, the button at 1, and the title, icon and description
        // found by id at 2, 3 and 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardEntryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, so localFieldCount is 0 and onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        this.emailButton.setTag(null);
        this.mCardView = (MaterialCardView) bindings[0];
        this.mCardView.setTag(null);
        setRootTag(root);
        // listeners
        mClickCallback = new ClickBridge(this, 1);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-invalidation bit and the only one executeBindings reacts to.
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
        // Id 4 is the only variable this layout accepts; any other id returns false.
        if (4 == variableId) {
            setViewModel((RefreshCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(RefreshCallback ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is recorded, but no view depends on it; the click reads the callback
            // directly.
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
        // viewmodel
        RefreshCallback viewModel = this.viewModel;
        // viewmodel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no callback set the click is ignored. sourceId is not checked because only one
        // bridge exists.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onRefresh();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Installs the click bridge once per full invalidation; later setViewModel calls need no
        // rebinding to take effect.
        if ((dirtyFlags & 0x2L) != 0) {
            this.emailButton.setOnClickListener(mClickCallback);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
