/*
 * Builder calls fill a kind-to-subtype map and set a fallback. Moshi then calls create, which
 * builds one delegate adapter per registered subtype. Reading peeks ahead for the label without
 * consuming it, then passes the whole object to the matching delegate or to the fallback. Writing
 * finds the kind from the value's exact class, writes the label first and merges the delegate's
 * fields into the same object. Registration has to finish before the Moshi instance asks for the
 * adapter, because create reads the map at that point.
 */
package cc.mellelix.intervaltimer.util.json;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the subtypes of a base type as one JSON object tagged by a label field. Kinds
 * with no registered subtype go to the fallback adapter, which keeps the kind so it is written
 * back unchanged.
 */
public final class TypeAdapterRegistry<T> implements JsonAdapter.Factory {

    /** A fallback adapter that can tell the kind of the values it made. */
    public interface TypeAdapter<T> {
        /**
         * Called only for values whose class matches no registered subtype. The string it returns
         * becomes the label's value.
         */
        String kindOf(T value);
    }

    private final Class<T> baseType;
    private final String label;
    /**
     * Kept in registration order. Registering the same kind twice keeps the later subtype.
     */
    private final Map<String, Class<? extends T>> subtypes = new LinkedHashMap<>();
    private JsonAdapter<? extends T> fallback;

    private TypeAdapterRegistry(Class<T> baseType, String label) {
        this.baseType = baseType;
        this.label = label;
    }

    public static <T> TypeAdapterRegistry<T> of(Class<T> baseType, String label) {
        return new TypeAdapterRegistry<>(baseType, label);
    }

    public TypeAdapterRegistry<T> withSubtype(Class<? extends T> subtype, String kind) {
        subtypes.put(kind, subtype);
        return this;
    }

    /**
     * The intersection bound guarantees the cast to TypeAdapter in toJson holds.
     */
    public <A extends JsonAdapter<? extends T> & TypeAdapter<?>> TypeAdapterRegistry<T> withFallback(A adapter) {
        fallback = adapter;
        return this;
    }

    @Nullable
    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Only the exact base type with no qualifier annotations is handled. Returning null lets
        // Moshi try its other factories, including for the subtypes themselves.
        if (Types.getRawType(type) != baseType || !annotations.isEmpty()) {
            return null;
        }
        Map<String, JsonAdapter<Object>> adapters = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
            adapters.put(entry.getKey(), moshi.adapter((Type) entry.getValue()));
        }
        @SuppressWarnings("unchecked")
        JsonAdapter<Object> fallbackAdapter = (JsonAdapter<Object>) fallback;
        return new JsonAdapter<Object>() {
            @Override
            public Object fromJson(JsonReader reader) throws IOException {
                // kindIn consumes only the peeked copy, so the delegate still reads the full
                // object, label included. A missing label gives a null key, which finds no adapter
                // and so goes to the fallback.
                JsonAdapter<Object> adapter = adapters.get(kindIn(reader.peekJson()));
                return (adapter != null ? adapter : fallbackAdapter).fromJson(reader);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void toJson(JsonWriter writer, Object value) throws IOException {
                String kind = null;
                JsonAdapter<Object> adapter = fallbackAdapter;
                for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
                    // Matching is by exact class, so a subclass of a registered subtype is handled
                    // by the fallback.
                    if (entry.getValue() == value.getClass()) {
                        kind = entry.getKey();
                        adapter = adapters.get(kind);
                    }
                }
                if (kind == null) {
                    kind = ((TypeAdapter<Object>) fallback).kindOf(value);
                }
                writer.beginObject();
                writer.name(label).value(kind);
                // Flattening makes the delegate's object merge into the one opened here. A simple
                // preset is then written as {"kind":"simple", ...its fields}.
                int flatten = writer.beginFlatten();
                adapter.toJson(writer, value);
                writer.endFlatten(flatten);
                writer.endObject();
            }
        }.nullSafe();
    }

    /**
     * Reads only up to the first label field and returns its value. Returns null when the object
     * has none.
     */
    private String kindIn(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            if (label.equals(reader.nextName())) {
                return reader.nextString();
            }
            reader.skipValue();
        }
        return null;
    }
}
