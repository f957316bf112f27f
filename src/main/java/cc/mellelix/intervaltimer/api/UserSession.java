/*
 * JSON model of a signed-in session that pairs an id and a token with the account's UserConfig,
 * nested under the key "config".
 */
package cc.mellelix.intervaltimer.api;

public class UserSession {

    @com.squareup.moshi.Json(name = "id")
    final public String id;

    @com.squareup.moshi.Json(name = "token")
    final public String token;

    @com.squareup.moshi.Json(name = "config")
    final public UserConfig config;

    public UserSession(String id, String token, UserConfig config) {
        this.id = id;
        this.token = token;
        this.config = config;
    }

}
