/*
 * Abstract base that only holds the protected LiveData<NativeAd> variable a subclass observes and
 * binds; the constructor forwards to ViewDataBinding unchanged.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NativeAdBindingBase extends ViewDataBinding {

    protected LiveData<NativeAd> mAd;

    protected NativeAdBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
