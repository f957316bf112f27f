/*
 * Result of storing a preset: a sequence number, an optional position and an identifier string,
 * with a toString that prints all three.
 */
package cc.mellelix.intervaltimer.api;

public class PutPresetResponse {
    public final long seq;
    /**
     * Long rather than long, so this field can hold null when no position is given.
     */
    public final Long pos;
    public final String sid;

    public PutPresetResponse(long seq, Long pos, String sid) {
        this.seq = seq;
        this.pos = pos;
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "PutPresetResponse{" +
                "seq=" + seq +
                ", pos=" + pos +
                ", sid='" + sid + '\'' +
                '}';
    }
}
