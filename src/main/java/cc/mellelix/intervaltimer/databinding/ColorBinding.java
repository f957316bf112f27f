/*
 * Base for bindings that show a light/dark color pair and report it to a consumer; it only holds
 * the nullable color and listener for subclasses to set and read.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.LightDarkColor;

public abstract class ColorBinding extends ViewDataBinding {
    @Nullable
    protected LightDarkColor color;
    @Nullable
    protected androidx.core.util.Consumer colorListener;

    protected ColorBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
