/*
 * Feeds the current value of a native ad LiveData into a NativeAdViewMedia root view through
 * BindingAdapters.bindNativeAdMedia. setNativeAd registers the LiveData in slot 0 right away, so
 * each new ad value marks the binding dirty and the next pass rebinds the view with it.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.widgets.NativeAdViewMedia;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdMediaBinding extends NativeAdMediaBindingBase {
    @NonNull
    private final NativeAdViewMedia mboundView0;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags;


    public NativeAdMediaBinding(@Nullable DataBindingComponent bindingComponent, View view) {
        // Only the root view is mapped, at index 0, with no include table and no id table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private NativeAdMediaBinding(DataBindingComponent component, View view
    ,
            Object[] objects
    ) {
        super(component, view, 1);
        mDirtyFlags = -1;

        this.mboundView0 = (NativeAdViewMedia) objects[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) { case 0: return onChangeNativeAd((LiveData<NativeAd>) object, fieldId); } return false;
    }

    private boolean onChangeNativeAd(LiveData<NativeAd> NativeAd, int fieldId) {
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
        // Id 8 is the only variable this binding accepts; any other id returns false, so the
        // caller can tell it was not set.
        if (8 == variableId) {
            setNativeAd((LiveData<NativeAd>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full refresh. Bit 0x1 covers both a newly set LiveData and a new
            // value from the current one.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public void setNativeAd(@Nullable LiveData<NativeAd> NativeAd) {
        // Registering before storing ties observation to the LiveData passed in and replaces any
        // earlier one; passing null stops observing.
        updateLiveDataRegistration(0, NativeAd);
        this.nativeAd = NativeAd;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        NativeAd data = null;
        LiveData<NativeAd> nativeAd = this.nativeAd;
        // Any pending bit (0x3) rebinds. With no LiveData or no value yet, null is handed to the
        // adapter.
        if ((dirtyFlags & 0x3L) != 0) {
            if (nativeAd != null) {
                data = nativeAd.getValue();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.bindNativeAdMedia(this.mboundView0, data);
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
}
