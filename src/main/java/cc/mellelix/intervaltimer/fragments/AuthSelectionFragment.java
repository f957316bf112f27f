/*
 * Offers sign-in with Google or Facebook and a way on to the email form, and passes each
 * provider's result to SignInViewModel. The Google path logs an analytics event, marks loading and
 * starts the sign-in intent with request code 1200. onActivityResult then turns the returned
 * intent into a task for handleGoogleResult, which calls loginWithGoogle with either a token or an
 * exception. The Facebook path registers a FacebookCallback on the lazily created CallbackManager
 * and starts login with the "email" permission. onActivityResult forwards Facebook request codes
 * to that manager, and each callback outcome calls loginWithFacebook and unregisters. Back
 * handling matches the email form: intercepted only while loading, with a confirmation dialog that
 * cancels pending work.
 */
package cc.mellelix.intervaltimer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.AuthGraphDirections;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.EmailAuthLayoutBinding;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.SignInViewModel;
import cc.mellelix.intervaltimer.viewmodel.ViewActionListener;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public class AuthSelectionFragment extends Fragment
                        implements ViewActionListener
{
    private SignInViewModel viewModel;

    /**
     * Created on first use by getGoogleSignInClient and kept for the fragment's lifetime.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Created on first use by getFacebookCallbackManager; the same instance is both registered
     * with LoginManager and fed activity results.
     */
    private CallbackManager facebookCallbackManager;

    private AlertDialog dialog;
    private androidx.activity.OnBackPressedCallback backCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Facebook results go to the callback manager, which dispatches them to the
        // FacebookCallback registered in onSelect.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            getFacebookCallbackManager().onActivityResult(requestCode, resultCode, intent);
        }
        else if (requestCode == 1200) {
            // For Google result.
            Task<com.google.android.gms.auth.api.signin.GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);
            // 1200 is the request code passed to startActivityForResult in onDeleteClick; any
            // other code is left to the super call.
            handleGoogleResult(task);
        }

        // Called after both branches, so results this fragment does not handle still reach the
        // default handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void handleGoogleResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which sends control to the
            // catch block instead of reading an account.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String token = account.getIdToken();

            // In each call exactly one argument is non-null: the ID token on success, or the
            // exception on failure.
            viewModel.loginWithGoogle(token, null);
        } catch (ApiException e) {
            viewModel.loginWithGoogle(null, e);
        }
    }

    private CallbackManager getFacebookCallbackManager() {
        if (facebookCallbackManager == null) {
            facebookCallbackManager = CallbackManager.Factory.create();
        }

        return facebookCallbackManager;
    }

    private GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            // requestIdToken with the web client id makes the returned account carry an ID token
            // for getIdToken, and requestEmail adds the email scope.
            GoogleSignInOptions googleSignInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(getString(R.string.default_web_client_id))
                            .build();

            googleSignInClient = GoogleSignIn.getClient(getContext(), googleSignInOptions);
        }

        return googleSignInClient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables callback for back key presses when authentication in progress.
        backCallback =
                new androidx.activity.OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        handleBackPress();
                    }
                };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Request a reference to this fragment's scoped ViewModel instance.
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // Scoped to this fragment, so loading state survives view recreation while a provider
        // screen is open.
        SignInViewModel viewModel = new ViewModelProvider(this, factory).get(SignInViewModel.class);
        this.viewModel = viewModel;

        // Inflate the view for this fragment.
        EmailAuthLayoutBinding authBinding =
                (EmailAuthLayoutBinding) androidx.databinding.DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_auth_selection, container, false);

        // Enable the lifecycle owner and other features of the view-binding layout.
        authBinding.setLifecycleOwner(getViewLifecycleOwner());
        authBinding.setViewModel(viewModel);
        authBinding.setPresenter(this);

        // Each loading value enables or disables the back callback, so back is intercepted only
        // during a sign-in.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> updateBackCallback(loading));

        return authBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Unregister the Facebook callback.
        if (facebookCallbackManager != null) {
            // Unregisters in case a Facebook flow started but no callback outcome arrived before
            // the fragment was destroyed.
            LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dismissDialog();

        super.onDestroyView();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRowClick(View view) {
        // Pops the whole auth graph, leaving the sign-in flow.
        NavigationUtils.navigateToDirections(view, AuthGraphDirections.toAuthGraphPop());
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(getActivity(), "AuthSelection", getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
    }

    @Override
    public void onEditClick(View view) {
        // Pass authentication type to determine if user wants to sign in or sign up.
        Bundle bundle = getArguments();
        // Uses the same "signup" default as the email form and forwards the value unchanged as the
        // navigation argument.
        String authType = bundle != null ? bundle.getString("auth_type", "signup") : "signup";

        NavigationUtils.navigateToDirections(view, AuthLoginFragmentDirections.actionAuthLoginToEmailAuth(authType));
    }

    public void handleBackPress() {
        // Ask before leaving while a sign-in is in progress.
        if (viewModel != null && viewModel.getLoading().getValue()) {
            showCancelDialog();
        }
    }

    @Override
    public void onDeleteClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "google");

        Analytics.logEvent("login", bundle);

        // Marks loading before the external Google screen opens, so a return with back during the
        // wait reaches handleBackPress.
        viewModel.showLoading();

        Intent cachedIntent = getGoogleSignInClient().getSignInIntent();

        // The result comes back through this fragment's onActivityResult under the same code,
        // 1200.
        startActivityForResult(cachedIntent, 1200);
    }

    @Override
    public void onSelect(View row) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "facebook");

        Analytics.logEvent("login", bundle);

        viewModel.showLoading();

        // A callback is registered on every click; each outcome below unregisters the manager so a
        // later click starts clean.
        LoginManager.getInstance().registerCallback(getFacebookCallbackManager(), new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
                // A cancelled login is reported as an exception with the message "CANCELED" and no
                // token.
                viewModel.loginWithFacebook(null, new Exception("CANCELED"));
                LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Unregister the callback once a result arrives.
                if (facebookCallbackManager != null) {
                    LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
                }

                // On success only the access token string is passed on, with a null exception.
                viewModel.loginWithFacebook(loginResult.getAccessToken().getToken(), null);
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK error text is folded into the exception message after "onError: ".
                viewModel.loginWithFacebook(null, new Exception("onError: " + error));
                LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
            }
        });

        // Passing the fragment routes the login result to this fragment's onActivityResult, which
        // forwards it to the callback manager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    private void showCancelDialog() {
        // Closes any earlier dialog first, so only one confirmation is shown at a time.
        dismissDialog();

        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert);

        builder.setMessage(R.string.dialog_cancel_message)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, id) -> onCancelConfirmed(dialog, id))
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, id) -> dialog.dismiss());

        dialog = builder.create();

        dialog.show();
    }

    private void onCancelConfirmed(DialogInterface dialog, int id) {
        if (viewModel != null) {
            // Cancels the pending sign-in before leaving; getView below is null once the view is
            // gone, and then navigation is skipped.
            viewModel.cancelPending();
        }

        View view = getView();

        if (view != null) {
            Navigation.findNavController(view).popBackStack();
        }
    }

    private void updateBackCallback(Boolean loading) {
        // For example, loading true enables the callback so back opens the dialog, and false lets
        // back navigate normally.
        backCallback.setEnabled(loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered with the fragment's own lifecycle rather than the view's, so the dispatcher
        // keeps it until the fragment is destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }
}
