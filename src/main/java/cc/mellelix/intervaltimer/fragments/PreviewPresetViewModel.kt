/*
 * Loads a shared preset snapshot by slug, keeps it in memory and lets the user apply it to the app
 * or save it as their own preset. loadPreview logs analytics events, records the slug and clears
 * any earlier snapshot. It then fetches the snapshot, and a successful result is kept in the
 * snapshot field. save and applyPreset both read that field, so they only act on data from the
 * latest successful load. Fetch failures reach the view as a PreviewResponse built from the error,
 * never as a stream error.
 */
package cc.mellelix.intervaltimer.fragments

import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import auth.User
import cc.mellelix.intervaltimer.R
import cc.mellelix.intervaltimer.pojos.PresetData
import cc.mellelix.intervaltimer.pojos.PreviewResponse
import cc.mellelix.intervaltimer.pojos.Snapshot
import tracking.Analytics
import repository.UserPresetsRepository
import repository.UserRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import viewmodel.AppViewModel
import retrofit2.HttpException
import database.UserPreset
import java.util.UUID

class PreviewPresetViewModel(
    application: Application,
    private val analytics: Analytics,
    private val mUserRepo: UserRepository,
    private val mUserPresetsRepo: UserPresetsRepository,
    private val mApplicationViewModel: AppViewModel
) : AndroidViewModel(application) {

    /**
     * Set only in loadPreview's success callback and reset to null when a new load starts. It
     * stays null while a fetch is pending or after it fails.
     */
    private var snapshot: Snapshot? = null

    /**
     * Starts as an empty string, so getSlug returns "" until the first loadPreview call.
     */
    private val slugSubject = BehaviorSubject.createDefault<String>("")
    private val disposables = CompositeDisposable()

    /**
     * The click is logged even when no snapshot is loaded; only the insert is skipped in that
     * case.
     */
    fun save() {
        val data = Bundle()
        data.putString("slug", slugSubject.value)
        data.putString("stage", "save")
        data.putString("status", "clicked")
        analytics.logEvent("preview_snapshot", data)

        snapshot?.let {
            disposables.add(
                mUserRepo.getCurrentUser().firstOrError()
                    .flatMap { user -> saveSnapshot(it, user) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ showSavedToast(it) }, { ignoreSaveError(it) }))
        }
    }

    /**
     * Each call makes a fresh UUID, so saving the same preview twice stores two separate presets.
     */
    private fun saveSnapshot(snapshot: Snapshot, user: User): Single<Long> {
        val presetId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        return mUserPresetsRepo.insertPreset(
            UserPreset(
                uuid = presetId,
                userId = user.uid,
                updatedTimestamp = now,
                createdTimestamp = now,
                synchronized = true,
                deleted = false,
                name = snapshot.name,
                presetData = snapshot.data)
        )
    }

    /**
     * The Long result of the insert is not used; the toast only confirms that the insert finished
     * without error.
     */
    private fun showSavedToast(l: Long) {
        val title = getApplication<Application>().resources.getString(R.string.succeed_saved)
        val toast = Toast.makeText(getApplication(), title, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM, 0, 0 )
        toast.show()
    }

    // Save failures are silently ignored.
    private fun ignoreSaveError(throwable: Throwable) { }

    fun getSlug(): String? = slugSubject.value

    fun loadPreview(slug: String): LiveData<PreviewResponse> {
        val data = Bundle()
        data.putString("slug", slug)
        data.putString("stage", "loading")
        data.putString("status", "started")
        analytics.logEvent("preview_snapshot", data)

        slugSubject.onNext(slug)
        this.snapshot = null

        // retry(5L) resubscribes up to five more times, so one load can make as many as six
        // requests.
        return mUserPresetsRepo.fetchSnapshot(slug!!)
            .retry(5L)
            .doOnError { e ->
                val fault = Bundle()
                fault.putString("slug", slug)
                fault.putString("stage", "loading")
                fault.putString("status", "failed")
                fault.putString("reason", "server response")
                if (e is HttpException) fault.putInt("status_code", e.code())
                analytics.logEvent("preview_snapshot", fault)
            }
            .doOnSuccess { res ->
                val success = Bundle()
                success.putString("slug", slug)
                success.putString("stage", "loading")
                success.putString("status", "success")
                analytics.logEvent("preview_snapshot", success)
                snapshot = res.snapshot
            }
            .onErrorReturn { e -> PreviewResponse(e)}
            .toFlowable()
            .to { LiveDataReactiveStreams.fromPublisher(it) }
    }

    /**
     * If no snapshot is loaded, null is passed to the app view model.
     */
    fun applyPreset() {
        val data: PresetData? = snapshot?.data
        mApplicationViewModel.setPresetData(data)
    }

    companion object
}
