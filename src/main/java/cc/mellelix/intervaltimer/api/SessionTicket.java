/*
 * JSON model whose constructor argument tokenId is stored under the key "sid".
 */
package cc.mellelix.intervaltimer.api;

public class SessionTicket {

    @com.squareup.moshi.Json(name = "sid")
    final public String sid;

    public SessionTicket(String tokenId) {
        this.sid = tokenId;
    }

}
