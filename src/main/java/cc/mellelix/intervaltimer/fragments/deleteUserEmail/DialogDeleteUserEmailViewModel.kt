/*
 * Backs a dialog that removes the email credential from the current account. It validates the
 * typed email and sends the delete request. After that it deletes the user's local presets and
 * reloads the user. Input errors go to errorMessageId and request-level errors go to
 * statusErrorId. isBusy and isSuccess are merged into the single status string the dialog
 * observes. A request runs only after validation passes. isBusy is set true before it starts and
 * false again when it succeeds or fails.
 */
package cc.mellelix.intervaltimer.fragments.deleteUserEmail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.User
import cc.mellelix.intervaltimer.InputValidator
import cc.mellelix.intervaltimer.R
import cc.mellelix.intervaltimer.pojos.DeleteAccountRequest
import cc.mellelix.intervaltimer.util.InputLiveData
import cc.mellelix.intervaltimer.util.TextUtils
import repository.UserPresetsRepository
import repository.UserRepository
import network.RestInterface
import network.RestClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import resource.Resource
import retrofit2.HttpException
import java.net.HttpURLConnection
import java.net.SocketException

class DialogDeleteUserEmailViewModel(
    private val mUserRepo: UserRepository,
    private val mUserPresetsRepo: UserPresetsRepository
) : ViewModel() {

    /**
     * Holds a string resource id for the email field, or null when the field has no error.
     */
    private val _errorMessageId = MediatorLiveData<Int?>()
    val errorMessageId: LiveData<Int?>
        get() = _errorMessageId

    /**
     * Holds a string resource id for connection or server problems that do not belong to the email
     * field.
     */
    private val _statusErrorId = MutableLiveData<Int?>()
    val statusErrorId: LiveData<Int?>
        get() = _statusErrorId

    private val disposables = CompositeDisposable()

    private val _isSuccess = MutableLiveData(false)
    val isSuccess: LiveData<Boolean>
        get() = _isSuccess

    private val _isBusy = MutableLiveData(false)
    val isBusy: LiveData<Boolean>
        get() = _isBusy

    private val _status: MediatorLiveData<String> = MediatorLiveData<String>()
    val status: LiveData<String>
        get() = _status

    /**
     * The callback clears a shown field error as soon as the user edits the email, then stores the
     * new text.
     */
    val emailInput: MutableLiveData<String> = InputLiveData{ value, setter ->
        if (errorMessageId.value != null)
            _errorMessageId.value = null
        setter.setValue(value)
    }

    /**
     * Status starts as "input". Each source is non-null from creation because both flags start as
     * false, so the !! in the callbacks does not throw on the initial dispatch.
     */
    init {
        _status.value = STATUS_INPUT
        _status.addSource(isBusy, { busy -> updateStatusOnInput(busy!!) })
        _status.addSource(isSuccess, { success -> updateStatusOnBusy(success!!) })
    }

    private fun updateStatusOnInput(busy: Boolean) {
        _status.value = computeStatus(isSuccess.value!!, busy)
    }

    private fun updateStatusOnBusy(success: Boolean) {
        _status.value = computeStatus(success, isBusy.value!!)
    }

    /**
     * Success wins over busy: success true with busy true gives "success", while false with true
     * gives "busy".
     */
    private fun computeStatus(success: Boolean, busy: Boolean) : String =
        when {
            success -> STATUS_SUCCESS
            busy -> STATUS_BUSY
            else -> STATUS_INPUT
        }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun submit() {
        val email = emailInput.value

        when {
            TextUtils.isEmpty(email) -> {
                _errorMessageId.value = R.string.msg_email_is_empty
            }
            !InputValidator.isValidEmail(email) -> {
                _errorMessageId.value = R.string.msg_invalid_email
            }
            else -> {
                // Old errors are cleared before the request starts, so a message from an earlier
                // attempt does not stay on screen during the retry.
                _statusErrorId.value = null
                _errorMessageId.value = null
                _isBusy.value = true

                disposables.add(
                    mUserRepo.getCurrentUser().firstOrError()
                        .flatMap { user -> deleteUser(email, user) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { onDeleteSuccess(it) },
                            { throwable -> onDeleteError(throwable) }))
            }
        }
    }

    private fun deleteUser(email: String?, user: User) : Single<Resource> {
        val userUid = user.uid

        // The steps run in sequence: presets are deleted only after the server request completes,
        // and if it fails, the local presets and the user are left as they were.
        return RestClient.forUser(mUserRepo)
            .flatMapCompletable { restInterface ->
                requestDeleteEmail(email, restInterface)
            }.andThen(mUserPresetsRepo.deleteUserPresets(userUid))
            .flatMap { reloadUser(it) }
    }

    private fun requestDeleteEmail(email: String?,
                                   restInterface: RestInterface) : Completable {
        val request = DeleteAccountRequest("email", email, null)
        return restInterface.deleteCredential(request)
    }

    /**
     * The Int from the preset deletion is not used; the result is the reloaded user resource.
     */
    private fun reloadUser(it: Int?) : Single<Resource> =
        mUserRepo.reloadUser()

    /**
     * isSuccess is set before isBusy is cleared, so status goes straight from "busy" to "success".
     * In the other order it would show "input" for a moment.
     */
    private fun onDeleteSuccess(a: Resource?) {
        _isSuccess.setValue(true)
        _isBusy.setValue(false)
    }

    private fun onDeleteError(throwable: Throwable) {
        // Busy is cleared first, so status returns to "input" and the user can try again.
        _isBusy.value = false

        if (throwable is SocketException) {
            _statusErrorId.value = R.string.msg_status_connection_error
            return
        }

        // A 400 reply is shown as an invalid email on the field rather than as a general status
        // error.
        if (throwable is HttpException &&
                throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            _errorMessageId.value = R.string.msg_invalid_email
            return
        }
        // Any other failure, including non-400 HTTP codes, gets the generic internal error
        // message.
        _statusErrorId.value = R.string.msg_status_internal_error
    }

    companion object {
        private const val STATUS_SUCCESS = "success"
        private const val STATUS_BUSY = "busy"
        private const val STATUS_INPUT = "input"
    }
}
