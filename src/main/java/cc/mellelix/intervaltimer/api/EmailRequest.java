package cc.mellelix.intervaltimer.api;

import d.c.a.e_2;

/**
 * Request body holding only an email, under the key email.
 */
public class EmailRequest {
    @e_2(name = "email")
    public final String email;
    
    public EmailRequest(String email) {
        this.email = email;
    }
    
}
