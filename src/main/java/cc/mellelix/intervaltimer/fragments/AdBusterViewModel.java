/*
 * Tracks whether ads have been removed, either by watching a rewarded ad or through a purchase,
 * and exposes that state to the UI as LiveData. A cached remote config Single supplies the flags
 * and the rewarded day count. The same Single is handed to the purchase manager and to each
 * rewarded-ad request. RxJava subjects and the purchase manager's streams are combined into one
 * status string, and errors from this class and from the purchase manager are merged into one
 * message stream. The config and rewarded-ad subscriptions sit in one CompositeDisposable, which
 * is released together with the purchase manager in onCleared.
 */
package cc.mellelix.intervaltimer.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.PurchaseManager;
import cc.mellelix.intervaltimer.support.RemoteConfig;
import cc.mellelix.intervaltimer.support.RewardedAdLoader;
import cc.mellelix.intervaltimer.util.MiscUtils;

import io.reactivex.Single;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class AdBusterViewModel extends AndroidViewModel {
	private final CompositeDisposable disposables = new CompositeDisposable();
	private final MutableLiveData<Integer> rewardedDays = new MutableLiveData<>();
	private final PurchaseManager adManager;
	private final RewardedAdLoader adState;
	private final Single<RemoteConfig.ConfigSource> adBusterStatus;
	/**
	 * Both flags read true until the remote config arrives and applyStatus overwrites them.
	 */
	private final MutableLiveData<Boolean> adBustedByRewardedAd = new MutableLiveData<>(Boolean.TRUE);
	private final MutableLiveData<Boolean> adBustedByPurchase = new MutableLiveData<>(Boolean.TRUE);
	private final LiveData<String> statusText;
	private final MutableLiveData<String> errorMessage;
	private final MediatorLiveData<String> message;
	/**
	 * Starts as true and counts as "preparing" in the status, so the status reads "loading" while
	 * the config is pending, unless a higher-priority flag wins.
	 */
	private final BehaviorSubject<Boolean> inProgress = BehaviorSubject.createDefault(true);
	/**
	 * Set to true once a rewarded ad completes; the constructor combines it with the
	 * restored-purchase stream.
	 */
	private final BehaviorSubject<Boolean> adSuccess = BehaviorSubject.createDefault(false);

	/**
	 * Carries a numeric code that onAdError maps to a user-facing message.
	 */
	public static class AdBusterException extends Exception {
		private final int errorCode;

		public AdBusterException(String message, Throwable cause, int errorCode) {
			super(message, cause);
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	/**
	 * Immutable pair of a message and a numeric code.
	 */
	public static class ErrorInfo {
		public final String message;
		public final int code;

		public ErrorInfo(String message, int code) {
			this.message = message;
			this.code = code;
		}
	}

	public AdBusterViewModel(Application application, AccountService accountService) {
		super(application);

		// Load the ad buster configuration and apply it when it arrives
		adBusterStatus = RemoteConfig.getCachedConfig()
			.doOnSuccess(this::applyStatus)
			.cache();

		adState = new RewardedAdLoader();
		// The purchase manager gets the same cached Single, so it sees the config without a second
		// fetch, and applyStatus runs once.
		adManager = new PurchaseManager(application, adBusterStatus, accountService);

		// LATEST keeps only the newest value per source when the subscriber falls behind, since
		// only the current state matters.
		BackpressureStrategy mode = BackpressureStrategy.LATEST;
		// Ads count as busted when a rewarded ad succeeded or the purchase manager reports a
		// restored purchase; combineLatest emits only after every source has emitted at least
		// once.
		Flowable<Boolean> adsBusted = Flowable.combineLatest(adSuccess.toFlowable(mode), adManager.getRestored().toFlowable(mode), (p1, p2) -> p1 || p2);
		// The status is checked in priority order: busted gives "success", purchase loading gives
		// "busy", any of processing/preparing/rewarded gives "loading", otherwise "ready".
		// Example: config pending and nothing else active gives "loading", then "ready" after
		// applyStatus.
		LiveData<String> status = LiveDataReactiveStreams.fromPublisher(Flowable.combineLatest(adManager.getProcessing().toFlowable(mode), inProgress.toFlowable(mode), 
				adState.getRewardedLoading().toFlowable(mode), adManager.getLoading().toFlowable(mode), adsBusted, (processing, preparing, rewarded, loading, ads) -> {
			if (ads) {
				return "success";
			}
			if (loading) {
				return "busy";
			}
			if (processing || preparing || rewarded) {
				return "loading";
			}
			return "ready";
		}));
		this.statusText = status;

		// Merge error messages from both sources
		message = new MediatorLiveData<>();
		errorMessage = new MutableLiveData<>();
		// Both sources write into one mediator, so the UI shows whichever message was set last; a
		// null from clearError blanks it.
		message.addSource(errorMessage, message::setValue);
		message.addSource(adManager.getErrorMessage(), message::setValue);

		// Subscribe to the ad buster configuration
		observeStatus();
	}

	/**
	 * Subscribing starts the cached config fetch, so applyStatus runs even if no other consumer
	 * subscribes.
	 */
	private void observeStatus() {
		disposables.add(adBusterStatus.subscribe());
	}

	/**
	 * LiveData.setValue must run on the main thread, so the config has to be delivered there.
	 * inProgress is cleared last, so the status leaves "loading" only after the flags are set.
	 */
	private void applyStatus(RemoteConfig.ConfigSource config) throws Exception {
		adBustedByRewardedAd.setValue(config.getBoolean("adbust_by_rewarded_ad"));
		adBustedByPurchase.setValue(config.getBoolean("adbust_by_google_purchase"));
		rewardedDays.setValue(MiscUtils.toInt(config.getLong("adbust_rewarded_days")));
		inProgress.onNext(false);
	}

	/**
	 * Runs when each rewarded-ad request is subscribed; postValue queues a null so a stale error
	 * is cleared before the new attempt reports.
	 */
	private void clearError(Disposable disposable) throws Exception {
		errorMessage.postValue(null);
	}

	/**
	 * Flips adSuccess, which drives adsBusted and turns the status into "success".
	 */
	private void onAdBusted(AdConfig config) throws Exception {
		adSuccess.onNext(true);
		Analytics.logEvent("adbuster_ads_success", null);
	}

	public LiveData<Integer> getRewardedDays() {
		return rewardedDays;
	}

	private void onAdError(Throwable ex) throws Exception {
		// Clears the rewarded-loading flag first, so the status leaves "loading" even when no
		// message follows.
		adState.getRewardedLoading().onNext(false);

		if (ex instanceof AdBusterException) {
			AdBusterException e = (AdBusterException) ex;
			// Code 1 posts nothing; 4 and 6 post the no-internet message; 2 and 5 post the general
			// retry message; 7 posts no-ads-available; any other code posts the general error.
			switch (e.getErrorCode()) {
			case 1:
				break;

			case 4:
			case 6:
				errorMessage.postValue(getApplication().getString(R.string.error_no_internet_retry));
				break;

			case 2:
				errorMessage.postValue(getApplication().getString(R.string.error_general_retry));
				break;

			case 7:
				errorMessage.postValue(getApplication().getString(R.string.error_no_ads_available));
				break;

			case 5:
				errorMessage.postValue(getApplication().getString(R.string.error_general_retry));
				break;

			default:
				errorMessage.postValue(getApplication().getString(R.string.error_general));
				break;
			}
		}
		// Logged for every error, including non-AdBusterException errors that post no message.
		Analytics.logException(ex);

		Bundle bundle = new Bundle();
		// The null guard keeps getMessage from being called on a null error; the event is still
		// logged without a message.
		if (ex != null)
			bundle.putString("error", ex.getMessage());
		Analytics.logEvent("adbuster_error", bundle);
	}

	@Override
	protected void onCleared() {
		// The purchase manager is disposed before this class's own subscriptions.
		adManager.dispose();
		disposables.dispose();
		super.onCleared();
	}

	public LiveData<Boolean> getAdBustedByPurchase() {
		return adBustedByPurchase;
	}

	public LiveData<Boolean> getAdBustedByRewardedAd() {
		return adBustedByRewardedAd;
	}

	public LiveData<String> getMessage() {
		return message;
	}

	public LiveData<String> getStatus() {
		return statusText;
	}

	/**
	 * Delegates to the purchase manager's buyProduct with the given id.
	 */
	public void showRewardedAd(Fragment fragment, String adUnit) {
		adManager.buyProduct(fragment, adUnit);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		adManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the purchase manager to restore purchases; a restored purchase feeds adsBusted.
	 */
	public void reconnectBilling() {
		adManager.restorePurchases();
	}

	/**
	 * Each call adds a new rewarded-ad subscription that shares the cached config; success goes to
	 * onAdBusted and failure goes to onAdError.
	 */
	public void startPurchase(Activity activity, int adCount, String adNetworkId, String testKey) {
		disposables.add(adState.requestRewardedAd(activity, adCount, adNetworkId, testKey, adBusterStatus)
				.doOnSubscribe(this::clearError)
				.subscribe(this::onAdBusted, this::onAdError));
	}

	/**
	 * Starts a one-time purchase and returns the purchase manager's product title LiveData for
	 * display.
	 */
	public LiveData<String> requestAdBust(Fragment fragment, String productId) {
		adManager.buyProductOnce(fragment, productId);
		return adManager.getSkuTitle();
	}
}
