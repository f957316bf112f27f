/*
 * Shows a dialog that deletes an account created through Facebook or Google sign-in. A factory
 * method stores the provider and account details as fragment arguments. The view reads them back,
 * hands them to a shared view model and binds the layout to that view model with this fragment as
 * the click handler. The view model's state decides whether the dialog can be dismissed. Sign-in
 * activity results come back through the fragment and are forwarded to the view model.
 */
package cc.mellelix.intervaltimer.fragments.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.SettingsDialogBindingBase;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;

public class DeleteUserFederatedDialog extends DialogFragment implements DeleteUserFederatedActions {
    private DeleteUserFederatedViewModel viewModel;

    /**
     * While the state is "busy", back presses and outside touches are ignored so the dialog stays
     * open during an in-flight deletion; "input" and "success" make it dismissible again.
     */
    private void setDismissible(String state) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            boolean dismissible = !"busy".equals(state);
            dialog.setCanceledOnTouchOutside(dismissible);
            dialog.setCancelable(dismissible);
        }
    }

    public static DeleteUserFederatedDialog newFacebookInstance(String userId, String email) {
        return DeleteUserFederatedDialog.newInstance("facebook", userId, email);
    }

    public static DeleteUserFederatedDialog newGoogleInstance(String userId, String email) {
        return DeleteUserFederatedDialog.newInstance("google", userId, email);
    }

    /**
     * The arguments bundle lets the dialog be recreated with the same provider and account after a
     * configuration change, so callers must use the factory methods rather than the constructor.
     */
    private static DeleteUserFederatedDialog newInstance(String provider, String userId, String email) {
        DeleteUserFederatedDialog instance = new DeleteUserFederatedDialog();

        Bundle arguments = new Bundle();
        arguments.putString("provider", provider);
        arguments.putString("provider_id", userId);
        arguments.putString("provider_account", email);
        instance.setArguments(arguments);

        return instance;
    }

    /**
     * The view model needs the result first, because both the Google request code and the Facebook
     * SDK request codes are resolved there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewModel.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert_WithTitle_Warning);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoping the view model to this fragment keeps the sign-in clients and any pending
        // deletion alive across view recreation.
        AppViewModelFactory factory = AppViewModelFactory.getInstance(Application.getInstance());
        viewModel = new ViewModelProvider(this, factory).get(DeleteUserFederatedViewModel.class);

        Bundle arguments = getArguments();
        String provider = arguments.getString("provider");
        String userEmail = arguments.getString("provider_account");
        String userId = arguments.getString("provider_id");

        // The arguments are passed in the order provider, provider id, provider account. The view
        // model stores the id as the account it matches against after sign-in, and the account
        // string as the text the user must type.
        viewModel.setup(provider, userId, userEmail);
        // This observer is tied to the view lifecycle and updates cancelability on every state
        // change. Reading the state first also sets it to "input" if it has no value yet.
        viewModel.getState().observe(getViewLifecycleOwner(), (s) -> setDismissible(s));

        // The layout calls back into this fragment through the handler variable for the confirm
        // and cancel actions.
        SettingsDialogBindingBase binding = (SettingsDialogBindingBase)DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_delete_user_federated, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        binding.setHandler(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume logs the screen and a start event, so returning from the sign-in activity
        // logs "delete_account_start" again.
        Analytics.setCurrentScreen(this.getActivity(), "DialogDeleteUserFederated", this.getClass().getName());
        Analytics.logEvent("delete_account_start", null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            // Show the keyboard and pan the window so the input stays visible
            window.setSoftInputMode(292);
        }

        dialog.setTitle(R.string.delete_account_title);
        // Starts out cancelable. The state observer switches this off only while the deletion is
        // busy.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void confirm() {
        // Passes this fragment so the view model can start the sign-in activity from it and have
        // the result delivered back here.
        viewModel.confirm(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
