/*
 * Checks that sign-in inputs are non-null and at least five characters long; all three checks
 * apply this same rule to their argument.
 */
package cc.mellelix.intervaltimer;

public class InputValidator {
    public static boolean isEmailLongEnough(String email) {
        return email != null && email.length() >= 5;
    }

    public static boolean isPasswordLongEnough(String password) {
        return password != null && password.length() >= 5;
    }

    public static boolean isRepeatedPasswordLongEnough(String password) {
        return password != null && password.length() >= 5;
    }
}
