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
import cc.mellelix.intervaltimer.services.GsonProvider;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.BomSkippingJsonParser;
import cc.mellelix.intervaltimer.util.retry.Result;

import e.a.t;
import e.a.x;

import h.j0;

import java.io.IOException;
import java.net.ConnectException;

import k.j_2;

public class AuthManager implements AccountService {

    // Sentinel that makes the stream load the persisted user on first emission.
    private final User anonymous = User.create("-1", "NOTOKEN", false, null, false, null, null, null, null, 0, 0);
    private final e.a.j0.a_2<User> userSubject = e.a.j0.a_2.j0(anonymous);
    private final Context context = Application.getInstance();

    public static AuthManager getInstance() {
        return AuthManager.InstanceHolder.instance;
    }

    @Override
    public t<Result<Boolean>> observeSignedIn() {
        return userStream.D()
                .l(user -> {
                    if (user == User.EMPTY) {
                        throw new IllegalStateException("Couldn't logout user, no user found");
                    }
                })
                .o(user -> logoutService(user))
                .o(api -> api.logout())
                .j(() -> clearUser())
                .v(ignored -> Result.success(Boolean.TRUE))
                .l(result -> {
                })
                .y(error -> {
                    if (error instanceof j_2) {
                        return Result.error(error);
                    }
                    return Result.error(new ReadException("logout error", error));
                });
    }

    @Override
    public t<User> register(String token, String email, String provider) {
        final DeviceCredentials data = new DeviceCredentials(
                token,
                email,
                provider
        );
        return userStream.D()
                .l(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .o(user -> loginService(user))
                .o(api -> api.continueAuth(data))
                .x(error -> {
                    if (!(error instanceof j_2)) {
                        if (error instanceof ConnectException) {
                            if (error.getMessage() != null && error.getMessage().contains("Failed to connect")) {
                                return t.m(new ReadException("Could not connect to the server", error));
                            }
                        }
                        if (error instanceof IOException) {
                            if (error.getMessage() != null && error.getMessage().contains("unexpected end of stream")) {
                                return t.m(new ReadException("Could not connect to the server", error));
                            }
                        }
                    }
                    return t.m(new WriteException("federated auth error", error));
                })
                .o(user -> mapFederatedUser(user));
    }

    @Override
    public t<User> saveUser(final User user) {
        final t<User> result = userStream.C(u -> u == user).D();
        userSubject.e(user);
        return result;
    }

    @Override
    public t<Result<String>> requestNonce(final String email) {
        return RestService.createApi(this)
                .o(api -> api.forgotPassword(new EmailRequest(email)))
                .v(ignored -> Result.success(email))
                .l(result -> {
                })
                .y(error -> {
                    if (error instanceof j_2 && ((j_2) error).a() == 400) {
                        return Result.error(new ServerException(email));
                    }
                    return Result.error(new ReadException("reset-password error", error));
                });
    }

    @Override
    public t<Result<User>> login(String nonce, String email, String password) {
        final NonceSignInRequest request = new NonceSignInRequest(
                nonce,
                email,
                password
        );
        return RestService.createApi(this)
                .o(api -> api.resetPasswordLogin(request))
                .o(user -> mapCredentialsUser(user))
                .v(user -> Result.success(user))
                .y(error -> {
                    if (error instanceof j_2) {
                        final j_2 throwable = ((j_2) error);
                        if (throwable.a() == 400 && throwable.c() != null && throwable.c().d() != null) {
                            try {
                                final j0 body = throwable.c().d();
                                int code = new BomSkippingJsonParser<>(GsonProvider.getGson().c(ApiResponse.class))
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
                    return Result.error(new ReadException("login error ", error));
                });
    }

    @Override
    public e.a.f_2<User> observeUser() {
        return userStream;
    }

    @Override
    public t<User> setRememberMe(boolean state) {
        return userStream
                .C(user -> ensureAdsFlag(state, user))
                .D();
    }

    @Override
    public t<Result<User>> changePassword(String token, String email, String password) {
        final SignInRequest request = new SignInRequest(
                token,
                "email",
                email,
                password,
                null
        );

        return userStream.D()
                .l(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .o(user -> emailLoginService(user))
                .o(api -> api.login(request))
                .o(user -> mapEmailUser(user))
                .v(user -> Result.success(user))
                .y(error -> {
                    if (error instanceof ConnectException) {
                        return Result.error(error);
                    }
                    if (error instanceof j_2) {
                        final j_2 throwable = ((j_2) error);
                        if (throwable.a() == 400 && throwable.c() != null && throwable.c().d() != null) {
                            try {
                                final j0 body = throwable.c().d();
                                int code = new BomSkippingJsonParser<>(GsonProvider.getGson().c(ApiResponse.class))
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
                    return Result.error(new ReadException("login error ", error));
                });
    }

    @Override
    public t<Result<User>> resetPassword(String token, String email, String password) {
        final EmailSignInRequest request = new EmailSignInRequest(
                token,
                email,
                password
        );
        return userStream.D()
                .l(user -> {
                    if (user != User.EMPTY) {
                        throw new IllegalStateException("User was already logged in");
                    }
                })
                .o(user -> signUpService(user))
                .o(api -> api.signUp(request))
                .o(user -> mapSignUpUser(user))
                .v(user -> Result.success(user))
                .y(error -> {
                    if (error instanceof ConnectException) {
                        return Result.error(error);
                    }
                    if (error instanceof j_2) {
                        final j_2 throwable = ((j_2) error);
                        if (throwable.a() == 400 && throwable.c() != null && throwable.c().d() != null) {
                            try {
                                final j0 body = throwable.c().d();
                                int code = new BomSkippingJsonParser<>(GsonProvider.getGson().c(ApiResponse.class))
                                        .parseBody(body).code;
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
                    return Result.error(new ReadException("signup error ", error));
                });
    }

    public t<User> refreshUser() {
        return userStream
                .D()
                .o(user -> refreshIfLoggedIn(user));
    }

    public t<User> applyConfig(UserConfig cfg) {
        final boolean configAds = cfg.adbuster;
        final String configEmail = cfg.email;
        final boolean configPassword = cfg.hasPassword;
        final String facebookAccount = cfg.facebookAccount;
        final String facebookId = cfg.facebookId;
        final String googleAccount = cfg.googleAccount;
        final String googleId = cfg.googleId;
        return userStream.C(user -> saveConfigIfChanged(configAds, configEmail, configPassword, facebookAccount, facebookId, googleAccount, googleId, user)
        ).D();
    }

    private x logoutService(User user) throws Exception {
        return RestService.createApi(this);
    }

    private void clearUser() throws Exception {
        AuthManager.this.saveUser(User.EMPTY);
    }

    private x loginService(User user) throws Exception {
        return RestService.createApi(this);
    }

    private x mapFederatedUser(final UserSession userSession) throws Exception {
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

    private x mapCredentialsUser(final UserSession user) throws Exception {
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

    private x emailLoginService(final User user) throws Exception {
        return RestService.createApi(this);
    }

    private x mapEmailUser(final UserSession user) throws Exception {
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

    private x signUpService(final User user) throws Exception {
        return RestService.createApi(this);
    }

    private x mapSignUpUser(final UserSession user) throws Exception {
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

    private x refreshIfLoggedIn(User user) throws Exception {
        if (user != User.EMPTY) {
            return RestService
                    .createApi(this)
                    .o(api -> api.getConfig())
                    .o(cfg -> applyConfigPayload(cfg));
        }
        return t.u(user);
    }

    private x applyConfigPayload(UserConfig cfg) throws Exception {
        return applyConfig(cfg);
    }

    // Lets the user through once it matches the config; otherwise pushes an updated copy.
    private boolean saveConfigIfChanged(boolean configAds,  String configEmail,  boolean configPassword, String facebookAccount, String facebookId, String googleAccount, String googleId, User user) throws Exception {
        if (user.getConfigAds() == null || user.getConfigAds() != configAds
                || user.getConfigEmail() != configEmail
                || user.getConfigPassword() == null || user.getConfigPassword() != configPassword
                || user.getFacebookAccount() != facebookAccount
                || user.getFacebookId() != facebookId
                || user.getGoogleAccount() != googleAccount
                || user.getGoogleId() != googleId) {
            userSubject.e(User.withConfig(user, configAds, configEmail,configPassword, googleAccount, googleId, facebookAccount, facebookId));
            return false;
        }
        return true;
    }

    private boolean ensureAdsFlag(boolean state, User user) throws Exception {
        if (user.getConfigAds() == null || user.getConfigAds() != state) {
            userSubject.e(User.withConfigAds(user, state));
            return false;
        }
        return true;
    }

    private static User loadSavedUser(Context context) {
        final String json = readPref(context, "appuser", "user");
        if (json != null && json.length() > 0) {
            try {
                return GsonProvider.getGson().c(User.class).d(json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return User.EMPTY;
    }

    private static void persistUser(Context context, User user) {
        final String json;
        if (user == null || user == User.EMPTY) {
            json = null;
            writeLongPref(context, "appuser", "ads_disable", 0);
        } else {
            json = GsonProvider.getGson().c(User.class).i(user);
        }

        writeStringPref(context, "appuser", "user", json);
    }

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

    private final e.a.f_2<User> userStream = userSubject
            .N(e.a.i0.a_2.c())
            .p()
            .J(user -> restoreUser(user))
            .u(user -> {
                if (user == User.EMPTY) {
                    Analytics.setUser(null);
                    Analytics.setUserProperty("app_authenticated", "0");
                    Analytics.setUserProperty("config_ads", "0");
                    Analytics.setUserProperty("local_ads_time", "0");
                    Analytics.setUserProperty("local_ads_offset", "0");

                }else{
                    Analytics.setUser(user.getId());
                    Analytics.setUserProperty("app_authenticated", "1");
                    Analytics.setUserProperty("config_ads", user.getConfigAds() == null ? "" : (user.getConfigAds() ? "" : ""));
                    Analytics.setUserProperty("local_ads_time", Long.toString(user.getLocalAdsTime()));
                    Analytics.setUserProperty("local_ads_offset", Long.toString(user.getLocalAdsOffset()));
                }

            })
            .e0(e.a.a_2.LATEST)
            .Y(1).t0();

    // The sentinel is replaced by the stored user; any other user gets stored.
    private User restoreUser(User user) throws Exception {
        if (user == anonymous) {
            user = loadSavedUser(context);
        } else {
            persistUser(context, user);
        }
        return user;
    }

    private static class InstanceHolder {
        private static final AuthManager instance = new AuthManager();
    }

    private AuthManager() {
        refreshUser().D(
                user -> {
                },
                e -> {
                });
    }
}
