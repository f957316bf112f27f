/*
 * Drives Google Play in-app billing for the ad-removal product and reports progress to the UI
 * through LiveData and BehaviorSubjects. buyProduct looks up SKU details and launches the billing
 * flow. Results arrive in onPurchasesUpdated, which sends purchased items for server verification,
 * and restorePurchases does the same starting from purchase history. Verification posts the
 * receipt with the installation's device id, then sets the ad-free flag in InstallationManager,
 * and for a signed-in user also sets remember-me. buyProductOnce checks a remote config flag and
 * publishes the product title. All subscriptions go into one CompositeDisposable released by
 * dispose.
 */
package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.api.PurchaseRequest;
import cc.mellelix.intervaltimer.util.BillingConnector;
import cc.mellelix.intervaltimer.util.retry.RetryWithDelay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingClient;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.CompletableSource;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * [GOOGLE ONLY] Accessible by fragments for buying products and listening to purchase results
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    /**
     * After dispose, any subscription added here is disposed immediately, so the manager cannot be
     * reused.
     */
    private final CompositeDisposable disposables;
    private final BillingConnector connection;
    private final Context context;
    private final Single<RemoteConfig.ConfigSource> configSource;
    private final AccountService accountService;
    /**
     * Product ids whose detail load has started. Entries are never removed, so each id loads at
     * most once per manager.
     */
    private ConcurrentHashMap<String, Boolean> inFlightSkus = new ConcurrentHashMap<>();
    /**
     * Null clears a shown error. postValue lets callbacks from any thread update it.
     */
    private MutableLiveData<String> errorMessage;
    private MutableLiveData<String> skuTitle;

    /**
     * Starts true and stays true until buyProductOnce finishes with either a result or an error.
     */
    private BehaviorSubject<Boolean> processing;
    private BehaviorSubject<Boolean> loading;
    /**
     * Becomes true once a purchase has been verified and the ad-free flag has been written.
     */
    private BehaviorSubject<Boolean> restored;

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<String> getSkuTitle() {
        return skuTitle;
    }

    public BehaviorSubject<Boolean> getProcessing() {
        return processing;
    }

    public BehaviorSubject<Boolean> getLoading() {
        return loading;
    }

    public BehaviorSubject<Boolean> getRestored() {
        return restored;
    }

    public PurchaseManager(Context context, Single<RemoteConfig.ConfigSource> configSource, AccountService accountService) {
        disposables = new CompositeDisposable();
        // The connector reports purchase results back to this object's onPurchasesUpdated.
        connection = new BillingConnector(this);
        skuTitle = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        processing = BehaviorSubject.createDefault(Boolean.TRUE);
        loading = BehaviorSubject.createDefault(Boolean.FALSE);
        restored = BehaviorSubject.createDefault(Boolean.FALSE);

        this.context = context;
        this.configSource = configSource;
        this.accountService = accountService;
    }

    /**
     * Begin purchase flow
     */

    public void buyProduct(final Fragment fragment, final String skuId) {
        // Clears any earlier error before a new attempt.
        errorMessage.postValue(null);

        // A success value is ignored because the real outcome arrives in onPurchasesUpdated. A
        // lookup or connection failure goes to handleFlowError.
        disposables.add(findSkuDetails(skuId)
                .flatMap(s -> beginPurchase(fragment, s))
                .subscribe(x -> {}, this::handleFlowError)
        );
    }

    private SingleSource<BillingClient> beginPurchase(final Fragment fragment, final SkuDetails details) throws Exception {
        com.android.billingclient.api.BillingFlowParams params = com.android.billingclient.api.BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // The flow launches only after the connection stream supplies a connected client.
        return connection.getConnectionStream().doOnSuccess(client -> launchBillingFlow(fragment, params, client));
    }

    /**
     * Handle purchase updates from the billing client
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        loading.onNext(Boolean.TRUE);

        // Response code 0 is the billing library's OK.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            List<Purchase> toVerify = new ArrayList<>();
            boolean pendingFlag = false;

            for (Purchase purchase : purchases) {
                // Only the first SKU of each purchase is checked, and purchases of other products
                // are ignored. State 1 is purchased and state 2 is pending.
                if ("adbuster".equalsIgnoreCase(purchase.getSkus().get(0))) {
                    if (purchase.getPurchaseState() == 1) {
                        toVerify.add(purchase);
                    } else if (purchase.getPurchaseState() == 2) {
                        Analytics.logEvent("adbuster_purchase_pending", null);
                        pendingFlag = true;
                    }
                }
            }

            if (toVerify.size() > 0) {
                // Verifies purchases one at a time. takeUntil stops at the first true, and filter
                // and map turn that true into 1. first(99) yields 99 when none verified. For
                // example, results false then true give 1, and a single false gives 99, which
                // shows the retry message. A ConnectException reaches onRestoreError.
                disposables.add(Observable.fromIterable(toVerify)
                        .concatMapSingle(this::processPurchase)
                        .takeUntil(x -> x)
                        .filter(x -> x)
                        .map(isOk -> isOk ? 1 : 0)
                        .first(99)
                        .doFinally(this::hideLoading)
                        .subscribe(this::onRestoreResult, this::onRestoreError)
                );
            } else {
                // With nothing verifiable, a pending purchase gets its own message; anything else
                // gets the general retry text.
                if (pendingFlag) {
                    errorMessage.postValue(context.getString(R.string.error_purchase_pending));
                } else {
                    errorMessage.postValue(context.getString(R.string.error_general_retry));
                }
                loading.onNext(Boolean.FALSE);
            }
        } else if(billingResult.getResponseCode() == 1) {
            loading.onNext(Boolean.FALSE);
        } else if(billingResult.getResponseCode() == 7) {
            // Code 7 means the item is already owned, so it is restored from purchase history
            // instead.
            restorePurchases();
        } else {
            loading.onNext(Boolean.FALSE);
        }
    }

    /**
     * Load the product's details once per product id, if purchases are enabled remotely
     */
    public void buyProductOnce(final Fragment fragment, final String productId) {
        // putIfAbsent is atomic and returns the previous value, so concurrent calls for the same
        // id start only one load.
        boolean alreadyRunning = inFlightSkus.putIfAbsent(productId, Boolean.TRUE) != null;

        if (!alreadyRunning) {
            // Errors produce no message; they end processing as a result does.
            disposables.add(configSource
                    .doOnSubscribe(c -> markProcessing(c))
                    .flatMap(config -> purchaseIfEnabled(productId, config))
                    .subscribe(flag -> clearProcessing(flag), c -> clearProcessing(false))
            );
        }
    }

    /**
     * Close billing flow
     */
    public void dispose() {
        // Closes the billing connection, then disposes every pending subscription.
        connection.close();
        disposables.dispose();
    }

    public void onActivityResult(int i, int i1, Intent intent) {
        // purchase flow is handled by billingconnector
    }

    /**
     * Check current user purchases and verify receipts with the server
     */
    public void restorePurchases() {
        errorMessage.postValue(null);
        loading.onNext(Boolean.TRUE);

        // The history callback's result code is ignored and its list is passed on unchanged.
        // Records are filtered by the first SKU and verified in the same one-by-one,
        // stop-at-first-success chain as in onPurchasesUpdated.
        disposables.add(connection
                .getConnectionStream()
                .flatMap(a -> Single.<List<PurchaseHistoryRecord>>create(emitter -> a.queryPurchaseHistoryAsync("inapp", (c, purchases) -> {
                    emitter.onSuccess(purchases);
                })))
                .flattenAsObservable(purchaseHistoryRecords -> {
                List<PurchaseHistoryRecord> toVerify = new ArrayList<>();

                for (PurchaseHistoryRecord purchase : purchaseHistoryRecords) {
                    if ("adbuster".equalsIgnoreCase(purchase.getSkus().get(0))) {
                        toVerify.add(purchase);
                    }
                }

                return toVerify;
                })
                .concatMapSingle(this::processHistoryRecord)
                .takeUntil(x -> x)
                .filter(x -> x)
                .map(isOk -> isOk ? 1 : 0)
                .first(99)
                .doFinally(this::hideLoadingAfterRestore)
                .subscribe(this::onRestoreHistory, this::onHistoryError)
        );
    }

    @NonNull
    private Single<Boolean> verifyPurchase(String productId, final String purchaseToken) {
        // Uses only the current user value, then completes.
        return accountService.observeUser().firstOrError().flatMap(user -> verifyAndGrant(productId, purchaseToken, user));
    }

    /**
     * @return true if the purchase was verified, false if verification failed; connection errors are passed on
     */
    private SingleSource<Boolean> verifyAndGrant(String productId, final String purchaseToken, final User user) throws Exception {
        // Sends the receipt and logs any send error, then grants premium. Any failure except a
        // ConnectException becomes false, so only a network error reaches the caller as an error
        // and produces the no-internet message.
        return sendPurchaseRequest(productId, purchaseToken)
                .doOnError(c -> Analytics.logException(c))
                .andThen((SingleSource<Boolean>) emitter -> grantPremium(user, emitter))
                .onErrorResumeNext(c -> {
                    if (c instanceof ConnectException) {
                        return Single.error(c);
                    } else {
                        return Single.just(Boolean.FALSE);
                    }
                });
    }

    /**
     * User.EMPTY is compared by identity and marks no signed-in account. Both branches emit TRUE
     * once the installation flag is set.
     */
    private void grantPremium(User user, final SingleObserver<? super Boolean> emitter) {
        if (user != User.EMPTY) {
            // remember me and write ads free flag
            accountService
                    .setRememberMe(true)
                    .flatMap(b -> InstallationManager.getInstance().setFlag(true))
                    .map(b -> Boolean.TRUE)
                    .subscribe(emitter);
        } else {
            InstallationManager
                    .getInstance()
                    .setFlag(true)
                    .map(b -> Boolean.TRUE)
                    .subscribe(emitter);
        }
    }

    /**
     * Load the installation and send the purchase to the server
     */
    private io.reactivex.Completable sendPurchaseRequest(String productId, String purchaseToken) {
        // The first installation value, replayed or freshly loaded, supplies the device id for the
        // receipt.
        return InstallationManager.getInstance().getInstallationFlow().firstOrError().flatMapCompletable(info -> submitReceipt(productId, purchaseToken, info));
    }

    @NonNull
    private CompletableSource submitReceipt(final String productId, final String purchaseToken, final AdConfig info) throws Exception {
        // A new API instance is obtained for each request.
        return RestService.createApi(accountService).flatMapCompletable(store -> store.purchase(
                new PurchaseRequest(info.getDeviceId(), "google_play", productId, purchaseToken)
        ));
    }

    private Single<Boolean> processHistoryRecord(final PurchaseHistoryRecord purchase) throws Exception {
        return verifyPurchase(purchase.getSkus().get(0), purchase.getPurchaseToken());
    }

    // Check if this is a remotely enabled feature and load its details
    private SingleSource<Boolean> purchaseIfEnabled(final String productId, final RemoteConfig.ConfigSource config) throws Exception {
        // When the remote flag is off, emits false without querying the store.
        if (config.getBoolean("adbust_by_google_purchase")) {
            return findSkuDetails(productId)
                    .doOnSubscribe(disposable -> {})
                    .doOnSuccess(this::publishSkuTitle)
                    .map(s -> Boolean.TRUE);
        } else {
            return Single.just(Boolean.FALSE);
        }
    }

    private Single<SkuDetails> findSkuDetails(final String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        // Picks the entry whose SKU exactly matches the requested id and fails if there is none.
        return querySkuDetailsList(skuList).flatMap(skuDetails -> {
            for (SkuDetails details : skuDetails) {
                if (productId.equals(details.getSku())) {
                    return Single.just(details);
                }
            }

            return Single.error(new Error("sku not found"));
        });
    }

    private Single<List<SkuDetails>> querySkuDetailsList(List<String> skuList) {
        // Each query waits for a connected client. A non-zero response code becomes an Error
        // carrying the debug message and code, which is retried through RetryWithDelay. cache only
        // shares the result among subscribers of this returned Single, and each call builds a new
        // query.
        return connection.getConnectionStream().flatMap(a -> Single.<List<SkuDetails>>create(emitter -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("inapp");
            a.querySkuDetailsAsync(params.build(), (r, s) -> {
                if (r.getResponseCode() == 0) {
                    emitter.onSuccess(s);
                } else {
                    emitter.onError(new Error(r.getDebugMessage() + " code: " + r.getResponseCode()));
                }
            });
        })).retryWhen(new RetryWithDelay(3, 1000)).cache();
    }

    private void onRestoreResult(final Integer code) throws Exception {
        // Only 1 or 99 can arrive here, so 99 shows the general retry message.
        if (code == 1) {
            Analytics.logEvent("adbuster_restore_success", null);
            restored.onNext(Boolean.TRUE);
        } else {
            errorMessage.postValue(context.getString(R.string.error_general_retry));
        }
    }

    private void onRestoreError(final Throwable throwable) throws Exception {
        // A network failure gets the no-internet message. Every error is also logged with its
        // message as an analytics event.
        if (throwable instanceof ConnectException) {
            errorMessage.postValue(context.getString(R.string.error_no_internet_retry));
        } else {
            errorMessage.postValue(context.getString(R.string.error_general_retry));
        }

        Analytics.logException(throwable);

        Bundle bundle = new Bundle();
        if (throwable != null) {
            bundle.putString("error", throwable.getMessage());
        }
        Analytics.logEvent("adbuster_error", bundle);
    }

    private void onRestoreHistory(final Integer code) throws Exception {
        if (code == 1) {
            Analytics.logEvent("adbuster_restore_success", null);
            restored.onNext(Boolean.TRUE);
        } else if (code == 99) {
            // no purchase found to restore
            errorMessage.postValue(context.getString(R.string.error_no_purchase_restored));
        } else {
            errorMessage.postValue(context.getString(R.string.error_general_retry));
        }
    }

    private void onHistoryError(final Throwable throwable) throws Exception {
        if (throwable instanceof ConnectException) {
            errorMessage.postValue(context.getString(R.string.error_no_internet_retry));
        } else {
            errorMessage.postValue(context.getString(R.string.error_general_retry));
        }

        Analytics.logException(throwable);

        Bundle bundle = new Bundle();
        if (throwable != null) {
            bundle.putString("error", throwable.getMessage());
        }
        Analytics.logEvent("adbuster_error", bundle);
    }

    private void hideLoadingAfterRestore() throws Exception {
        loading.onNext(Boolean.FALSE);
    }

    /**
     * Used for failures before the billing flow opens. It hides the spinner, because no purchase
     * update will follow.
     */
    private void handleFlowError(final Throwable c) throws Exception {
        errorMessage.postValue(context.getString(R.string.error_general_retry));
        loading.onNext(Boolean.FALSE);
        // log the error
        Analytics.logException(c);
        Bundle bundle = new Bundle();
        if (c != null) {
            bundle.putString("error", c.getMessage());
        }
        Analytics.logEvent("adbuster_error", bundle);
    }
    private void hideLoading() throws Exception {
        loading.onNext(Boolean.FALSE);
    }
    private void publishSkuTitle(final SkuDetails details) throws Exception {
        if (details != null) {
            skuTitle.postValue(details.getTitle());
        }
    }
    private SingleSource<Boolean> processPurchase(Purchase purchase) throws Exception {
        return verifyPurchase(purchase.getSkus().get(0), purchase.getPurchaseToken());
    }
    private void markProcessing(final Disposable disposable) throws Exception {
        processing.onNext(Boolean.TRUE);
    }
    /**
     * The argument is ignored; processing ends the same way for every outcome.
     */
    private void clearProcessing(final Boolean aBoolean) throws Exception {
        processing.onNext(Boolean.FALSE);
    }

    private void launchBillingFlow(Fragment fragment, com.android.billingclient.api.BillingFlowParams params, com.android.billingclient.api.BillingClient billingClient) throws Exception {
        // The spinner is shown after launch and stays on until onPurchasesUpdated reports a
        // result.
        BillingResult result = billingClient.launchBillingFlow(fragment.getActivity(), params);

        loading.onNext(Boolean.TRUE);

        // item already owned: restore the existing purchase
        if (result.getResponseCode() == 7) {
            restorePurchases();
        }
    }
}
