/*
 * Holds the views of a dialog with confirm, cancel and reset buttons, a message, an input layout
 * and a title, and declares setters for two binding variables that a subclass must implement.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.ItemClickListener;
import cc.mellelix.intervaltimer.viewmodel.PasswordResetViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogBindingBase extends ViewDataBinding {
    public final MaterialButton confirmButton;
    public final MaterialButton cancelButton;
    public final MaterialButton resetButton;
    public final TextView messageText;
    public final TextInputLayout inputLayout;
    public final TextView titleText;
    /**
     * Protected holders for the two binding variables; nothing in this class assigns them.
     */
    protected ItemClickListener presetViewModel;
    protected PasswordResetViewModel dialogViewModel;
    
    /**
     * Passes o, view and n to ViewDataBinding unchanged and keeps each view reference in a final
     * field, so the views cannot be swapped after construction.
     */
    protected DialogBindingBase(final Object o, final View view, final int n, final MaterialButton confirmButton, final MaterialButton cancelButton, final MaterialButton resetButton, final TextView messageText, final TextInputLayout inputLayout, final TextView titleText) {
        super(o, view, n);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.resetButton = resetButton;
        this.messageText = messageText;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
    }
    
    /**
     * Abstract, so each concrete binding decides how the value is stored and bound.
     */
    public abstract void setPresetViewModel(final ItemClickListener p0);
    
    public abstract void setDialogViewModel(final PasswordResetViewModel p0);
}
