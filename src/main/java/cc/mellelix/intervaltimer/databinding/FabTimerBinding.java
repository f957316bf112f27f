/*
 * Shows a timer's total duration under a floating action button and forwards button taps to an
 * item handler. setTimer and setHandler store their value and set a dirty bit. executeBindings
 * reads the timer's total-time LiveData, registers it in observation slot 0 and writes the
 * formatted duration into the subtitle. When that LiveData changes later, onFieldChange marks it
 * dirty so the next pass reformats the text. Taps reach onItemClick through a ClickBridge, which
 * hands the current timer to the handler.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.entities.TotalTimeCalculator;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabTimerBinding extends AbstractFabBinding implements ClickBridge.ClickTarget {
    /**
     * Bits: 0x1 means the total-time LiveData changed, 0x2 the timer was replaced, 0x4 the handler
     * was replaced and 0x8 a full refresh.
     */
    private long mDirtyFlags = -1;

    public FabTimerBinding(@Nullable DataBindingComponent bindingComponent, View view) {
        // Three views are mapped: the root ConstraintLayout at index 0, the fab at 1 and the
        // subtitle at 2.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private FabTimerBinding(DataBindingComponent component, View view
    ,
            Object[] objects
    ) {
        // There is one observable slot, used for the total-time LiveData.
        super(component, view, 1
        ,(FloatingActionButton) objects[1]
        );
        this.fab.setTag(null);
        this.mRoot = (ConstraintLayout) objects[0];
        this.mRoot.setTag(null);
        this.subtitle = (TextView) objects[2];
        this.subtitle.setTag(null);
        setRootTag(view);
        // listeners
        mCallback = new ClickBridge(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id reports no change.
        switch (localFieldId) { case 0: return onChangeData((LiveData<Long>) object, fieldId); } return false;
    }

    private boolean onChangeData(LiveData<Long> Data, int fieldId) {
        // Field id 0 is the whole-value change a LiveData reports; returning true makes the
        // framework schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setTimer((TotalTimeCalculator) variable);
        }
        else if (5 == variableId) {
            setHandler((ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public void setHandler(@Nullable ItemActionListener Handler) {
        this.handler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setTimer(@Nullable TotalTimeCalculator Timer) {
        this.item = Timer;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int item, View arg1) {
        // Fired by the fab
        TotalTimeCalculator total = this.item;
        ItemActionListener handler = this.handler;
        boolean handlerNotNull = handler != null;
        if (handlerNotNull) {
            handler.onItemSelected(total);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        LiveData<Long> totalTime = null;
        TotalTimeCalculator item = this.item;
        Long totalTimeGetValue = null;
        String timerTotalTimeGetValueTimeFormatsFormatDurationCeilTotalTimeGetValue = null;

        // 0xb is 0x1|0x2|0x8, so a new timer, a new total or a full refresh recomputes the text,
        // while a handler change alone does not. Registering here also moves observation to the
        // new timer's LiveData, or drops it when there is none. With no timer or no value,
        // safeUnbox gives 0, so the subtitle shows a zero duration formatted by
        // formatDurationCeil.
        if ((dirtyFlags & 0xbL) != 0) {
            if (item != null) {
                totalTime = item.getTotalTime();
            }
            updateLiveDataRegistration(0, totalTime);
            if (totalTime != null) {
                totalTimeGetValue = totalTime.getValue();
            }
            timerTotalTimeGetValueTimeFormatsFormatDurationCeilTotalTimeGetValue = TimeFormats.formatDurationCeil(safeUnbox(totalTimeGetValue));
        }
        // The click bridge is attached only on a full refresh, such as the one the constructor
        // requests.
        if ((dirtyFlags & 0x8L) != 0) {
            this.fab.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, timerTotalTimeGetValueTimeFormatsFormatDurationCeilTotalTimeGetValue);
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

    @Nullable private final View.OnClickListener mCallback;
    @NonNull private final ConstraintLayout mRoot;
    @NonNull private final TextView subtitle;
    @Nullable


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable private static final SparseIntArray sViewsWithIds = null;
}
