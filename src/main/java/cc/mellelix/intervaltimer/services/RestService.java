/*
 * Supplies one shared Retrofit ApiService whose OkHttp client adds the signed-in user's token to
 * each request. The service is built once off the main thread and then cached; createApi hands it
 * back on the main thread and binds the given AccountService to the single static interceptor. The
 * interceptor follows the user's token through a BehaviorSubject and clears the stored user when
 * the server answers 403. On old Android versions without TLSv1.2, the client gets a custom socket
 * factory with the default trust manager.
 */
package cc.mellelix.intervaltimer.services;

import android.os.Build;
import android.util.Log;

import cc.mellelix.intervaltimer.util.TlsSocketFactory;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.auth.AccountService;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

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
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RestService {

    private static final AuthInterceptor authInterceptor = new AuthInterceptor();


    private static OkHttpClient buildClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //Fix for incompatibilities in SSL in old android apis
        if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP
                && !isTls12Supported()) {
            X509TrustManager trustManager = createDefaultTrustManager();
            SSLSocketFactory factory = createSslSocketFactory(trustManager);
            builder.sslSocketFactory(factory, trustManager);
        }
        builder.addInterceptor(authInterceptor);
        return builder.build();
    }

    /**
     * The api field in this holder is initialised only when createApi first touches ApiHolder.
     */
    private static class ApiHolder {

        /**
         * The leading emissions only move the work onto the io scheduler, and their values are
         * ignored. The map step builds the client and Retrofit there, and cache makes later
         * subscribers reuse that one instance. The base URL comes from the timerapp.api system
         * property when it is set.
         */
        static final Single<ApiService> api = Single.just(true)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap(value -> Single.create(emitter -> emitter.onSuccess(false)))
            .map(value -> new Retrofit.Builder()
                .client(buildClient())
                .baseUrl(System.getProperty("timerapp.api", "https://www.timerapp.example/api/v1/"))
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(MoshiProvider.getMoshi()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(ApiService.class))
            .cache();

    }


    /**
     * Each call rebinds the interceptor to the given session once the api is delivered, so the
     * latest caller's session decides the token and the 403 handling for all requests.
     */
    public static Single<ApiService> createApi(AccountService session) {
        return ApiHolder.api.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess(api -> authInterceptor.setSession(session));
    }

    private static class AuthInterceptor implements Interceptor {

        private AccountService session;
        private io.reactivex.disposables.Disposable sessionSubscription;

        /**
         * Holds the latest token; intercept waits on it, so requests block until some session has
         * published a user.
         */
        private final io.reactivex.subjects.BehaviorSubject<String> tokenSubject = io.reactivex.subjects.BehaviorSubject.create();

        private final Consumer<User> tokenListener = new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                if (user != null) {
                    // A null user is ignored, and User.EMPTY publishes an empty token, so requests
                    // go out without the header.
                    tokenSubject.onNext(user != User.EMPTY ? user.getToken() : "");
                }
            }
        };

        public void setSession(AccountService session) {
            // Binding the bound session again would move the token listener behind the other
            // observers of the user, so a request could go out with the previous user's token.
            if (session == this.session) {
                return;
            }
            if (sessionSubscription != null) {
                sessionSubscription.dispose();
            }
            this.session = session;
            sessionSubscription = session.observeUser().subscribe(tokenListener);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            // blockingFirst returns the latest token at once if there is one; otherwise it blocks
            // the request's thread until the first token arrives.
            String token = tokenSubject.filter(value -> value != null).blockingFirst();
            Request request = chain.request();
            if (token != null && token.length() > 0) {
                request = request.newBuilder().addHeader("X-Auth-Token", token).build();
            }

            Response response = chain.proceed(request);
            // A 403 resets the stored user to User.EMPTY. The save is fire-and-forget, and the
            // response is still returned to the caller.
            if (response.code() == 403) {
                if (session != null) {
                    session.saveUser(User.EMPTY)
                        .subscribe();
                }
            }
            return response;
        }
    }
    
    /**
     * Returns null when the TLS factory cannot be created; the exception is only logged.
     */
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
            // Looks for TLSv1.2 with a binary search over the default protocol list, and returns
            // false when the default context is unavailable.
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
            // A null KeyStore makes the factory use the system's default CA certificates.
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509 trust manager is expected, and anything else fails with
            // IllegalStateException; security exceptions become an AssertionError.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

}
