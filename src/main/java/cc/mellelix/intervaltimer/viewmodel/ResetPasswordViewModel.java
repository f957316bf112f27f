/*
 * Drives a password-reset form. setCredentials stores the email and code and marks the form ready
 * or in error, and the view writes the new and repeated passwords into exposed mutable LiveData.
 * resetPassword validates those passwords and submits them through the account service. Validation
 * results flow into two MediatorLiveData error fields. The request outcome is published as a state
 * code, an error or success message and an in-progress flag, and its subscriptions are disposed in
 * onCleared.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.InputValidator;
import cc.mellelix.intervaltimer.util.retry.Result;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.auth.AccountService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ResetPasswordViewModel extends AndroidViewModel {

    private final MutableLiveData<String> email=new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage=new MutableLiveData<>();
    private final MutableLiveData<Integer> state=new MutableLiveData<>();
    private final MutableLiveData<String> successMessage=new MutableLiveData<>();
    private final MutableLiveData<Boolean> inProgress=new MutableLiveData<>();

    /**
     * state moves to stateReady or stateError in setCredentials, and to stateSuccess or stateError
     * after a reset request; resetPassword only proceeds from stateReady.
     */
    public static int stateIdle=0;
    public static int stateReady=1;
    public static int stateError=3;
    public static int stateSuccess=2;

    private final MutableLiveData<String> code=new MutableLiveData<>();
    private final MutableLiveData<String> newPassword=new MutableLiveData<>();
    private final MediatorLiveData<String> passwordError = new MediatorLiveData<>();
    private final MutableLiveData<String> repeatPassword=new MutableLiveData<>();
    private final MediatorLiveData<String> repeatError = new MediatorLiveData<>();
    private final AccountService repository;
    private CompositeDisposable subscription=new CompositeDisposable();
    /**
     * Kept as fields so repeated resetPassword calls register the same observer instance:
     * MediatorLiveData throws when a source is re-added with a different observer, but ignores an
     * identical one.
     */
    private final Observer<String> passwordObserver;
    private final Observer<String> repeatObserver;

    public ResetPasswordViewModel(@NonNull Application application, AccountService service) {
        super(application);
        this.repository=service;
        passwordObserver=text->{
            validatePassword(application, text);
        };
        repeatObserver=text->{
            validateRepeat(application, text);
        };
    }

   

    public void resetPassword() {
        Analytics.logEvent("reset_password_start", null);

        String email = this.email.getValue();
        String code = this.code.getValue();
        // getState fills in stateIdle when state is empty, so this unboxing comparison never sees
        // null; the start event is logged even when the form is not ready.
        if (getState().getValue() != ResetPasswordViewModel.stateReady) {
            return;
        }
        String password = newPassword.getValue();
        // Sources are only attached here, so validation starts on the first submit attempt; after
        // that, each edit re-runs the checks while the error LiveData is observed.
        passwordError.addSource(this.newPassword, passwordObserver);
        boolean hasError = passwordError.getValue() != null;
        repeatError.addSource(repeatPassword,repeatObserver);
        // repeatObserver ignores its argument and compares both fields, so it is attached to both
        // passwords to re-check the match when either one changes.
        repeatError.addSource(newPassword,repeatObserver);
        hasError = repeatError.getValue() != null || hasError;
        if (hasError) {
            return;
        } else {
            // subscribeOn the main thread makes doOnSubscribe set inProgress on the main thread,
            // and observeOn the main thread does the same for the result and doFinally, as
            // setValue requires.
            subscription.add(repository.login(email, code, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onResetStarted)
                    .doFinally(this::onResetFinished)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onResetResult(email, result), this::showGeneralError));
        }



    }

    private void onResetStarted(Disposable disposable) throws Exception {
        inProgress.setValue(true);
    }
    private void onResetFinished() throws Exception {
        inProgress.setValue(false);
    }

    private void onResetResult(String email, Result result) throws Exception {
        if (result.isError()) {
            successMessage.setValue(null);
            Throwable error = result.getError();
            Analytics.logException(error);

            Bundle bundle = new Bundle();

            if (error != null) {
                bundle.putString("error", error.getMessage());
            }
            Analytics.logEvent("reset_password_error", bundle);

            // An invalid nonce rejects the code itself, so the whole form moves to stateError. A
            // rejected password only flags the password field and leaves state as it is. Any other
            // error shows a retry message.
            if (error instanceof AccountService.InvalidNonceException) {
                errorMessage.setValue(getApplication().getString(R.string.error_invalid_nonce));
                state.setValue(stateError);

            } else if (error instanceof AccountService.InvalidPasswordException) {
                passwordError.setValue(getApplication().getString(R.string.input_helper_password));

            } else {
                errorMessage.setValue(getApplication().getString(R.string.error_general_retry));

            }


        } else {
            // On success, successMessage carries the email the request was sent for.
            Analytics.logEvent("reset_password_success", null);

            state.setValue(stateSuccess);
            successMessage.setValue(email);
        }

    }

    /**
     * Handles a failed stream, as opposed to a Result that reports an error.
     */
    private void showGeneralError(Throwable throwable) throws Exception {
        errorMessage.setValue(getApplication().getString(R.string.error_general_retry));
    }

    public void setCredentials(String email, String code) {
        this.email.setValue(email);
        this.code.setValue(code);
        // The code is checked with the same length rule as a password.
        if (InputValidator.isEmailLongEnough(email) && InputValidator.isPasswordLongEnough(code)) {
            state.setValue(stateReady);
        }else{
            state.setValue(stateError);
        }
    }

    @Override
    protected void onCleared() {
        disposeSubscription();
        super.onCleared();
    }

    public void disposeSubscription() {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one
        // replaces it to let later requests run.
        if(subscription!=null&&!subscription.isDisposed()){
            subscription.dispose();
            subscription=new CompositeDisposable();
        }
    }

    private void validatePassword(Application application, String text) {
        if (InputValidator.isPasswordLongEnough(text)) {
            // Each validator only calls setValue when the message actually changes, so observers
            // are not notified of a repeated value.
            if(passwordError.getValue()!=null) {
                passwordError.setValue(null);
            }
        } else {
            String errorMsg = application.getString(R.string.input_helper_password);
            String value = passwordError.getValue();
            if (!errorMsg.equals(value)) {
                passwordError.setValue(errorMsg);
            }
        }
    }

    private void validateRepeat(Application application, String text) {
        String password=this.newPassword.getValue();
        // A missing new password counts as a mismatch. For example, new password abc123 with
        // repeat abc12 sets the mismatch message, and repeat abc123 clears it to null.
        if (password==null||!password.equals(this.repeatPassword.getValue())) {
            String errorMsg = application.getString(R.string.error_repeated_password_mismatch);
            String value = repeatError.getValue();
            if (!errorMsg.equals(value)) {
                repeatError.setValue(errorMsg);
            }
        } else {
            if(repeatError.getValue()!=null) {
                repeatError.setValue(null);
            }
        }
    }

    public LiveData<String> getEmail() { return email; }
    public LiveData<String> getErrorMessage() { return errorMessage; }
    /**
     * Returned as mutable so the view can write the user's input directly.
     */
    public MutableLiveData<String> getNewPassword() { return newPassword; }
    public LiveData<String> getPasswordError() { return passwordError; }
    public MutableLiveData<String> getRepeatPassword() { return repeatPassword; }
    public LiveData<String> getRepeatError() { return repeatError; }
    public LiveData<Integer> getState() {
        if (state.getValue() == null) {
            state.setValue(stateIdle);
        }
        return state;
    }
    public LiveData<String> getSuccessMessage() { return successMessage; }
    /**
     * Starts at false on first access, so observers never receive null.
     */
    public LiveData<Boolean> getInProgress() {
        if (inProgress.getValue() == null) {
            inProgress.setValue(false);
        }
        return inProgress;
    }

}
