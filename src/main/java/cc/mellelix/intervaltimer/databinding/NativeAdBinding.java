/*
 * Shows a native ad in a root NativeAdViewText. setAd observes a LiveData<NativeAd>, and a change
 * to either the variable or its value sets a dirty bit. executeBindings then passes the current ad
 * to BindingAdapters.bindNativeAdText. Bit 0x1 tracks the ad and bit 0x2 a full invalidate, and
 * hasPendingBindings reports whether any bit is still set.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.nativead.NativeAd;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.widgets.NativeAdViewText;

public class NativeAdBinding extends NativeAdBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so the first executeBindings binds the ad even before setAd is
     * called.
     */
    private long mDirtyFlags = -1L;

    private final NativeAdViewText mboundView0;

    public NativeAdBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private boolean onChangeAd(LiveData<NativeAd> object, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports; returning true makes the base
        // class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAd((LiveData<NativeAd>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setAd((LiveData<NativeAd>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public void setAd(LiveData<NativeAd> Ad) {
        // Moves observation slot 0 to the new LiveData and drops the previous one; with a null
        // argument nothing is observed and the adapter later receives null.
        updateLiveDataRegistration(0, Ad);
        this.mAd = Ad;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<NativeAd> Ad = mAd;
        NativeAd adAdValue = null;
        // 0x3 covers both the ad bit and the invalidate bit, so either one rebinds; a null
        // LiveData or an unset value passes null to the adapter.
        long maskedFlags = dirtyFlags & 0x3L;
        if (maskedFlags != 0) {
            if (Ad != null) {
                    adAdValue = Ad.getValue();
            }
        }
        if (maskedFlags != 0) {
                BindingAdapters.bindNativeAdText(this.mboundView0, adAdValue);
        }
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

    private NativeAdBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 1
        );
        this.mboundView0 = (NativeAdViewText) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root_);
        // rebind next frame
        requestRebind();
    }

}
