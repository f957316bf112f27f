/*
 * Represents a named, repeated group of interval sets that Moshi maps to and from JSON, with value
 * equality over its name, repeat count and list of sets.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.util.MiscUtils;

import com.squareup.moshi.Json;

import java.util.Arrays;
import java.util.List;

public class Loop {

    @Json(name = "name")
    public final String name;

    @Json(name = "repeat")
    public final int repeat;

    @Json(name = "sets")
    public final List<IntervalSet> sets;

    public Loop(String name, int repeat, List<IntervalSet> sets) {
        this.name = name;
        this.repeat = repeat;
        this.sets = sets;
    }

    public Loop(String name, int repeat, IntervalSet... sets) {
        this.name = name;
        this.repeat = repeat;
        // Arrays.asList wraps the varargs array in a fixed-size list, so adding or removing sets
        // later throws UnsupportedOperationException.
        this.sets = Arrays.asList(sets);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Loop loop = (Loop) o;
        // The cheap int comparison runs first, so the name and list comparisons run only when the
        // repeat counts match.
        return repeat == loop.repeat
                && MiscUtils.equalsSafe(name, loop.name)
                && MiscUtils.equalsSafe(sets, loop.sets);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal loops always produce equal
        // hash codes.
        return MiscUtils.hashCodeOf(name, repeat, sets);
    }

    @Override
    public String toString() {
        return "Loop{" +
                "name='" + name + '\'' +
                ", repeat=" + repeat +
                ", sets=" + sets +
                '}';
    }
}
