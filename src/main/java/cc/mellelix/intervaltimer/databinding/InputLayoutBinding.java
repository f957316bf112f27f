/*
 * Base for bindings around a text input layout and its edit field. It exposes both views and holds
 * the edit view model whose data subclasses bind to the field's text.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.api.EditDataViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class InputLayoutBinding extends ViewDataBinding {
    protected EditDataViewModel viewModel;
    @NonNull
    public final TextInputLayout layout;

    @NonNull
    public final TextInputEditText text;

    /**
     * The layout and the edit text come from the subclass's mapped view array and are stored as
     * non-null finals.
     */
    protected InputLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextInputLayout layout, TextInputEditText text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.text = text;
    }
}
