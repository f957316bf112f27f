/*
 * Moshi adapter that reads a JSON object of any shape into an UnknownPayload and writes it back
 * out. The "kind" key is pulled out as the label, and every other key is turned into plain Java
 * values by the recursive readValue. writeValue does the reverse for those same value types. The
 * adapter also implements the registry's TypeAdapter interface, and through kindOf it reports the
 * stored kind.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.json.OrderedStringMap;
import cc.mellelix.intervaltimer.util.json.TypeAdapterRegistry;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UnknownPayloadAdapter extends JsonAdapter<UnknownPayload> implements TypeAdapterRegistry.TypeAdapter<UnknownPayload> {

    /**
     * The JSON key whose string value becomes UnknownPayload.kind.
     */
    public static final String LABEL = "kind";
    /**
     * Matches strings made only of digits. "12" matches and is read as a Long, while "-5", "1.5"
     * and "1e3" do not match and are read as Doubles.
     */
    public static final String REGEX_NUMBERS_ONLY = "^[0-9]*$";
    public static final Pattern PATTERN_NUMBERS_ONLY = Pattern.compile(REGEX_NUMBERS_ONLY);

    /**
     * Recursively converts the next JSON value into a List, an OrderedStringMap, a String, a Long
     * or Double, a Boolean or null. Each nested array or object consumes exactly its own tokens.
     */
    public static final Object readValue(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new OrderedStringMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    String field = in.nextName();
                    Object value = readValue(in);
                    // put returns the previous value, so a key that appears again after a non-null
                    // value raises JsonDataException instead of silently overwriting it.
                    Object prev = map.put(field, value);
                    if (prev != null) {
                        throw new JsonDataException("Map key '" + field + "' has multiple values at path " + in.getPath() + ": " + prev + " and " + value);
                    }
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // peekJson reads the number's text from a copy without consuming it, so the real
                // reader is still positioned on the number for nextLong or nextDouble.
                String n = in.peekJson().nextString();
                if ((PATTERN_NUMBERS_ONLY.matcher(n)).matches()) {
                    return in.nextLong();
                } else {
                    return in.nextDouble();
                }
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                return in.nextNull();
            default:
                throw new IllegalStateException("Expected a value but was " + in.peek() + " at path " + in.getPath());
        }
    }

    /**
     * Writes a value tree like the ones readValue builds, and also accepts Integer and Float. The
     * instanceof checks pick the matching writer method, and lists and maps recurse.
     */
    public static final void writeValue(JsonWriter out, Object value) throws IOException {

        if (value == null) {
            out.nullValue();
        } else if (value instanceof Boolean) {
            out.value((Boolean) value);
        } else if (value instanceof String) {
            out.value((String) value);
        } else if (value instanceof Long) {
            out.value((long) value);
        } else if (value instanceof Double) {
            out.value((double) value);
        } else if (value instanceof Integer) {
            out.value((int) value);
        } else if (value instanceof Float) {
            out.value((float) value);
        } else if (value instanceof Collection) {
            out.beginArray();
            for (Object o : (Collection) value) {
                writeValue(out, o);
            }
            out.endArray();
        } else if (value instanceof Map) {
            out.beginObject();
            for (Map.Entry<Object, Object> o : ((Map<Object, Object>)value).entrySet()) {
                // Keys are written with toString, so a map with non-string keys is still written
                // as an object with string names.
                out.name(o.getKey().toString());
                writeValue(out, o.getValue());
            }
            out.endObject();
        } else {
            // Any other type, such as a char or a custom object, stops the write with an
            // IOException.
            throw new IOException("Unexpected data type for writeJson: " + value.getClass() + "");
        }

    }

    @Override
    public UnknownPayload fromJson(JsonReader in) throws IOException {
        LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
        String kind = "unknown";
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (UnknownPayloadAdapter.LABEL.equals(name)) {
                kind = in.nextString();
                continue;
            }
            payload.put(name, UnknownPayloadAdapter.readValue(in));
        }
        in.endObject();
        return new UnknownPayload(kind, payload);
    }

    @Override
    public String kindOf(UnknownPayload payload) {
        return payload.kind;
    }

    @Override
    public void toJson(JsonWriter out, UnknownPayload payload) throws IOException {
        UnknownPayloadAdapter.writeValue(out, payload.payload);
    }

}
