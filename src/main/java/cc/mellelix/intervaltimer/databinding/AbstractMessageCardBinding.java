/*
 * Base for a card binding that exposes a primary image button, a secondary material button, and
 * message and title text views. It also holds a StateCallback item that subclasses set and then
 * read when a button is clicked.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.callbacks.StateCallback;

import com.google.android.material.button.MaterialButton;

public abstract class AbstractMessageCardBinding extends ViewDataBinding {
    protected StateCallback mItem;
    // views
    public final ImageButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextView messageView;
    public final TextView titleView;

    /**
     * The message view is passed before the title view, so a subclass must keep that argument
     * order when it hands over the mapped views.
     */
    protected AbstractMessageCardBinding(Object bindingComponent, View root, int localFieldCount
        , ImageButton primaryButton
        , MaterialButton secondaryButton
        , TextView message
        , TextView title
        ) {
        super(bindingComponent, root, localFieldCount);

        this.primaryButton = primaryButton;

        this.secondaryButton = secondaryButton;

        this.titleView = title;

        this.messageView = message;

    }
}
