/*
 * Abstract binding base for the dialog bound by TimerDialogBinding. It holds final references to
 * eleven views, including two Buttons, three LinearLayouts, a ScrollView, a TextInputLayout, a
 * ProgressBar and a title TextView. It also holds two protected variables, a
 * DeleteUserEmailViewModel and a Cancellable handler, which the subclass reads during binding and
 * on clicks. The two abstract setters replace those variables.
 */
package cc.mellelix.intervaltimer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import cc.mellelix.intervaltimer.fragments.account.Cancellable;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserEmailViewModel;

public abstract class TimerDialogBindingBase extends ViewDataBinding {

    public final Barrier barrier;

    public final Button deleteCancel;

    public final Button deleteDelete;

    public final ScrollView groupActions;

    public final LinearLayout input;

    public final LinearLayout loading;

    public final LinearLayout status;

    public final TextInputLayout textInputLayout;

    public final ProgressBar progressBar;

    public final Space spacer;

    public final TextView title;

    protected DeleteUserEmailViewModel mViewModel;

    protected Cancellable mHandler;

    /**
     * Each argument is stored unchanged in its same-named field, so a subclass must pass views in
     * this exact order; loading is a LinearLayout and progressBar the ProgressBar.
     */
    protected TimerDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier, Button deleteCancel, Button deleteDelete, ScrollView groupActions,
            LinearLayout input, LinearLayout loading, LinearLayout status,
            TextInputLayout textInputLayout, ProgressBar progressBar, Space spacer,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.deleteCancel = deleteCancel;
        this.deleteDelete = deleteDelete;
        this.groupActions = groupActions;
        this.input = input;
        this.loading = loading;
        this.status = status;
        this.textInputLayout = textInputLayout;
        this.progressBar = progressBar;
        this.spacer = spacer;
        this.title = title;
    }

    public abstract void setHandler(Cancellable handler);

    public abstract void setViewModel(
            DeleteUserEmailViewModel viewModel);

}
