package cc.mellelix.intervaltimer.util;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.util.retry.RetryWithDelay;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;

public class BillingConnector {

  private final a_2 billingClient;

  private io.reactivex.Single<a_2> cachedConnection;

  private final io.reactivex.Single<a_2> connectionStream;

  public BillingConnector(com.android.billingclient.api.g_2 purchasesListener) {
    billingClient = a_2.d(Application.getInstance())
        .b()
        .c(purchasesListener)
        .a();
    // createConnection is called from a lambda, not here, so constructing this does not start a
    // connection.
    connectionStream = io.reactivex.Single.defer(() ->
        createConnection()
    ).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private io.reactivex.Single<a_2> getCachedConnection() {
    if (cachedConnection == null) {
      cachedConnection = io.reactivex.Single.create(emitter ->
          connect(emitter)
      ).retryWhen(new RetryWithDelay(3, 500, 3)).cache();
    }
    return cachedConnection;
  }

  private void connect(io.reactivex.SingleEmitter emitter) throws Exception {
    billingClient.g(new c_2() {

      @Override
      public void a(e_2 result) {
        // Code 0 delivers the client; any other code becomes an error carrying its message and
        // code.
        if (result.b() == 0) {
          emitter.c(billingClient);
        } else {
          emitter.a(new Error("unexpected billing setup result. message: "
              + result.a() + " code: " + result.b()));
        }
      }

      @Override
      public void b() {
        // Dropping the cache makes the next getCachedConnection build a new setup stream instead
        // of reusing the disconnected one.
        cachedConnection = null;
      }
    });
  }

  private io.reactivex.SingleSource createConnection() throws Exception {
    // When billingClient.b() is true the client is returned directly, skipping the cached setup.
    return billingClient.b()
        ? io.reactivex.Single.u(billingClient)
        : getCachedConnection();
  }

  public void close() {
    if (billingClient != null) {
      billingClient.a();
    }
  }

  public io.reactivex.Single<a_2> getConnectionStream() {
    return connectionStream;
  }
}
