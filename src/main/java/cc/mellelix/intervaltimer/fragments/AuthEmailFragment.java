/*
 * Shows the email sign-in or sign-up form, using an AuthViewModel as the data-binding state holder
 * and this fragment as the view listener. The "auth_type" argument decides whether submit starts
 * disabled ("login") or enabled (anything else). The view model's loading LiveData turns a
 * back-press callback on and off, so back is intercepted only while a request runs. Back then asks
 * for confirmation, and confirming cancels the requests and pops the back stack. Validation codes
 * 1 and 2 hide the soft keyboard. onShow pops the auth graph, and onHide opens the forgot-password
 * screen with the email typed so far.
 */
package cc.mellelix.intervaltimer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.AuthGraphDirections;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.InputFormBinding;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.AuthViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewVisibilityListener;

public class AuthEmailFragment extends Fragment implements ViewVisibilityListener {
    private AuthViewModel viewModel;

    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Created once in onCreate, but registered again for each view lifecycle in onCreateView, so
     * one instance is reused across view recreations.
     */
    private OnBackPressedCallback backCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts enabled; the loading observer in onCreateView sets its real state from each
        // loading value it receives.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // Scoped to this fragment, so the same view model and its loading and validation state are
        // returned when the view is recreated.
        AuthViewModel viewModel = new ViewModelProvider(this, factory).get(AuthViewModel.class);
        this.viewModel = viewModel;

        InputFormBinding formBinding = (InputFormBinding) androidx.databinding.DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_auth_email, container, false);

        formBinding.setLifecycleOwner(getViewLifecycleOwner());
        formBinding.setStateHolder(viewModel);
        formBinding.setStateModel(this);

        final View view = formBinding.getRoot();

        // Observed with the view lifecycle owner, so toggling stops once the view is destroyed and
        // no observers pile up across recreations.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> updateBackCallback(loading));
        // Tied to the view lifecycle owner, so the dispatcher drops the callback in onDestroyView
        // and it is added afresh with the next view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);

        // Determine if this is sign up or existing account login.
        Bundle bundle = getArguments();
        // A missing bundle or key both fall back to "signup"; only the exact string "login" takes
        // the disable branch below.
        String authType = bundle != null ? bundle.getString("auth_type", "signup") : "signup";

        if ("login".equals(authType)) {
            viewModel.disableSubmit();
        }
        else {
            viewModel.enableSubmit();
        }

        viewModel.getValidation().observe(getViewLifecycleOwner(), code -> showAuthError(code));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super so a cancel dialog does not stay on screen after the view it acts
        // on is gone.
        dismissDialog();

        super.onDestroyView();
    }

    private void dismissDialog() {
        // The reference is cleared only when the dialog was showing; a dialog closed through its
        // own buttons keeps its reference until the next call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onShow(View view) {
        NavigationUtils.navigateToDirections(view, AuthGraphDirections.toAuthGraphPop());
    }

    public void handleBackPress() {
        // Ask before leaving while a request is in progress.
        if (viewModel != null && viewModel.getLoading().getValue()) {
            // The callback is enabled only while loading is true, so in other states back presses
            // reach the next handler in the dispatcher.
            showCancelDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(getActivity(), "AuthEmail", getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
    }

    @Override
    public void onHide(View view) {
        NavigationUtils.navigateToDirections(view, EmailAuthFragmentDirections.actionToForgotPasswordFragment(viewModel.getEmail().getValue()));
    }

    private void showCancelDialog() {
        // Closes any earlier dialog first, so at most one cancel dialog is shown at a time.
        dismissDialog();

        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert);

        // OK cancels the requests and leaves the screen; Cancel only closes the dialog and lets
        // the request keep running.
        builder.setMessage(R.string.dialog_cancel_message)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, id) -> onCancelConfirmed(dialog, id))
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, id) -> dialog.dismiss());

        dialog = builder.create();

        dialog.show();
    }

    private void onCancelConfirmed(DialogInterface dialog, int id) {
        if (viewModel != null) {
            viewModel.cancelRequests();
        }

        // getView is null once the view is destroyed; in that case the requests are still
        // cancelled but no navigation happens.
        View view = getView();

        if (view != null) {
            Navigation.findNavController(view).popBackStack();
        }
    }

    private void updateBackCallback(Boolean loading) {
        // For example, loading true enables the callback so back opens the dialog, and loading
        // false disables it so back navigates normally.
        backCallback.setEnabled(loading);
    }

    private void showAuthError(Integer code) {
        // Only codes 1 and 2 act here, by hiding the keyboard; every other code is ignored by this
        // fragment.
        switch (code) {
            case 1:
            case 2:
                WindowUtils.hideSoftInput(getContext(), getView());
                break;

            default:
                break;
        }
    }
}
