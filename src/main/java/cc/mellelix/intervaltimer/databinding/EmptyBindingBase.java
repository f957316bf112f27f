/*
 * Base binding for a layout with no views or variables of its own; the constructor only forwards
 * to ViewDataBinding.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyBindingBase extends ViewDataBinding {

    protected EmptyBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
