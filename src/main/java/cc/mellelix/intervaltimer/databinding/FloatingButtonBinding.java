/*
 * Base binding for a layout with no exposed views, holding only the action listener that a
 * subclass assigns and uses for clicks.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;

public abstract class FloatingButtonBinding extends ViewDataBinding {
  protected ItemActionListener mActionViewModel;

  protected FloatingButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
