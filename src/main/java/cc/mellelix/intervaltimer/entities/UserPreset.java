/*
 * Represents one stored timer preset: an id, owner, sort position, optional sequence number, dirty
 * marker, exclusion and deletion flags, a name and the payload. The @Json names map fields for
 * Moshi; excludeSeq and dirty have no annotation and use their field names. Equality and hashing
 * cover only sid, userId, name and data, so copies that differ in position, sequence or flags
 * compare equal.
 */
package cc.mellelix.intervaltimer.entities;

import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.util.MiscUtils;

import com.squareup.moshi.Json;

import java.util.UUID;

public class UserPreset {
    @Json(name = "sid")
    private String sid;

    @Json(name = "user_id")
    private String userId;

    @Json(name = "pos")
    private long pos;

    @Json(name = "seq")
    private Long seq;
    /**
     * Marks the record as not taking part in sequence numbering; the copy constructor sets it to
     * true.
     */
    private boolean excludeSeq;
    private Long dirty;
    @Json(name = "deleted")
    private boolean deleted;
    @Json(name = "name")
    private String name;
    @Json(name = "data")
    private DataPayload data;

    public boolean isExcludeSeq() {
        return excludeSeq;
    }

    public String getSid() {
        return sid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Long getSeq() {
        return seq;
    }

    public Long getDirty() {
        return dirty;
    }

    public String getUserId() {
        return userId;
    }

    public DataPayload getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public long getPos() {
        return pos;
    }

    /**
     * This constructor leaves seq null; the constructor further down also sets it.
     */
    public UserPreset(String sid, String userId, long pos, Long dirty,
                      boolean excludeSeq, boolean deleted, String name,
                      DataPayload data) {
        this.sid = sid;
        this.userId = userId;
        this.pos = pos;
        this.dirty = dirty;
        this.excludeSeq = excludeSeq;
        this.deleted = deleted;
        this.name = name;
        this.data = data;
    }

    /**
     * Makes a new preset from an existing one: it gets a fresh random sid, and both pos and dirty
     * get the current time in milliseconds. excludeSeq is set to true, deleted to false and seq
     * stays null. userId and the same data object are taken from the source.
     */
    public UserPreset(String name, UserPreset clone) {
        long currentTimeMillis = System.currentTimeMillis();

        this.sid = UUID.randomUUID().toString();
        this.name = name;
        this.pos = currentTimeMillis;
        this.dirty = currentTimeMillis;
        this.excludeSeq = true;
        this.deleted = false;
        this.userId = clone.getUserId();
        this.data = clone.getData();
    }

    @Override
    public String toString() {
        return "UserPreset{" +
            "mSid='" + sid + '\'' +
            ", mUserId='" + userId + '\'' +
            ", mPos=" + pos +
            ", mExcludeSequence=" + excludeSeq +
            ", mDirty=" + dirty +
            ", mDeleted=" + deleted +
            ", mName='" + name + '\'' +
            ", mData=" + data +
            '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal presets always hash alike.
        return MiscUtils.hashCodeOf(sid, userId, name, data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so a subclass instance never equals a UserPreset.
        if (UserPreset.class != obj.getClass())
            return false;
        UserPreset item = (UserPreset) obj;
        // sid and userId are compared directly, while name and data go through equalsSafe; pos,
        // seq, dirty and the flags are ignored.
        return sid.equals(item.sid) && userId.equals(item.userId) &&
                MiscUtils.equalsSafe(name, item.name) &&
                MiscUtils.equalsSafe(data, item.data);
    }

    /**
     * Full constructor that sets every field, including seq.
     */
    public UserPreset(String sid, String userId, long pos, Long seq, Long dirty,
                      boolean excludeSeq, boolean deleted, String name,
                      DataPayload data) {
        this.sid = sid;
        this.userId = userId;
        this.pos = pos;
        this.seq = seq;
        this.excludeSeq = excludeSeq;
        this.dirty = dirty;
        this.deleted = deleted;
        this.name = name;
        this.data = data;
    }
}
