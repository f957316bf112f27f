package cc.mellelix.intervaltimer.database;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.services.GsonProvider;

import d.c.a.f_2;

import java.io.IOException;

public class DataConverter {
    /**
     * A null payload gives null.
     */
    public static String toJson(DataPayload payload) {
        if (payload == null) {
            return null;
        }
        f_2<DataPayload> adapter = GsonProvider.getGson().c(DataPayload.class);
        return adapter.i(payload);
    }

    /**
     * Null input and a parse failure both return null, so callers cannot tell them apart. The
     * failure is only printed.
     */
    public static DataPayload fromJson(String value) {
        if (value != null) {
            f_2<DataPayload> adapter = GsonProvider.getGson().c(DataPayload.class);
            try {
                return adapter.d(value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
