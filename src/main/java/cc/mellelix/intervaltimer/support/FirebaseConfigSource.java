package cc.mellelix.intervaltimer.support;

import com.google.firebase.remoteconfig.g_2;
import com.google.firebase.remoteconfig.l;

import d.b.b.c.f.h_2;

import e.a.t;
import e.a.u;

import java.util.Map;

/**
 * Adapts the Firebase remote config object to ConfigSource. The getters read straight from it.
 */
public class FirebaseConfigSource implements RemoteConfig.ConfigSource {
    private final g_2 remoteConfig;

    public FirebaseConfigSource() {
        remoteConfig = g_2.f();
    }

    @Override
    public t<RemoteConfig.ConfigSource> fetchConfig() {
        return t.h(this::fetchAndEmit);
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.e(key);
    }

    @Override
    public long getLong(String key) {
        return remoteConfig.h(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.i(key);
    }

    /**
     * Settings are applied, then the defaults. This source is emitted from the defaults callback,
     * and neither task result is inspected.
     */
    public t<RemoteConfig.ConfigSource> fetchWithDefaults(final Map<String, Object> defaults) {
        return t.h(emitter -> {
            remoteConfig.q(buildSettings())
                .f(task -> activateWithDefaults(defaults, emitter, task));
        });
    }

    private l buildSettings() {
        return new l.b_2()
                .c();
    }

    private void fetchAndEmit(final u<? super RemoteConfig.ConfigSource> emitter) throws Exception {
        // Emits this source when the fetch task completes. The task is not inspected, so a caller
        // cannot tell a failed fetch apart.
        remoteConfig.d().b(task -> emitOnFetched(emitter, task));
    }

    private void emitOnFetched(final u<? super RemoteConfig.ConfigSource> emitter, final h_2 task) {
        emitter.c(this);
    }

    private h_2 activateWithDefaults(final Map<String, Object> defaults, final u<? super RemoteConfig.ConfigSource> emitter, final h_2 task) throws Exception {
        return remoteConfig.r(defaults).b(r -> emitOnActivate(emitter, r));
    }

    private void emitOnActivate(final u<? super RemoteConfig.ConfigSource> emitter, final h_2 task) {
        emitter.c(this);
    }
}
