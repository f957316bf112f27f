/*
 * JSON model of account settings: a flag, an email, whether a password is set, and the account
 * name and id for each of two sign-in providers. Each field is bound to its key through Moshi's
 * @Json annotation.
 */
package cc.mellelix.intervaltimer.api;

public class UserConfig {

    @com.squareup.moshi.Json(name = "adbuster")
    final public boolean adbuster;

    @com.squareup.moshi.Json(name = "email")
    final public String email;

    @com.squareup.moshi.Json(name = "has_password")
    final public boolean hasPassword;

    @com.squareup.moshi.Json(name = "google_account")
    final public String googleAccount;

    @com.squareup.moshi.Json(name = "google_id")
    final public String googleId;

    @com.squareup.moshi.Json(name = "facebook_account")
    final public String facebookAccount;

    @com.squareup.moshi.Json(name = "facebook_id")
    final public String facebookId;

    public UserConfig(boolean adbuster, String email, boolean hasPassword, String googleAccount, String googleId, String facebookAccount, String facebookId) {
        this.adbuster = adbuster;
        this.email = email;
        this.hasPassword = hasPassword;
        this.googleAccount = googleAccount;
        this.googleId = googleId;
        this.facebookAccount = facebookAccount;
        this.facebookId = facebookId;
    }

    /**
     * Prints every field, including the email and the provider ids, with the provider fields in a
     * different order from their declaration.
     */
    @Override
    public String toString() {
        return "UserConfig{" +
               "adbuster=" + adbuster +
               ", email='" + email + "'" +
               ", hasPassword=" + hasPassword +
               ", facebookAccount='" + facebookAccount + "'" +
               ", facebookId='" + facebookId + "'" +
               ", googleAccount='" + googleAccount + "'" +
               ", googleId='" + googleId + "'" +
               "}";
    }

}
