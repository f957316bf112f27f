/*
 * Application subclass that stores itself in a static field in onCreate, installs the logger and
 * the analytics delegate, applies the saved night mode and then runs AppInitializer. It also acts
 * as an app-wide ViewModelStoreOwner and exposes one shared keep-awake lock.
 */
package cc.mellelix.intervaltimer;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import cc.mellelix.intervaltimer.startup.AppInitializer;
import cc.mellelix.intervaltimer.util.WakeLockRotator;
import cc.mellelix.intervaltimer.util.log.AndroidLogger;
import cc.mellelix.intervaltimer.support.AnalyticsLogger;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.viewmodel.ThemeViewModel;

public class Application extends android.app.Application implements ViewModelStoreOwner {
    private static Application instance;

    /**
     * Holder class, so the store is created on the first getViewModelStore call and then shared by
     * every caller.
     */
    private static class StoreHolder {
        static final ViewModelStore store = new ViewModelStore();
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * The lock is built on the first acquire or release and reads instance, so both calls must
     * come after onCreate has set it.
     */
    private static class KeepAwakeHolder {
        static final WakeLockRotator keepAwake = new WakeLockRotator(instance, "IntervalTimer:KeepAwake");
    }

    public void acquireKeepAwake() {
        KeepAwakeHolder.keepAwake.acquire();
    }

    public void releaseKeepAwake() {
        KeepAwakeHolder.keepAwake.release();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppLog.setLogger(new AndroidLogger());
        Analytics.setDelegate(new AnalyticsLogger());

        // Reads the int "night" from the "theme" preferences, defaulting to 2, and converts it
        // with ThemeViewModel.toAppCompatMode before AppInitializer runs.
        AppCompatDelegate.setDefaultNightMode(ThemeViewModel.toAppCompatMode(getSharedPreferences("theme", MODE_PRIVATE)
                .getInt("night", 2)));

        AppInitializer.initialize(this);
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return StoreHolder.store;
    }
}
