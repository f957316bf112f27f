/*
 * Runs sign-in for the auth screen. A Facebook or Google token is exchanged for a user through
 * UserRepository, using the current installation's device, and then the count of presets saved
 * without an account is published so the screen can offer to merge them. mergePresets moves those
 * presets to the signed-in user. Spinner, merge and user state are folded into one integer code by
 * join and exposed through showMergeCount. Every Rx chain is held in one CompositeDisposable that
 * disposeAll and onCleared tear down.
 */
package cc.mellelix.intervaltimer.viewmodels

import inject.Lazy
import disposables.CompositeDisposable

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import entities.User

import services.Analytics
import services.CrashReporter
import services.InstallationManager

import repositories.UserPresetsRepository
import repositories.UserRepository

import errors.NetworkException
import errors.ServerException

import mainthread.AndroidSchedulers
import schedulers.Schedulers

class AuthViewModel(
  lazyInstallation: Lazy<InstallationManager>,
  private val analytics: Analytics,
  private val crashreporter: CrashReporter,
  private val mUserRepo: UserRepository,
  private val mUserPresetsRepo: UserPresetsRepository
) : ViewModel() {
  /**
   * The lazy provider is resolved once, here, when the view model is built, not on first sign-in.
   */
  private val installationManager = lazyInstallation.get()
  private val showLoginSpinnerVisibility = MutableLiveData(false)
  private val showMergeCount = MediatorLiveData<Int>()
  private val errorResource = MutableLiveData<Int>()
  private val mergeCount = MutableLiveData<Int>()
  private val merging = MutableLiveData(false)
  /**
   * Subscribes to the repository's user stream only while this LiveData has active observers, such
   * as while showMergeCount is observed.
   */
  private val user = LiveDataReactiveStreams.fromPublisher(mUserRepo.observeUser())
  /**
   * Reassigned by disposeAll, so every chain below is added to whichever instance is current.
   */
  private var disposables = CompositeDisposable()

  init {
    // Each source recomputes the whole code from all three inputs, taking the changed one from the
    // callback and the others from their current values; merging starts as false, so its !! read
    // is non-null.
    showMergeCount.addSource(getLoginSpinnerVisibility()) { visible: Boolean? ->
      showMergeCount.setValue(join(visible, user.getValue(), merging.getValue()!!))
    }
    showMergeCount.addSource(user) { user: User? ->
      showMergeCount.setValue(join(getLoginSpinnerVisibility().getValue(), user, merging.getValue()!!))
    }
    showMergeCount.addSource(merging) { merging: Boolean ->
      showMergeCount.setValue(join(getLoginSpinnerVisibility().getValue(), user.getValue(), merging))
    }
  }

  override fun onCleared() {
    disposeAll()
    super.onCleared()
  }

  fun getLoginSpinnerVisibility(): LiveData<Boolean> {
    return showLoginSpinnerVisibility
  }

  fun hideMerge() {
    merging.setValue(false)
  }

  fun showLoginSpinner() {
    showLoginSpinnerVisibility.setValue(true)
  }

  /**
   * Waits for the first user that is not User.EMPTY, so a call made before sign-in completes waits
   * for it rather than failing. The transfer runs on the io scheduler, so results use postValue;
   * success clears merging.
   */
  fun mergePresets() {
    disposables.add(
      mUserRepo
        .observeUser()
        .filter { u: User? -> u != null && u !== User.EMPTY }
        .firstOrError()
        .doOnSubscribe { showLoginSpinnerVisibility.postValue(true) }
        .observeOn(Schedulers.io())
        .flatMap { user: User -> mUserPresetsRepo.transferAnonPresets(user.id) }
        .doFinally { showLoginSpinnerVisibility.postValue(false) }
        .subscribe(
          { merging.postValue(false) }
        ) { err: Throwable ->
          crashreporter.report(Error("error transfer anon presets", err))
          errorResource.postValue(2131886298)
        }
    )
  }

  /**
   * A disposed CompositeDisposable disposes anything added to it later, so a fresh one is swapped
   * in to keep later sign-ins working.
   */
  fun disposeAll() {
    if (!disposables.isDisposed) {
      disposables.dispose()
      disposables = CompositeDisposable()
    }
  }

  fun onFacebookLogin(
    fbToken: String?,
    err: Exception?
  ) {
    // An SDK failure is logged with its message and reported, and the spinner is hidden without
    // any server call.
    if (err != null) {
      val b = Bundle()
      b.putString("step", "sdk")
      b.putString("error", err.message)
      analytics.logEvent("auth_error", b)
      crashreporter.report(err)
      showLoginSpinnerVisibility.setValue(false)
    } else if (fbToken != null) {
      // Signs in with the first installation's device, then reads the first anonymous preset
      // count: a count of 3 posts mergeCount 3 and merging true, while 0 posts merging false.
      disposables.add(
        installationManager
          .observeInstallation()
          .firstOrError()
          .flatMap { it -> mUserRepo.signIn(it.device, "facebook", fbToken) }
          .flatMap { u: User ->
            mUserPresetsRepo.observeAnonPresetCount().firstOrError().doOnSuccess { count: Int ->
              mergeCount.postValue(count)
              merging.postValue(count > 0)
            }
          }
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe {
            errorResource.setValue(null)
            showLoginSpinnerVisibility.setValue(true)
          }
          .doFinally { showLoginSpinnerVisibility.setValue(false) }
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(
            {
              analytics.logEvent("auth_success", null)
            }
          ) { err: Throwable ->
            val b = Bundle()
            b.putString("step", "server")
            b.putString("error", err.message)
            analytics.logEvent("auth_error", b)
            crashreporter.report(err)
            // Only these two cases set an error resource; any other failure leaves the null set on
            // subscribe, and the network case also needs this exact message.
            if (err is ServerException) {
              errorResource.setValue(2131886303)
            } else if (err is NetworkException) {
              if ("Could not connect to the server" == err.message) {
                errorResource.setValue(2131886309)
              }
            }
          }
      )
    } else {
      // No error and no token is logged as an SDK step failure with a fixed message.
      val b = Bundle()
      b.putString("step", "sdk")
      b.putString("error", "fbToken was null")
      analytics.logEvent("auth_error", b)
      showLoginSpinnerVisibility.setValue(false)
    }
  }

  fun getMergeCount(): LiveData<Int> {
    return mergeCount
  }

  fun getErrorResource(): LiveData<Int> {
    return errorResource
  }

  fun getShowMergeCount(): LiveData<Int> {
    return showMergeCount
  }

  fun onGoogleLogin(
    gToken: String?,
    err: Exception?
  ) {
    if (err != null) {
      val b = Bundle()
      b.putString("step", "sdk")
      analytics.logEvent("auth_error", b)
      crashreporter.report(err)
      showLoginSpinnerVisibility.setValue(false)
    } else if (gToken != null) {
      // Same chain and error mapping as the Facebook path, with the provider set to google.
      disposables.add(
        installationManager
          .observeInstallation()
          .firstOrError()
          .flatMap { it -> mUserRepo.signIn(it.device, "google", gToken) }
          .flatMap { user ->
            mUserPresetsRepo
              .observeAnonPresetCount()
              .firstOrError()
              .doOnSuccess { count: Int ->
                mergeCount.postValue(count)
                merging.postValue(count > 0)
              }
          }
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe {
            errorResource.setValue(null)
            showLoginSpinnerVisibility.setValue(true)
          }
          .doFinally { showLoginSpinnerVisibility.setValue(false) }
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(
            {
              analytics.logEvent("auth_success", null)
            }
          ) { err: Throwable ->
            val b = Bundle()
            b.putString("step", "server")
            analytics.logEvent("auth_error", b)
            if (err is ServerException) {
              errorResource.setValue(2131886303)
            } else if (err is NetworkException) {
              if ("Could not connect to the server" == err.message) {
                errorResource.setValue(2131886309)
              }
            }
          }
      )
    } else {
      val b = Bundle()
      b.putString("step", "sdk")
      b.putString("error", "gToken was null")
      analytics.logEvent("auth_error", b)
      showLoginSpinnerVisibility.setValue(false)
    }
  }

  companion object {
    // Combines the loading flag, the current user and the merge flag into one state code.
    private fun join(
      loading: Boolean?,
      user: User?,
      merging: Boolean
    ): Int {
      // Precedence is loading, then merging, then user: 0 while loading or user is null, 1
      // loading, 4 merging, 3 for User.EMPTY, 2 for any other user. For example, loading false, a
      // signed-in user and merging true gives 4.
      var mode = 0
      if (loading != null && user != null) {
        if (loading) {
          mode = 1
        } else if (merging) {
          mode = 4
        } else {
          val empty = User.EMPTY
          if (user === empty) {
            mode = 3
          } else if (user !== empty) {
            mode = 2
          }
        }
      }
      return mode
    }
  }
}
