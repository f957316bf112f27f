/*
 * Holds direct references to the views of an input form layout (option buttons, a title, two
 * constraint groups, a status icon, text input layouts and labels), so callers reach them without
 * lookups. The constructor passes the binding component, root view and observed-field count to
 * ViewDataBinding, then stores each view reference once; the view fields are final and never
 * reassigned. A concrete subclass supplies the two abstract setters and the binding logic that
 * reads the protected variables.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.AuthViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewVisibilityListener;

/**
 * Abstract, so it is never created directly; a concrete subclass passes in the views it found in
 * the inflated layout.
 */
public abstract class InputFormBinding extends ViewDataBinding {

    // views
    public final com.google.android.material.button.MaterialButton optionButton1;
    /**
     * The eight option buttons all have the same type, so a swapped constructor argument compiles
     * and only shows up as the wrong button on screen.
     */
    public final com.google.android.material.button.MaterialButton optionButton2;
    public final com.google.android.material.button.MaterialButton optionButton3;
    public final com.google.android.material.button.MaterialButton optionButton4;
    public final com.google.android.material.button.MaterialButton optionButton5;
    public final com.google.android.material.button.MaterialButton optionButton6;
    public final com.google.android.material.button.MaterialButton optionButton7;
    public final com.google.android.material.button.MaterialButton optionButton8;
    public final android.widget.TextView titleText;
    /**
     * A constraint Group changes the visibility of all the views it references together, so one
     * call on either group shows or hides a whole block of the form.
     */
    public final androidx.constraintlayout.widget.Group groupPrimary;
    public final androidx.constraintlayout.widget.Group groupSecondary;
    public final android.widget.ImageView statusIcon;
    public final com.google.android.material.textfield.TextInputLayout firstLayout;
    public final com.google.android.material.textfield.TextInputLayout secondLayout;
    public final com.google.android.material.textfield.TextInputLayout thirdLayout;
    public final android.widget.TextView firstLabel;
    public final android.widget.TextView secondLabel;
    public final android.widget.TextView thirdLabel;
    public final android.widget.TextView fourthLabel;
    // variables
    protected AuthViewModel stateModel;
    /**
     * Protected variables that subclasses read while binding; nothing in this class writes them,
     * so they stay null until a subclass assigns them.
     */
    protected ViewVisibilityListener stateHolder;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields the subclass will register,
     * so it has to match the slots the subclass actually uses.
     */
    protected InputFormBinding(Object bindingComponent, View root, int localFieldCount
        , com.google.android.material.button.MaterialButton optionButton1
        , com.google.android.material.button.MaterialButton optionButton2
        , com.google.android.material.button.MaterialButton optionButton3
        , com.google.android.material.button.MaterialButton optionButton4
        , com.google.android.material.button.MaterialButton optionButton5
        , com.google.android.material.button.MaterialButton optionButton6
        , com.google.android.material.button.MaterialButton optionButton7
        , com.google.android.material.button.MaterialButton optionButton8
        , android.widget.TextView titleText
        , androidx.constraintlayout.widget.Group groupPrimary
        , androidx.constraintlayout.widget.Group groupSecondary
        , android.widget.ImageView statusIcon
        , com.google.android.material.textfield.TextInputLayout firstLayout
        , com.google.android.material.textfield.TextInputLayout secondLayout
        , com.google.android.material.textfield.TextInputLayout thirdLayout
        , android.widget.TextView firstLabel
        , android.widget.TextView secondLabel
        , android.widget.TextView thirdLabel
        , android.widget.TextView fourthLabel
    ) {
        super(bindingComponent, root, localFieldCount);
        this.optionButton1 = optionButton1;
        this.optionButton2 = optionButton2;
        this.optionButton3 = optionButton3;
        this.optionButton4 = optionButton4;
        this.optionButton5 = optionButton5;
        this.optionButton6 = optionButton6;
        this.optionButton7 = optionButton7;
        this.optionButton8 = optionButton8;
        this.titleText = titleText;
        this.groupPrimary = groupPrimary;
        this.groupSecondary = groupSecondary;
        this.statusIcon = statusIcon;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    /**
     * Both setters are left to the subclass, which decides which protected variable, if any, each
     * argument fills and when a rebind is requested.
     */
    public abstract void setStateModel(ViewVisibilityListener StateModel);
    public abstract void setStateHolder(AuthViewModel StateHolder);
}
