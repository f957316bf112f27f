/*
 * Holds a device's ad settings, which Moshi maps from the JSON keys in the annotations, and turns
 * them into an ad mode. There are no setters, so a change is made by copying an existing value
 * through withAdsTime or withConfigAds. getAdMode reads the clock on every call, so the same
 * object can report a different mode as time passes.
 */
package cc.mellelix.intervaltimer.state;

import cc.mellelix.intervaltimer.util.MiscUtils;

public class AdConfig {
    @com.squareup.moshi.Json(name = "device") private String deviceId;
    @com.squareup.moshi.Json(name = "config_ads") private boolean configAds;
    @com.squareup.moshi.Json(name = "local_ads_time") private long localAdsTime;
    /**
     * Length of the ad window that opens at localAdsTime, in the same unit as the clock reading it
     * is compared with.
     */
    @com.squareup.moshi.Json(name = "local_ads_off") private long localAdsOff;
    public AdConfig(String deviceId, boolean configAds, long localAdsTime, long localAdsOff) {
        this.deviceId = deviceId;
        this.configAds = configAds;
        this.localAdsTime = localAdsTime;
        this.localAdsOff = localAdsOff;
    }
    public static AdConfig withAdsTime(AdConfig original, long localAdsTime, long localAdsOff) {
        return new AdConfig(original.deviceId, original.configAds, localAdsTime, localAdsOff);
    }
    public static AdConfig withConfigAds(AdConfig original, boolean configAds) {
        return new AdConfig(original.deviceId, configAds, original.localAdsTime, original.localAdsOff);
    }
    // True from 10 s before localAdsTime until localAdsOff has passed after it.
    private static boolean isInAdsWindow(long localAdsTime, long localAdsOff) {
        long now = MiscUtils.currentTimeMillis();
        return (now + 10000L) > localAdsTime && now < (localAdsTime + localAdsOff);
    }
    /**
     * configAds wins regardless of time (3); otherwise a positive localAdsTime with now inside its
     * window gives 2, and anything else gives 1. Example: localAdsTime 100000, localAdsOff 5000,
     * now 95000 gives 105000 > 100000 and 95000 < 105000, so 2.
     */
    public int getAdMode() {
        if (configAds)
            return 3;
        else if (localAdsTime > 0 && isInAdsWindow(localAdsTime, localAdsOff))
            return 2;
        else
            return 1;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public long getLocalAdsOff() {
        return localAdsOff;
    }
    public long getLocalAdsTime() {
        return localAdsTime;
    }
    public boolean isConfigAds() {
        return configAds;
    }
}
