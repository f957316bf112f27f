/*
 * Holds in-app default values for remote config keys and two lazily built, cached Singles over a
 * Firebase-backed source. The first applies settings and defaults. The second waits for the first,
 * then fetches and activates remote values, so its readers see remote values when the fetch worked
 * and the defaults otherwise. Holder classes delay creating the source until one of the getters is
 * first called.
 */
package cc.mellelix.intervaltimer.support;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    /**
     * Passed to Firebase as the fallback values; keys must match the names read elsewhere through
     * ConfigSource.
     */
    public static final Map<String, Object> DEFAULTS = new HashMap<>();
    static {
        DEFAULTS.put("finish_av", Boolean.TRUE);
        DEFAULTS.put("ad_sdk", Long.valueOf(1));
        DEFAULTS.put("ad_spread", "2:1,3:0,10:3");
        DEFAULTS.put("ad_pre_1", Boolean.TRUE);
        DEFAULTS.put("adbust_by_google_purchase", Boolean.TRUE);
        DEFAULTS.put("adbust_by_huawei_purchase", Boolean.TRUE);
        DEFAULTS.put("adbust_by_rewarded_ad", Boolean.TRUE);
        DEFAULTS.put("adbust_rewarded_days", 3);
        DEFAULTS.put("check_device_config", Boolean.TRUE);
    }

    public interface ConfigSource {
        Single<ConfigSource> fetchConfig();

        boolean getBoolean(String key);
        long getLong(String key);
        String getString(String key);
    }

    private static class RemoteConfigHolder {
        /**
         * cache makes the settings-and-defaults setup run once, at first subscription, with later
         * subscribers getting the same source.
         */
        static final Single<ConfigSource> config =
                new FirebaseConfigSource().fetchWithDefaults(DEFAULTS).cache();
    }

    private static class CachedConfigHolder {
        /**
         * Depends on the first holder, so fetching always happens after defaults are in place;
         * cache limits it to one fetch per process.
         */
        static final Single<ConfigSource> config = RemoteConfigHolder.config
                .flatMap(ConfigSource::fetchConfig)
                .cache();
    }

    /**
     * Config with defaults applied, then fetched once more; cached
     */
    public static Single<ConfigSource> getCachedConfig() {
        return CachedConfigHolder.config;
    }

    /**
     * Config with settings and defaults applied; cached
     */
    public static Single<ConfigSource> getRemoteConfig() {
        return RemoteConfigHolder.config;
    }
}
