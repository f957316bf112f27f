/*
 * Runs an email sign-in and sign-up screen. It holds the typed email and passwords as two-way
 * LiveData, validates them, calls the user repository with the device from the installation, and
 * then reads the preset count to decide whether to offer a preset transfer. Field errors are
 * string resource ids or null. The validating observers are only attached to the inputs on the
 * first signIn or signUp call. uiState is recomputed by resolveState whenever loading, the current
 * user or hasPresets changes, and Rx work lives in a CompositeDisposable that resetDisposables and
 * onCleared dispose and replace.
 */
package cc.mellelix.intervaltimer.viewmodels

import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import android.os.Bundle
import model.User
import cc.mellelix.intervaltimer.InputValidator
import cc.mellelix.intervaltimer.R
import services.Analytics
import services.CrashReporter
import services.InstallationManager
import repositories.UserPresetsRepository
import repositories.UserRepository
import java.net.ConnectException

class AuthEmailViewModel(
    lazyInstallation: Lazy<InstallationManager>,
    private val analytics: Analytics,
    private val crashreporter: CrashReporter,
    private val mUserRepo: UserRepository,
    private val mUserPresetsRepo: UserPresetsRepository
) : ViewModel() {
    /**
     * The Lazy provider is read once, when the view model is constructed.
     */
    private val installation = lazyInstallation.get()
    // user
    private val _email = MutableLiveData("")
    private val _password = MutableLiveData("")
    private val _confirmPassword = MutableLiveData("")
    /**
     * Starts true; onEmailEdited turns it off and onPasswordEdited turns it back on.
     */
    private val _submitEnabled = MutableLiveData(true)
    // loading
    private val _loading = MutableLiveData(false)
    // transferring installation presets
    private val _presetsCount = MutableLiveData<Int>()
    /**
     * Starts as false and is only ever set to Booleans, so the non-null reads of its value in init
     * hold.
     */
    private val _hasPresets = MutableLiveData(false)
    private val _generalError = MutableLiveData<Int?>(null)
    /**
     * The error holders are mediators so that validating observers can be added as sources later;
     * until then they change only through direct writes.
     */
    private val _emailError = MediatorLiveData<Int?>()
    private val _passwordError = MediatorLiveData<Int?>()
    private val _confirmPasswordError = MediatorLiveData<Int?>()

    private val _uiState = MediatorLiveData<Int>()
    /**
     * Feeds uiState as a mediator source, so it follows the repository only while uiState is
     * observed.
     */
    private val currentUser = LiveDataReactiveStreams.fromPublisher(mUserRepo.observeUser())

    val presetsCount: LiveData<Int> get() = _presetsCount
    val email: MutableLiveData<String> get() = _email
    val emailError: LiveData<Int?> get() = _emailError
    val generalError: LiveData<Int?> get() = _generalError
    val password: MutableLiveData<String> get() = _password
    val passwordError: LiveData<Int?> get() = _passwordError
    val confirmPassword: MutableLiveData<String> get() = _confirmPassword
    val confirmPasswordError: LiveData<Int?> get() = _confirmPasswordError
    val uiState: LiveData<Int> get() = _uiState
    val submitEnabled: MutableLiveData<Boolean> get() = _submitEnabled
    val loading: LiveData<Boolean> get() = _loading

    /**
     * Sets the invalid-email message when validation fails. A valid email clears any email error,
     * including ones set after a server reply. It also drops a stale email-in-use message from the
     * password field.
     */
    private val emailObserver = Observer<String> {
        if (InputValidator.isValidEmail(it)) {
            if (_emailError.value != null) {
                _emailError.value = null
            }
        } else {
            if (_emailError.value == null || _emailError.value != R.string.message_auth_email_invalid) {
                _emailError.value = R.string.message_auth_email_invalid
            }
        }

        clearPasswordError()
    }
    /**
     * Same pattern as emailObserver, applied to the password and its invalid-password message.
     */
    private val passwordObserver = Observer<String> {
        if (InputValidator.isValidPassword(it)) {
            if (_passwordError.value != null) {
                _passwordError.value = null
            }
        } else {
            if (_passwordError.value == null || _passwordError.value != R.string.message_auth_password_invalid) {
                _passwordError.value = R.string.message_auth_password_invalid
            }
        }
    }
    /**
     * Ignores its argument and compares the two current values, which is why it is attached to
     * both password fields. For example, password "abc123" with confirmation "abc12" sets
     * message_auth_password_confirm, and typing the final "3" clears it.
     */
    private val confirmPasswordObserver = Observer<String> {
        if (_confirmPassword.value == null || _confirmPassword.value != _password.value) {
            if (_confirmPasswordError.value == null || _confirmPasswordError.value != R.string.message_auth_password_confirm) {
                _confirmPasswordError.value = R.string.message_auth_password_confirm
            }
        } else {
            if (_confirmPasswordError.value != null) {
                _confirmPasswordError.value = null
            }
        }
    }

    private var disposables = CompositeDisposable()

    /**
     * Each source recomputes the state from its own new value plus the current values of the other
     * two. Until both loading and the user are known, the state is 0.
     */
    init {
        _uiState.addSource(_loading) {
            _uiState.value = resolveState(
                it,
                currentUser.value,
                _hasPresets.value!!
            )
        }
        _uiState.addSource(currentUser) {
            _uiState.value = resolveState(
                _loading.value,
                it,
                _hasPresets.value!!
            )
        }
        _uiState.addSource(_hasPresets) {
            _uiState.value = resolveState(
                _loading.value,
                currentUser.value,
                it
            )
        }
    }

    /**
     * On email edit clear the old email error if present, and disable the
     * submit button
     */
    fun onEmailEdited() {
        clearEmailError()

        _submitEnabled.value = false
    }

    /**
     * On password edit clear the old password error if present, remove the email-not-found error,
     * and enable the submit button
     */
    fun onPasswordEdited() {
        clearPasswordError()
        clearEmailNotFound()

        _submitEnabled.value = true
    }

    fun dismissPresets() {
        _hasPresets.value = false
    }

    private fun clearPasswordError() {
        // Only the server's email-in-use message is removed here; the local invalid-password
        // message is left to passwordObserver.
        if (_passwordError.value != null && R.string.message_auth_email_in_use == _passwordError.value) {
            _passwordError.value = null
        }
    }

    private fun clearEmailError() {
        // Only message_auth_email_unknown is cleared, which signUp sets for EmailNotFound.
        if (_emailError.value != null && R.string.message_auth_email_unknown == _emailError.value) {
            _emailError.value = null
        }
    }

    private fun clearEmailNotFound() {
        // Clears the message that signIn shows for UnknownAccount or WrongPassword.
        if (_emailError.value != null && R.string.message_auth_email_not_found == _emailError.value) {
            _emailError.value = null
        }
    }

    companion object {
        /**
         * UI state: 0 unresolved, 1 loading, 2 signed-in user, 3 anonymous user, 4 presets to transfer
         */
        private fun resolveState(loading: Boolean?, user: User?, hasPresets: Boolean): Int {
            // Loading wins over everything, and presets are checked before the anonymous test. For
            // example, loading false, hasPresets true and an anonymous user gives 4, not 3. A null
            // loading or user gives 0.
            return if (loading != null && user != null) {
                when {
                    loading -> {
                        1
                    }
                    hasPresets -> {
                        4
                    }
                    user == User.ANONYMOUS -> {
                        3
                    }
                    else -> {
                        2
                    }
                }
            } else {
                0
            }
        }
    }

    /**
     * Waits for a non-anonymous user and transfers the anonymous presets to it
     */
    fun refreshCurrentUser() {
        // Takes the first non-null, non-anonymous user and transfers the presets on the io
        // scheduler. There is no observeOn, so the callbacks may run off the main thread, which is
        // why every write uses postValue. Success clears hasPresets, moving uiState out of 4.
        disposables.add(mUserRepo.observeUser()
            .filter { it != null && it != User.ANONYMOUS }
            .firstOrError()
            .doOnSubscribe {
                _loading.postValue(true)
            }
            .subscribeOn(Schedulers.io())
            .flatMap { user: User ->
                mUserPresetsRepo.transferAnonymousPresets(user.id)
            }
            .doFinally {
                _loading.postValue(false)
            }
            .subscribe({
                _hasPresets.postValue(false)
            }, { err ->
                crashreporter.report(Error("error transfer anon presets", err))
                _generalError.postValue(R.string.message_presets_transfer_error)
            }))
    }

    fun resetDisposables() {
        // A disposed CompositeDisposable rejects later additions, so a fresh one replaces it and
        // later calls can still subscribe.
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables = CompositeDisposable()
        }
    }

    override fun onCleared() {
        resetDisposables()

        super.onCleared()
    }

    fun signIn() {
        // The event is logged before validation, so every attempt counts, even one that stops at
        // the checks below.
        val loggedBundle = Bundle().apply { putString("method", "email") }
        analytics.logEvent("login", loggedBundle)

        val email = this._email.value ?: ""
        val pw = this._password.value ?: ""
        // Repeat calls pass the same observer instance, which MediatorLiveData accepts without
        // adding it twice. The validity flags read whatever error value is present right after
        // attaching.
        _emailError.addSource(_email, emailObserver)
        val emailValid = this._emailError.value == null
        _passwordError.addSource(_password, passwordObserver)
        val pwValid = this._passwordError.value == null

        if (!emailValid || !pwValid) {
            return
        }

        // Takes the first installation and signs in with its device. Only if the result carries no
        // error does it read the first preset count, publishing the count and whether it is above
        // zero. The original result is then passed on, so failures from the repository arrive as
        // values rather than stream errors.
        disposables.add(installation.observeInstallation()
            .firstOrError()
            .flatMap {
                mUserRepo.signIn(it.device, email, pw)
            }
            .flatMap {
                if (it.hasError()) {
                    // don't do presets call if previous failed
                    Single.just(it)
                } else {
                    mUserPresetsRepo.observePresetCount()
                        .firstOrError()
                        .map { result ->
                            _presetsCount.postValue(result)
                            _hasPresets.postValue(result > 0)

                            it
                        }
                }

            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
               // Loading is a uiState source, so the state reads 1 for the whole request and is
               // recomputed when doFinally clears it.
               _loading.value = true
            }
            .doFinally {
                _loading.value = false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.hasError()) {
                    val error = it.error
                    if (error != null) {
                        crashreporter.report(error)
                    }

                    // Both an unknown account and a wrong password show the same not-found message
                    // on the email field. Email-in-use goes on the password field, where later
                    // edits of either field clear it.
                    when (error) {
                        is UserRepository.UnknownAccount, is UserRepository.WrongPassword -> {
                            _emailError.value = R.string.message_auth_email_not_found
                        }
                        is UserRepository.EmailInUse -> {
                            _passwordError.value = R.string.message_auth_email_in_use
                        }
                        is ConnectException -> {
                            _generalError.value = R.string.message_auth_connectivity
                        }
                        else -> {
                            _generalError.value = R.string.message_general_unknown
                        }
                    }
                }
            }, {
                // Reached only when the stream itself fails, as opposed to a result that carries
                // an error.
                _generalError.value = R.string.message_general_unknown
            }))
    }

    fun signUp() {
        val loggedBundle = Bundle().apply { putString("method", "email") }
        analytics.logEvent("sign_up", loggedBundle)

        val email = this._email.value ?: ""
        val pw = this._password.value ?: ""
        val confirmPw = this._confirmPassword.value
        // Unlike signIn, the confirmation check is also attached, to both password sources, so
        // editing either field re-runs it.
        _emailError.addSource(_email, emailObserver)
        val emailValid = this._emailError.value == null
        _passwordError.addSource(_password, passwordObserver)
        val pwValid = this._passwordError.value == null
        _confirmPasswordError.addSource(_password, confirmPasswordObserver)
        _confirmPasswordError.addSource(_confirmPassword, confirmPasswordObserver)
        val confirmPwValid = this._confirmPasswordError.value == null

        // A failed check is logged with step "validation" and no request is made.
        if (!emailValid || !pwValid || !confirmPwValid) {
            val loggedBundle = Bundle().apply { putString("step", "validation") }
            analytics.logEvent("auth_error", loggedBundle)
            return
        }

        disposables.add(installation.observeInstallation()
            .firstOrError()
            .flatMap {
                mUserRepo.signUp(it.device, email, pw)
            }
            .flatMap {
                if (it.hasError()) {
                    // don't do presets call if previous failed
                    Single.just(it)
                } else {
                    mUserPresetsRepo.observePresetCount()
                        .firstOrError()
                        .map { result ->
                            _presetsCount.postValue(result)
                            _hasPresets.postValue(result > 0)
                            it
                        }
                }

            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _loading.value = true
            }
            .doFinally {
                _loading.value = false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Server-side failures are logged with step "server" before the error is mapped
                // onto a field.
                if (it.hasError()) {
                    val error = it.error
                    val failedBundle = Bundle().apply { putString("step", "server") }
                    analytics.logEvent("auth_error", failedBundle)

                    if (error != null) {
                        crashreporter.report(error)
                    }

                    when (error) {
                        is UserRepository.EmailNotFound -> {
                            // This message is the one clearEmailError removes, so editing the
                            // email clears it.
                            _emailError.value = R.string.message_auth_email_unknown
                        }
                        is UserRepository.WrongPassword -> {
                            _emailError.value = R.string.message_auth_email_invalid
                        }
                        is UserRepository.InvalidPassword -> {
                            _passwordError.value = R.string.message_auth_password_invalid
                        }
                        is ConnectException -> {
                            _generalError.value = R.string.message_auth_connectivity
                        }
                        else -> {
                            _generalError.value = R.string.message_general_unknown
                        }
                    }
                } else {
                    // Logged without parameters; there is no matching success event in signIn.
                    this.analytics.logEvent("auth_success", null)
                }
            }, {
                _generalError.value = R.string.message_general_unknown
                // Stream failures are tagged "unexpected" to tell them apart from errors carried
                // in the result.
                val loggedBundle = Bundle().apply {
                    putString("step", "server")
                    putString("type", "unexpected")
                }

                analytics.logEvent("auth_error", loggedBundle)
                crashreporter.report(it)
            }))
    }
}
