/*
 * Binds a ToggleOption to a card row whose title, text color, strike-through, alpha and
 * menu-button icon all follow the option's selected LiveData. The dirty bits are 0x1 for selected
 * (field 0), 0x2 for the entity, 0x4 for the listener, 0x8 for the view holder and 0x10 for a full
 * invalidate, and executeBindings reads only what the snapshot calls for. A click on the menu
 * button flips the selection, which comes back through onFieldChange and restyles the row. The
 * runnable handed to the icon view reports the current view holder to the listener.
 */
package cc.mellelix.intervaltimer.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.callback.DelayedRunnable;
import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.ToggleOption;

import com.google.android.material.card.MaterialCardView;

/**
 * Both target interfaces are implemented so that DelayedRunnable id 1 reaches onDelayedRun and
 * ClickBridge id 2 reaches onItemClick.
 */
public class UndoableItemBindingImpl extends AbstractIntervalItemBinding implements DelayedRunnable.DelayedRunTarget, ClickBridge.ClickTarget {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Every bit stays set until the constructor's invalidateAll replaces them with 0x10.
     */
    private long mDirtyFlags = -1L;
    private final MaterialCardView cardView;
    private final Runnable deleteRunnable;
    private final View.OnClickListener undoClickListener;

    public UndoableItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UndoableItemBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] resolved
    ) {
        // 1 is the observed field count, because only the selected LiveData (field 0) is watched.
        super(
                bindingComponent,
                root,
                1,
                (ImageView) resolved[1],
                (TextView) resolved[3],
                (ImageButton) resolved[2]
        );

        this.iconView.setTag(null);
        this.cardView = (MaterialCardView) resolved[0];
        cardView.setTag(null);
        this.titleView.setTag(null);
        this.menuButton.setTag(null);

        setRootTag(root);
        this.deleteRunnable = new DelayedRunnable(this, 1);
        this.undoClickListener = new ClickBridge(this, 2);
        invalidateAll();
    }

    /**
     * Sets bit 0x1 when the selected value changes (dataId 0), so the next pass restyles the row.
     */
    private boolean onChangeEnabledValue(MutableLiveData<Boolean> selectedLiveData, int dataId) {
        if (dataId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    /**
     * Only field 0 is observed, so any other id reports no change.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int fieldId, Object fieldValue, int dataId) {
        if (fieldId != 0) {
            return false;
        }
        return onChangeEnabledValue((MutableLiveData<Boolean>) fieldValue, dataId);
    }

    /**
     * Variable ids: 8 entity, 11 listener, 6 view holder; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (8 == variableId) {
            setEntity((ToggleOption) value);
        } else if (11 == variableId) {
            setListener((ViewHolderCallback) value);
        } else {
            if (6 != variableId) {
                return false;
            }
            setViewHolder((RecyclerView.ViewHolder) value);
        }
        return true;
    }

    /**
     * Bit 0x8 is in no mask of executeBindings, so a new holder changes no view; onDelayedRun
     * reads viewHolder when it runs, and the listener's bit 0x4 works the same way.
     */
    public void setViewHolder(@Nullable RecyclerView.ViewHolder holder) {
        this.viewHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Bit 0x2 re-reads the title and moves the observer to the new option's selected LiveData.
     */
    public void setEntity(@Nullable ToggleOption toggle) {
        this.item = toggle;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable ViewHolderCallback callback) {
        this.callbacks = callback;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Toggles the item's selection when the icon button is clicked.
     */
    @Override
    public final void onItemClick(int callbackId, @Nullable View view) {
        ToggleOption toggle = item;
        boolean hasToggle = toggle != null;
        if (hasToggle) {
            toggle.toggleSelected();
        }
    }

    @Override
    public final void onDelayedRun(int callbackId) {
        // Uses the holder and listener current at run time; with no listener nothing happens, and
        // a null holder is passed on unchanged.
        RecyclerView.ViewHolder holder = viewHolder;
        ViewHolderCallback callback = callbacks;
        boolean hasCallbacks = callback != null;
        if (hasCallbacks) {
            callback.onViewHolderBound(holder);
        }
    }

    @Override
    protected void executeBindings() {
        long flags = 0L;
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        ToggleOption toggle = item;
        boolean selected = false;
        String title = null;
        Drawable iconDrawable = null;
        float iconAlpha = 0.0f;
        int titleColor = 0;

        // 0x13 covers selected, entity and a full invalidate, and each case re-reads through item,
        // so the registration always follows the option that is bound now.
        if (0 != (flags & 0x13L)) {
            boolean hasToggle = toggle != null;
            // The title is re-read only for an entity change or a full invalidate, not for a
            // selection change.
            if ((flags & 0x12L) != 0L && hasToggle) {
                title = toggle.title;
            }
            LiveData<Boolean> selectedLiveData = hasToggle ? toggle.selected : null;
            updateLiveDataRegistration(0, selectedLiveData);
            Boolean selectedValue = selectedLiveData != null ? selectedLiveData.getValue() : null;
            selected = ViewDataBinding.safeUnbox(selectedValue);
            if (0 != (flags & 0x13L)) {
                if (selected) {
                    flags = flags | 0x40L | 0x100L;
                } else {
                    flags = flags | 0x20L | 0x80L;
                }
            }
            if (0 != (flags & 0x13L)) {
                if (selected) {
                    flags = flags | 0x400L;
                } else {
                    flags = flags | 0x200L;
                }
            }
            // Example: selected true gives color_error text, the ic_undo icon and alpha 0.5; false
            // gives color_on_surface, ic_delete_forever and alpha 1.0.
            int colorRes = selected ? R.color.color_error : R.color.color_on_surface;
            titleColor = ViewDataBinding.getColorFromResource(this.titleView, colorRes);
            int iconRes = selected ? R.drawable.ic_undo : R.drawable.ic_delete_forever;
            iconDrawable = AppCompatResources.getDrawable(this.menuButton.getContext(), iconRes);
            iconAlpha = selected ? 0.5f : 1.0f;
        }

        // The touch action and click listener are installed only on a full invalidate, since the
        // runnable and listener fields are final.
        if (0 != (flags & 0x10L)) {
            BindingAdapters.bindTouchAction(this.iconView, this.deleteRunnable);
            this.menuButton.setOnClickListener(this.undoClickListener);
        }
        if (0 != (flags & 0x12L)) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if (0 != (flags & 0x13L)) {
            // View.setAlpha exists from API level 11, so builds below that skip the fade but still
            // get the color, strike-through and icon.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.titleView.setAlpha(iconAlpha);
            }
            this.titleView.setTextColor(titleColor);
            BindingAdapters.setStrikeThrough(this.titleView, selected);
            ImageViewBindingAdapter.setImageDrawable(this.menuButton, iconDrawable);
        }
    }
}
