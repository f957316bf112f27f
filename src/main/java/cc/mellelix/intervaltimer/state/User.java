/*
 * Holds an account's id, token, sign-in settings and ad timing, which Moshi maps from the JSON
 * keys in the annotations, and derives an ad mode from them. Instances come from create and the
 * two with-helpers, which copy an existing user into a new object. The shared EMPTY instance
 * stands for no valid user, and the helpers return it unchanged. getAdMode computes its result
 * once and caches it, so later clock changes do not alter it for that object.
 */
package cc.mellelix.intervaltimer.state;

import cc.mellelix.intervaltimer.util.MiscUtils;

public class User {
    @com.squareup.moshi.Json(name = "id") private String id;
    @com.squareup.moshi.Json(name = "token") private String token;
    /**
     * Nullable, so it has three states: TRUE, FALSE or unset, and getAdMode treats each one
     * differently.
     */
    @com.squareup.moshi.Json(name = "config_ads") private Boolean configAds;
    @com.squareup.moshi.Json(name = "config_email") private String configEmail;
    @com.squareup.moshi.Json(name = "config_password") private Boolean configPassword;
    @com.squareup.moshi.Json(name = "config_google_account") private String googleAccount;
    @com.squareup.moshi.Json(name = "config_google_id") private String googleId;
    @com.squareup.moshi.Json(name = "config_facebook_account") private String facebookAccount;
    @com.squareup.moshi.Json(name = "config_facebook_id") private String facebookId;
    @com.squareup.moshi.Json(name = "local_ads_time") private long localAdsTime;
    @com.squareup.moshi.Json(name = "local_ads_off") private long localAdsOffset;
    /**
     * Cache for getAdMode, null until its first call; transient, so Moshi neither reads nor writes
     * it.
     */
    private transient Integer adMode;
    /**
     * Sentinel returned by create when the id or token is missing; the with-helpers detect it by
     * identity (==).
     */
    public static final User EMPTY = new User("0", "", false, null, false,
            null, null, null, null, 0L, 0L);
    /**
     * No-argument constructor for reflective construction, for example by the JSON adapter; fields
     * keep their defaults until filled.
     */
    private User() {
    }
    /**
     * Copies every field but configAds. adMode is not copied, so the copy computes its own.
     */
    public static User withConfigAds(User original, boolean configAds) {
        if (original == EMPTY)
            return original;
        return new User(original.getId(), original.getToken(), configAds, original.configEmail,
                original.configPassword, original.googleAccount, original.googleId,
                original.facebookAccount, original.facebookId, original.localAdsTime,
                original.localAdsOffset);
    }
    /**
     * Keeps the id, token and ad timing and replaces every config field.
     */
    public static User withConfig(User original, boolean configAds, String configEmail,
                                  boolean configPassword, String googleAccount, String googleId,
                                  String facebookAccount, String facebookId) {
        if (original == EMPTY)
            return original;
        return new User(original.getId(), original.getToken(), configAds, configEmail, configPassword,
                googleAccount, googleId, facebookAccount, facebookId, original.localAdsTime,
                original.localAdsOffset);
    }
    public static User create(String id, String token, boolean configAds, String configEmail,
                              boolean configPassword, String googleAccount, String googleId,
                              String facebookAccount, String facebookId, long localAdsTime,
                              long localAdsOffset) {
        // Example: create("42", "", …) returns EMPTY because the token has length 0; a null id or
        // token does the same.
        if (id == null || id.length() == 0 || token == null || token.length() == 0)
            return EMPTY;
        else
            return new User(id, token, configAds, configEmail, configPassword, googleAccount,
                googleId, facebookAccount, facebookId, localAdsTime, localAdsOffset);
    }
    private User(String id, String token, Boolean configAds, String configEmail,
                 Boolean configPassword, String googleAccount, String googleId,
                 String facebookAccount, String facebookId, long localAdsTime, long localAdsOffset) {
        this.id = id;
        this.token = token;
        this.configAds = configAds;
        this.configEmail = configEmail;
        this.configPassword = configPassword;
        this.googleAccount = googleAccount;
        this.googleId = googleId;
        this.facebookAccount = facebookAccount;
        this.facebookId = facebookId;
        this.localAdsTime = localAdsTime;
        this.localAdsOffset = localAdsOffset;
    }
    // True from 10 s before localAdsTime until localAdsOff has passed after it.
    private static boolean isInAdsWindow(long localAdsTime, long localAdsOff) {
        long now = MiscUtils.currentTimeMillis();
        return (now + 10000L) > localAdsTime && now < (localAdsTime + localAdsOff);
    }
    /**
     * On the first call, TRUE configAds gives 3; otherwise a positive localAdsTime with now inside
     * the window gives 2; otherwise FALSE gives 1, and unset gives 0. The result is stored, so a
     * user built just before its window opens keeps the earlier mode.
     */
    public int getAdMode() {
        if (adMode == null)
            if (configAds == Boolean.TRUE)
                adMode = 3;
            else if (localAdsTime > 0 && isInAdsWindow(localAdsTime, localAdsOffset))
                adMode = 2;
            else if (configAds == Boolean.FALSE)
                adMode = 1;
            else
                adMode = 0;
        return adMode;
    }
    public Boolean getConfigAds() {
        return configAds;
    }
    public String getConfigEmail() {
        return configEmail;
    }
    public String getFacebookAccount() {
        return facebookAccount;
    }
    public String getFacebookId() {
        return facebookId;
    }
    public String getGoogleAccount() {
        return googleAccount;
    }
    public String getGoogleId() {
        return googleId;
    }
    public Boolean getConfigPassword() {
        return configPassword;
    }
    public String getId() {
        return id;
    }
    public long getLocalAdsOffset() {
        return localAdsOffset;
    }
    public long getLocalAdsTime() {
        return localAdsTime;
    }
    public String getToken() {
        return token;
    }
    /**
     * Prints labels that differ from the field names, and shows adMode as null until getAdMode has
     * run.
     */
    @Override
    public String toString() {
        return "User{" +
                "mId='" + id + '\'' +
                ", mToken='" + token + '\'' +
                ", mConfigDisableAds=" + configAds +
                ", mConfigEmail='" + configEmail + '\'' +
                ", mConfigPassword=" + configPassword +
                ", mConfigGoogleAccount='" + googleAccount + '\'' +
                ", mConfigGoogleId='" + googleId + '\'' +
                ", mConfigFacebookAccount='" + facebookAccount + '\'' +
                ", mConfigFacebookId='" + facebookId + '\'' +
                ", mLocalAdsTime=" + localAdsTime +
                ", mLocalAdsOffset=" + localAdsOffset +
                ", mAdMode=" + adMode +
                '}';
    }
}
