/*
 * Holds the icon, title and menu button views of an interval list item, plus the ToggleOption,
 * callbacks and ViewHolder that a subclass binds to them. The constructor passes the component,
 * root and observed-field count up and stores the three views.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.ToggleOption;

public abstract class AbstractIntervalItemBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView titleView;
    public final ImageButton menuButton;
    /**
     * These three are protected and have no setter in this type, so only subclasses assign them.
     */
    protected ToggleOption item;

    protected ViewHolderCallback callbacks;

    protected RecyclerView.ViewHolder viewHolder;

    protected AbstractIntervalItemBinding(Object canonicalDataBindingComponent, View root, int localFieldCount, ImageView iconView, TextView titleView, ImageButton menuButton) {
        super(canonicalDataBindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.menuButton = menuButton;
    }
}
