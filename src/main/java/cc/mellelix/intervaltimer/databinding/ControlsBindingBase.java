/*
 * Abstract data-binding base for a controls layout. It keeps final references to a barrier, a
 * close ImageButton, a primary MaterialButton and three TextViews. It also holds three protected
 * binding variables for a subclass to assign and bind: a ModeCallback handler, an Integer LiveData
 * state and a TextViewCallback view model.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import cc.mellelix.intervaltimer.callbacks.ModeCallback;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;

public abstract class ControlsBindingBase extends ViewDataBinding {

    public final Barrier barrier;

    public final ImageButton closeButton;

    public final MaterialButton primaryButton;

    public final TextView subtitleText;

    public final TextView timeText;

    public final TextView titleText;

    protected ModeCallback mHandler;

    protected LiveData<Integer> mState;

    protected TextViewCallback mViewModel;

    /**
     * A subclass passes the views in this parameter order, which differs from the field order;
     * each is stored unchanged in the field of the same name.
     */
    protected ControlsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier, MaterialButton primaryButton, ImageButton closeButton,
            TextView titleText, TextView subtitleText, TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.primaryButton = primaryButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
    }

}
