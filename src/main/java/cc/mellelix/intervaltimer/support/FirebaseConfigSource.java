/*
 * Wraps Firebase Remote Config as a ConfigSource and exposes its asynchronous setup steps as
 * RxJava Singles that emit this same object. fetchWithDefaults applies settings and then the
 * in-app defaults, and fetchConfig fetches and activates remote values. The getters read whatever
 * values are active at that moment. The completion listeners ignore task results and call
 * onSuccess, so a failed step still lets the chain continue with earlier or default values.
 */
package cc.mellelix.intervaltimer.support;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.android.gms.tasks.Task;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.Map;

public class FirebaseConfigSource implements RemoteConfig.ConfigSource {
    /**
     * One shared Firebase instance; every getter and setup step works on it.
     */
    private final FirebaseRemoteConfig remoteConfig;

    public FirebaseConfigSource() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public Single<RemoteConfig.ConfigSource> fetchConfig() {
        // Nothing happens until subscription, and every subscription starts a new
        // fetch-and-activate.
        return Single.create(this::fetchAndEmit);
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    @Override
    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    public Single<RemoteConfig.ConfigSource> fetchWithDefaults(final Map<String, Object> defaults) {
        return Single.create(emitter -> {
            // continueWithTask runs once the settings task completes, whether or not it succeeded,
            // so defaults are applied even if settings fail.
            remoteConfig.setConfigSettingsAsync(buildSettings())
                .continueWithTask(task -> activateWithDefaults(defaults, emitter, task));
        });
    }

    /**
     * The builder is given no options, so Firebase's default settings, including its minimum fetch
     * interval, apply.
     */
    private FirebaseRemoteConfigSettings buildSettings() {
        return new FirebaseRemoteConfigSettings.Builder()
                .build();
    }

    private void fetchAndEmit(final SingleEmitter<? super RemoteConfig.ConfigSource> emitter) throws Exception {
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> emitOnFetched(emitter, task));
    }

    private void emitOnFetched(final SingleEmitter<? super RemoteConfig.ConfigSource> emitter, final Task task) {
        // Emits this source even if the fetch failed, so readers then get the previously active
        // values or the defaults.
        emitter.onSuccess(this);
    }

    private Task activateWithDefaults(final Map<String, Object> defaults, final SingleEmitter<? super RemoteConfig.ConfigSource> emitter, final Task task) throws Exception {
        return remoteConfig.setDefaultsAsync(defaults).addOnCompleteListener(r -> emitOnActivate(emitter, r));
    }

    private void emitOnActivate(final SingleEmitter<? super RemoteConfig.ConfigSource> emitter, final Task task) {
        // The defaults task result is ignored in the same way, and the emitter always receives
        // this source.
        emitter.onSuccess(this);
    }
}
