package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.json.OrderedStringMap;
import cc.mellelix.intervaltimer.util.json.TypeAdapterRegistry;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import d.c.a.p;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UnknownPayloadAdapter extends JsonAdapter<UnknownPayload> implements TypeAdapterRegistry.TypeAdapter<UnknownPayload> {

    public static final String LABEL = "kind";
    /**
     * Matches only unsigned digit strings, and also the empty string.
     */
    public static final String REGEX_NUMBERS_ONLY = "^[0-9]*$";
    public static final Pattern PATTERN_NUMBERS_ONLY = Pattern.compile(REGEX_NUMBERS_ONLY);

    /**
     * Turns one value into plain Java objects. Arrays become Lists and objects become
     * OrderedStringMaps, each filled recursively.
     */
    public static final Object readValue(JsonReader in) throws IOException {
        switch (in.T0()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.d();
                while (in.a0()) {
                    list.add(readValue(in));
                }
                in.o();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new OrderedStringMap<>();
                in.g();
                while (in.a0()) {
                    String field = in.M0();
                    Object value = readValue(in);
                    Object prev = map.put(field, value);
                    // A key seen twice in one object ends the read with an exception, provided its
                    // earlier value was non-null.
                    if (prev != null) {
                        throw new JsonDataException("Map key '" + field + "' has multiple values at path " + in.W() + ": " + prev + " and " + value);
                    }
                }
                in.v();
                return map;
            case STRING:
                return in.R0();
            case NUMBER:
                String n = in.U0().R0();
                // Digit-only numbers such as 42 take the first read. Signed, decimal or exponent
                // forms such as -42 or 4.2 take the second.
                if ((PATTERN_NUMBERS_ONLY.matcher(n)).matches()) {
                    return in.E0();
                } else {
                    return in.t0();
                }
            case BOOLEAN:
                return in.h0();
            case NULL:
                return in.Q0();
            default:
                throw new IllegalStateException("Expected a value but was " + in.T0() + " at path " + in.W());
        }
    }

    /**
     * Integer and Float are widened to the long and double writes. Any other type, apart from
     * collections and maps, throws IOException.
     */
    public static final void writeValue(p out, Object value) throws IOException {

        if (value == null) {
            out.E0();
        } else if (value instanceof Boolean) {
            out.a1((Boolean) value);
        } else if (value instanceof String) {
            out.Z0((String) value);
        } else if (value instanceof Long) {
            out.X0((long) value);
        } else if (value instanceof Double) {
            out.W0((double) value);
        } else if (value instanceof Integer) {
            out.X0((int) value);
        } else if (value instanceof Float) {
            out.W0((float) value);
        } else if (value instanceof Collection) {
            out.d();
            for (Object o : (Collection) value) {
                writeValue(out, o);
            }
            out.N();
        } else if (value instanceof Map) {
            out.o();
            for (Map.Entry<Object, Object> o : ((Map<Object, Object>)value).entrySet()) {
                // Keys are written via toString, so every key must be non-null.
                out.z0(o.getKey().toString());
                writeValue(out, o.getValue());
            }
            out.b0();
        } else {
            throw new IOException("Unexpected data type for writeJson: " + value.getClass() + "");
        }

    }

    @Override
    public UnknownPayload c(JsonReader in) throws IOException {
        LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
        // Stays "unknown" when the object has no kind field.
        String kind = "unknown";
        in.g();
        while (in.a0()) {
            String name = in.M0();
            // The kind field is kept out of the payload map.
            if (UnknownPayloadAdapter.LABEL.equals(name)) {
                kind = in.R0();
                continue;
            }
            payload.put(name, UnknownPayloadAdapter.readValue(in));
        }
        in.v();
        return new UnknownPayload(kind, payload);
    }

    @Override
    public String kindOf(UnknownPayload payload) {
        return payload.kind;
    }

    @Override
    public void j(p out, UnknownPayload payload) throws IOException {
        // Writes only the payload map. The kind is returned separately by kindOf.
        UnknownPayloadAdapter.writeValue(out, payload.payload);
    }

}
