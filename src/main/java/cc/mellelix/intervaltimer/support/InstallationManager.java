/*
 * Keeps a per-install record (an AdConfig with a generated id, an ads flag and two ad times) in
 * SharedPreferences and publishes it as a replayed stream. A BehaviorSubject starts with a
 * sentinel value. When that sentinel reaches syncInstallation, the stored record is loaded or
 * created, and every later value pushed into the subject is saved. setFlag and setTimes push a
 * changed copy into the subject, then wait on the stream until a value with the requested fields
 * comes back. Callers share one instance through getInstance.
 */
package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.content.SharedPreferences;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.services.MoshiProvider;
import cc.mellelix.intervaltimer.state.AdConfig;

import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Single;

import java.io.IOException;
import java.util.UUID;

public class InstallationManager {
    /**
     * Sentinel recognised by identity in syncInstallation; its placeholder id and values are never
     * saved.
     */
    private final AdConfig defaultInstallation;
    private final Context context;
    private BehaviorSubject<AdConfig> installationSubject;
    private Flowable<AdConfig> installationFlow;

    public InstallationManager() {
        defaultInstallation = createDefaultInstallation();

        // createDefault makes the sentinel the first value, which is what triggers the first load
        // from preferences.
        installationSubject = BehaviorSubject.createDefault(defaultInstallation);
        context = Application.getInstance();
        // Loading and saving run on the io scheduler. distinct drops any value equal to one
        // already seen. replay(1).autoConnect connects upstream on the first subscriber and hands
        // the latest config to later ones, so the load runs only once.
        installationFlow = installationSubject
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .distinct()
                .map(this::syncInstallation)
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .replay(1)
                .autoConnect();
    }

    public static InstallationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder idiom builds the instance lazily and thread-safely on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final InstallationManager INSTANCE = new InstallationManager();
    }

    private AdConfig createDefaultInstallation() {
        return new AdConfig("null", false, 0, 0);
    }

    /**
     * The sentinel means "load from storage"; any other value has been pushed by a setter and is
     * saved before it is passed on.
     */
    private AdConfig syncInstallation(final AdConfig default_) throws Exception {
        if (default_ == defaultInstallation) {
            return loadOrCreateInstallation(context);
        } else {
            saveInstallation(context, default_);

            return default_;
        }
    }

    public Single<AdConfig> setFlag(final boolean flag) {
        // The filter rejects values that still differ and pushes a corrected copy, which comes
        // back through the pipeline and passes. For example, with the flag false, setFlag(true)
        // rejects the replayed config, pushes a copy with true, saves it, and then emits that
        // copy.
        return installationFlow.filter(c -> applyFlag(flag, c)).firstOrError();
    }

    public Single<AdConfig> setTimes(final long adsTime, final long adsOff) {
        return installationFlow.filter(c -> applyTimes(adsTime, adsOff, c)).firstOrError();
    }

    /**
     * Filter predicate with a side effect: it returns false after pushing an update and true once
     * the flag already matches.
     */
    private boolean applyFlag(final boolean flag, final AdConfig c) throws Exception {
        if (c.isConfigAds() != flag) {
            final AdConfig config = c;
            installationSubject.onNext(AdConfig.withConfigAds(config, flag));
            return false;
        } else {
            // flag already set
            return true;
        }
    }

    private boolean applyTimes(final long adsTime, final long adsOff, final AdConfig c) throws Exception {
        final long currentTime = c.getLocalAdsTime();
        final long currentOff = c.getLocalAdsOff();

        // A mismatch in either time triggers one update that carries both new values.
        if (currentTime != adsTime || currentOff != adsOff) {
            final AdConfig config = c;
            installationSubject.onNext(AdConfig.withAdsTime(config, adsTime, adsOff));
            return false;
        } else {
            // times already set
            return true;
        }
    }

    public Flowable<AdConfig> getInstallationFlow() {
        return installationFlow;
    }

    /**
     * A missing or empty entry creates a record with a random UUID, the ads flag off and both
     * times 0. It is saved at once so later loads keep the same id. A JSON parse failure is
     * printed and yields null.
     */
    private static AdConfig loadOrCreateInstallation(final Context context) {
        final String json = readPref(context, "appinstall", "installation");

        if (json != null && json.length() > 0) {
            try {
                return MoshiProvider.getMoshi().adapter(AdConfig.class).fromJson(json);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            AdConfig config = new AdConfig(UUID.randomUUID().toString(), false, 0, 0);
            saveInstallation(context, config);
            return config;
        }
    }

    private static String readPref(final Context context, final String group, final String key) {
        SharedPreferences prefs = context.getSharedPreferences(group, Context.MODE_PRIVATE);

        return prefs.getString(key, null);
    }

    private static void saveInstallation(final Context context, final AdConfig installation) {
        if (installation != null) {
            writePref(
                    context,
                    "appinstall",
                    "installation",
                    MoshiProvider.getMoshi().adapter(AdConfig.class).toJson(installation)
            );
        } else {
            // Saving a null record is treated as a hard failure rather than skipped.
            throw new Error("Save null installation");
        }
    }

    private static void writePref(final Context context, final String group, final String key, final String value) {
        SharedPreferences prefs = context.getSharedPreferences(group, Context.MODE_PRIVATE);
        // commit writes synchronously, which is acceptable because callers reach it from the io
        // scheduler in the pipeline.
        prefs.edit().putString(key, value).commit();
    }
}
