/*
 * Moshi-mapped sign-in body for email and password credentials, in which the constructor fixes the
 * kind to "email" and leaves facebook_token unset.
 */
package cc.mellelix.intervaltimer.api;

import com.squareup.moshi.Json;

public class EmailSignInRequest {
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
    static final String KIND_EMAIL = "email";
    
    public EmailSignInRequest(String device, String email, String password) {
        this.device = device;
        this.kind = KIND_EMAIL;
        this.email = email;
        this.password = password;
        // Left null so only the email credentials fill this request; Moshi leaves null fields out
        // of its output unless it is configured to serialize nulls.
        this.facebook_token = null;
    }
    
}
