/*
 * Holds the four views of a header layout, an e-mail button, an error text, an icon and a
 * subtitle, plus a nullable RefreshCallback, for a concrete binding subclass to fill in.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.callbacks.RefreshCallback;

import com.google.android.material.button.MaterialButton;

public abstract class HeaderLayoutBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton emailButton;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView subtitleText;

    /**
     * Starts null until a subclass assigns it.
     */
    @Nullable
    protected RefreshCallback viewModel;

    /**
     * Passes the bindings source, the root and the slot count to ViewDataBinding, then stores each
     * view as given.
     */
    protected HeaderLayoutBinding(Object bindings, @NonNull View root, int localFieldCount
            , MaterialButton emailButton
            , TextView errorText
            , ImageView iconView
            , TextView subtitleText
    ) {
        super(bindings, root, localFieldCount);
        this.emailButton = emailButton;
        this.errorText = errorText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

}
