/*
 * Moshi-mapped request body that pairs an email with a nonce and a password, each written under a
 * JSON key of the same name.
 */
package cc.mellelix.intervaltimer.api;

import com.squareup.moshi.Json;

public class NonceSignInRequest {
    @Json(name = "email")
    public final String email;
    @Json(name = "nonce")
    public final String nonce;
    @Json(name = "password")
    public final String password;
    
    public NonceSignInRequest(String email, String nonce, String password) {
        this.email = email;
        this.nonce = nonce;
        this.password = password;
    }
    
}
