/*
 * Static helpers for null-tolerant equality, hashing several values, current wall-clock time,
 * checked long-to-int narrowing and day-to-millisecond conversion.
 */
package cc.mellelix.intervaltimer.util;

import java.util.Arrays;
import java.util.Calendar;

public class MiscUtils {


    public static <T> boolean equalsSafe(T a, T b) {
        return a == b || a != null && a.equals(b);
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static int hashCodeOf(Object... args) {
        return Arrays.hashCode(args);
    }

    public static int toInt(long value) {
        int result = (int) value;
        // Casting back detects lost bits: 2147483648L narrows to -2147483648, which differs, so it
        // throws.
        if ((long) result != value) {
            throw new ArithmeticException("integer overflow");
        }
        return result;
    }

    public static long daysToMillis(long days) {
        return days * 24 * 60 * 60 * 1000;
    }
}
