/*
 * Binds one preset card. It shows the UserPreset's name, switches between a handle icon and a
 * control group on an observed enabled flag, and gives the item list to the recycler only while an
 * observed visibility flag is true. Setters store a variable, set its bit in mDirtyFlags and
 * request a rebind; executeBindings then writes the views for the dirty masks. Button clicks
 * arrive in onItemClick by id and handle touches arrive in onDelayedRun, and both read the
 * callbacks stored at the time of the event.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.callbacks.LayoutCallback;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;
import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.callback.DelayedRunnable;
import cc.mellelix.intervaltimer.widgets.UniversalRecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

/**
 * It implements both callback targets so the fixed listeners built in the constructor can call
 * back into it with their ids.
 */
public class IntervalCardBindingImpl extends ListScreenBinding implements ClickBridge.ClickTarget, DelayedRunnable.DelayedRunTarget {
    // The bound variables, which this binding keeps under its own names.
    private LiveData<Boolean> visibleData;
    private List<ListItem> intervalList;
    /**
     * itemCallbacks, selectionCallbacks and callbacks are read only when a click or touch arrives,
     * so changing them updates no view.
     */
    private TextViewCallback itemCallbacks;
    private LayoutCallback selectionCallbacks;
    /**
     * Observed in slot 0; true shows handleView and hides contentGroup.
     */
    private LiveData<Boolean> enabledData;
    private UserPreset intervalEntity;
    private ViewHolderCallback callbacks;
    // The views this binding names differently from its base.
    private final com.google.android.material.button.MaterialButton deleteButton;
    private final com.google.android.material.button.MaterialButton labelButton;
    private final cc.mellelix.intervaltimer.widgets.UniversalRecyclerView recyclerView;
    private final android.widget.ImageView handleView;
    private final androidx.constraintlayout.widget.Group contentGroup;
    private final android.widget.TextView titleView;

    /**
     * There are no included layouts and no ID-only views, so mapBindings fills only the 7 slots
     * the constructor reads.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final MaterialCardView cardView;
    // helper listeners
    private final View.OnClickListener labelClickListener;
    private final Runnable refreshRunnable;
    private final View.OnClickListener deleteClickListener;
    // Holds current state
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public IntervalCardBindingImpl(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Handles slot 1, the LiveData set by setVisibleData, and marks 0x2 so the recycler's data is
     * recomputed; other field ids are ignored.
     */
    private boolean onEnabledChanged(LiveData<Boolean> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 0, the LiveData set by setEnabledData, and marks 0x1 so handle and group
     * visibility are recomputed.
     */
    private boolean onRunningChanged(LiveData<Boolean> data, int fieldId) {
        if ((fieldId == 0)) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onRunningChanged((LiveData<Boolean>) object, fieldId);
            case 1:
                return onEnabledChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        if (8 == variableId) {
            setIntervalEntity((UserPreset) object);
        } else if (7 == variableId) {
            setEnabledData((LiveData<Boolean>) object);
        } else if (2 == variableId) {
            setIntervalList((List<ListItem>) object);
        } else if (11 == variableId) {
            setCallbacks((ViewHolderCallback) object);
        } else if (4 == variableId) {
            setSelectionCallbacks((LayoutCallback) object);
        } else if (6 == variableId) {
            setHolder((RecyclerView.ViewHolder) object);
        } else if (3 == variableId) {
            setItemCallbacks((TextViewCallback) object);
        } else if (1 == variableId) {
            setVisibleData((LiveData<Boolean>) object);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Assigns 0x100, which every mask that writes a view includes, so the next pass rebinds all
     * views and attaches the fixed listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Registers the new LiveData in slot 1 before storing it, so later value changes mark 0x2
     * through onFieldChange. Passing null drops the observation and hides the list.
     */
    public void setVisibleData(@Nullable LiveData<Boolean> object) {
        updateLiveDataRegistration(1, object);
        this.visibleData = object;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * 0x8 is part of the 0x10a mask, so a new list reaches the recycler only if visibleData is
     * true at the next rebind.
     */
    public void setIntervalList(@Nullable List<ListItem> object) {
        this.intervalList = object;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Bit 0x80 is in no mask of executeBindings, so this only triggers an empty rebind;
     * onItemClick reads the callback when a click arrives.
     */
    public void setItemCallbacks(@Nullable TextViewCallback object) {
        this.itemCallbacks = object;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 0x20 likewise writes no view; onItemClick reads the callback for id 2 clicks.
     */
    public void setSelectionCallbacks(@Nullable LayoutCallback object) {
        this.selectionCallbacks = object;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Stores into the inherited holder field that onDelayedRun reads; bit 0x40 triggers a rebind
     * but writes no view.
     */
    public void setHolder(@Nullable RecyclerView.ViewHolder object) {
        this.holder = object;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Registers the LiveData in slot 0. A null LiveData counts as false in executeBindings, which
     * shows contentGroup and hides handleView.
     */
    public void setEnabledData(@Nullable LiveData<Boolean> object) {
        updateLiveDataRegistration(0, object);
        this.enabledData = object;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Bit 0x4 updates the title, and onItemClick also reads this entity to get its sid.
     */
    public void setIntervalEntity(@Nullable UserPreset object) {
        this.intervalEntity = object;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Bit 0x10 writes no view; onDelayedRun reads this callback when the handle's touch action
     * fires.
     */
    public void setCallbacks(@Nullable ViewHolderCallback object) {
        this.callbacks = object;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int callbackId, View view) {
        LayoutCallback selectionCallback = null;
        boolean canNotifySelection = false;
        TextViewCallback itemCallback = null;
        boolean canNotifyItem = false;
        UserPreset entity = null;
        entity = intervalEntity;
        switch (callbackId) {
            case 1:
                itemCallback = itemCallbacks;

                canNotifyItem = (itemCallback != null) && (entity != null);

                if (canNotifyItem) {
                    itemCallback.onPresetMenu(entity.getSid(), view);
                }
                break;
            case 2:
                selectionCallback = selectionCallbacks;

                canNotifySelection = (selectionCallback != null) && (entity != null);

                if (canNotifySelection) {
                    selectionCallback.onStartAdvanced(view, entity.getSid());
                }
                break;
        }
    }

    @Override
    public final void onDelayedRun(int callbackId) {
        ViewHolderCallback callbackCallbacks = null;
        boolean hasCallbacks = false;
        RecyclerView.ViewHolder callbackHolder = null;
        callbackHolder = holder;
        callbackCallbacks = callbacks;

        hasCallbacks = (callbackCallbacks != null);
        if (hasCallbacks) {
            callbackCallbacks.onViewHolderBound(callbackHolder);
        }
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the dirty bits under the lock. The bits 0x200 to 0x4000 ORed in below
        // only record which side of each condition was taken and are not read again.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserPreset intervalEntity = this.intervalEntity;
        LiveData<Boolean> enabledData = this.enabledData;
        List<ListItem> intervalList = this.intervalList;
        LiveData<Boolean> visibleData = this.visibleData;
        String intervalEntityName = null;
        int handleVisibility = 0;
        int groupVisibility = 0;
        boolean listVisible = false;
        List<ListItem> value = null;

        if ((( dirtyFlags & 0x104) != 0)) {
            intervalEntityName = ((intervalEntity != null) ? intervalEntity.getName() : null);
        }
        if ((( dirtyFlags & 0x101) != 0)) {
            // Example: enabledData holding true gives handleView VISIBLE and contentGroup GONE,
            // while false, null or no LiveData gives the reverse.
            boolean enabled = ViewDataBinding.safeUnbox(enabledData != null ? enabledData.getValue() : null);

            if ((( dirtyFlags & 0x101L) != 0)) {
                dirtyFlags |= enabled ? 0x4000L : 0x2000L;
            }
            if ((( dirtyFlags & 0x101) != 0)) {
                dirtyFlags |= !enabled ? 0x400L : 0x200L;
            }
            handleVisibility = enabled ? View.VISIBLE : View.GONE;
            groupVisibility = enabled ? View.GONE : View.VISIBLE;
        }
        if ((( dirtyFlags & 0x10aL) != 0)) {
            // Example: visibleData false passes null to setData even when intervalList holds
            // items, while true passes the list as it is.
            listVisible = ViewDataBinding.safeUnbox(visibleData != null ? visibleData.getValue() : null);

            if ((( dirtyFlags & 0x10a) != 0)) {
                dirtyFlags |= listVisible ? 0x1000L : 0x800L;
            }
            value = ((listVisible) ? intervalList : null);
        }
        // The two click listeners and the handle's touch action are fixed objects, attached only
        // on full rebinds.
        if ((( dirtyFlags & 0x100) != 0)) {
            this.deleteButton.setOnClickListener(deleteClickListener);
            this.labelButton.setOnClickListener(labelClickListener);
            BindingAdapters.bindTouchAction(this.handleView, refreshRunnable);
        }
        if ((( dirtyFlags & 0x10a) != 0)) {
            this.recyclerView.setData(value);
        }
        if ((( dirtyFlags & 0x101) != 0)) {
            this.handleView.setVisibility(handleVisibility);
            this.contentGroup.setVisibility(groupVisibility);
        }
        if ((( dirtyFlags & 0x104) != 0)) {
            TextViewBindingAdapter.setText(this.titleView, intervalEntityName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Declares 2 observed LiveData slots and maps array slots 1 to 6 to the base's views, with
     * slot 0 as the card root.
     */
    private IntervalCardBindingImpl(DataBindingComponent androidDataBindingDataBindingComponent, View view, @Nullable Object[] objects) {
        super(androidDataBindingDataBindingComponent, view, 2
                , (MaterialButton) objects[3]
                , (MaterialButton) objects[4]
                , (UniversalRecyclerView) objects[2]
                , (ImageView) objects[5]
                , (Group) objects[6]
                , (TextView) objects[1]
        );
        this.deleteButton = super.primaryButton;
        this.labelButton = super.secondaryButton;
        this.recyclerView = super.list;
        this.handleView = super.icon;
        this.contentGroup = super.controlGroup;
        this.titleView = super.titleText;
        this.deleteButton.setTag(null);
        this.labelButton.setTag(null);
        this.recyclerView.setTag(null);
        this.handleView.setTag(null);
        this.contentGroup.setTag(null);
        this.cardView = (MaterialCardView) objects[0];
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(view);
        // These ids select the branch in onItemClick: 2 for labelButton and 1 for deleteButton. Id
        // 3 is only seen by onDelayedRun.
        this.labelClickListener = new ClickBridge(this, 2);
        this.refreshRunnable = new DelayedRunnable(this, 3);
        this.deleteClickListener = new ClickBridge(this, 1);
        // Schedules the first full bind.
        invalidateAll();
    }
}
