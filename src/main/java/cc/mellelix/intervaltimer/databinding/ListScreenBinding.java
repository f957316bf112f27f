/*
 * Holds the views of a list screen (two buttons, a recycler list, an icon, a control group and a
 * title) and protected fields for eight binding variables, among them two LiveData flags, a preset
 * and a list of items. Only the views are set by the constructor; the variable fields stay null,
 * since no setter for them is declared here.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.callbacks.LayoutCallback;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;
import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.widgets.UniversalRecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public abstract class ListScreenBinding extends ViewDataBinding {
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final UniversalRecyclerView list;
    public final ImageView icon;
    /**
     * A constraint Group, so changing its visibility applies to every view it references.
     */
    public final Group controlGroup;
    public final TextView titleText;
    protected LayoutCallback toggleState;
    protected TextViewCallback itemAdapter;
    protected ViewHolderCallback rowAdapter;
    /**
     * Both the LiveData and its value may be null; readers must allow for either.
     */
    protected LiveData<Boolean> isRunning;
    protected RecyclerView.ViewHolder holder;
    protected LiveData<Boolean> isEnabled;
    protected UserPreset timerSettings;
    /**
     * Null until assigned, which is different from an empty list.
     */
    protected List<ListItem> items;
    
    /**
     * Passes o, view and n to ViewDataBinding unchanged and keeps each view in a final field.
     */
    protected ListScreenBinding(final Object o, final View view, final int n, final MaterialButton primaryButton, final MaterialButton secondaryButton, final UniversalRecyclerView list, final ImageView icon, final Group controlGroup, final TextView titleText) {
        super(o, view, n);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.list = list;
        this.icon = icon;
        this.controlGroup = controlGroup;
        this.titleText = titleText;
    }
}
