/*
 * General Moshi-mapped sign-in body in which the caller sets every field, including the kind and
 * facebook_token, whereas EmailSignInRequest fixes both.
 */
package cc.mellelix.intervaltimer.api;

import com.squareup.moshi.Json;

public class SignInRequest {
    @Json(name = "device")
    public final String device;
    @Json(name = "kind")
    public final String kind;
    @Json(name = "email")
    public final String email;
    @Json(name = "password")
    public final String password;
    @Json(name = "facebook_token")
    public final String facebook_token;
    
    public SignInRequest(String device, String kind, String email, String password, String facebook_token) {
        this.device = device;
        this.kind = kind;
        this.email = email;
        this.password = password;
        this.facebook_token = facebook_token;
    }
    
}
