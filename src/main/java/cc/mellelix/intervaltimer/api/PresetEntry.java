/*
 * Holds a named preset at a numeric position together with its data, which is typed only by the
 * DataPayload marker interface.
 */
package cc.mellelix.intervaltimer.api;

public class PresetEntry {
    public final String name;
    public final long pos;
    public final DataPayload data;

    public PresetEntry(String name, long pos, DataPayload data) {
        this.name = name;
        this.pos = pos;
        this.data = data;
    }
}
