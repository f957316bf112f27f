/*
 * Binds a LightDarkColor to a DayNightColorDot view and reports taps on the dot to a consumer. The
 * setters store the value, set a dirty bit and request a rebind. executeBindings later takes and
 * clears the bits under the lock and pushes only the affected values to the view. A tap reaches
 * onItemClick through a ClickBridge, which reads the current color and listener at tap time.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.LightDarkColor;
import cc.mellelix.intervaltimer.callback.ClickBridge;
import cc.mellelix.widgets.DayNightColorDot;

public class ColorDotBinding extends ColorBinding implements ClickBridge.ClickTarget {
    /**
     * Bit 0x1 is the color, 0x2 the listener and 0x4 a full refresh; starting at -1 marks
     * everything pending until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1;

    public ColorDotBinding(@Nullable DataBindingComponent bindingComponent, View view) {
        // One view is mapped: the root dot at index 0, with no include table and no id table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private ColorDotBinding(DataBindingComponent component, View view
    ,
            Object[] objects
    ) {
        // There are zero observable slots because neither variable is a LiveData, so onFieldChange
        // has nothing to track and returns false.
        super(component, view, 0
        );
        this.colorDot = (DayNightColorDot) objects[0];
        this.colorDot.setTag(null);
        setRootTag(view);
        // listeners
        mCallback = new ClickBridge(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            setColor((LightDarkColor) variable);
        }
        else if (10 == variableId) {
            setListener((androidx.core.util.Consumer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x4 alone passes both checks in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setColor(@Nullable LightDarkColor Color) {
        this.color = Color;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setListener(@Nullable androidx.core.util.Consumer Listener) {
        this.colorListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int item, View arg1) {
        // Fired by the DayNightColorDot
        LightDarkColor lightDarkColor = this.color;
        androidx.core.util.Consumer colorListener = this.colorListener;
        // A null listener makes the tap a no-op; a null color is still passed to a non-null
        // listener.
        boolean handlerNotNull = colorListener != null;
        if (handlerNotNull) {
            colorListener.accept(lightDarkColor);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        LightDarkColor color = this.color;
        int colorLightColor = 0;
        int colorDarkColor = 0;


        // Runs on a color change or a full refresh (0x1|0x4). A listener change alone (0x2)
        // updates no view, since the listener is read at click time. A null color sets both shades
        // to 0.
        if ((dirtyFlags & 0x5L) != 0) {
            if (color != null) {
                colorLightColor = color.lightColor;
            }
            if (color != null) {
                colorDarkColor = color.darkColor;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.colorDot.setDarkColor(colorDarkColor);
            this.colorDot.setLightColor(colorLightColor);
        }
        // The click bridge is attached only on a full refresh, such as the one the constructor
        // requests.
        if ((dirtyFlags & 0x4L) != 0) {
            this.colorDot.setOnClickListener(mCallback);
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
    @NonNull private final DayNightColorDot colorDot;
    @Nullable


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable private static final SparseIntArray sViewsWithIds = null;
}
