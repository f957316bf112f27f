/*
 * Base for bindings of a details panel with a title, three text rows and an action button. It
 * exposes those views as final fields and holds the timed settings being shown and a nullable
 * presenter for subclasses to set.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.entities.TimedSettings;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;

import com.google.android.material.button.MaterialButton;

public abstract class DetailsBinding extends ViewDataBinding {
    protected TimedSettings details;
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final TextView endText;
    @NonNull
    public final TextView middleText;
    @NonNull
    public final TextView startText;
    @NonNull
    public final TextView title;
    @Nullable
    protected TimerListListener presenter;

    /**
     * Subclasses supply the views in this parameter order, which differs from the field order;
     * each view is stored once and never replaced.
     */
    protected DetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView title, MaterialButton actionButton, TextView startText
            , TextView middleText, TextView endText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.actionButton = actionButton;
        this.startText = startText;
        this.middleText = middleText;
        this.endText = endText;
    }
}
