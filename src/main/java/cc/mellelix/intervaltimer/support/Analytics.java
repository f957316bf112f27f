/*
 * Static front for analytics: each method optionally logs its arguments through AppLog when
 * debugEnabled is set, then forwards the call unchanged to the one AnalyticsSink held in a static
 * field. setDelegate has to run before any other call, because every forwarding method
 * dereferences delegate with no null check.
 */
package cc.mellelix.intervaltimer.support;

import android.app.Activity;
import android.os.Bundle;

import cc.mellelix.intervaltimer.AppLog;

public class Analytics {

    /**
     * Shared by all callers. Each setDelegate call replaces it rather than adding to it.
     */
    private static AnalyticsSink delegate;

    // Enable debugging messages.
    private static String logTag = "Analytics";
    /**
     * Fixed at false here, so every debug log line is skipped unless this value is changed.
     */
    private static boolean debugEnabled = false;


    public static void setDelegate(AnalyticsSink delegate) {

        if (debugEnabled)
            AppLog.logDebug(logTag, "init Analytics");

        Analytics.delegate = delegate;
    }

    public static void logEvent(String name, Bundle params) {

        if (debugEnabled)
            AppLog.logDebug(logTag, "logEvent name: " + name + " params: " + params);

        delegate.logEvent(name, params);
    }

    public static void logException(Throwable exception) {

        if (debugEnabled)
            AppLog.logDebug(logTag, "logException: " + exception);

        delegate.logException(exception);
    }

    public static void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {

        if (debugEnabled)
            AppLog.logDebug(logTag,
                    "setCurrentScreen name: " + screenName + " override: " + screenClassOverride);

        // The screen call goes to the sink's setCurrentScreen2, with the arguments in the same
        // order.
        delegate.setCurrentScreen2(activity, screenName, screenClassOverride);
    }

    public static void setUser(String userId) {

        if (debugEnabled)
            AppLog.logDebug(logTag, "setUser: " + userId);

        delegate.setUser(userId);
    }

    public static void setUserProperty(String name, String value) {

        if (debugEnabled)
            AppLog.logDebug(logTag, "setUserProperty name: " + name + " value: " + value);

        delegate.setUserProperty(name, value);
    }
}
