/*
 * Backs the dialog that removes ads, either through an in-app purchase or by watching a rewarded
 * ad. Remote config values fill the LiveData flags and the reward-day count and mark the config as
 * loaded. They are cached, so the rewarded-ad call reuses the same result. One state string is
 * derived by combining the ownership, config, ad-loading, billing-busy and purchase-success
 * streams. Ad errors and SKU state messages share one message LiveData, and onCleared releases
 * billing and disposes the subscriptions kept here.
 */
package cc.mellelix.intervaltimer.fragments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cc.mellelix.intervaltimer.R
import cc.mellelix.intervaltimer.util.ConversionUtils
import dagger.Lazy
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import services.AdProvider
import services.Analytics
import services.CrashReporter
import services.IapException
import services.IapProvider
import services.RemoteConfigProvider

internal class DialogRemoveAdsViewModel(private val analytics: Analytics,
                                       private val crashreporter: CrashReporter,
                                       application: Application,
                                       remoteConfigProvider: RemoteConfigProvider,
                                       adProvider: Lazy<@JvmSuppressWildcards AdProvider>,
                                       iapProvider: Lazy<@JvmSuppressWildcards IapProvider>) :
        AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    companion object;

    private val rewardedDays = MutableLiveData<Int>()
    private val rewardedAdEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    private val purchaseEnabled: MutableLiveData<Boolean> = MutableLiveData(true)

    private val messageMediator = MediatorLiveData<String>()
    private val errorMessage = MutableLiveData<String>()

    /**
     * Holds true until the first remote config arrives and false after it, so true keeps state at
     * loading; the default lets combineLatest use it at once.
     */
    private val configLoaded: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    /**
     * Becomes true only after a rewarded ad succeeds; starting at false lets combineLatest emit
     * before any ad is shown.
     */
    private val purchaseSuccess: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val adProvider = adProvider.get()

    /**
     * cache() shares one upstream subscription between connectRemoteConfig and every
     * showRewardedAd call, and it replays earlier configs to later subscribers. The doOnNext
     * writes with setValue, so each config must be delivered on the main thread.
     */
    private val remoteConfig: Observable<RemoteConfigProvider.Config> = remoteConfigProvider
        .getConfig()
        .doOnNext { rc ->
            rewardedAdEnabled.value = rc.getBoolean("adbust_by_rewarded_ad")
            purchaseEnabled.value = rc.getBoolean("adbust_by_google_purchase")
            rewardedDays.value = ConversionUtils.longToInt(rc.getLong("adbust_rewarded_days"))

            configLoaded.onNext(false)
        }
        .cache()

    /**
     * Assigned before state because property initializers run in declaration order, and state
     * reads this field and adProvider while it is built.
     */
    private val iapProvider = iapProvider.get()

    val state: LiveData<String> = run {
        // A purchase counts as done once it succeeded here or billing reports the item as owned
        val purchaseDone = Flowable.combineLatest(
            purchaseSuccess.toFlowable(BackpressureStrategy.LATEST),
            this.iapProvider.isOwned().toFlowable(BackpressureStrategy.LATEST),
            BiFunction { a: Boolean, b: Boolean -> a || b }
        )
        // combineLatest emits nothing until isOwned, loading and isBusy have each emitted once, so
        // state has no value before then. The branch order matters: success beats busy, and an
        // owned item already makes pchTrans true. For example, owned=false, configLd=false,
        // adLd=false, busy=false and pchTrans=false gives ready, while configLd=true alone gives
        // loading.
        LiveDataReactiveStreams.fromPublisher(
            Flowable.combineLatest(
                this.iapProvider.isOwned().toFlowable(BackpressureStrategy.LATEST),
                configLoaded.toFlowable(BackpressureStrategy.LATEST),
                this.adProvider.loading().toFlowable(BackpressureStrategy.LATEST),
                this.iapProvider.isBusy().toFlowable(BackpressureStrategy.LATEST),
                purchaseDone,
                Function5 { owned: Boolean, configLd: Boolean, adLd: Boolean, busy: Boolean, pchTrans: Boolean ->
                    when {
                        pchTrans -> "success"
                        busy -> "busy"
                        !owned && !configLd && !adLd -> "ready"
                        else -> "loading"
                    }
                }
            )
        )
    }

    init {
        // getMessage shows whichever of the local error and the provider's SKU state updated last.
        messageMediator.addSource(errorMessage, Observer<String> { messageMediator.value = it })
        messageMediator.addSource(this.iapProvider.skuState(), Observer<String> { messageMediator.value = it })
        connectRemoteConfig()
    }

    private fun connectRemoteConfig() {
        // The subscription only drives the doOnNext side effects. It is kept in disposables, so
        // onCleared stops it.
        disposables.add(remoteConfig.subscribe())
    }

    fun getPurchaseEnabled(): LiveData<Boolean> = purchaseEnabled

    fun getRewardedAdEnabled(): LiveData<Boolean> = rewardedAdEnabled

    fun getMessage(): LiveData<String> = messageMediator

    fun getRewardedDays(): LiveData<Int> = rewardedDays

    fun launchPurchase(fragment: Fragment, sku: String) {
        iapProvider.launchPurchase(fragment, sku)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        iapProvider.handleActivityResult(requestCode, resultCode, data)
    }

    fun restorePurchases() {
        iapProvider.restorePurchases()
    }

    fun showRewardedAd(activity: Activity?,
                       rewardType: Int,
                       adUnitId: String?,
                       placement: String?) {
        disposables.add(
            adProvider
                .showRewardedAd(
                    activity,
                    rewardType,
                    adUnitId,
                    placement,
                    remoteConfig)
                .doOnSubscribe {
                    // Clears any earlier error before a new attempt, so no stale message remains.
                    errorMessage.postValue(null)
                }
                .subscribe(
                    {
                        // This turns purchaseDone true, so state becomes success.
                        purchaseSuccess.onNext(true)
                        analytics.logEvent("adbuster_ads_success", null)
                    },
                    {
                        // Resets the provider's loading stream so that state can leave loading
                        // after a failure.
                        adProvider.loading().onNext(false)

                        // Only IapException codes map to user-visible strings. Any other error
                        // posts no message, though it is still reported below. Code 1 posts
                        // nothing either.
                        if(it is IapException) {
                            when(it.code) {
                                1 -> Unit
                                2, 5 -> {
                                    errorMessage.postValue(getApplication<Application>().getString(R.string.error_no_billing))
                                }
                                3 -> {
                                    errorMessage.postValue(getApplication<Application>().getString(R.string.error_general))
                                }
                                4, 6 -> {
                                    errorMessage.postValue(getApplication<Application>().getString(R.string.error_no_sku))
                                }
                                7 -> {
                                    errorMessage.postValue(getApplication<Application>().getString(R.string.error_no_payments_general))
                                }
                                else -> {
                                    errorMessage.postValue(getApplication<Application>().getString(R.string.error_general))
                                }
                            }
                        }

                        val bundle = Bundle()
                        // The analytics event carries the error message under the error key, next
                        // to the crash report.
                        it?.let {
                            crashreporter.logException(it)
                            bundle.putString("error", it.message)
                        }
                        analytics.logEvent("adbuster_error", bundle)
                    }
                )
        )
    }

    /**
     * Starts loading the SKU and returns the provider's result LiveData, which the caller observes
     * for the outcome.
     */
    fun getSourceState(fragment: Fragment?, sku: String): LiveData<String> {
        iapProvider.loadSku(fragment, sku)

        return iapProvider.skuResult()
    }

    override fun onCleared() {
        iapProvider.release()

        // Stops the remote config subscription and any rewarded-ad flow still running, so their
        // callbacks no longer write to the LiveData fields.
        disposables.dispose()

        super.onCleared()
    }
}
