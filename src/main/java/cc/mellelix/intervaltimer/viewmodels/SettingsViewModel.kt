/*
 * Backs the settings screen. It turns the loading flag and the observed user into a single status
 * code, runs logout and the anonymous-preset transfer through RxJava, and posts values read from
 * the Settings singleton as Event LiveData. status is a MediatorLiveData fed by loading and user,
 * and resolveStatus combines the two. All subscriptions share one CompositeDisposable that
 * onCleared disposes and replaces.
 */
package cc.mellelix.intervaltimer.viewmodels

import android.view.MenuItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.mellelix.intervaltimer.R
import cc.mellelix.intervaltimer.pojos.IntervalPair
import cc.mellelix.intervaltimer.pojos.PresetEvent
import cc.mellelix.intervaltimer.pojos.SoundSetting
import common.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import models.Event
import models.User
import repositories.UserPresetsRepository
import repositories.UserRepository
import services.Analytics
import services.CrashReporter
import services.Settings

class SettingsViewModel(private val analytics: Analytics, private val crashreporter: CrashReporter, private val mUserRepo: UserRepository, private val mUserPresetsRepo: UserPresetsRepository) : ViewModel() {
    private val mutableErrorMessage = MutableLiveData<Int>()
    val errorMessage: LiveData<Int> = mutableErrorMessage

    private val mutableInfoMessage = MutableLiveData<Int>()
    val infoMessage: LiveData<Int>
        get() = mutableInfoMessage

    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * Values: 0 until both loading and user have a value, 1 while loading, 3 for the anonymous
     * user and 2 otherwise.
     */
    private val mutableStatus = MediatorLiveData<Int>()
    val status: LiveData<Int> = mutableStatus

    private val mutableUserEvents = MutableLiveData<Event<PresetEvent>>()
    val userEvents: LiveData<Event<PresetEvent>> = mutableUserEvents
    private val mutableSoundEvents = MutableLiveData<Event<SoundSetting>>()
    val soundEvents: LiveData<Event<SoundSetting>> = mutableSoundEvents
    private val mutableIntervalEvents = MutableLiveData<Event<IntervalPair>>()
    val intervalEvents: LiveData<Event<IntervalPair>> = mutableIntervalEvents

    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * fromPublisher subscribes to observeUser only while this LiveData has active observers, so
     * user.value can be null until then.
     */
    private val user: LiveData<User> = LiveDataReactiveStreams.fromPublisher(mUserRepo.observeUser())

    init {
        // Each source recomputes status from its own fresh value plus the other's current value,
        // so a change to either one updates status.
        mutableStatus.addSource(loading) { flag -> refreshStatusFromFlag(flag) }
        mutableStatus.addSource(user) { u -> refreshStatusFromUser(u) }
        // Subscribed on the io scheduler, so messages arrive off the main thread and are posted
        // with postValue.
        disposables.add(
                mUserPresetsRepo.observeInfoMessages()
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { messageId -> postInfoMessage(messageId) },
                                { e -> ignoreError(e) })
        )
    }

    private fun refreshStatusFromFlag(flag: Boolean) {
        mutableStatus.value = resolveStatus(flag, user.value)
    }

    private fun refreshStatusFromUser(user: User?) {
        mutableStatus.value = resolveStatus(loading.value, user)
    }

    private fun postInfoMessage(infoMsgResId: Int) {
        mutableInfoMessage.postValue(infoMsgResId)
    }

    /**
     * An error ends the info-message subscription, and after that no further info messages arrive.
     */
    private fun ignoreError(throwable: Throwable) {
        // no-op
    }

    private fun onLogoutError(throwable: Throwable) {
        mutableErrorMessage.value = R.string.message_unknown_exception
    }

    /**
     * Logout callbacks run on the main thread, so setValue is used here. The sync variants below
     * use postValue.
     */
    private fun showLogoutLoading(disposable: Disposable) {
        mutableLoading.value = true
    }

    private fun hideLogoutLoading() {
        mutableLoading.value = false
    }

    /**
     * Only errors are surfaced; a successful result sets nothing here.
     */
    private fun onLogoutResult(result: Resource<*>) {
        if (result.hasError()) {
            mutableErrorMessage.value = R.string.message_unknown_exception
        }
    }

    /**
     * reloadUser calls this from a doOnSubscribe placed above subscribeOn(io), so it can run off
     * the main thread and must use postValue.
     */
    private fun showSyncLoading(disposable: Disposable) {
        mutableLoading.postValue(true)
    }

    private fun hideSyncLoading() {
        mutableLoading.postValue(false)
    }

    /**
     * The transfer's Int result is discarded; only a failure is acted on.
     */
    private fun ignoreResult(result: Int?) {
        // no-op
    }

    override fun onCleared() {
        clearDisposables()
        super.onCleared()
    }

    fun clearDisposables() {
        if (!disposables.isDisposed) {
            disposables.dispose()

            // Necessary because CompositeDisposable transitions to terminal state when .dispose()
            // is invoked; create a new instance.
            disposables = CompositeDisposable()
        }
    }

    /**
     * Returns the shared Settings singleton, the same instance that the load and reset methods
     * use.
     */
    fun getSettings(): Settings {
        return Settings.getInstance()
    }

    /**
     * Returns true for the five handled ids and false for any other item.
     */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset_settings_preset_one -> {
                resetSettingsOne()
                return true
            }
            R.id.action_reset_settings_preset_two -> {
                resetSettingsTwo()
                return true
            }
            R.id.action_reset_settings_preset_three -> {
                Settings.getInstance().applyPresetVariant(true)
                return true
            }
            R.id.action_reset_settings_preset_four -> {
                Settings.getInstance().applyPresetVariant(false)
                return true
            }
            R.id.action_reset_settings_david_goggins -> {
                Settings.getInstance().resetToPresetThree()
                return true
            }
        }

        return false
    }

    fun logout() {
        analytics.logEvent("logout", null)
        // Subscribed and observed on the main thread, so the loading and result handlers can use
        // setValue. doFinally clears loading after success, error or disposal.
        val disposable = mUserRepo.logout().subscribeOn(AndroidSchedulers.mainThread())
        disposables.add(
                disposable.doOnSubscribe { d -> showLogoutLoading(d) }
                        .doFinally { hideLogoutLoading() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { result -> onLogoutResult(result) },
                                { e -> onLogoutError(e) })
        )
    }

    fun loadIntervalSet(intervalSet: Int) {
        // Index 0 to 4 selects prepare, work, rest, cooldown or finish; for example, 2 pairs
        // getRestFirst with getRestSecond. Any other index returns before anything is posted, so
        // the second when's else branch is never reached.
        val interval1 = when (intervalSet) {
            0 -> Settings.getInstance().getPrepareFirst()
            1 -> Settings.getInstance().getWorkFirst()
            2 -> Settings.getInstance().getRestFirst()
            3 -> Settings.getInstance().getCooldownFirst()
            4 -> Settings.getInstance().getFinishFirst()
            else ->
                return
        }
        val interval2 = when (intervalSet) {
            0 -> Settings.getInstance().getPrepareSecond()
            1 -> Settings.getInstance().getWorkSecond()
            2 -> Settings.getInstance().getRestSecond()
            3 -> Settings.getInstance().getCooldownSecond()
            4 -> Settings.getInstance().getFinishSecond()
            else ->
                return
        }
        // postValue lets this run off the main thread. If it is called twice before the main
        // thread runs, only the last pair is delivered.
        mutableIntervalEvents.postValue(Event(IntervalPairSource(interval1, interval2)))
    }
    
    fun loadSoundSet(soundSet: Int) {
        // Index 0 to 5 selects prepare, work, rest, cooldown, finish or count. Other values return
        // without posting.
        val sound1 = when (soundSet) {
            0 -> Settings.getInstance().getSoundAdvancedPrepare()
            1 -> Settings.getInstance().getSoundAdvancedWork()
            2 -> Settings.getInstance().getSoundAdvancedRest()
            3 -> Settings.getInstance().getSoundAdvancedCooldown()
            4 -> Settings.getInstance().getSoundAdvancedFinish()
            5 -> Settings.getInstance().getSoundAdvancedCount()
            else -> return
        }
        // The first SoundSetting argument is always 4 here, whatever soundSet was.
        mutableSoundEvents.postValue(Event(SoundSetting(4, sound1)))
    }
    
    fun loadUserEvent() {
        // Reads the preset's value at the time of the call, so later changes are not forwarded.
        mutableUserEvents.postValue(Event(PresetEvent(Settings.getInstance().getTimerPreset().value)))
    }

    private fun resetSettingsOne() {
        Settings.getInstance().resetToPresetOne()
    }

    private fun resetSettingsTwo() {
        Settings.getInstance().resetToPresetTwo()
    }

    fun getUser(): LiveData<User> {
        return user
    }

    fun reloadUser() {
        // Takes the first user that isRealUser accepts, then transfers the anonymous presets to
        // that user's id. If observeUser completes without such a user, firstOrError signals an
        // error, which is reported and posts the transfer failure message. The work runs on io, so
        // loading and messages use postValue.
        disposables.add(
                mUserRepo.observeUser()
                        .filter { u -> isRealUser(u) }
                        .firstOrError()
                        .doOnSubscribe { d -> showSyncLoading(d) }
                        .subscribeOn(Schedulers.io())
                        .flatMap { u -> mUserPresetsRepo.transferAnonPresets(u.id) }
                        .doFinally { this.hideSyncLoading() }
                        .subscribe(
                                { r -> ignoreResult(r) },
                                { err ->
                                    crashreporter.report(Error("error settings transfer anon presets", err))
                                    mutableErrorMessage.postValue(R.string.settings_anon_transfer_failure)
                                })
        )
    }

    private fun isRealUser(user: User?): Boolean {
        // This is an identity check: only the ANONYMOUS instance itself is rejected, not an equal
        // copy.
        return user != null && user !== User.ANONYMOUS
    }

    companion object {

        /**
         * Example: loading=true gives 1 whatever the user is, loading=false with ANONYMOUS gives
         * 3, and loading=false with any other user gives 2.
         */
        private fun resolveStatus(loading: Boolean?, user: User?): Int {
            if (loading == null || user == null) {
                // This case can be reached if one of the states hasn't arrived yet.
                return 0
            } else if (loading) {
                return 1
            } else if (user === User.ANONYMOUS) {
                return 3
            }
            return 2
        }
    }

}
