/*
 * Base for bindings that display the media of a native ad; it holds the observed ad LiveData,
 * which the subclass setter assigns and registers.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NativeAdMediaBindingBase extends ViewDataBinding {
    @Nullable
    protected LiveData<NativeAd> nativeAd;

    protected NativeAdMediaBindingBase(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
