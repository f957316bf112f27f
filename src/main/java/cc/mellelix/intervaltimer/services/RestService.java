package cc.mellelix.intervaltimer.services;

import android.os.Build;
import android.util.Log;

import cc.mellelix.intervaltimer.util.TlsSocketFactory;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.auth.AccountService;

import e.a.d0.f_2;
import e.a.t;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import k.z.a.h_2;

public class RestService {

    private static final AuthInterceptor authInterceptor = new AuthInterceptor();


    /**
     * On Lollipop and below, when the default context lacks TLSv1.2, a TlsSocketFactory with the
     * system default trust manager is installed. Every client shares the one static auth
     * interceptor.
     */
    private static OkHttpClient buildClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //Fix for incompatibilities in SSL in old android apis
        if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP
                && !isTls12Supported()) {
            X509TrustManager trustManager = createDefaultTrustManager();
            SSLSocketFactory factory = createSslSocketFactory(trustManager);
            builder.sslSocketFactory(factory, trustManager);
        }
        builder.a(authInterceptor);
        return builder.b();
    }

    /**
     * Holder class: this field is initialized only when createApi first touches ApiHolder.
     */
    private static class ApiHolder {

        static final t<ApiService> api = t.u(true)
            .w(e.a.i0.a_2.c())
            .o(value -> t.h(emitter -> emitter.c(false)))
            .v(value -> new Retrofit.Builder()
                .g(buildClient())
                .baseUrl("https://www.timerapp.example/api/v1/")
                .b(k.a0.a.a_2.f(GsonProvider.getGson()))
                .a(h_2.d())
                .e()
                .create(ApiService.class))
            .f();

    }


    /**
     * Every call rebinds the single shared interceptor, so the most recent session supplies tokens
     * for all requests.
     */
    public static t<ApiService> createApi(AccountService session) {
        return ApiHolder.api.w(e.a.z.b.a_2.a())
            .k(api -> authInterceptor.setSession(session));
    }

    /**
     * Adds X-Auth-Token when a non-empty token is known. A 403 clears the stored user, and the
     * response is still returned to the caller.
     */
    private static class AuthInterceptor implements Interceptor {

        private AccountService session;
        private e.a.a0.c_2 sessionSubscription;

        private final e.a.j0.a_2<String> tokenSubject = e.a.j0.a_2.i0();

        private final f_2<User> tokenListener = new f_2<User>() {
            @Override
            public void c(User user) throws Exception {
                if (user != null) {
                    // User.EMPTY maps to an empty token, which sends no header. Null users are
                    // ignored.
                    tokenSubject.e(user != User.EMPTY ? user.getToken() : "");
                }
            }
        };

        public void setSession(AccountService session) {
            if (sessionSubscription != null) {
                sessionSubscription.i();
            }
            // Replaces the previous session and its subscription, so only the latest session feeds
            // tokens.
            this.session = session;
            sessionSubscription = session.observeUser().d0(tokenListener);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            String token = tokenSubject.y(value -> value != null).f();
            Request request = chain.g();
            if (token != null && token.length() > 0) {
                request = request.g().a("X-Auth-Token", token).b();
            }

            Response response = chain.proceed(request);
            // Reports the 403 back through the session by saving User.EMPTY.
            if (response.o() == 403) {
                if (session != null) {
                    session.saveUser(User.EMPTY)
                        .C();
                }
            }
            return response;
        }
    }
    
    private static SSLSocketFactory createSslSocketFactory(TrustManager trustManager) {
        try {
            return new TlsSocketFactory(trustManager);
        } catch (KeyManagementException e) {
            Log.d("RestService", "KeyManagementException");
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.d("RestService", "NoSuchAlgorithmException");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks whether the default SSL context supports TLSv1.2.
     */
    private static boolean isTls12Supported() {
        try {
            return Arrays.binarySearch(SSLContext.getDefault().getDefaultSSLParameters().getProtocols(), "TLSv1.2") >= 0;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns a trust manager that trusts the default CAs.
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

}
