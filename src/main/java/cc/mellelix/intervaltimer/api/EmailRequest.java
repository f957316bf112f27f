/*
 * Carries a single email address, serialized by Moshi under the JSON key "email".
 */
package cc.mellelix.intervaltimer.api;

import com.squareup.moshi.Json;

public class EmailRequest {
    @Json(name = "email")
    public final String email;
    
    public EmailRequest(String email) {
        this.email = email;
    }
    
}
