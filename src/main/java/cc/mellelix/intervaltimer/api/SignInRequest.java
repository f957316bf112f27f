package cc.mellelix.intervaltimer.api;

import d.c.a.e_2;

public class SignInRequest {
    /**
     * Same keys as EmailSignInRequest, which fixes kind to email; this class lets the caller
     * choose kind freely.
     */
    @e_2(name = "device")
    public final String device;
    @e_2(name = "kind")
    public final String kind;
    @e_2(name = "email")
    public final String email;
    @e_2(name = "password")
    public final String password;
    @e_2(name = "facebook_token")
    public final String facebook_token;
    
    public SignInRequest(String device, String kind, String email, String password, String facebook_token) {
        this.device = device;
        this.kind = kind;
        this.email = email;
        this.password = password;
        this.facebook_token = facebook_token;
    }
    
}
