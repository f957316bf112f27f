package cc.mellelix.intervaltimer.api;

import d.c.a.e_2;

public class EmailSignInRequest {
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
    /**
     * Static, so it is not one of the instance fields.
     */
    static final String KIND_EMAIL = "email";
    
    /**
     * kind is always KIND_EMAIL and facebook_token always null.
     */
    public EmailSignInRequest(String device, String email, String password) {
        this.device = device;
        this.kind = KIND_EMAIL;
        this.email = email;
        this.password = password;
        this.facebook_token = null;
    }
    
}
