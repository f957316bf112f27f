package cc.mellelix.intervaltimer.util;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.util.retry.RetryWithDelay;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;

public class BillingConnector {

  private final a_2 billingClient;

  private e.a.t<a_2> cachedConnection;

  private final e.a.t<a_2> connectionStream;

  public BillingConnector(com.android.billingclient.api.g_2 purchasesListener) {
    billingClient = a_2.d(Application.getInstance())
        .b()
        .c(purchasesListener)
        .a();
    // createConnection is called from a lambda, not here, so constructing this does not start a
    // connection.
    connectionStream = e.a.t.i(() ->
        createConnection()
    ).F(e.a.z.b.a_2.a());
  }

  private e.a.t<a_2> getCachedConnection() {
    if (cachedConnection == null) {
      cachedConnection = e.a.t.h(emitter ->
          connect(emitter)
      ).B(new RetryWithDelay(3, 500, 3)).f();
    }
    return cachedConnection;
  }

  private void connect(e.a.u emitter) throws Exception {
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

  private e.a.x createConnection() throws Exception {
    // When billingClient.b() is true the client is returned directly, skipping the cached setup.
    return billingClient.b()
        ? e.a.t.u(billingClient)
        : getCachedConnection();
  }

  public void close() {
    if (billingClient != null) {
      billingClient.a();
    }
  }

  public e.a.t<a_2> getConnectionStream() {
    return connectionStream;
  }
}
