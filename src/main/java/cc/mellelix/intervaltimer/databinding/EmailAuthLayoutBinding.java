/*
 * Holds the views and two bindable variables of an e-mail authentication layout. Fourteen views
 * arrive through the constructor, and a ViewActionListener and a SignInViewModel are set through
 * two abstract setters that subclasses implement.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.viewmodel.SignInViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewActionListener;

import com.google.android.material.button.MaterialButton;

/**
 * Abstract, so a concrete subclass supplies executeBindings and the setters; the public final view
 * fields let callers reach the views without a lookup.
 */
public abstract class EmailAuthLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView headerText;
    @NonNull
    public final MaterialButton firstButton;
    @NonNull
    public final MaterialButton secondButton;
    @NonNull
    public final MaterialButton thirdButton;
    @NonNull
    public final MaterialButton fourthButton;
    @NonNull
    public final MaterialButton fifthButton;
    @NonNull
    public final MaterialButton sixthButton;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView emailLabel;
    @NonNull
    public final TextView passwordLabel;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final TextView confirmLabel;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView captionText;

    /**
     * Protected so that the subclass's setters and binding code can store and read them; both
     * start null.
     */
    protected ViewActionListener presenter;
    protected SignInViewModel viewModel;

    /**
     * localFieldCount tells ViewDataBinding how many observable slots the subclass will register;
     * each view is stored exactly as given.
     */
    protected EmailAuthLayoutBinding(Object bindings, @NonNull View root, int localFieldCount
            , TextView headerText
            , MaterialButton firstButton
            , MaterialButton secondButton
            , MaterialButton thirdButton
            , MaterialButton fourthButton
            , MaterialButton fifthButton
            , MaterialButton sixthButton
            , ImageView iconView
            , TextView emailLabel
            , TextView passwordLabel
            , ConstraintLayout panelLayout
            , TextView confirmLabel
            , TextView footerText
            , TextView captionText
    ) {
        super(bindings, root, localFieldCount);
        this.headerText = headerText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.iconView = iconView;
        this.emailLabel = emailLabel;
        this.passwordLabel = passwordLabel;
        this.panelLayout = panelLayout;
        this.confirmLabel = confirmLabel;
        this.footerText = footerText;
        this.captionText = captionText;
    }

    /**
     * Accepts null, as its annotation states, for a binding with no listener.
     */
    public abstract void setPresenter(@Nullable ViewActionListener presenter);

    public abstract void setViewModel(@Nullable SignInViewModel viewModel);

}
