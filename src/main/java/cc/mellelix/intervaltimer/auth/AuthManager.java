/*
 * Keeps the signed-in user as a single reactive stream backed by SharedPreferences and runs the
 * server calls that replace or clear it: logout, federated continuation, password reset, login,
 * sign-up and config refresh. Every change is pushed into one BehaviorSubject; the shared
 * userStream moves it to the io scheduler, swaps the startup sentinel for the stored user or
 * writes each other user to preferences, updates analytics, and replays the latest value.
 * Server-backed methods read the current user once, call the API from RestService, map the
 * returned session to a User through saveUser, and turn failures into Result errors or typed
 * exceptions. Config updates loop back through the subject until the stream shows matching values.
 */
package cc.mellelix.intervaltimer.auth;

import android.content.Context;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.api.ApiResponse;
import cc.mellelix.intervaltimer.api.DeviceCredentials;
import cc.mellelix.intervaltimer.api.EmailRequest;
import cc.mellelix.intervaltimer.api.EmailSignInRequest;
import cc.mellelix.intervaltimer.api.NonceSignInRequest;
import cc.mellelix.intervaltimer.api.SignInRequest;
import cc.mellelix.intervaltimer.api.UserConfig;
import cc.mellelix.intervaltimer.api.UserSession;
import cc.mellelix.intervaltimer.exceptions.ReadException;
import cc.mellelix.intervaltimer.exceptions.WriteException;
import cc.mellelix.intervaltimer.services.ApiService;
import cc.mellelix.intervaltimer.services.MoshiProvider;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.BomSkippingJsonParser;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.ConnectException;

import retrofit2.HttpException;

/**
 * One process-wide instance, reached through getInstance; its constructor starts the stream and a
 * config refresh, so the stored user is loaded as soon as the instance exists.
 */
public class AuthManager implements AccountService {

    // Sentinel that makes the stream load the persisted user on first emission.
    private final User anonymous = User.create("-1", "NOTOKEN", false, null, false, null, null, null, null, 0, 0);
    /**
     * Every state change enters here; starting with the sentinel makes the first value through
     * userStream the stored user rather than a real value.
     */
    private final io.reactivex.subjects.BehaviorSubject<User> userSubject = io.reactivex.subjects.BehaviorSubject.createDefault(anonymous);
    /**
     * Taken from the Application singleton, so it is app-scoped; restoreUser uses it for all
     * preference reads and writes.
     */
    private final Context context = Application.getInstance();

    /**
     * The holder class is initialised by the JVM only on first access, which makes creation lazy
     * and runs it exactly once.
     */
    public static AuthManager getInstance() {
        return AuthManager.InstanceHolder.instance;
    }

    @Override
    public Single<Result<Boolean>> observeSignedIn() {
        // Logs out: fails early when nobody is signed in, calls the server logout, then clears the
        // local user whatever the server replied.
        return userStream.firstOrError()
                .doOnSuccess(user -> {
                    // The thrown IllegalStateException reaches onErrorReturn below and comes back
                    // as a ReadException result, not as a stream error.
                    if (user == User.EMPTY) {
                        throw new IllegalStateException("Couldn't logout user, no user found");
                    }
                })
                .flatMap(user -> logoutService(user))
                .flatMap(api -> api.logout())
                .doFinally(() -> clearUser())
                .map(ignored -> Result.success(Boolean.TRUE))
                .doOnSuccess(result -> {
                })
                .onErrorReturn(error -> {
                    // Server rejections keep their HttpException so callers can read the status
                    // code; every other failure, including the not-signed-in case, is wrapped.
                    if (error instanceof HttpException) {
                        return Result.error(error);
                    }
                    return Result.error(new ReadException("logout error", error));
                });
    }

    /**
     * Sends device credentials to continueAuth while no one is signed in and stores the returned
     * session as the new user; errors are re-emitted rather than wrapped in Result.
     */
    @Override
    public Single<User> register(String token, String email, String provider) {
        final DeviceCredentials data = new DeviceCredentials(
                token,
                email,
                provider
        );
        // firstOrError takes only the current value, so the guard checks the state at call time
        // and does not wait for later changes.
        return userStream.firstOrError()
                .doOnSuccess(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .flatMap(user -> loginService(user))
                .flatMap(api -> api.continueAuth(data))
                .onErrorResumeNext(error -> {
                    // Only non-HTTP failures are sorted; any HttpException skips to the
                    // WriteException at the end.
                    if (!(error instanceof HttpException)) {
                        // ConnectException is also an IOException, so a connect failure whose
                        // message lacks the first phrase is still tested against the second phrase
                        // below.
                        if (error instanceof ConnectException) {
                            if (error.getMessage() != null && error.getMessage().contains("Failed to connect")) {
                                return Single.error(new ReadException("Could not connect to the server", error));
                            }
                        }
                        if (error instanceof IOException) {
                            if (error.getMessage() != null && error.getMessage().contains("unexpected end of stream")) {
                                return Single.error(new ReadException("Could not connect to the server", error));
                            }
                        }
                    }
                    // Anything not matched above, e.g. an HTTP 500 or a ConnectException with
                    // another message, becomes a WriteException wrapping the original cause.
                    return Single.error(new WriteException("federated auth error", error));
                })
                .flatMap(user -> mapFederatedUser(user));
    }

    /**
     * Pushes a user and returns a Single that completes when that exact instance comes out of
     * userStream, i.e. after it has been persisted.
     */
    @Override
    public Single<User> saveUser(final User user) {
        // Matches by reference, so only the pushed object ends the wait; restoreUser returns
        // non-sentinel users unchanged, which lets it match. The Single is cold, so the filter
        // attaches when the caller subscribes; replay(1) still lets it see the pushed user.
        final Single<User> result = userStream.filter(u -> u == user).firstOrError();
        // onNext comes after the Single is built but before anyone subscribes; persistence runs on
        // the io scheduler whether or not the caller subscribes.
        userSubject.onNext(user);
        return result;
    }

    /**
     * Calls forgotPassword for the email and reports success with the email itself; the stored
     * user is neither read nor changed.
     */
    @Override
    public Single<Result<String>> requestNonce(final String email) {
        return RestService.createApi(this)
                .flatMap(api -> api.forgotPassword(new EmailRequest(email)))
                .map(ignored -> Result.success(email))
                .doOnSuccess(result -> {
                })
                .onErrorReturn(error -> {
                    // An HTTP 400 becomes a ServerException carrying the email; other statuses and
                    // network errors become a ReadException.
                    if (error instanceof HttpException && ((HttpException) error).code() == 400) {
                        return Result.error(new ServerException(email));
                    }
                    return Result.error(new ReadException("reset-password error", error));
                });
    }

    /**
     * Signs in with a nonce, email and password through resetPasswordLogin and saves the session
     * as the current user; unlike the methods around it, it does not check that nobody is signed
     * in.
     */
    @Override
    public Single<Result<User>> login(String nonce, String email, String password) {
        final NonceSignInRequest request = new NonceSignInRequest(
                nonce,
                email,
                password
        );
        // success is built only after mapCredentialsUser's saveUser Single completes, so the
        // result never arrives before the user is persisted.
        return RestService.createApi(this)
                .flatMap(api -> api.resetPasswordLogin(request))
                .flatMap(user -> mapCredentialsUser(user))
                .map(user -> Result.success(user))
                .onErrorReturn(error -> {
                    if (error instanceof HttpException) {
                        final HttpException throwable = ((HttpException) error);
                        // Only a 400 with an error body is parsed; a missing response or body
                        // falls through to the generic ReadException.
                        if (throwable.code() == 400 && throwable.response() != null && throwable.response().errorBody() != null) {
                            try {
                                final ResponseBody body = throwable.response().errorBody();
                                // The body's code field picks the exception; a body that fails to
                                // parse is swallowed by the empty catch and also ends in
                                // ReadException.
                                int code = new BomSkippingJsonParser<>(MoshiProvider.getMoshi().adapter(ApiResponse.class))
                                        .parseBody(body).code;
                                if (code == 400125) {
                                    return Result.error(new InvalidPasswordException());
                                }
                                if (code == 400127) {
                                    return Result.error(new InvalidNonceException());
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Reached for non-HTTP errors, non-400 statuses, unknown codes and parse
                    // failures.
                    return Result.error(new ReadException("login error ", error));
                });
    }

    /**
     * Returns the shared replaying stream itself, so a new subscriber first gets the latest user
     * and then every later distinct change.
     */
    @Override
    public io.reactivex.Flowable<User> observeUser() {
        return userStream;
    }

    /**
     * Sets the ads flag on the current user: the filter pushes a corrected copy when the flag
     * differs and completes once an emission already carries the requested value.
     */
    @Override
    public Single<User> setRememberMe(boolean state) {
        // If the current user already has the flag, the first emission passes and no write
        // happens.
        return userStream
                .filter(user -> ensureAdsFlag(state, user))
                .firstOrError();
    }

    /**
     * Performs an email login through emailLoginService while nobody is signed in; the request is
     * built with the literal "email" as its second value and null as its last.
     */
    @Override
    public Single<Result<User>> changePassword(String token, String email, String password) {
        final SignInRequest request = new SignInRequest(
                token,
                "email",
                email,
                password,
                null
        );

        // Guard order matters: the login request is only made after the current user is confirmed
        // to be EMPTY.
        return userStream.firstOrError()
                .doOnSuccess(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .flatMap(user -> emailLoginService(user))
                .flatMap(api -> api.login(request))
                .flatMap(user -> mapEmailUser(user))
                .map(user -> Result.success(user))
                .onErrorReturn(error -> {
                    // Connection failures are passed through unwrapped so callers can tell offline
                    // from server errors; this check comes before the HTTP branch.
                    if (error instanceof ConnectException) {
                        return Result.error(error);
                    }
                    if (error instanceof HttpException) {
                        final HttpException throwable = ((HttpException) error);
                        // Same 400 body parsing as login, with its own set of codes; any unmatched
                        // or unparseable body falls to ReadException.
                        if (throwable.code() == 400 && throwable.response() != null && throwable.response().errorBody() != null) {
                            try {
                                final ResponseBody body = throwable.response().errorBody();
                                int code = new BomSkippingJsonParser<>(MoshiProvider.getMoshi().adapter(ApiResponse.class))
                                        .parseBody(body).code;
                                if (code == 400124) {
                                    return Result.error(new InvalidEmailException());
                                }
                                if (code == 400126) {
                                    return Result.error(new ServerException(email));
                                }
                                if (code == 400128) {
                                    return Result.error(new PasswordMismatchException());
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Wraps everything not mapped above; the message text matches login's, so only
                    // the cause tells the two apart.
                    return Result.error(new ReadException("login error ", error));
                });
    }

    /**
     * Signs up through signUp while nobody is signed in and stores the new session; error mapping
     * mirrors changePassword.
     */
    @Override
    public Single<Result<User>> resetPassword(String token, String email, String password) {
        final EmailSignInRequest request = new EmailSignInRequest(
                token,
                email,
                password
        );
        // As in the other sign-in paths, an already signed-in user ends the call with an error
        // result and no request is sent.
        return userStream.firstOrError()
                .doOnSuccess(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .flatMap(user -> signUpService(user))
                .flatMap(api -> api.signUp(request))
                .flatMap(user -> mapSignUpUser(user))
                .map(user -> Result.success(user))
                .onErrorReturn(error -> {
                    if (error instanceof ConnectException) {
                        return Result.error(error);
                    }
                    if (error instanceof HttpException) {
                        final HttpException throwable = ((HttpException) error);
                        if (throwable.code() == 400 && throwable.response() != null && throwable.response().errorBody() != null) {
                            try {
                                final ResponseBody body = throwable.response().errorBody();
                                int code = new BomSkippingJsonParser<>(MoshiProvider.getMoshi().adapter(ApiResponse.class))
                                        .parseBody(body).code;
                                // Two different codes both mean an existing user; a code not
                                // listed leaves the switch and falls to the signup ReadException.
                                switch (code) {
                                    case 400123:
                                    case 400129:
                                        return Result.error(new UserAlreadyExistsException());
                                    case 400124:
                                        return Result.error(new InvalidEmailException());
                                    case 400125:
                                        return Result.error(new InvalidPasswordException());
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Also covers the IllegalStateException from the already-signed-in guard.
                    return Result.error(new ReadException("signup error ", error));
                });
    }

    /**
     * Reloads the server config for the current user, or just returns the user unchanged when
     * nobody is signed in.
     */
    public Single<User> refreshUser() {
        return userStream
                .firstOrError()
                .flatMap(user -> refreshIfLoggedIn(user));
    }

    /**
     * Applies a server config to the current user and completes with a user whose fields all match
     * it, pushing one corrected copy first if needed.
     */
    public Single<User> applyConfig(UserConfig cfg) {
        // Fields are copied into finals so the filter lambda compares against a fixed snapshot of
        // the config.
        final boolean configAds = cfg.adbuster;
        final String configEmail = cfg.email;
        final boolean configPassword = cfg.hasPassword;
        final String facebookAccount = cfg.facebookAccount;
        final String facebookId = cfg.facebookId;
        final String googleAccount = cfg.googleAccount;
        final String googleId = cfg.googleId;
        // saveConfigIfChanged is a predicate with a side effect: on a mismatch it pushes an
        // updated user and rejects, and the pushed user then comes back through the stream and is
        // accepted.
        return userStream.filter(user -> saveConfigIfChanged(configAds, configEmail, configPassword, facebookAccount, facebookId, googleAccount, googleId, user)
        ).firstOrError();
    }

    /**
     * Each of these service helpers ignores its user argument and creates a fresh API instance
     * bound to this manager.
     */
    private SingleSource<ApiService> logoutService(User user) throws Exception {
        return RestService.createApi(this);
    }

    /**
     * Pushing EMPTY makes persistUser drop the stored JSON and reset the ads_disable preference.
     */
    private void clearUser() throws Exception {
        AuthManager.this.saveUser(User.EMPTY);
    }

    private SingleSource<ApiService> loginService(User user) throws Exception {
        return RestService.createApi(this);
    }

    /**
     * Builds a User from the session's id, token and config, with both trailing numeric values 0,
     * and completes only once it has been saved.
     */
    private SingleSource<User> mapFederatedUser(final UserSession userSession) throws Exception {
        final UserConfig cfg = userSession.config;
        return AuthManager.this
                .saveUser(User.create(
                        userSession.id,
                        userSession.token,
                        cfg.adbuster,
                        cfg.email,
                        cfg.hasPassword,
                        cfg.googleAccount,
                        cfg.googleId,
                        cfg.facebookAccount,
                        cfg.facebookId,
                        0,
                        0
                ));
    }

    /**
     * Same session-to-user mapping as mapFederatedUser; used after the nonce login.
     */
    private SingleSource<User> mapCredentialsUser(final UserSession user) throws Exception {
        final UserConfig cfg = user.config;
        return AuthManager.this
                .saveUser(User.create(
                        user.id,
                        user.token,
                        cfg.adbuster,
                        cfg.email,
                        cfg.hasPassword,
                        cfg.googleAccount,
                        cfg.googleId,
                        cfg.facebookAccount,
                        cfg.facebookId,
                        0,
                        0
                ));
    }

    private SingleSource<ApiService> emailLoginService(final User user) throws Exception {
        return RestService.createApi(this);
    }

    /**
     * Same session-to-user mapping; used after the email login in changePassword.
     */
    private SingleSource<User> mapEmailUser(final UserSession user) throws Exception {
        final UserConfig cfg = user.config;
        return AuthManager.this
                .saveUser(User.create(
                        user.id,
                        user.token,
                        cfg.adbuster,
                        cfg.email,
                        cfg.hasPassword,
                        cfg.googleAccount,
                        cfg.googleId,
                        cfg.facebookAccount,
                        cfg.facebookId,
                        0,
                        0
                ));
    }

    private SingleSource<ApiService> signUpService(final User user) throws Exception {
        return RestService.createApi(this);
    }

    /**
     * Same session-to-user mapping; used after signUp in resetPassword.
     */
    private SingleSource<User> mapSignUpUser(final UserSession user) throws Exception {
        final UserConfig cfg = user.config;
        return AuthManager.this
                .saveUser(User.create(
                        user.id,
                        user.token,
                        cfg.adbuster,
                        cfg.email,
                        cfg.hasPassword,
                        cfg.googleAccount,
                        cfg.googleId,
                        cfg.facebookAccount,
                        cfg.facebookId,
                        0,
                        0
                ));
    }

    private SingleSource<User> refreshIfLoggedIn(User user) throws Exception {
        // Only a signed-in user is refreshed; EMPTY skips the network so a signed-out start makes
        // no request.
        if (user != User.EMPTY) {
            return RestService
                    .createApi(this)
                    .flatMap(api -> api.getConfig())
                    .flatMap(cfg -> applyConfigPayload(cfg));
        }
        return Single.just(user);
    }

    /**
     * Adapts applyConfig to the SingleSource shape used by flatMap.
     */
    private SingleSource<User> applyConfigPayload(UserConfig cfg) throws Exception {
        return applyConfig(cfg);
    }

    // Lets the user through once it matches the config; otherwise pushes an updated copy.
    private boolean saveConfigIfChanged(boolean configAds,  String configEmail,  boolean configPassword, String facebookAccount, String facebookId, String googleAccount, String googleId, User user) throws Exception {
        // Any null boolean counts as changed, and strings are compared with Objects.equals so null
        // equals null. Example: getConfigAds null with configAds true gives a push and false; a
        // later emission showing true with all other fields equal gives true.
        if (user.getConfigAds() == null || user.getConfigAds() != configAds
                || !java.util.Objects.equals(user.getConfigEmail(), configEmail)
                || user.getConfigPassword() == null || user.getConfigPassword() != configPassword
                || !java.util.Objects.equals(user.getFacebookAccount(), facebookAccount)
                || !java.util.Objects.equals(user.getFacebookId(), facebookId)
                || !java.util.Objects.equals(user.getGoogleAccount(), googleAccount)
                || !java.util.Objects.equals(user.getGoogleId(), googleId)) {
            // The copy goes back through userStream, where it is persisted and seen again by this
            // same filter.
            userSubject.onNext(User.withConfig(user, configAds, configEmail,configPassword, googleAccount, googleId, facebookAccount, facebookId));
            return false;
        }
        // Every field matches, so this user becomes the result of applyConfig.
        return true;
    }

    /**
     * Same push-then-reject pattern as saveConfigIfChanged, limited to the ads flag; a null flag
     * always counts as a change.
     */
    private boolean ensureAdsFlag(boolean state, User user) throws Exception {
        if (user.getConfigAds() == null || user.getConfigAds() != state) {
            userSubject.onNext(User.withConfigAds(user, state));
            return false;
        }
        return true;
    }

    /**
     * Reads the stored JSON; a missing or empty string, or a parse IOException, gives EMPTY so the
     * stream always starts with a value.
     */
    private static User loadSavedUser(Context context) {
        final String json = readPref(context, "appuser", "user");
        if (json != null && json.length() > 0) {
            try {
                return MoshiProvider.getMoshi().adapter(User.class).fromJson(json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return User.EMPTY;
    }

    /**
     * Writes the user as JSON, or on sign-out stores null and resets ads_disable to 0 before that
     * write.
     */
    private static void persistUser(Context context, User user) {
        final String json;
        // Passing null to putString removes the key, so loadSavedUser later reads null and returns
        // EMPTY.
        if (user == null || user == User.EMPTY) {
            json = null;
            writeLongPref(context, "appuser", "ads_disable", 0);
        } else {
            json = MoshiProvider.getMoshi().adapter(User.class).toJson(user);
        }

        writeStringPref(context, "appuser", "user", json);
    }

    /**
     * commit writes synchronously; userStream calls this from the io scheduler, not the caller's
     * thread.
     */
    private static void writeStringPref(Context context, String fileName, String key, String value) {
        context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    private static String readPref(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    private static void writeLongPref(Context context, String fileName, String key, long value) {
        context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .commit();
    }

    /**
     * Declared after userSubject, anonymous and context so those are set when this initializer
     * runs. distinctUntilChanged drops repeats before persistence, and replay(1).autoConnect
     * connects on the first subscriber, which the constructor supplies, and then shares one
     * pipeline.
     */
    private final io.reactivex.Flowable<User> userStream = userSubject
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .distinctUntilChanged()
            .map(user -> restoreUser(user))
            .doOnNext(user -> {
                // EMPTY resets every analytics property to "0" and clears the analytics user id.
                if (user == User.EMPTY) {
                    Analytics.setUser(null);
                    Analytics.setUserProperty("app_authenticated", "0");
                    Analytics.setUserProperty("config_ads", "0");
                    Analytics.setUserProperty("local_ads_time", "0");
                    Analytics.setUserProperty("local_ads_offset", "0");

                }else{
                    // Signed-in users report their id and the two local ad values as decimal
                    // strings.
                    Analytics.setUser(user.getId());
                    Analytics.setUserProperty("app_authenticated", "1");
                    Analytics.setUserProperty("config_ads", user.getConfigAds() == null ? "" : (user.getConfigAds() ? "" : ""));
                    Analytics.setUserProperty("local_ads_time", Long.toString(user.getLocalAdsTime()));
                    Analytics.setUserProperty("local_ads_offset", Long.toString(user.getLocalAdsOffset()));
                }

            })
            .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            .replay(1).autoConnect();

    // The sentinel is replaced by the stored user; any other user gets stored.
    private User restoreUser(User user) throws Exception {
        // The sentinel is compared by reference, so only the instance made in this class triggers
        // a load and it is never written to preferences.
        if (user == anonymous) {
            user = loadSavedUser(context);
        } else {
            persistUser(context, user);
        }
        return user;
    }

    /**
     * Initialised by the JVM on first use of getInstance, which serialises creation without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final AuthManager instance = new AuthManager();
    }

    /**
     * Private so getInstance is the only way in; runs after all field initializers, so userStream
     * already exists.
     */
    private AuthManager() {
        // Subscribing here connects userStream and loads the stored user; if signed in, the server
        // config is then applied. Success and error handlers are both empty, so a failed refresh
        // leaves the stored user unchanged.
        refreshUser().subscribe(
                user -> {
                },
                e -> {
                });
    }
}
