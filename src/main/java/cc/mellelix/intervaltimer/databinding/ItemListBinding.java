/*
 * Abstract data-binding base for a list item layout: it exposes the item's inflated views as
 * public final fields and keeps protected, nullable slots for the variables bound to the layout. A
 * concrete subclass hands every view to the constructor once, and the view fields never change
 * after that. The variable slots start as null, and because they are protected only this package
 * or a subclass can write them.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.callbacks.LayoutCallback;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;
import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.UserPreset;

import com.google.android.material.button.MaterialButton;

public abstract class ItemListBinding extends ViewDataBinding {

    public final Barrier topBarrier;
    public final Barrier bottomBarrier;

    public final MaterialButton actionButton;
    public final MaterialButton secondaryButton;
    public final ImageView iconView;
    public final Group contentGroup;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView durationText;
    public final TextView countText;
    public final TextView statusText;
    public final TextView detailText;
    /**
     * The variable slots below are null until assigned, so any code that reads them has to handle
     * null.
     */
    @Nullable protected TextViewCallback clickHandler;

    @Nullable protected ViewHolderCallback viewHolder;

    @Nullable protected LiveData<Boolean> enabledLiveData;

    @Nullable protected RecyclerView.ViewHolder holder;

    @Nullable protected UserPreset entity;

    @Nullable
    protected TimerPreset viewModel;
    @Nullable
    protected LayoutCallback itemListener;

    /**
     * Views are stored exactly as passed, so swapping two arguments of the same type (for example
     * two of the seven TextViews) still compiles but wires the wrong view to the field.
     */
    protected ItemListBinding(
            @Nullable Object bindingComponent,
            @NonNull View root,
            int variableId,

            @NonNull Barrier topBarrier,
            @NonNull Barrier bottomBarrier,

            @NonNull MaterialButton actionButton,
            @NonNull MaterialButton secondaryButton,
            @NonNull ImageView iconView,

            @NonNull Group contentGroup,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,

            @NonNull TextView timeText,
            @NonNull TextView durationText,
            @NonNull TextView countText,

            @NonNull TextView statusText,
            @NonNull TextView detailText
    ) {
        // variableId is forwarded unchanged to the ViewDataBinding constructor, whose third
        // parameter is the number of observable local fields the binding tracks.
        super(bindingComponent, root, variableId);

        this.topBarrier = topBarrier;
        this.bottomBarrier = bottomBarrier;

        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.iconView = iconView;

        this.contentGroup = contentGroup;
        this.titleText = titleText;
        this.subtitleText = subtitleText;

        this.timeText = timeText;
        this.durationText = durationText;
        this.countText = countText;

        this.statusText = statusText;
        this.detailText = detailText;
    }
}
