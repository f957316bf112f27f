/*
 * Abstract base for a list row binding. It keeps final references to two border Views and two
 * TextViews, plus a protected IntervalSet item that the subclass sets and binds; the constructor
 * stores each view in its same-named field.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.api.IntervalSet;

public abstract class TimerItemBindingBase extends ViewDataBinding {

    public final View borderBottom;

    public final View borderTop;

    protected IntervalSet mItem;

    public final TextView repeatCount;

    public final TextView timeline;

    protected TimerItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            View borderBottom, View borderTop, TextView repeatCount, TextView timeline) {
        super(_bindingComponent, _root, _localFieldCount);
        this.borderBottom = borderBottom;
        this.borderTop = borderTop;
        this.repeatCount = repeatCount;
        this.timeline = timeline;
    }

}
