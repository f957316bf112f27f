/*
 * JSON model holding a single per-device boolean flag, bound to the key "adbuster".
 */
package cc.mellelix.intervaltimer.api;

public class DeviceConfig {

    @com.squareup.moshi.Json(name = "adbuster")
    final public boolean adbuster;

    public DeviceConfig(boolean adbuster) {
        this.adbuster = adbuster;
    }

    @Override
    public String toString() {
        return "DeviceConfig{" +
               "adbuster=" + adbuster +
               '}';
    }

}
