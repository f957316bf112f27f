/*
 * Abstract binding base for a dialog layout. It holds final references to twelve views, among them
 * two Buttons, three LinearLayouts, a ScrollView, a TextInputLayout, a ProgressBar and a title
 * TextView. It also holds two protected variables, a DeleteUserFederatedViewModel and a
 * DeleteUserFederatedActions handler. A subclass supplies the views through the constructor and
 * implements the two abstract setters for the variables.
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

import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedActions;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedViewModel;

public abstract class SettingsDialogBindingBase extends ViewDataBinding {

    public final Barrier barrier;

    public final Button infoCancel;

    public final Button infoConfirm;

    public final ScrollView infoLayout;

    public final LinearLayout inputLayout;

    public final LinearLayout loadingLayout;

    public final LinearLayout statusLayout;

    public final TextInputLayout infoInputLayout;

    public final ProgressBar loading;

    public final TextView infoMessage;

    public final Space spacer;

    public final TextView title;

    protected DeleteUserFederatedViewModel mViewModel;

    protected DeleteUserFederatedActions mHandler;

    /**
     * Each view is stored unchanged in its same-named field. Here loading is the ProgressBar and
     * loadingLayout a LinearLayout, so the two must not be swapped when views are passed in.
     */
    protected SettingsDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier, Button infoCancel, Button infoConfirm, ScrollView infoLayout,
            LinearLayout inputLayout, LinearLayout loadingLayout, LinearLayout statusLayout,
            TextInputLayout infoInputLayout, ProgressBar loading, TextView infoMessage,
            Space spacer, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.infoCancel = infoCancel;
        this.infoConfirm = infoConfirm;
        this.infoLayout = infoLayout;
        this.inputLayout = inputLayout;
        this.loadingLayout = loadingLayout;
        this.statusLayout = statusLayout;
        this.infoInputLayout = infoInputLayout;
        this.loading = loading;
        this.infoMessage = infoMessage;
        this.spacer = spacer;
        this.title = title;
    }

    public abstract void setHandler(DeleteUserFederatedActions Handler);

    public abstract void setViewModel(
            DeleteUserFederatedViewModel ViewModel);

}
