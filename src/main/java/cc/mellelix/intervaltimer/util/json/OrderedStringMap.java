package cc.mellelix.intervaltimer.util.json;

import java.util.LinkedHashMap;

/**
 * A JSON object read as plain values: string keys, kept in the order they were read.
 */
public class OrderedStringMap<V> extends LinkedHashMap<String, V> {
}
