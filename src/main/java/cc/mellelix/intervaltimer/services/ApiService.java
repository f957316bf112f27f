/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose paths resolve against the base
 * URL set in RestService, with request and response bodies converted by Moshi. Every call returns
 * an RxJava Single or Completable, so nothing is sent until it is subscribed. The auth endpoints
 * yield a UserSession. The me/ endpoints rely on the X-Auth-Token header that RestService's
 * interceptor adds to each request.
 */
package cc.mellelix.intervaltimer.services;

import cc.mellelix.intervaltimer.api.Review;
import cc.mellelix.intervaltimer.api.UserConfig;
import cc.mellelix.intervaltimer.api.UserSession;
import cc.mellelix.intervaltimer.api.LoginRequest;
import cc.mellelix.intervaltimer.api.SequenceNumber;
import cc.mellelix.intervaltimer.api.DeviceConfig;
import cc.mellelix.intervaltimer.api.PresetsResponse;
import cc.mellelix.intervaltimer.api.PurchaseRequest;
import cc.mellelix.intervaltimer.api.PresetEntry;
import cc.mellelix.intervaltimer.api.PutPresetResponse;
import cc.mellelix.intervaltimer.api.NonceSignInRequest;
import cc.mellelix.intervaltimer.api.EmailRequest;
import cc.mellelix.intervaltimer.api.EmailSignInRequest;
import cc.mellelix.intervaltimer.api.DeviceCredentials;
import cc.mellelix.intervaltimer.api.SignInRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @POST("auth/login")
    Single<UserSession> login(@Body SignInRequest entry);

    @POST("auth/signup")
    Single<UserSession> signUp(@Body EmailSignInRequest entry);

    @POST("auth/continue")
    Single<UserSession> continueAuth(@Body DeviceCredentials entry);

    @POST("auth/reset-password-login")
    Single<UserSession> resetPasswordLogin(@Body NonceSignInRequest entry);

    @POST("auth/forgot-password")
    Single<ResponseBody> forgotPassword(@Body EmailRequest entry);

    @GET("me/presets")
    Single<PresetsResponse> getPresets(@Query("s") Long last_log_id, @Query("e") String sid);

    @POST("auth/logout")
    Single<ResponseBody> logout();

    @GET("me/device/{sid}/config")
    Single<DeviceConfig> getDeviceConfig(@Path("sid") String sid);

    /**
     * The sid goes into the path, URL-encoded by Retrofit.
     */
    @DELETE("me/presets/sid/{sid}")
    Single<SequenceNumber> deletePreset(@Path("sid") String sid);

    @GET("me/config")
    Single<UserConfig> getConfig();

    /**
     * A Completable signals only success or an error, and any response body is discarded.
     */
    @POST("me/purchase")
    Completable purchase(@Body PurchaseRequest purchaseRequest);

    @PUT("me/presets/sid/{sid}")
    Single<PutPresetResponse> updatePreset(@Path("sid") String sid, @Body PresetEntry entry);

    @POST("me/delete")
    Completable deleteAccount(@Body LoginRequest review);

    @POST("feedback/rating")
    Completable sendRating(@Body Review review);
}
