/*
 * Declares the view references and bound variables shared by contact-form bindings. The
 * constructor stores three buttons, a label and two input layouts, and subclasses supply the
 * setters that assign the ResetPasswordViewModel and the ViewClickHandler.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.ResetPasswordViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewClickHandler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AbstractContactFormBinding extends ViewDataBinding {
    public final MaterialButton sendButton;
    public final MaterialButton editButton;
    public final MaterialButton verifyButton;
    public final TextView labelText;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    /**
     * Bound variables with no setter bodies here; they are assigned only through the abstract
     * setters below.
     */
    protected ResetPasswordViewModel formViewModel;

    protected ViewClickHandler actions;

    /**
     * Passes localFieldCount, the number of observed fields, up to ViewDataBinding and stores each
     * view exactly as given, with no null checks.
     */
    protected AbstractContactFormBinding(Object canonicalDataBindingComponent, View root, int localFieldCount, MaterialButton sendButton, MaterialButton editButton, MaterialButton verifyButton, TextView labelText, TextInputLayout emailLayout, TextInputLayout passwordLayout) {
        super(canonicalDataBindingComponent, root, localFieldCount);
        this.sendButton = sendButton;
        this.editButton = editButton;
        this.verifyButton = verifyButton;
        this.labelText = labelText;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
    }

    public abstract void setFormViewModel(@Nullable ResetPasswordViewModel formViewModel);

    public abstract void setActions(@Nullable ViewClickHandler actions);
}
