/*
 * Target of every Analytics call: Analytics holds one implementation and forwards each of its
 * methods to the matching one here.
 */
package cc.mellelix.intervaltimer.support;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the calls made through Analytics.
 */
public interface AnalyticsSink {

    void logEvent(String name, Bundle bundle);

    void logException(Throwable exception);

    void setCurrentScreen2(Activity activity, String screenName, String screenClassOverride);

    void setUser(String userId);

    void setUserProperty(String key, String value);
}
