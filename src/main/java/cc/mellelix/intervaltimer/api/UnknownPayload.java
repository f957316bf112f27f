/*
 * Holds a payload whose kind has no dedicated type: the kind string and every other field as an
 * insertion-ordered map of plain Java values produced by UnknownPayloadAdapter. Equality and
 * hashing use both parts.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.MiscUtils;

import java.util.LinkedHashMap;

public class UnknownPayload implements DataPayload {

    public final String kind;
    public final LinkedHashMap<String, Object> payload;

    public UnknownPayload(String kind, LinkedHashMap<String, Object> payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Compares kind and payload through MiscUtils.equalsSafe. Map equality ignores entry order, so
     * two payloads with the same entries in a different order are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (UnknownPayload.class != obj.getClass())
            return false;
        // All non-null, correct type
        UnknownPayload o = (UnknownPayload) obj;
        return (MiscUtils.equalsSafe(kind, o.kind) &&
                MiscUtils.equalsSafe(payload, o.payload));
    }

    @Override
    public int hashCode() {
        return MiscUtils.hashCodeOf(kind, payload);
    }

    @Override
    public String toString() {
        return "UnknownPayload{" +
               "kind='" + kind + '\'' +
               ", payload=" + payload +
               '}';
    }

}
