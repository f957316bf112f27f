/*
 * Immutable JSON model of a simple preset built from five integers: prepare, sets, work, rest and
 * cooldown. It implements DataPayload. Equality and hashing cover all five fields, so two presets
 * with the same numbers are interchangeable as map keys or in sets.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.MiscUtils;

public class TimerPreset implements DataPayload {

    @com.squareup.moshi.Json(name = "prepare")
    final public int prepare;

    @com.squareup.moshi.Json(name = "sets")
    final public int sets;

    @com.squareup.moshi.Json(name = "work")
    final public int work;

    @com.squareup.moshi.Json(name = "rest")
    final public int rest;

    @com.squareup.moshi.Json(name = "cooldown")
    final public int cooldown;

    /**
     * Equal only to another object of exactly this class with the same five values. Subclasses
     * never compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (TimerPreset.class != obj.getClass())
            return false;
        // All non-null, correct type
        TimerPreset o = (TimerPreset) obj;
        return (prepare == o.prepare &&
                sets == o.sets &&
                work == o.work &&
                rest == o.rest &&
                cooldown == o.cooldown);
    }

    /**
     * Uses the same five fields as equals, so equal presets hash alike.
     */
    @Override
    public int hashCode() {
        return MiscUtils.hashCodeOf(prepare, sets, work, rest, cooldown);
    }

    /**
     * Default preset with prepare 5, sets 3, work 90, rest 30 and cooldown 0.
     */
    public TimerPreset() {
        prepare = 5;
        sets = 3;
        work = 90;
        rest = 30;
        cooldown = 0;
    }

    public TimerPreset(int prepare, int sets, int work, int rest, int cooldown) {
        this.prepare = prepare;
        this.sets = sets;
        this.work = work;
        this.rest = rest;
        this.cooldown = cooldown;
    }

}
