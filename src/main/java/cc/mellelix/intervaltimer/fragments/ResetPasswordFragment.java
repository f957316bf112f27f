/*
 * Shows the reset-password form. It fills a view model with the email and nonce from the
 * arguments, binds the view model into a data-bound layout, and turns the form's two buttons into
 * navigation. The primary button pops the auth graph, and the secondary button opens the
 * forgot-password screen with the email the view model currently holds. onStart sets the window
 * and system bar colors, and onResume reports the screen to analytics.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.AbstractContactFormBinding;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.ResetPasswordViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewClickHandler;

public class ResetPasswordFragment extends Fragment implements ViewClickHandler {

	private ResetPasswordViewModel viewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view model is scoped to this fragment, so a re-created view gets the same instance.
		AppViewModelFactory viewModelFactory = AppViewModelFactory.getInstance(getActivity().getApplication());
		viewModel = new ViewModelProvider(this, viewModelFactory).get(ResetPasswordViewModel.class);

		Bundle args = getArguments();
		String email = "";
		String password = "";
		// Missing arguments or keys fall back to empty strings, so setCredentials never receives
		// null; the "nonce" argument is passed in as the password.
		if (args != null) {
			email = args.getString("email", "");
			password = args.getString("nonce", "");
		}
		viewModel.setCredentials(email, password);

		AbstractContactFormBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_reset_password, container, false);
		binding.setLifecycleOwner(getViewLifecycleOwner());
		binding.setFormViewModel(viewModel);
		// The fragment handles the form's clicks itself through ViewClickHandler.
		binding.setActions(this);
		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.setCurrentScreen(getActivity(), "ResetPassword", getClass().getName());
	}

	@Override
	public void onPrimaryClick(View view) {
		NavigationUtils.navigateToDirections(view, ResetPasswordFragmentDirections.actionGoBack());
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
		WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
	}

	@Override
	public void onSecondaryClick(View view) {
		// Reads the field once into a local; if the view model is not set yet, the email argument
		// is null.
		ResetPasswordViewModel viewModel = this.viewModel;
		NavigationUtils.navigateToDirections(view, ResetPasswordFragmentDirections.actionToForgotPasswordFragment(viewModel != null ? viewModel.getEmail().getValue() : null));
	}
}
