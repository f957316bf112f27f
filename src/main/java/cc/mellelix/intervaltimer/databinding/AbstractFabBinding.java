/*
 * Base for bindings whose layout holds one floating action button: it exposes that button and
 * holds the nullable timer item and click handler, which subclasses assign in their setters and
 * read when the button is clicked.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.TotalTimeCalculator;
import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class AbstractFabBinding extends ViewDataBinding {
    @Nullable
    protected TotalTimeCalculator item;
    @Nullable
    protected ItemActionListener handler;

    @NonNull
    public final FloatingActionButton fab;

    /**
     * _localFieldCount is the number of observable slots the subclass registers, and it is passed
     * straight to ViewDataBinding.
     */
    protected AbstractFabBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FloatingActionButton fab) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fab = fab;
    }
}
