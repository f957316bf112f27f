package cc.mellelix.intervaltimer.fragments.deleteUserFederated

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import binding.ValueSetter
import cc.mellelix.intervaltimer.R
import cc.mellelix.intervaltimer.pojos.DeleteAccountRequest
import cc.mellelix.intervaltimer.util.InputLiveData
import cc.mellelix.intervaltimer.util.TextUtils
import common.Resource
import entities.User
import P5.d_2
import P5.x_2
import repositories.UserPresetsRepository
import repositories.UserRepository
import rest.RestClient
import rest.RestInterface
import S5.b_2
import services.Analytics
import services.CrashReporter
import v7.u_2
import java.net.SocketException

class DialogDeleteUserFederatedViewModel(
    application: Application,
    private val analytics: Analytics,
    private val crashreporter: CrashReporter,
    private val mUserRepo: UserRepository,
    private val mUserPresetsRepo: UserPresetsRepository
) : AndroidViewModel(
    application
) {
    var authMethod: String? = null
        private set
    private var linkedUserId: String? = null
    private var confirmText: String? = null
    private val message = MutableLiveData<Int?>()
    private val error = MediatorLiveData<Int?>()
    private val input = InputLiveData { value: String, setter: ValueSetter<String> ->
        updateInput(value, setter)
    }
    private val status = MediatorLiveData<String>()
    private val disposables = b_2()

    /**
     * Continues with the user repository once the user's presets were deleted.
     *
     * @param fragment - result of the preset deletion
     */
    private fun fetchUser(fragment: Int): x_2<Resource<*>> {
        return mUserRepo.fetchUser()
    }

    /**
     *
     * @param method - one of: `facebook`, `google`
     * @param idToken - raw token string from federated login provider
     * @return Completable of the delete request
     */
    private fun requestDeleteUser(method: String?, idToken: String?, restInterface: RestInterface): d_2 {
        val request = DeleteAccountRequest(method, null, idToken)
        return restInterface.deleteUser(request)
    }

    /**
     * server responded to our delete account request-- handle the response
     *
     * @param result - result of the final user repository call
     */
    private fun onDeleteSuccess(result: Resource<*>?) {
        this.succeeded.value = true
        loading.value = false
    }

    /**
     * the delete account request failed-- handle the error
     *
     * @param e - throwable error raised by the request
     */
    private fun onDeleteError(e: Throwable) {
        loading.value = false
        message.value = when {
            // Socket errors map to the connection message, u_2 errors whose a() is 400 to the 400
            // message, anything else to the generic one.
            e is SocketException -> R.string.err_conn
            e is u_2 && e.a() == 400 -> R.string.generic_400_error
            else -> R.string.generic_error
        }
    }

    /**
     * Called by the input live data for every new value.
     *
     * @param value - the new text input
     * @param setter - stores the value in the live data
     */
    private fun updateInput(value: String, setter: ValueSetter<String>) {
        publishInput(value, setter)
    }

    /**
     *
     * @param text - the new text input
     * @param liveData - the live data to publish to
     */
    private fun publishInput(text: String, liveData: ValueSetter<String>) {
        // Any typing clears a shown error; the check avoids notifying observers when nothing
        // changes.
        if (error.value != null) {
            error.value = null
        }
        liveData.set(text)
    }

    /**
     * Recomputes the status when the success state changes.
     *
     * @param success - new success state
     */
    private fun onSuccessChanged(success: Boolean) {
        // Both helpers assert non-null, so loading and succeeded must never be set to null; they
        // start as false.
        status.value = resolveStatus(success, loading.value!!)
    }

    private fun onBusyChanged(busy: Boolean) {
        status.value = resolveStatus(succeeded.value!!, busy)
    }

    /**
     *
     * @param success - state of the request (success/failure)
     * @param busy - whether a request is in progress
     * @return one of: `success`, `busy`, `input`
     */
    private fun resolveStatus(success: Boolean, busy: Boolean): String {
        // Success wins over busy: success=true with busy=true still yields "success", so the order
        // loading and succeeded are updated in onDeleteSuccess cannot flash "busy" or "input".
        return if (success) "success" else if (busy) "busy" else "input"
    }

    /**
     *
     * @param method - authentication method, one of: `facebook`, `google`
     * @param idToken - raw idToken string received from authentication identity provider
     */
    private fun deleteAccount(method: String?, idToken: String?) {
        // Clears results of an earlier attempt so they are not shown while this one runs.
        message.value = null
        error.value = null
        // set loading state
        loading.value = true
        val call = mUserRepo.getUser().E()
            .o { u: User -> deleteWithUser(method, idToken, u) }
            .F(o6.a_2.c())
            .w(R5.a_2.a())
        disposables.a(call.D(
            { onDeleteSuccess(it) }) { onDeleteError(it) })
    }

    /**
     *
     * @param method - authentication method, one of: `facebook`, `google`
     * @param idToKen - raw idToken string received from authentication identity provider
     * @param user - user object
     * @return single emitting the result of the final user repository call
     */
    private fun deleteWithUser(
        method: String?, idToKen: String?,
        user: User
    ): x_2<Resource<*>> {
        // The id is taken from the current user so the presets deleted are that user's.
        val id = user.id
        val call = RestClient.create(mUserRepo).w(o6.a_2.c())
            .p { api: RestInterface -> requestDeleteUser(method, idToKen, api) }
            .d(mUserPresetsRepo.deleteUserPresets(id))
        return call.o { deleted: Int ->
            fetchUser(deleted)
        }
    }

    fun getMessage(): LiveData<Int?> {
        return message
    }

    fun getInput(): MutableLiveData<String> {
        return input
    }

    fun getError(): LiveData<Int?> {
        return error
    }

    fun getConfirmText(): String? {
        return confirmText
    }

    fun getStatus(): LiveData<String> {
        return status
    }

    fun onFacebookResult(userId: String?, token: String?, e: Exception?) {
        // The provider token is only used when the signed-in provider account equals linkedUserId;
        // another account gets an error instead of deleting.
        if (userId != null && token != null && e == null) {
            val caller = linkedUserId
            if (caller != null && caller == userId) {
                deleteAccount("facebook", token)
            } else {
                error.value = R.string.err_facebook_not_passed
            }
        } else {
            // Without an exception nothing is logged; the flow just leaves the loading state.
            if (e != null) {
                val bundle = Bundle()
                bundle.putString("method", "facebook")
                bundle.putString("source", "sdk")
                bundle.putString("error", e.message)
                analytics.logEvent("delete_account_error", bundle)
                crashreporter.recordException(e)
            }
            loading.value = false
        }
    }

    fun onGoogleResult(userId: String?, token: String?, e: Exception?) {
        if (userId != null && token != null && e == null) {
            val caller = linkedUserId
            if (caller != null && caller == userId) {
                deleteAccount("google", token)
            } else {
                message.value = R.string.delete_user_google_not_passed
                loading.value = false
            }
        } else {
            // Only errors of type p3.b_2 are reported; other failures just leave the loading
            // state.
            if (e is p3.b_2) {
                val bundle = Bundle()
                bundle.putString("method", "google")
                bundle.putString("source", "sdk")
                bundle.putString("error", e.message)
                analytics.logEvent("delete_account_error", bundle)
                crashreporter.recordException(e)
            }
            loading.value = false
        }
    }

    private val loading = MutableLiveData(false)
    private val succeeded = MutableLiveData(false)

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getSucceeded(): LiveData<Boolean> {
        return succeeded
    }

    fun initialize(
        authMethod: String?, linkedUserId: String?,
        confirmText: String?
    ) {
        this.authMethod = authMethod
        this.linkedUserId = linkedUserId
        this.confirmText =
            if (TextUtils.isEmpty(confirmText))
                getApplication<Application>().getString(R.string.delete_confirmation)
            else confirmText
    }

    override fun onCleared() {
        disposables.j()
        super.onCleared()
    }

    fun confirmDeletion(): String? {
        // Exact, case-sensitive match against confirmText, which initialize never leaves empty; a
        // null confirmText always fails.
        if (confirmText == null || confirmText != input.value) {
            error.value = R.string.err_facebook_not_passed
        } else {
            loading.value = true
            val bundle = Bundle()
            // A null authMethod is logged as "unknown".
            bundle.putString("method", when { authMethod != null -> authMethod!! else -> "unknown" })
            bundle.putString("safety", "success")
            analytics.logEvent("delete_account_confirm", bundle)
            // Returns authMethod only on a match; null means either a mismatch or no known method.
            authMethod?.let { return it }
        }
        return null
    }

    /**
     * Equality by wrapped function means adding the same source again with an equal observer is
     * ignored instead of throwing for a different observer.
     */
    private class FunctionObserver<T>(val function: (T) -> Unit): Observer<T> {
        override fun onChanged(t: T) {
            function(t)
        }

        override fun equals(other: Any?)
                = other is FunctionObserver<*> && function == other.function

        override fun hashCode()
                = function.hashCode()
    }

    /**
     * The init block sits below loading and succeeded because property initializers run top to
     * bottom; moved above them, it would pass null sources to addSource.
     */
    init {
        // MediatorLiveData only listens to its sources while it has active observers, so status
        // gets its starting value explicitly below rather than waiting for a source callback.
        status.addSource<Boolean>(loading, FunctionObserver<Boolean> { busy -> onBusyChanged(busy)} )
        status.addSource<Boolean>(succeeded, FunctionObserver { success -> onSuccessChanged(success)} )
        status.value = "input"
    }

    companion object
}
