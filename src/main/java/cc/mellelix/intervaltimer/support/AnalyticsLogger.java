/*
 * Forwards analytics calls to Firebase. Events, user properties, the user id and the current
 * screen go to the FirebaseAnalytics instance for the application context, and exceptions go to
 * Crashlytics. Each call looks up its instance again, so the class keeps no state of its own.
 */
package cc.mellelix.intervaltimer.support;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.mellelix.intervaltimer.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsLogger implements AnalyticsSink {
    @Override
    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        // Uses the application context rather than an activity, so it can be called from any
        // component.
        FirebaseAnalytics.getInstance(Application.getInstance()).logEvent(name, params);
    }

    @Override
    public void setUserProperty(@NonNull String name, @Nullable String value) {
        FirebaseAnalytics.getInstance(Application.getInstance()).setUserProperty(name, value);
    }

    @Override
    public void setUser(String id) {
        FirebaseAnalytics.getInstance(Application.getInstance()).setUserId(id);
    }

    @Override
    public void logException(Throwable e) {
        // Recorded as a non-fatal report; the exception is not rethrown to the caller.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void setCurrentScreen2(Activity activity, String screenClassOverride, String screenNameOverride) {
        FirebaseAnalytics.getInstance(Application.getInstance()).setCurrentScreen(activity, screenClassOverride, screenNameOverride);
    }
}
