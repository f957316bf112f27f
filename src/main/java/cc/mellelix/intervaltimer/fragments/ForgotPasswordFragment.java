/*
 * Runs the password-reset screen, binding PasswordResetViewModel as the dialog model and this
 * fragment as the click listener. On view creation it fills the email from the "email" argument
 * only if the view model's email is still empty, then clears the arguments. Reset is enabled from
 * InputUtils.isAvailable each time the view is created. The primary click pops this screen, and
 * the secondary click calls InputUtils.open with the row's context.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.DialogBindingBase;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.InputUtils;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.ItemClickListener;
import cc.mellelix.intervaltimer.viewmodel.PasswordResetViewModel;

public class ForgotPasswordFragment extends Fragment implements ItemClickListener {
    private PasswordResetViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factory comes from the application singleton rather than the host activity, but the
        // view model is still scoped to this fragment.
        AppViewModelFactory factory = AppViewModelFactory.getInstance(Application.getInstance());
        PasswordResetViewModel viewModel = new ViewModelProvider(this, factory).get(PasswordResetViewModel.class);
        this.viewModel = viewModel;

        // Prefills only when the email is still empty, so text kept in the fragment-scoped view
        // model wins when the view is recreated.
        if (StringUtils.isEmpty(viewModel.getEmail().getValue()) && getArguments() != null) {
            String email = getArguments().getString("email");
            if (email != null) {
                viewModel.getEmail().setValue(email);
                // Clearing the arguments means a later view creation cannot write the passed email
                // over what the user has typed.
                setArguments(null);
            }
        }

        // Recomputed on every view creation, so a change in availability is picked up when the
        // user returns to this screen.
        viewModel.getResetEnabled().setValue(InputUtils.isAvailable(getContext()));

        DialogBindingBase binding = (DialogBindingBase) androidx.databinding.DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.fragment_forgot_password,
                container,
                false);

        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setDialogViewModel(viewModel);
        binding.setPresetViewModel(this);

        return binding.getRoot();
    }

    @Override
    public void onPrimaryClick(View row) {
        // Pops this screen through its generated action.
        NavigationUtils.navigateToDirections(row, ForgotPasswordFragmentDirections.actionForgotPasswordFragmentPop());
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(getActivity(), "ForgotPassword", getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
    }

    @Override
    public void onSecondaryClick(View row) {
        InputUtils.open(row.getContext());
    }

}
