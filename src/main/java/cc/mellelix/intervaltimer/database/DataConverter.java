/*
 * Converts a DataPayload to and from JSON text with the shared Moshi instance, so it can be kept
 * in a text column; null maps to null in both directions.
 */
package cc.mellelix.intervaltimer.database;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.services.MoshiProvider;

import com.squareup.moshi.JsonAdapter;

import java.io.IOException;

public class DataConverter {
    public static String toJson(DataPayload payload) {
        if (payload == null) {
            return null;
        }
        JsonAdapter<DataPayload> adapter = MoshiProvider.getMoshi().adapter(DataPayload.class);
        return adapter.toJson(payload);
    }

    public static DataPayload fromJson(String value) {
        if (value != null) {
            JsonAdapter<DataPayload> adapter = MoshiProvider.getMoshi().adapter(DataPayload.class);
            try {
                return adapter.fromJson(value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
