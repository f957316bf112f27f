/*
 * Abstract binding base that keeps one title TextView and a protected Loop variable; the
 * constructor passes setup to ViewDataBinding and stores the view, leaving the binding logic to a
 * subclass.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.api.Loop;

public abstract class LabelBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView titleText;
    // variables
    protected Loop viewModel;

    protected LabelBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
}
