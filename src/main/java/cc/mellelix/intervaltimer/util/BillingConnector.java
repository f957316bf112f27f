/*
 * Wraps one Play Billing client and hands out an RxJava Single that yields it once connected. Each
 * subscription runs on the main thread. It returns the client at once when it is already ready,
 * and otherwise joins a shared, cached connection attempt that is retried on failure. A service
 * disconnect drops that cached attempt, so the next subscription starts a fresh connection. close
 * ends the client's connection.
 */
package cc.mellelix.intervaltimer.util;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.util.retry.RetryWithDelay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingConnector {

  private final BillingClient billingClient;

  /**
   * Null until first needed and again after a disconnect; while set, every subscriber shares its
   * single cached outcome.
   */
  private io.reactivex.Single<BillingClient> cachedConnection;

  private final io.reactivex.Single<BillingClient> connectionStream;

  public BillingConnector(com.android.billingclient.api.PurchasesUpdatedListener purchasesListener) {
    billingClient = BillingClient.newBuilder(Application.getInstance())
        .enablePendingPurchases()
        .setListener(purchasesListener)
        .build();
    // defer re-checks isReady on each subscription rather than once at construction.
    connectionStream = io.reactivex.Single.defer(() ->
        createConnection()
    ).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private io.reactivex.Single<BillingClient> getCachedConnection() {
    if (cachedConnection == null) {
      cachedConnection = io.reactivex.Single.<BillingClient>create(emitter ->
          connect(emitter)
      ).retryWhen(new RetryWithDelay(3, 500, 3)).cache();
    }
    return cachedConnection;
  }

  private void connect(io.reactivex.SingleEmitter emitter) throws Exception {
    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(BillingResult result) {
        // 0 is the billing library's OK response code; any other code becomes an error so that
        // retryWhen can try again.
        if (result.getResponseCode() == 0) {
          emitter.onSuccess(billingClient);
        } else {
          emitter.onError(new Error("unexpected billing setup result. message: "
              + result.getDebugMessage() + " code: " + result.getResponseCode()));
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        cachedConnection = null;
      }
    });
  }

  private io.reactivex.SingleSource createConnection() throws Exception {
    return billingClient.isReady()
        ? io.reactivex.Single.just(billingClient)
        : getCachedConnection();
  }

  public void close() {
    if (billingClient != null) {
      billingClient.endConnection();
    }
  }

  public io.reactivex.Single<BillingClient> getConnectionStream() {
    return connectionStream;
  }
}
