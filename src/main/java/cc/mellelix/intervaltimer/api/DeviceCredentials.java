/*
 * JSON model that carries three strings under the keys device, provider and token, each stored
 * exactly as passed to the constructor.
 */
package cc.mellelix.intervaltimer.api;

public class DeviceCredentials {

    @com.squareup.moshi.Json(name = "device")
    final public String device;

    @com.squareup.moshi.Json(name = "provider")
    final public String provider;

    @com.squareup.moshi.Json(name = "token")
    final public String token;

    public DeviceCredentials(String device, String provider, String token) {
        this.device = device;
        this.provider = provider;
        this.token = token;
    }

}
