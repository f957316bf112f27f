package cc.mellelix.intervaltimer.api;

import d.c.a.e_2;

/**
 * Unlike the other sign-in requests, this carries no device or kind field.
 */
public class NonceSignInRequest {
    @e_2(name = "email")
    public final String email;
    @e_2(name = "nonce")
    public final String nonce;
    @e_2(name = "password")
    public final String password;
    
    public NonceSignInRequest(String email, String nonce, String password) {
        this.email = email;
        this.nonce = nonce;
        this.password = password;
    }
    
}
