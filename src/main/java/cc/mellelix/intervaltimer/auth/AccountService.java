/*
 * Declares the account contract in RxJava types: sign-in state, nonce requests, login,
 * registration, password changes and resets, and user saving each return a Single, and the current
 * user is streamed as a Flowable. Some calls wrap their value in Result, while others emit the
 * plain value. The nested exceptions give named failure types that implementations and callers can
 * throw and match on.
 */
package cc.mellelix.intervaltimer.auth;

import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.Single;

public interface AccountService {

    /**
     * Sign-in state comes wrapped in Result, so a subscriber gets success or failure as a value
     * rather than checking the Single's error path for it.
     */
    Single<Result<Boolean>> observeSignedIn();

    Single<User> setRememberMe(boolean rememberMe);

    Single<Result<String>> requestNonce(String email);

    Single<Result<User>> login(String email, String password, String deviceId);

    Single<User> register(String email, String password, String deviceId);

    Single<User> saveUser(final User user);

    io.reactivex.Flowable<User> observeUser();

    Single<Result<User>> changePassword(String email, String oldPassword, String newPassword);

    Single<Result<User>> resetPassword(String email, String deviceId, String newPassword);

    /**
     * Unlike the other nested exceptions, which each carry a fixed code as their message, this one
     * passes through whatever message the caller gives.
     */
    class ServerException extends RuntimeException {
        public ServerException(String msg) {
            super(msg);
        }
    }

    class InvalidEmailException extends RuntimeException {
        public InvalidEmailException() {
            super("INVALID_EMAIL");
        }
    }

    class InvalidNonceException extends RuntimeException {
        public InvalidNonceException() {
            super("INVALID_NONCE");
        }
    }

    class InvalidPasswordException extends RuntimeException {
        public InvalidPasswordException() {
            super("INVALID_PASSWORD");
        }
    }

    class PasswordMismatchException extends RuntimeException {
        public PasswordMismatchException() {
            super("PASSWORD_MISMATCH");
        }
    }

    class UserAlreadyExistsException extends RuntimeException {
        public UserAlreadyExistsException() {
            super("USER_ALREADY_EXISTS");
        }
    }
}
