/*
 * Supplies one shared Moshi instance that decodes DataPayload JSON into TimerPreset or
 * AdvancedPreset, and uses UnknownPayloadAdapter for any other payload.
 */
package cc.mellelix.intervaltimer.services;

import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.api.UnknownPayloadAdapter;
import cc.mellelix.intervaltimer.util.json.TypeAdapterRegistry;

import com.squareup.moshi.Moshi;

public class MoshiProvider {

    public static Moshi getMoshi() {
        return MoshiHolder.moshi;
    }

    // created on first access; payload subtypes are told apart by the "kind" field
    private static class MoshiHolder {

        /**
         * The JVM initialises the holder class once, so every getMoshi call returns this same
         * instance. A kind of "simple" maps to TimerPreset and "advanced" to AdvancedPreset; any
         * other kind goes to the fallback adapter.
         */
        private static final Moshi moshi = new Moshi.Builder()
                .add(TypeAdapterRegistry.of(DataPayload.class, "kind")
                        .withSubtype(TimerPreset.class, "simple")
                        .withSubtype(AdvancedPreset.class, "advanced")
                        .withFallback(new UnknownPayloadAdapter())
                )
                .build();
    }
}
