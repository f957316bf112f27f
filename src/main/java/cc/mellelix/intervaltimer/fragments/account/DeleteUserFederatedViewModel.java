/*
 * Confirms and runs deletion of an account linked to Facebook or Google. The user types a
 * confirmation text, signs in again with the provider, and the signed-in id must match the stored
 * one. The account is then deleted on the server, followed by the user's timer data. The busy and
 * success flags feed a combined state ("input", "busy" or "success") that the dialog observes.
 * Google results arrive through onActivityResult with request code 1200. Facebook results arrive
 * through a callback registered on a lazily created callback manager.
 */
package cc.mellelix.intervaltimer.fragments.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.LoginRequest;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.TransformedLiveData;
import cc.mellelix.intervaltimer.util.retry.Result;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.SingleSource;

import java.net.SocketException;
import java.util.Arrays;

/**
 * setup must be called before confirm, because provider, confirmationText and accountEmail are
 * read only there.
 */
public class DeleteUserFederatedViewModel extends AndroidViewModel {
    /**
     * Holds the deletion subscription so onCleared can cancel it if the dialog goes away
     * mid-request.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final AccountService accountRepository;

    private final MutableLiveData<String> errorMessage;
    private final MutableLiveData<Boolean> success;
    private final MutableLiveData<Boolean> busy;

    private final MutableLiveData<String> confirmInput;
    private final MediatorLiveData<String> helperText = new MediatorLiveData<>();

    /**
     * Set by setup. It decides which sign-in flow confirm starts; values other than "google" and
     * "facebook" start none.
     */
    private String provider;
    /**
     * Text the user must type exactly before deletion proceeds. It is never null after setup,
     * because an empty value falls back to a string resource.
     */
    private String confirmationText;
    /**
     * Compared with the id returned by the provider sign-in (Google account id or Facebook user
     * id), not with an email address.
     */
    private String accountEmail;

    private final MediatorLiveData<String> state;

    /**
     * Created on first use and reused, so the Facebook login callback and the forwarded activity
     * results share one instance.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleClient;

    private CallbackManager getCallbackManager() {
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
        }

        return this.callbackManager;
    }

    /**
     * Built once with an email request and an ID token for the app's web client id. That token is
     * what startDelete sends to the server.
     */
    private GoogleSignInClient getGoogleClient(Context context) {
        if (this.googleClient == null) {
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getApplication().getString(R.string.default_web_client_id))
                    .build();

            this.googleClient = GoogleSignIn.getClient(context, googleSignInOptions);
        }

        return this.googleClient;
    }

    /**
     * getResult throws ApiException for a failed or cancelled sign-in. That path logs analytics
     * and clears busy without setting an error message. A signed-in account whose id differs from
     * accountEmail shows a mismatch error instead, and nothing is deleted.
     */
    private void handleGoogleResult(com.google.android.gms.tasks.Task<GoogleSignInAccount> userTask) {
        try {
            GoogleSignInAccount googleAccount = userTask.getResult(ApiException.class);

            if (accountEmail != null && accountEmail.equals(googleAccount.getId())) {
                this.startDelete("google", googleAccount.getIdToken());
            } else {
                errorMessage.setValue(getApplication().getString(R.string.error_account_not_matching, confirmationText));
                busy.setValue(false);
            }
        } catch (ApiException error) {
            Bundle errorData = new Bundle();
            errorData.putString("method", "google");
            errorData.putString("source", "sdk");
            errorData.putString("error", error.getMessage());

            Analytics.logEvent("delete_account_error", errorData);
            Analytics.logException(error);

            busy.setValue(false);
        }
    }

    public DeleteUserFederatedViewModel(Application application, AccountService accountRepository) {
        super(application);

        this.accountRepository = accountRepository;

        // Wrapping the input lets every edit clear a stale helper hint before the new text is
        // published.
        this.confirmInput = new TransformedLiveData<>(this::transform);
        this.errorMessage = new MutableLiveData<>();
        this.success = new MutableLiveData<>();
        this.busy = new MutableLiveData<>();

        this.state = new MediatorLiveData<>();

        // Reading through getBusy and getSuccess first sets both flags to false, so the state
        // sources never unbox a null Boolean.
        this.state.addSource(this.getBusy(), this::onBusyChanged);
        this.state.addSource(this.getSuccess(), this::onSuccessChanged);
    }

    /**
     * Ignores its argument and returns the repository's signed-in observation as the final result
     * of the deletion chain.
     */
    private SingleSource<Result<Boolean>> deleteAccountRequest(Integer ignore) throws Exception {
        return accountRepository.observeSignedIn();
    }

    /**
     * The order matters: the server account is deleted first, then the timer data for the user id
     * read before the request, and only then is the signed-in status observed. A failure at any
     * step skips the later ones and reaches onDeleteError.
     */
    private SingleSource<Result<Boolean>> deleteWithAuth(String provider, String accountId, User user) throws Exception {
        String userId = user.getId();

        return RestService.createApi(accountRepository)
                .flatMapCompletable(api -> api.deleteAccount(new LoginRequest(provider, null, accountId)))
                .andThen(TimerRepository.getInstance().deleteTimer(userId))
                .flatMap(this::deleteAccountRequest);
    }

    /**
     * success is set before busy is cleared. When busy then changes, the state still resolves to
     * "success", because success outranks busy.
     */
    private void onDeleteSuccess(Result ignore) throws Exception {
        success.setValue(true);
        busy.setValue(false);
    }

    /**
     * Picks the message by error type. A SocketException gives the no-internet text, an HTTP 400
     * gives the auth-failed text, and anything else gives the general retry text. busy is cleared
     * first so the dialog becomes dismissible again.
     */
    private void onDeleteError(Throwable error) throws Exception {
        busy.setValue(false);

        if (error instanceof SocketException) {
            errorMessage.setValue(getApplication().getString(R.string.error_no_internet_retry));
        } else if (error instanceof retrofit2.HttpException && ((retrofit2.HttpException)error).code() == 400) {
            errorMessage.setValue(getApplication().getString(R.string.error_auth_failed));
        } else {
            errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
        }
    }

    /**
     * Both sources recompute the full state from the two flags, so whichever flag changes last
     * yields a consistent value.
     */
    private void onSuccessChanged(Boolean success) {
        state.setValue(this.resolveState(success, (Boolean)this.getBusy().getValue()));
    }

    private void onBusyChanged(Boolean busy) {
        state.setValue(this.resolveState((Boolean)this.getSuccess().getValue(), busy));
    }

    /**
     * Called on each new input value with a consumer that publishes it. The helper text is cleared
     * only when it is non-empty, which avoids needless updates.
     */
    private void transform(String newValue, androidx.core.util.Consumer<String> hub) {
        if (!StringUtils.isEmpty(helperText.getValue())) {
            helperText.setValue(null);
        }

        hub.accept(newValue);
    }

    /**
     * Clears earlier messages and marks the view as busy. It then takes the current user once,
     * runs the deletion chain and switches to the main thread before touching any LiveData.
     */
    private void startDelete(String provider, String accountId) {
        errorMessage.setValue(null);
        helperText.setValue(null);
        busy.setValue(true);

        disposables.add(accountRepository.observeUser()
            .firstOrError()
            .flatMap(user -> DeleteUserFederatedViewModel.this.deleteWithAuth(provider, accountId, user))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                success -> DeleteUserFederatedViewModel.this.onDeleteSuccess(success),
                error -> DeleteUserFederatedViewModel.this.onDeleteError(error)
            ));
    }

    public void confirm(Fragment dialog) {
        // The match is exact and case-sensitive. Any other input, including none, shows the helper
        // text naming the required phrase and starts no sign-in.
        if (confirmationText != null && confirmationText.equals(confirmInput.getValue())) {
            busy.setValue(true);

            Bundle eventData = new Bundle();
            // Provider values other than "google" and "facebook" are logged as "unknown".
            eventData.putString("method", "google".equals(provider) ? "google"
                    : "facebook".equals(provider) ? "facebook" : "unknown");
            eventData.putString("safety", "success");
            Analytics.logEvent("delete_account_confirm", eventData);

            if ("google".equals(provider)) {
                Intent signInIntent = this.getGoogleClient(dialog.getContext()).getSignInIntent();
                // 1200 is the request code of the Google sign-in activity
                dialog.startActivityForResult(signInIntent, 1200);
            } else if ("facebook".equals(provider)) {
                loginWithFacebook(dialog);
            }
        } else {
            helperText.setValue(getApplication().getString(R.string.input_helper_delete_confirm, confirmationText));
        }
    }

    /**
     * Registers a callback for this attempt, then starts the login with the email read permission.
     * The result returns through onActivityResult into the callback manager. Each outcome
     * unregisters the callback and either starts the deletion or clears busy.
     */
    public void loginWithFacebook(Fragment fragment) {
        Bundle eventData = new Bundle();
        eventData.putString("method", "facebook");
        eventData.putString("safety", "success");
        Analytics.logEvent("delete_account_confirm", eventData);

        busy.setValue(true);

        LoginManager.getInstance().registerCallback(this.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                if (callbackManager != null) {
                    LoginManager.getInstance().unregisterCallback(callbackManager);
                }

                busy.setValue(false);
            }

            @Override
            public void onSuccess(LoginResult result) {
                if (callbackManager != null) {
                    LoginManager.getInstance().unregisterCallback(callbackManager);
                }

                // Only a Facebook user id equal to accountEmail proceeds. The access token string
                // is sent as the account credential; a different user gets the confirmation helper
                // text again.
                if (DeleteUserFederatedViewModel.this.accountEmail != null && DeleteUserFederatedViewModel.this.accountEmail.equals(result.getAccessToken().getUserId())) {
                    String accountId = result.getAccessToken().getToken();

                    DeleteUserFederatedViewModel.this.startDelete("facebook", accountId);
                } else {
                    helperText.setValue(getApplication().getString(R.string.input_helper_delete_confirm, confirmationText));
                    busy.setValue(false);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callbackManager != null) {
                    LoginManager.getInstance().unregisterCallback(callbackManager);
                }

                Bundle errorData = new Bundle();
                errorData.putString("method", "facebook");
                errorData.putString("source", "sdk");
                errorData.putString("error", error.getMessage());

                Analytics.logEvent("delete_account_error", errorData);
                Analytics.logException(error);

                busy.setValue(false);
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("email"));
    }

    /**
     * Request codes that are neither 1200 nor a Facebook SDK code are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1200) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            this.handleGoogleResult(task);
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            this.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    public LiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public MutableLiveData<String> getConfirmInput() {
        return confirmInput;
    }

    public LiveData<String> getHelperText() {
        return helperText;
    }

    public String getProvider() {
        return provider;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    /**
     * Sets "input" lazily if there is no value yet, so the first observer always gets a state.
     */
    public LiveData<String> getState() {
        if (this.state.getValue() == null) {
            this.state.setValue("input");
        }

        return this.state;
    }

    public LiveData<Boolean> getBusy() {
        if (busy.getValue() == null) {
            busy.setValue(false);
        }

        return this.busy;
    }

    public LiveData<Boolean> getSuccess() {
        if (success.getValue() == null) {
            success.setValue(false);
        }

        return this.success;
    }

    /**
     * The second argument becomes the id matched after sign-in, and the third becomes the phrase
     * to type. For example, null or "" as the third argument uses the fallback confirmation
     * string.
     */
    public void setup(String provider, String userEmail, String confirmationText) {
        this.provider = provider;
        this.accountEmail = userEmail;
        this.confirmationText = StringUtils.isEmpty(confirmationText) ? getApplication().getString(R.string.fallback_delete_confirmation) : confirmationText;
    }

    /**
     * Disposing cancels an unfinished deletion so its callbacks no longer update this view model.
     * Unregistering drops the Facebook callback that refers to it.
     */
    @Override
    protected void onCleared() {
        disposables.dispose();
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }

        super.onCleared();
    }

    /**
     * Success outranks busy. For example, success=true with busy=true gives "success", and
     * false/false gives "input".
     */
    private String resolveState(boolean isSuccess, boolean isBusy) {
        if (isSuccess) {
            return "success";
        }

        if (isBusy) {
            return "busy";
        }

        return "input";
    }
}
