/*
 * Backs the email sign-up and login form, whose email, password and confirmation fields are
 * two-way LiveData. Their validators are attached as sources of the error MediatorLiveData only on
 * the first submit. A submit takes the first installation config and sends the request with its
 * device id. It then reads the first timer count to set progress and the retry flag, and maps any
 * error to a field or general message on the main thread. validationResult merges loading, the
 * observed user and the retry flag into one int through computePreset.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cc.mellelix.intervaltimer.InputValidator;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.InstallationManager;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleSource;

import java.net.ConnectException;

public class AuthViewModel extends AndroidViewModel {

    private final MutableLiveData<String> email = new MutableLiveData<>();
    private final MutableLiveData<String> password = new MutableLiveData<>();
    private final MutableLiveData<String> confirmPassword = new MutableLiveData<>();
    private final MutableLiveData<Boolean> canSubmit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Starts false so computePreset sees a concrete flag; it is true whenever the last timer count
     * was above zero.
     */
    private final MutableLiveData<Boolean> retryAllowed = new MutableLiveData<>(false);
    private final MutableLiveData<String> generalError = new MutableLiveData<>();
    private final MediatorLiveData<String> emailError = new MediatorLiveData<>();
    private final MediatorLiveData<String> passwordError = new MediatorLiveData<>();
    private final MediatorLiveData<String> repeatPasswordError = new MediatorLiveData<>();

    /**
     * Recomputed whenever loading, the observed user or retryAllowed changes; computePreset gives
     * the values.
     */
    private final MediatorLiveData<Integer> validationResult = new MediatorLiveData<>();

    private final MutableLiveData<Integer> progress = new MutableLiveData<>();

    private final AccountService authRepository;

    /**
     * Not final because cancelRequests replaces it after disposal.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private LiveData<User> presetLiveData;

    /**
     * Kept as fields so repeated signUp or login calls pass the same observer to addSource.
     * MediatorLiveData ignores a repeated source with the same observer, but throws for a
     * different observer on the same source.
     */
    private final Observer<String> emailValidator;
    private final Observer<String> passwordValidator;
    private final Observer<String> repeatValidator;

    public AuthViewModel(Application application, AccountService authRepository) {
        super(application);
        this.authRepository = authRepository;
        // getLoading seeds loading with false, and getPresetState creates the user LiveData,
        // before each is registered.
        validationResult.addSource(getLoading(), this::updatePreset);
        validationResult.addSource(getPresetState(), this::updatePresetFromState);
        validationResult.addSource(retryAllowed, this::updatePresetFromFlag);
        emailValidator = str -> validateEmail(application, str);
        passwordValidator = str -> validatePassword(application, str);
        repeatValidator = str -> validateRepeatPassword(application, str);
    }

    /**
     * Clears only the server-side mismatch message set by handleLoginResult, leaving a length
     * error from validatePassword in place.
     */
    private void clearRepeatMismatch() {
        if (passwordError.getValue() != null &&
                getApplication().getString(R.string.error_password_mismatch).equals(passwordError.getValue())) {
            passwordError.setValue(null);
        }
    }

    /**
     * Clears only the server's already-exists message, so a format error stays.
     */
    private void clearEmailExists() {
        if (emailError.getValue() != null &&
                getApplication().getString(R.string.error_user_already_exists).equals(emailError.getValue())) {
            emailError.setValue(null);
        }
    }

    private void clearUnknownUser() {
        if (emailError.getValue() != null &&
                getApplication().getString(R.string.error_unknown_user).equals(emailError.getValue())) {
            emailError.setValue(null);
        }
    }

    private void onSignUpStart(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void onSignUpFinally() throws Exception {
        loading.setValue(false);
    }

    /**
     * A failed result logs an "auth_error" event with step "server" and maps known exceptions to
     * the email or password field. Connection failures and anything else go to generalError.
     */
    private void handleSignUpResult(Result result) throws Exception {
        if (result.isError()) {
            Throwable error = result.getError();
            Bundle bundle = new Bundle();
            bundle.putString("step", "server");
            Analytics.logEvent("auth_error", bundle);
            Analytics.logException(error);
            if (error instanceof AccountService.UserAlreadyExistsException) {
                emailError.setValue(getApplication().getString(R.string.error_user_already_exists));
            } else if (error instanceof AccountService.InvalidEmailException) {
                emailError.setValue(getApplication().getString(R.string.error_invalid_email));
            } else if (error instanceof AccountService.InvalidPasswordException) {
                passwordError.setValue(getApplication().getString(R.string.input_helper_password));
            } else if (error instanceof ConnectException) {
                generalError.setValue(getApplication().getString(R.string.error_no_internet_retry));
            } else {
                generalError.setValue(getApplication().getString(R.string.error_general_retry));
            }
        } else {
            Analytics.logEvent("auth_success", null);
        }
    }

    private void onLoginError(Throwable e) throws Exception {
        generalError.setValue(getApplication().getString(R.string.error_general_retry));
    }

    /**
     * Login goes through changePassword with the installation's device id and the entered
     * credentials.
     */
    private SingleSource<? extends Result> signInRequest(String email, String password, AdConfig conf) throws Exception {
        return authRepository.changePassword(conf.getDeviceId(), email, password);
    }

    /**
     * Uses postValue because the count may arrive off the main thread. A count of 3 sets progress
     * to 3 and allows retry; a count of 0 disallows it.
     */
    private Result verifyAttemptsResult(Result result, Integer count) throws Exception {
        progress.postValue(count);
        retryAllowed.postValue(count > 0);
        return result;
    }

    /**
     * Takes only the first count of all timers and passes it with the result to PresetApplier,
     * which emits the result unchanged.
     */
    private SingleSource<Result> refreshAfterLogin(Result result) throws Exception {
        return TimerRepository.getInstance()
                .countAll()
                .firstOrError()
                .map(new PresetApplier(this, result));
    }

    private void onLoginStart(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void onPresetStart(Disposable disposable) throws Exception {
        loading.postValue(true);
    }

    private void onPresetFinally() throws Exception {
        loading.postValue(false);
    }

    private void onPresetSuccess(Integer integer) throws Exception {
        retryAllowed.postValue(false);
    }

    // 0 until loading state and user are known; then loading, retry, no user or signed-in user
    private static int computePreset(Boolean loading, User user, boolean retry) {
        if (loading != null && user != null) {
            if (loading) {
                return 1;
            } else if (retry) {
                // The value comes from a static field that is not final, so this returns whatever
                // it holds at call time.
                return DEFAULT_PRESET;
            } else {
                User empty = User.EMPTY;
                // Identity comparison: only the User.EMPTY instance gives 3; any other instance,
                // even an equal one, gives 2.
                if (user == empty) {
                    return 3;
                } else if (user != empty) {
                    return 2;
                }
            }
        }
        return 0;
    }

    private void onPresetError(Throwable throwable) throws Exception {
        Analytics.logException(new Error("error transfer anon presets", throwable));
        generalError.postValue(getApplication().getString(R.string.err_transfer_failed));
    }

    /**
     * Waits for the first non-empty user, then runs deleteById for that user's id on the io
     * scheduler. loading is posted rather than set because doFinally can run on that thread. If
     * observeUser ends without such a user, firstOrError fails and onPresetError reports the
     * transfer error. Success clears retryAllowed.
     */
    public void loadPresets() {
        disposables.add(authRepository.observeUser()
                .filter(user -> user != null && user != User.EMPTY)
                .firstOrError()
                .doOnSubscribe(this::onPresetStart)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(user -> TimerRepository.getInstance().deleteById(user.getId()))
                .doFinally(this::onPresetFinally)
                .subscribe(this::onPresetSuccess, this::onPresetError));
    }

    @Override
    protected void onCleared() {
        cancelRequests();
        super.onCleared();
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later at once, so a fresh one
     * is created to let later requests run.
     */
    public void cancelRequests() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }
    
    /**
     * Logs the "sign_up" event even when validation then fails.
     */
    public void signUp() {
        Bundle bundle = new Bundle();
        bundle.putString("method", "email");
        Analytics.logEvent("sign_up", bundle);
        final String email = this.email.getValue();
        final String password = this.password.getValue();
        final String ack = this.confirmPassword.getValue();
        // If emailError has an active observer, addSource hands the current email to the validator
        // at once, so the check below sees its result. Without an observer, the check reads
        // whatever error was last set.
        emailError.addSource(this.email, emailValidator);
        boolean isValid = emailError.getValue() == null;
        passwordError.addSource(this.password, passwordValidator);
        isValid = isValid && passwordError.getValue() == null;
        // Both password fields feed the repeat check, so editing either one re-evaluates the
        // match.
        repeatPasswordError.addSource(this.password, repeatValidator);
        repeatPasswordError.addSource(this.confirmPassword, repeatValidator);
        isValid = isValid && repeatPasswordError.getValue() == null;
        if (!isValid) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("step", "validation");
            Analytics.logEvent("auth_error", bundle1);
            return;
        }
        // The chain runs first installation config, sign-up request, first timer count via
        // refreshAfterSignUp, then delivers on the main thread. loading is set true on subscribe
        // and false in doFinally, which runs on success, error or disposal.
        disposables.add(InstallationManager.getInstance().getInstallationFlow()
                .firstOrError()
                .flatMap(conf -> signUpRequest(email, password, conf))
                .flatMap(this::refreshAfterSignUp)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSignUpStart)
                .doFinally(this::onSignUpFinally)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleSignUpResult, this::onSignUpError));
    }

    /**
     * Validates only email and password, and a failed validation returns without an analytics
     * event.
     */
    public void login() {
        Bundle bundle = new Bundle();
        bundle.putString("method", "email");
        Analytics.logEvent("login", bundle);
        final String em = email.getValue();
        final String p = password.getValue();
        emailError.addSource(email, emailValidator);
        boolean isValid = emailError.getValue() == null;
        passwordError.addSource(password, passwordValidator);
        isValid = isValid && passwordError.getValue() == null;
        if (!isValid) {
            return;
        }
        // Same chain as signUp, but through signInRequest and refreshAfterLogin.
        disposables.add(InstallationManager.getInstance().getInstallationFlow()
                .firstOrError()
                .flatMap(conf -> signInRequest(em, p, conf))
                .flatMap(this::refreshAfterLogin)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onLoginStart)
                .doFinally(this::onLoginFinally)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleLoginResult, this::onLoginError));
    }

    /**
     * Only failures are handled; a successful login leaves every field untouched.
     */
    private void handleLoginResult(Result result) throws Exception {
        if (result.isError()) {
            Throwable error = result.getError();
            Analytics.logException(error);
            // A server exception is shown as an unknown user on the email field, the same as an
            // invalid email.
            if (error instanceof AccountService.ServerException || error instanceof AccountService.InvalidEmailException) {
                emailError.setValue(getApplication().getString(R.string.error_unknown_user));
            } else if (error instanceof AccountService.PasswordMismatchException) {
                passwordError.setValue(getApplication().getString(R.string.error_password_mismatch));
            } else if (error instanceof ConnectException) {
                generalError.setValue(getApplication().getString(R.string.error_no_internet_retry));
            } else {
                generalError.setValue(getApplication().getString(R.string.error_general_retry));
            }
        }
    }

    private void onLoginFinally() throws Exception {
        loading.setValue(false);
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    /**
     * Seeded with an empty string on first access so bound views get a non-null value.
     */
    public MutableLiveData<String> getEmail() {
        if (email.getValue() == null) {
            email.setValue("");
        }
        return email;
    }

    public LiveData<String> getEmailError() {
        return emailError;
    }

    public LiveData<String> getGeneralError() {
        return generalError;
    }


    /**
     * Defaults to true so submit starts enabled.
     */
    public MutableLiveData<Boolean> getCanSubmit() {
        if (canSubmit.getValue() == null) {
            canSubmit.setValue(true);
        }
        return canSubmit;
    }

    public MutableLiveData<String> getPassword() {
        if (password.getValue() == null) {
            password.setValue("");
        }
        return password;
    }

    public LiveData<String> getPasswordError() {
        return passwordError;
    }

    public MutableLiveData<String> getConfirmPassword() {
        if (confirmPassword.getValue() == null) {
            confirmPassword.setValue("");
        }
        return confirmPassword;
    }

    public LiveData<String> getRepeatPasswordError() {
        return repeatPasswordError;
    }

    /**
     * Returned by computePreset while retry is allowed and nothing is loading.
     */
    public static int DEFAULT_PRESET = 4;

    public LiveData<Integer> getValidation() {
        return validationResult;
    }

    public LiveData<User> getPresetState() {
        if (presetLiveData == null) {
            presetLiveData = LiveDataReactiveStreams.fromPublisher(authRepository.observeUser());
        }
        return presetLiveData;
    }

    public void disableSubmit() {
        clearEmailExists();
        canSubmit.setValue(false);
    }

    /**
     * Each of the three source callbacks takes its own new value from the argument and reads the
     * other two from their current LiveData values.
     */
    private void updatePreset(Boolean l) {
        validationResult.setValue(computePreset(l, getPresetState()
                .getValue(), retryAllowed.getValue()));
    }

    private void updatePresetFromState(User s) {
        validationResult.setValue(computePreset(getLoading().getValue(), s, retryAllowed.getValue()));
    }

    private void updatePresetFromFlag(Boolean f) {
        validationResult.setValue(computePreset(getLoading().getValue(), getPresetState().getValue(), f));
    }

    public LiveData<Boolean> getLoading() {
        if (loading.getValue() == null) {
            loading.setValue(false);
        }
        return loading;
    }

    /**
     * Clears the server-side password-mismatch and unknown-user errors before re-enabling submit;
     * local validation errors stay.
     */
    public void enableSubmit() {
        clearRepeatMismatch();
        clearUnknownUser();
        canSubmit.setValue(true);
    }

    public void resetRetry() {
        retryAllowed.setValue(false);
    }

    /**
     * Sets or clears emailError only when its value would change, since setValue always emits. It
     * then drops any server-side password mismatch.
     */
    private void validateEmail(Application context, String value) {
        if (InputValidator.isEmailLongEnough(value)) {
            if (emailError.getValue() != null) {
                emailError.setValue(null);
            }
        } else {
            String error = context.getString(R.string.error_invalid_email);
            if (!error.equals(emailError.getValue())) {
                emailError.setValue(error);
            }
        }
        clearRepeatMismatch();
    }

    private void validatePassword(Application context, String value) {
        if (InputValidator.isPasswordLongEnough(value)) {
            if (passwordError.getValue() != null) {
                passwordError.setValue(null);
            }
        } else {
            String error = context.getString(R.string.input_helper_password);
            if (!error.equals(passwordError.getValue())) {
                passwordError.setValue(error);
            }
        }
    }

    /**
     * Ignores its argument and compares the current confirmPassword with password, so it serves
     * both sources. A null confirmation counts as a mismatch.
     */
    private void validateRepeatPassword(Application context, String value) {
        String ack = confirmPassword.getValue();
        if (ack != null && ack.equals(password.getValue())) {
            if (repeatPasswordError.getValue() != null) {
                repeatPasswordError.setValue(null);
            }
        } else {
            String error = context.getString(R.string.error_repeated_password_mismatch);
            if (!error.equals(repeatPasswordError.getValue())) {
                repeatPasswordError.setValue(error);
            }
        }
    }

    /**
     * Public bridge for Function implementations: checked exceptions from the private method are
     * rethrown unchanged through sneakyThrow.
     */
    public Result verifyPresetCount(Result result, Integer count) {
        try {
            return verifyAttemptsResult(result, count);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The same bridge for the sign-up path.
     */
    public Result verifySignUpCount(Result result, Integer count) {
        try {
            return verifySignUpResult(result, count);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private Result verifySignUpResult(Result result, Integer count) throws Exception {
        progress.postValue(count);
        retryAllowed.postValue(count > 0);
        return result;
    }

    /**
     * Like refreshAfterLogin, but the first count and the result go to ResultBinder.
     */
    private SingleSource<Result> refreshAfterSignUp(Result result) throws Exception {
        return TimerRepository.getInstance()
                .countAll()
                .firstOrError()
                .map(new ResultBinder(this, result));
    }

    /**
     * Sign-up is sent through resetPassword with the installation's device id and the entered
     * credentials.
     */
    private SingleSource<? extends Result> signUpRequest(String email, String password, AdConfig conf) throws Exception {
        return authRepository.resetPassword(conf.getDeviceId(), email, password);
    }

    /**
     * Handles errors that arrive outside a Result, such as a missing installation config or a
     * failed count. It shows a general retry message and logs step "server" with type
     * "unexpected".
     */
    private void onSignUpError(Throwable throwable) throws Exception {
        generalError.setValue(getApplication().getString(R.string.error_general_retry));

        Bundle bundle = new Bundle();
        bundle.putString("step", "server");
        bundle.putString("type", "unexpected");
        Analytics.logEvent("auth_error", bundle);
        Analytics.logException(throwable);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
