/*
 * Reports whether a string is null or has zero length.
 */
package cc.mellelix.intervaltimer.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
