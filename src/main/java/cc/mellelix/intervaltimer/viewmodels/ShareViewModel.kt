/*
 * Drives a screen that loads a preset by its sid and then lets the user upload it as a shared
 * snapshot, open a share sheet for its link, or delete that snapshot, reporting progress as
 * integer codes through a status LiveData. requestSid pushes the sid into a subject, and the
 * pipeline built in init loads the matching preset and stores it as the CurrentPreset that every
 * later action reads. Share, upload, retry and delete act only while that stored preset's sid
 * equals the last requested sid. Each outcome is sent to analytics and turned into a status code,
 * and all subscriptions live in one CompositeDisposable that onCleared disposes.
 */
package cc.mellelix.intervaltimer.viewmodels

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.mellelix.intervaltimer.Logger
import cc.mellelix.intervaltimer.pojos.DeleteResult
import cc.mellelix.intervaltimer.pojos.ShareResult
import cc.mellelix.intervaltimer.util.ConversionUtils
import cc.mellelix.intervaltimer.util.ShareUtils
import cc.mellelix.intervaltimer.util.TextUtils
import entities.CurrentPreset
import entities.ShareSnapshot
import entities.UserPreset
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import repository.UserPresetsRepository
import retrofit2.HttpException

class ShareViewModel(
    private val analytics: Analytics,
    mUserPresetsRepo: UserPresetsRepository
) : ViewModel() {

    private val userPresetsRepo = mUserPresetsRepo
    /**
     * Starts as "" so value is never null before requestSid; the filter in init keeps that default
     * from starting a load.
     */
    private val sidSubject = BehaviorSubject.createDefault<String>("")
    /**
     * Written only when a loaded snapshot is still valid, and then holds its expires value; null
     * there means the snapshot has no expiry.
     */
    private val expiresLive = MutableLiveData<Long?>(0)
    /**
     * Written with value in main-thread callbacks and with postValue elsewhere, since postValue
     * may be called from any thread.
     */
    private val statusLive = MutableLiveData<Int>(STATUS_LOADING)
    /**
     * A var because resetDisposables swaps in a new container.
     */
    private var disposables = CompositeDisposable()

    /**
     * Null until the first successful load and replaced by each later one; shareCurrentPreset,
     * uploadCurrentPreset, deleteCurrentSnapshot and retryUpload all read it.
     */
    private var currentPreset: CurrentPreset? = null

    init {
        userPresetsRepo.loadPresets()
        // distinctUntilChanged skips a sid equal to the previous one, so requesting the same sid
        // twice loads once; switchMap drops a pending load when a newer sid arrives, so only the
        // latest sid's preset reaches onPresetLoaded.
        disposables.add(
            sidSubject.filter(String::isNotEmpty).distinctUntilChanged()
                .switchMap(::startPresetLoad)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPresetLoaded,::onPresetLoadError)
        )
    }

    fun getExpiresLive(): LiveData<Long?> = expiresLive
    fun getStatusLive(): LiveData<Int> = statusLive

    /**
     * Disposing also ends the sid pipeline from init, which is not rebuilt here. If the container
     * is already disposed it is kept, and RxJava then disposes anything later added to it at once.
     */
    fun resetDisposables() {
        with(disposables) {
            if (!isDisposed) {
                dispose()
                disposables = CompositeDisposable()
            }
        }
    }

    /**
     * Does not upload; it needs a stored non-empty link. Example: sid "a" requested and preset "a"
     * loaded with a link gives a share sheet and COMPLETE; if "b" was requested and its load has
     * not finished, "b" != "a" gives ERROR.
     */
    fun shareCurrentPreset(context: Context) {
        val sid = sidSubject.value
        val currentPreset = currentPreset?.pojo
        // The "" fallback lets the one emptiness check cover both a missing snapshot and an empty
        // link.
        val link = this.currentPreset?.sharedSnapshot?.link ?: ""
        when {
            currentPreset != null && sid == currentPreset.sid && !TextUtils.isEmpty(link) -> {
                openShareIntent(context, sid, currentPreset.name, link)
                statusLive.postValue(STATUS_COMPLETE)
            }

            else -> {
                statusLive.postValue(STATUS_ERROR)
            }
        }
    }
    /**
     * On a sid mismatch nothing happens and the status is left as it was.
     */
    fun uploadCurrentPreset() {
        val sid = sidSubject.value
        val currentPreset = currentPreset?.pojo
        when {
            currentPreset != null && sid == currentPreset.sid -> {
                // Taken before the upload starts, so the saved snapshot records the request time
                // rather than the server reply time.
                val presetSavedAt = ConversionUtils.now()
                disposables.add(
                    uploadSnapshot(currentPreset.sid, currentPreset).doOnSubscribe {
                        // Uses value, so the caller must subscribe from the main thread.
                        statusLive.value = STATUS_LOADING
                    }.flatMap { result ->
                        saveSharedSnapshot(currentPreset, presetSavedAt, result)
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { result ->
                            logShareUploaded(sid, result)
                        },
                        { error ->
                            logShareUploadFailure(sid, error)
                        }
                    )
                )
            }
        }
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * The start event is logged even when the sid repeats and distinctUntilChanged skips the
     * reload.
     */
    fun requestSid(sid: String) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_LOAD)
            putString(PARAM_STATUS, STATE_START)
        })
        sidSubject.onNext(sid)
    }

    /**
     * On success the status goes back to CONFIRM_UPLOAD, but the stored currentPreset is left as
     * it was.
     */
    fun deleteCurrentSnapshot() {
        val sid = sidSubject.value
        val currentPreset = currentPreset?.pojo
        if (currentPreset != null && sid == currentPreset.sid) {
            disposables.add(
                deleteShareSnapShot(currentPreset.sid)
                    .doOnSubscribe {
                        statusLive.value = STATUS_LOADING
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result ->
                            logDeleteSuccess(sid, result)
                        },
                        { error ->
                            logDeleteFailure(sid, error)
                        }
                    )
            )
        }
    }

    /**
     * Unlike uploadCurrentPreset it sets no LOADING status, stamps the snapshot at save time, and
     * on success opens the share sheet with the new link. A failure is logged twice, first by
     * uploadSnapshot and then by onShareUploadError.
     */
    fun retryUpload(context: Context) {
        val sid = sidSubject.value
        val currentPreset = currentPreset?.pojo
        if (currentPreset != null && sid == currentPreset.sid) {
            disposables.add(
                uploadSnapshot(currentPreset.sid, currentPreset).flatMap { result ->
                    keepUpdatedResult(currentPreset, result)
                }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result ->
                            onShareUploaded(context, sid, currentPreset, result)
                        },
                        { error ->
                            onShareUploadError(sid, error)
                        }
                    )
            )
        }
    }

    /**
     * The repository call runs on the io scheduler; doOnError logs each failure and still passes
     * the error on to the caller.
     */
    private fun uploadSnapshot(sid: String, info: UserPreset): Single<ShareResult> {
        return userPresetsRepo.shareSnapshot(sid, info.name, info.data).subscribeOn(Schedulers.io())
            .doOnError { error ->
                logShareUploadWarning(sid, error)
            }
    }

    /**
     * Adds no subscribeOn, so the thread is whatever the repository Single uses.
     */
    private fun deleteShareSnapShot(sid: String): Single<DeleteResult> {
        return userPresetsRepo.deleteShareSnapShot(sid)
    }

    private fun openShareIntent(context: Context, sid: String?, name: String, link: String) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, "share")
            putString(PARAM_STATUS, "open")
        })
        ShareUtils.shareLink(context, name, link)
    }

    /**
     * Returns result unchanged, so the save chains emit the server result and drop the saved id.
     */
    private fun keepSavedResult(result: ShareResult, id: Long?): ShareResult {
        return result
    }

    /**
     * ConversionUtils.now() is read when flatMap calls this, which is after the upload has
     * succeeded.
     */
    private fun keepUpdatedResult(currentPreset: UserPreset, result: ShareResult): Single<ShareResult> {
        return userPresetsRepo
            .saveSnapshot(
                ShareSnapshot(currentPreset.sid, result.seq, true, ConversionUtils.now(), false, result.link, result.expires)
            )
            .map { id ->
                keepSavedResult(result, id)
            }
    }

    /**
     * Same save as keepUpdatedResult, but stamped with the time passed in.
     */
    private fun saveSharedSnapshot(currentPreset: UserPreset, presetSavedAt: Long, result: ShareResult): Single<ShareResult> {
        return userPresetsRepo
            .saveSnapshot(
                ShareSnapshot(currentPreset.sid, result.seq, true, presetSavedAt, false, result.link, result.expires)
            )
            .map { id ->
                keepSavedResult(result, id)
            }
    }

    /**
     * Runs inside switchMap, so postValue keeps the status update independent of the calling
     * thread.
     */
    private fun startPresetLoad(sid: String): Observable<CurrentPreset> {
        statusLive.postValue(STATUS_LOADING)
        return userPresetsRepo.loadPreset(sid)
            .toObservable()
            .onErrorResumeNext { error ->
                onPresetLoadError(error)
                // Turning a failure into an empty stream keeps the outer sid pipeline alive; a
                // failed sid only reports ERROR, and later sids still load.
                Observable.empty<CurrentPreset>()
            }
    }

    private fun onPresetLoaded(currentPreset: CurrentPreset) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sidSubject.value)
            putString(PARAM_STAGE, STAGE_LOAD)
            putString(PARAM_STATUS, STATE_SUCCESS)
        })
        this.currentPreset = currentPreset
        with(currentPreset.sharedSnapshot) {
            when {
                // Example: a snapshot that is not marked expired and whose expires is later than
                // now gives UPLOAD_COMPLETE and sets expiresLive. A past expires, the expired flag
                // or no snapshot gives CONFIRM_UPLOAD and leaves expiresLive unchanged.
                this != null && !isExpired && (expires == null || (expires!! > ConversionUtils.now()))-> {
                    expiresLive.value = expires
                    statusLive.postValue(STATUS_UPLOAD_COMPLETE)
                }

                else -> {
                    statusLive.postValue(STATUS_CONFIRM_UPLOAD)
                }
            }
        }
    }

    /**
     * Reached from startPresetLoad's error handler and as the pipeline's own error callback; the
     * reason may be null.
     */
    private fun onPresetLoadError(error: Throwable?) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sidSubject.value)
            putString(PARAM_STAGE, STAGE_LOAD)
            putString(PARAM_STATUS, STATE_ERROR)
            putString(PARAM_REASON, error?.message)
        })
        statusLive.postValue(STATUS_ERROR)
    }

    /**
     * result is not read; value is safe here because observeOn puts the callback on the main
     * thread.
     */
    private fun logShareUploaded(sid: String?, result: ShareResult) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_UPLOAD)
            putString(PARAM_STATUS, STATE_SUCCESS)
        })
        statusLive.value = STATUS_UPLOAD_COMPLETE
    }

    private fun logShareUploadFailure(sid: String?, error: Throwable?) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_UPLOAD)
            putString(PARAM_STATUS, STATE_FAILED)
            putString(PARAM_REASON, error?.message)
        })
        statusLive.postValue(STATUS_ERROR)
    }

    /**
     * Changes no status. The reason is the fixed "server response", and a status code is added
     * only for HttpException.
     */
    private fun logShareUploadWarning(sid: String, error: Throwable?) {
        Logger.log("ShareViewModel", "error sharing: $error")
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_UPLOAD)
            putString(PARAM_STATUS, STATE_FAILED)
            putString(PARAM_REASON, "server response")
            if (error is HttpException) {
                putInt(PARAM_STATUS_CODE, error.code())
            }
        })
    }

    /**
     * Unlike logDeleteFailure, this event carries no stage parameter.
     */
    private fun logDeleteSuccess(sid: String?, result: DeleteResult) {
        analytics.logEvent(EVENT_DELETE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STATUS, STATE_SUCCESS)
        })
        statusLive.value = STATUS_CONFIRM_UPLOAD
    }

    private fun logDeleteFailure(sid: String?, error: Throwable?) {
        analytics.logEvent(EVENT_DELETE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_DELETE)
            putString(PARAM_STATUS, STATE_FAILED)
            putString(PARAM_REASON, error?.message)
        })
        statusLive.postValue(STATUS_ERROR)
    }

    /**
     * Shares the link just returned by the server, not the stored one.
     */
    private fun onShareUploaded(context: Context, sid: String?, currentPreset: UserPreset, result: ShareResult) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_UPLOAD)
            putString(PARAM_STATUS, STATE_SUCCESS)
        })
        openShareIntent(context, sid, currentPreset.name, result.link)
        statusLive.postValue(STATUS_COMPLETE)
    }

    private fun onShareUploadError(sid: String?, error: Throwable?) {
        analytics.logEvent(EVENT_SHARE_SNAPSHOT, Bundle().apply {
            putString(PARAM_SID, sid)
            putString(PARAM_STAGE, STAGE_UPLOAD)
            putString(PARAM_STATUS, STATE_FAILED)
            putString(PARAM_REASON, error?.message)
        })
        statusLive.postValue(STATUS_ERROR)
    }

    companion object {
        private const val EVENT_SHARE_SNAPSHOT = "share_snapshot"
        private const val EVENT_DELETE_SNAPSHOT = "delete_snapshot"

        private const val PARAM_SID = "sid"
        private const val PARAM_STAGE = "stage"
        private const val PARAM_STATUS = "status"
        private const val PARAM_REASON = "reason"
        private const val PARAM_STATUS_CODE = "status_code"

        private const val STAGE_LOAD = "loading"
        private const val STAGE_UPLOAD = "upload"
        private const val STAGE_DELETE = "delete"

        private const val STATE_START = "started"
        private const val STATE_SUCCESS = "success"
        private const val STATE_ERROR = "error"
        private const val STATE_FAILED = "failed"

        // Values published through the status LiveData
        private const val STATUS_LOADING = 0
        private const val STATUS_CONFIRM_UPLOAD = 1
        private const val STATUS_UPLOAD_COMPLETE = 2
        private const val STATUS_COMPLETE = 3
        private const val STATUS_ERROR = 100
    }
}
