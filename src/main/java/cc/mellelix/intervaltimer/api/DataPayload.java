package cc.mellelix.intervaltimer.api;

/**
 * Marker interface for the data carried by a preset entry.
 */
public interface DataPayload {}
