/*
 * Login payload made of three strings. It has no @Json annotations, so a reflective Moshi adapter
 * uses the field names kind, password and token as keys.
 */
package cc.mellelix.intervaltimer.api;

public class LoginRequest {

    final public String kind;
    final public String password;
    final public String token;

    public LoginRequest(String kind, String password, String token) {
        this.kind = kind;
        this.password = password;
        this.token = token;
    }

}
