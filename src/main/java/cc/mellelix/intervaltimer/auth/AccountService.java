package cc.mellelix.intervaltimer.auth;

import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.util.retry.Result;

import e.a.t;

/**
 * Login, nonce request, password change and reset report their outcome inside Result, while
 * setRememberMe, register and saveUser return the User itself.
 */
public interface AccountService {

    t<Result<Boolean>> observeSignedIn();

    t<User> setRememberMe(boolean rememberMe);

    t<Result<String>> requestNonce(String email);

    t<Result<User>> login(String email, String password, String deviceId);

    t<User> register(String email, String password, String deviceId);

    t<User> saveUser(final User user);

    e.a.f_2<User> observeUser();

    t<Result<User>> changePassword(String email, String oldPassword, String newPassword);

    t<Result<User>> resetPassword(String email, String deviceId, String newPassword);

    /**
     * These exceptions extend RuntimeException, so they need no throws clause and can be raised
     * inside lambdas. ServerException takes its message from the caller.
     */
    class ServerException extends RuntimeException {
        public ServerException(String msg) {
            super(msg);
        }
    }

    /**
     * Each exception from here on carries a fixed code as its message, so callers can tell them
     * apart by getMessage().
     */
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
