/*
 * Backs a password-reset screen: the email input feeds a mediator that validates it, and
 * requestPasswordReset sends the email to AccountService.requestNonce only when no email error is
 * set. While the request runs, loading is true and errorMessage is cleared. The result either
 * becomes a success message or is routed to emailError or errorMessage. Analytics events mark the
 * start, success and error of each request, and pending requests live in a CompositeDisposable
 * that onCleared or clearDisposables disposes.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cc.mellelix.intervaltimer.InputValidator;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PasswordResetViewModel extends AndroidViewModel {

    private final AccountService repository;
    private final MutableLiveData<String> emailInput = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Holds the validation message for the email, or null when the email passes; the email input
     * becomes its source only on the first reset request.
     */
    private final MediatorLiveData<String> emailError = new MediatorLiveData<>();

    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> successMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resetEnabled = new MutableLiveData<>();

    /**
     * Kept in a field so repeated addSource calls pass the same observer, which MediatorLiveData
     * accepts without adding a second subscription.
     */
    private final Observer<String> emailObserver;

    private CompositeDisposable disposables = new CompositeDisposable();

    public PasswordResetViewModel(Application application, AccountService accountService) {
        super(application);

        this.repository = accountService;

        emailObserver = (String s) -> validateEmail(application, s);
    }

    private void observeEmail() {
        emailError.addSource(getEmail(), emailObserver);
    }

    /**
     * Writes only on change: null when the email passes the length check, otherwise the
     * invalid-email string, so observers are not notified again with an equal value.
     */
    private void validateEmail(Application context, String email) {
        if (InputValidator.isEmailLongEnough(email)) {
            if (emailError.getValue() != null) {
                emailError.setValue(null);
            }
        } else {
            String message = context.getString(R.string.error_invalid_email);
            if (!message.equals(emailError.getValue())) {
                emailError.setValue(message);
            }
        }
    }

    private void onResetStart(Disposable disposable) throws Exception {
        errorMessage.setValue(null);
        loading.setValue(true);
    }

    private void onResetEnd() throws Exception {
        loading.setValue(false);
    }

    /**
     * A ServerException is shown as an unknown-user error under the email field, and any other
     * error becomes a general retry message. On success the result data is cast to String and
     * becomes the success message.
     */
    private void onResetResult(Result result) throws Exception {
        if (result.isError()) {
            Throwable error = result.getError();
            Analytics.logException(error);
            Bundle errorData = new Bundle();
            if (error != null) {
                errorData.putString("error", error.getMessage());
            }
            Analytics.logEvent("request_password_reset_error", errorData);
            if (error instanceof AccountService.ServerException) {
                emailError.setValue(getApplication().getString(R.string.error_unknown_user));
            } else {
                errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
            }
        } else {
            Analytics.logEvent("request_password_reset_success", null);
            successMessage.setValue((String) result.getData());
        }
    }

    /**
     * Reached when the stream itself fails rather than emitting an error Result; only the
     * exception is logged, with no error event.
     */
    private void onResetError(Throwable error) throws Exception {
        Analytics.logException(error);
        errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
    }

    @Override
    protected void onCleared() {
        clearDisposables();
        super.onCleared();
    }

    /**
     * A disposed CompositeDisposable disposes anything added later at once, so a fresh one
     * replaces it to let later requests run.
     */
    public void clearDisposables() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Seeds an empty string on first access so the input never starts as null.
     */
    public MutableLiveData<String> getEmail() {
        if (emailInput.getValue() == null) {
            emailInput.setValue("");
        }
        return emailInput;
    }

    public LiveData<String> getEmailError() {
        return emailError;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<String> getSuccessMessage() {
        return successMessage;
    }

    public MutableLiveData<Boolean> getResetEnabled() {
        if (resetEnabled.getValue() == null) {
            resetEnabled.setValue(false);
        }
        return resetEnabled;
    }

    public LiveData<Boolean> getLoading() {
        if (loading.getValue() == null) {
            loading.setValue(false);
        }
        return loading;
    }

    /**
     * The early return relies on emailError already holding the validation result, which
     * MediatorLiveData computes only while emailError is observed.
     */
    public void requestPasswordReset() {
        Analytics.logEvent("request_password_reset_start", null);
        observeEmail();
        if (emailError.getValue() != null) { return; }
        String email = emailInput.getValue();
        // subscribeOn the main thread makes doOnSubscribe run there, as setValue in onResetStart
        // requires; doFinally after observeOn also runs on the main thread.
        disposables.add(repository.requestNonce(email)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onResetStart)
                .doFinally(this::onResetEnd)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onResetResult, this::onResetError));
    }
}
