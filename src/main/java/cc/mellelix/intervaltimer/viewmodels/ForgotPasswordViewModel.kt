/*
 * Backs the password-reset screen: resetPassword validates the bound email, calls
 * UserRepository.requestPasswordReset and turns the Resource result into LiveData for the view.
 * Field problems go to emailResource, general failures to errorResource, and the returned HTML to
 * resetHtml, while resetting tracks the request in flight. Email validation is wired up only on
 * the first reset attempt; after that, edits to email re-validate it while emailResource is
 * observed.
 */
package cc.mellelix.intervaltimer.viewmodels

import disposables.CompositeDisposable
import functions.Consumer

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import cc.mellelix.intervaltimer.InputValidator

import services.Analytics
import services.CrashReporter

import repositories.UserRepository

import util.Resource

import mainthread.AndroidSchedulers

class ForgotPasswordViewModel(
  private val analytics: Analytics,
  private val crashreporter: CrashReporter,
  private val mUserRepo: UserRepository
) : ViewModel() {
  /**
   * Starts as an empty string, so the value read in resetPassword is non-null unless the view sets
   * null.
   */
  private val email = MutableLiveData("")

  private val emailResource = MediatorLiveData<Int>()

  private val emailResourceObserver =
    Observer<String> { string: String? -> validateEmail(string) }

  private val errorResource = MutableLiveData<Int>()

  private val resetHtml = MutableLiveData<String>()

  private val resetting = MutableLiveData(false)

  private val resettingIsVisible = MutableLiveData(false)

  private var disposables = CompositeDisposable()

  private fun observeEmail() {
    // The same observer instance is passed each time, so repeated reset attempts do not stack
    // extra subscriptions on email.
    emailResource.addSource(email, emailResourceObserver)
  }

  private fun validateEmail(email: String?) {
    // Sets the value only when it changes, so observers are not re-notified: a valid email clears
    // a non-null code, and an invalid one sets the fixed resource id unless it is already set.
    if (InputValidator.isValidEmail(email)) {
      if (emailResource.getValue() != null) {
        emailResource.setValue(null)
      }
    } else {
      val res = emailResource.getValue()
      if (res == null || 2_131_886_305 != res) {
        emailResource.setValue(2_131_886_305)
      }
    }
  }

  override fun onCleared() {
    disposeAll()
    super.onCleared()
  }

  fun disposeAll() {
    if (!disposables.isDisposed) {
      disposables.dispose()
      disposables = CompositeDisposable()
    }
  }

  fun getEmail(): MutableLiveData<String> {
    return email
  }

  fun getEmailResource(): LiveData<Int> {
    return emailResource
  }

  fun getErrorResource(): LiveData<Int> {
    return errorResource
  }

  fun getResettingIsVisible(): MutableLiveData<Boolean> {
    return resettingIsVisible
  }

  fun getResetHtml(): LiveData<String> {
    return resetHtml
  }

  fun getResetting(): LiveData<Boolean> {
    return resetting
  }

  fun resetPassword() {
    analytics.logEvent("request_password_reset_start", null)
    observeEmail()
    // A non-null emailResource means the last validation failed, so no request is sent.
    if (emailResource.getValue() != null) {
      return
    }
    val _email = email.getValue()
    if (_email != null) {
      disposables.add(
        mUserRepo
          .requestPasswordReset(_email)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe {
            errorResource.setValue(null)
            resetting.setValue(true)
          }
          .doFinally { resetting.setValue(false) }
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(
            Consumer { container: Resource<String> ->
              if (container.isError()) {
                val err = container.getError()
                val b = Bundle()
                if (err != null) {
                  crashreporter.report(err)
                  b.putString("error", err.message)
                }
                analytics.logEvent("request_password_reset_error", b)
                if (err is UserRepository.UserErrorException) {
                  emailResource.setValue(2_131_886_316)
                } else {
                  errorResource.setValue(2_131_886_303)
                }
              } else {
                analytics.logEvent("request_password_reset_success", null)
                resetHtml.setValue(container.getData())
              }
            },
            Consumer { err: Throwable ->
              crashreporter.report(err)
              errorResource.setValue(2_131_886_303)
            }
          )
      )
    }
  }

  companion object
}
