/*
 * Drives a password reset from an email and nonce to a result. updateCredentials checks both
 * inputs and sets step. resetPassword then validates the email and the password match through two
 * MediatorLiveData error fields, and calls UserRepository.resetPassword only when both are clear
 * and step is 1. The Rx result lands in onResetResult or onResetError, which set step,
 * errorMessage, emailError and resetEmail for the view to observe, while loading stays true for
 * the life of the request. Subscriptions live in a CompositeDisposable that onCleared disposes.
 */
package cc.mellelix.intervaltimer.viewmodels

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import cc.mellelix.intervaltimer.InputValidator
import cc.mellelix.intervaltimer.R
import common.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import repositories.UserRepository
import services.Analytics
import services.CrashReporter

class ResetPasswordViewModel(private val analytics: Analytics, private val crashreporter: CrashReporter, private val mUserRepo: UserRepository): ViewModel() {

    val email: LiveData<String>
        get() = mutableEmail
    private val mutableEmail = MutableLiveData<String>()

    val errorMessage: LiveData<Int>
        get() = mutableErrorMessage
    private val mutableErrorMessage = MutableLiveData<Int>()

    /**
     * Private; only updateCredentials sets it and only resetPassword reads it.
     */
    private val nonce = MutableLiveData<String>()

    val password: MutableLiveData<String>
        get() = mutablePassword
    private val mutablePassword = MutableLiveData<String>()

    val emailError: LiveData<Int>
        get() = mutableEmailError
    private val mutableEmailError = MediatorLiveData<Int>()

    val confirmPassword: MutableLiveData<String>
        get() = mutableConfirmPassword
    private val mutableConfirmPassword = MutableLiveData<String>()

    val passwordError: LiveData<Int>
        get() = mutablePasswordError
    private val mutablePasswordError = MediatorLiveData<Int>()

    /**
     * Starts at 0. updateCredentials sets 1 or 3, a successful reset sets 2 and a ServerException
     * sets 3. resetPassword does nothing unless it is 1.
     */
    private val mutableStep = MutableLiveData<Int>(0)
    val step: LiveData<Int> = mutableStep

    val resetEmail: LiveData<String>
        get() = mutableResetEmail
    private val mutableResetEmail = MutableLiveData<String>()
    
    /**
     * Declared read-only but created as MutableLiveData, so showLoading and hideLoading can cast
     * it back and set it.
     */
    val loading: LiveData<Boolean> = MutableLiveData<Boolean>(false)
    
    private var disposables = CompositeDisposable()

    /**
     * Kept as fields so that repeated resetPassword calls pass the same observer to addSource.
     * MediatorLiveData ignores a repeat of the same source and observer, but throws when a
     * different observer is added for a source it already has.
     */
    private val emailObserver = Observer<String> { v ->
        validateEmail(v)
    }

    private val passwordObserver = Observer<String> { v ->
        validatePasswordMatch(v)
    }

    private fun showLoading(d: Disposable) {
        (loading as MutableLiveData).value = true
    }

    private fun hideLoading() {
        (loading as MutableLiveData).value = false
    }

    override fun onCleared() {
        clearDisposables()
        super.onCleared()
    }

    fun clearDisposables() {
        // A disposed CompositeDisposable disposes anything later added to it, so a fresh one keeps
        // the ViewModel usable after this call.
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables = CompositeDisposable()
        }
    }

    fun updateCredentials(email: String, nonce: String) {
        this.mutableEmail.value = email
        this.nonce.value = nonce

        // Example: a valid email and a valid nonce give 1, while a valid email with an invalid
        // nonce, or any invalid email, gives 3.
        mutableStep.value = when {
            !InputValidator.isValidEmail(email) -> 3
            InputValidator.isValidNonce(nonce) -> 1
            else -> 3
        }
    }

    fun resetPassword() {

        analytics.logEvent("reset_password_start", null)
        // Missing values fall back to empty strings, so the repository call never receives null.
        val email = this.email.value ?: ""
        val nonce = this.nonce.value ?: ""

        if (step.value == 1) {

            val newPass = password.value ?: ""
            var isValid = true

            // Check email and password validation.
            mutableEmailError.addSource(mutableEmail, emailObserver)

            // The error is read straight after attaching the source. It reflects the validator
            // only if the source's current value was delivered at once, which happens when
            // emailError already has an active observer.
            if (emailError.value != null) {
                isValid = false
            }

            // Both password fields feed the same observer, so a change to either one rechecks the
            // match.
            mutablePasswordError.addSource(confirmPassword, passwordObserver)
            mutablePasswordError.addSource(password, passwordObserver)

            if (passwordError.value != null) {
                isValid = false
            }

            if (isValid) {
                // doOnSubscribe sets loading to true and doFinally resets it after success, error
                // or disposal. Results are observed on the main thread because the handlers use
                // setValue.
                disposables.add(
                    mUserRepo.resetPassword(email, nonce, newPass)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { s -> showLoading(s) }
                        .doFinally { hideLoading() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { r -> onResetResult(email, r) },
                            { e -> onResetError(e) }
                        )
                )
            }
        }
    }

    private fun onResetResult(email: String, result: Resource<*>) {
        if (result.hasError()) {
            // Clear the reset email.
            mutableResetEmail.value = null

            // Retrieve the exception.
            val exception = result.getError()

            val metaData = Bundle()
            if (exception != null) {
                crashreporter.report(exception)
                metaData.putString("error", exception.message)
            }
            analytics.logEvent("reset_password_error", metaData)

            // A server failure ends the flow at step 3. A validation failure marks the email field
            // and leaves step at 1 for another try. Anything else, including a null exception,
            // gets the generic recover message.
            if (exception is UserRepository.ServerException) {
                mutableErrorMessage.value = R.string.reset_password_failure
                mutableStep.value = 3
            } else if (exception is UserRepository.ValidationException) {
                                // Show a validation message.
                                mutableEmailError.value = R.string.validation_invalid_email
                            } else {
                                // Unknown error/Resource exception, exception null.
                                mutableErrorMessage.value = R.string.reset_recover_failure
                            }
        } else {

                                // Reset flow succeeded.
                                analytics.logEvent("reset_password_success", null)
                                // Password set successfully.
                                mutableStep.value = 2
                                // resetEmail holds the address that was reset, and any error
                                // result above clears it.
                                mutableResetEmail.value = email
                            }
    }

    private fun onResetError(e: Throwable?) {
        // Covers errors raised by the stream itself rather than an error Resource. The throwable
        // is neither reported nor logged.
        mutableErrorMessage.value = R.string.reset_recover_failure
    }

    private fun validateEmail(newEmail: String?) {
        // The error is set only when it differs from the current one, so observers get no repeat
        // emission. It is cleared only when one is showing.
        if (InputValidator.isValidPassword(newEmail)) {
            // Clear the error message if the user is entering a valid email.
            if (emailError.value != null) {
                mutableEmailError.value = null
            }

        } else {
            // Show the invalid email message if the error message is not already is error message.
            if (emailError.value == null || R.string.validation_invalid_email != emailError.value) {
                mutableEmailError.value = R.string.validation_invalid_email
            }
        }
    }

    /**
     * The argument is not used. The check compares the current password with confirmPassword, so a
     * null confirmation always counts as a mismatch.
     */
    private fun validatePasswordMatch(newPassConf: String) {
        // If the confirmation matches the password, clear the error message.
        if (confirmPassword.value != null && confirmPassword.value == password.value) {
            // Clear the error if necessary.
            if (passwordError.value != null) {
                mutablePasswordError.value = null
            }

        } else {
            // Show the password mismatch error only if it's currently not showing.
            if (passwordError.value == null || R.string.validation_password_mismatch != passwordError.value) {
                mutablePasswordError.value = R.string.validation_password_mismatch
            }
        }
    }


}
