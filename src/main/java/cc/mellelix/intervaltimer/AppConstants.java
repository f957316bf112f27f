/*
 * Holds shared static tables: a list of two-entry palette rows, named aliases into that list,
 * search keywords, a privacy address and several vibration timing arrays. Every value is fixed
 * when the class loads, and because all callers read the same static fields, they all share the
 * same array objects.
 */
package cc.mellelix.intervaltimer;

import android.net.Uri;

public class AppConstants {

    /**
     * Each row is a pair of ints, and in several rows both entries are equal. The aliases below
     * pick rows by index, so reordering the rows changes what those aliases refer to.
     */
    public static final int[][] colorPalettes = {

            {-14575885, -15041603},
            {-16722825, -16742077},
            {-1658624, -3649280},
            {-16746290, -16746290},
            {-16742111, -16742111},
            {-1376213, -1376213},
            {-4259592, -4259592},
            {-16743054, -16743054},
            {-6394880, -6394880},
            {-2424664, -2424664},
            {-16743791, -16743791},
            {-9078016, -9078016},
            {-10848349, -10848349},
            {-11435947, -11435947},
            {-4238504, -4238504},
            {-6857035, -6857035},
            {-11240076, -11240076},
            {-7507887, -7507887},
            {-5416817, -5416817},
            {-11109244, -11109244},
            {-9078703, -9078703},
            {-5715713, -16755565},
            {-16718274, -16752620},
            {-19531, -5701604},
            {-1919489, -7798606},
            {-16719935, -16753072},
            {-18092, -9417984},
            {-21025, -6487945},
            {-16721165, -16753818},
            {-3748096, -11381248},
            {-4601885, -12627084},
            {-7612270, -13084102},
            {-1720898, -7849667},
            {-2834461, -9748095},
            {-7285820, -12953519},
            {-1589352, -10203336},
            {-1786925, -8700571},
            {-7089955, -12888227},
            {-3748981, -11381704}
    };

    /**
     * The aliases share the row arrays instead of copying them. paletteFirst and paletteDefault
     * are the same array as colorPalettes[0], so writing an element through any one of them
     * changes all three.
     */
    public static final int[] paletteFirst = colorPalettes[0];

    public static final int[] paletteSecond = colorPalettes[1];

    public static final int[] paletteEleventh = colorPalettes[10];

    public static final int[] paletteThird = colorPalettes[2];

    public static final int[] paletteDefault = colorPalettes[0];

    public static final String[] searchTags = {
            "fitness",
            "hiit",
            "tabata",
            "workout",
            "timer",
            "interval",
            "crossfit",
            "gym"
    };

    /**
     * vibrationShort and vibrationShortAlt hold the same values but are separate arrays, so
     * changing one leaves the other as it is.
     */
    public static final long[] vibrationShort = {
            0, 600
    };

    public static final long[] vibrationShortAlt = {
            0, 600
    };

    public static final long[] vibrationMedium = {
            0, 250, 100, 250, 100, 250
    };

    public static final long[] vibrationLong = {
            0, 500, 100, 500, 100, 500, 100, 1000
    };

    public static final long[] vibrationTick = {
            0, 150
    };

    public static final Uri privacyUri = Uri.parse("https://www.timerapp.example/privacy");

}
