/*
 * Static registry of the built-in sounds, built once when the class loads. Each SoundOption ties
 * an integer tag to a label string resource, a raw sound resource and a vibration pattern from
 * AppConstants. The options are then grouped into four SoundThemes of four sounds each. Both maps
 * are keyed by tag, so code holding a stored tag, such as the sound options in IntervalSet, can
 * look up the full option or theme.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.R;

import java.util.HashMap;
import java.util.Map;

public class SoundCatalog {

    /**
     * TAG_THEME_DEFAULT and TAG_THEME_BEEP share the value 0, so the default theme is the beep
     * theme. Theme tags run from 0 to 3.
     */
    public static final int TAG_THEME_DEFAULT = 0;
    public static final int TAG_THEME_BEEP = 0;
    public static final int TAG_THEME_BELL = 1;
    public static final int TAG_THEME_GONG = 2;
    public static final int TAG_THEME_WHISTLE = 3;

    /**
     * Sound tags follow the rule theme tag × 4 + position. For example, the gong theme (2) owns
     * tags 8 to 11, and position 0 is its short sound.
     */
    public static final int TAG_BEEP_0 = 0;
    public static final int TAG_BEEP_1 = 1;
    public static final int TAG_BEEP_2 = 2;
    public static final int TAG_BEEP_3 = 3;

    public static final int TAG_BELL_0 = 4;
    public static final int TAG_BELL_1 = 5;
    public static final int TAG_BELL_2 = 6;
    public static final int TAG_BELL_3 = 7;

    public static final int TAG_GONG_0 = 8;
    public static final int TAG_GONG_1 = 9;
    public static final int TAG_GONG_2 = 10;
    public static final int TAG_GONG_3 = 11;

    public static final int TAG_WHISTLE_0 = 12;
    public static final int TAG_WHISTLE_1 = 13;
    public static final int TAG_WHISTLE_2 = 14;
    public static final int TAG_WHISTLE_3 = 15;

    /**
     * Public, mutable static HashMaps keyed by tag. They are filled only in the static block
     * below, and any code that can reach them can change them.
     */
    final public static Map<Integer, SoundOption> selection = new HashMap<>();
    final public static Map<Integer, SoundTheme> themes = new HashMap<>();

    static {
        // Within each theme, positions 0 to 3 get the vibration patterns vibrationTick,
        // vibrationShort, vibrationMedium and vibrationLong in that order, so a higher position
        // pairs with a stronger pattern.
        selection.put(SoundCatalog.TAG_BEEP_0, new SoundOption(SoundCatalog.TAG_BEEP_0, R.string.sound_beep_short, R.raw.beep_second, AppConstants.vibrationTick));
        selection.put(SoundCatalog.TAG_BEEP_1, new SoundOption(SoundCatalog.TAG_BEEP_1, R.string.sound_beep_1, R.raw.beep_rest, AppConstants.vibrationShort));
        selection.put(SoundCatalog.TAG_BEEP_2, new SoundOption(SoundCatalog.TAG_BEEP_2, R.string.sound_beep_2, R.raw.beep_work, AppConstants.vibrationMedium));
        selection.put(SoundCatalog.TAG_BEEP_3, new SoundOption(SoundCatalog.TAG_BEEP_3, R.string.sound_beep_3, R.raw.beep_finish, AppConstants.vibrationLong));

        selection.put(SoundCatalog.TAG_BELL_0, new SoundOption(SoundCatalog.TAG_BELL_0, R.string.sound_bell_short, R.raw.bell_0, AppConstants.vibrationTick));
        selection.put(SoundCatalog.TAG_BELL_1, new SoundOption(SoundCatalog.TAG_BELL_1, R.string.sound_bell_1, R.raw.bell_1, AppConstants.vibrationShort));
        selection.put(SoundCatalog.TAG_BELL_2, new SoundOption(SoundCatalog.TAG_BELL_2, R.string.sound_bell_2, R.raw.bell_2, AppConstants.vibrationMedium));
        selection.put(SoundCatalog.TAG_BELL_3, new SoundOption(SoundCatalog.TAG_BELL_3, R.string.sound_bell_3, R.raw.bell_3, AppConstants.vibrationLong));

        selection.put(SoundCatalog.TAG_GONG_0, new SoundOption(SoundCatalog.TAG_GONG_0, R.string.sound_gong_short, R.raw.gong_0, AppConstants.vibrationTick));
        selection.put(SoundCatalog.TAG_GONG_1, new SoundOption(SoundCatalog.TAG_GONG_1, R.string.sound_gong_1, R.raw.gong_1, AppConstants.vibrationShort));
        selection.put(SoundCatalog.TAG_GONG_2, new SoundOption(SoundCatalog.TAG_GONG_2, R.string.sound_gong_2, R.raw.gong_2, AppConstants.vibrationMedium));
        selection.put(SoundCatalog.TAG_GONG_3, new SoundOption(SoundCatalog.TAG_GONG_3, R.string.sound_gong_3, R.raw.gong_3, AppConstants.vibrationLong));

        selection.put(SoundCatalog.TAG_WHISTLE_0, new SoundOption(SoundCatalog.TAG_WHISTLE_0, R.string.sound_whistle_short, R.raw.whistle_0, AppConstants.vibrationTick));
        selection.put(SoundCatalog.TAG_WHISTLE_1, new SoundOption(SoundCatalog.TAG_WHISTLE_1, R.string.sound_whistle_1, R.raw.whistle_1, AppConstants.vibrationShort));
        selection.put(SoundCatalog.TAG_WHISTLE_2, new SoundOption(SoundCatalog.TAG_WHISTLE_2, R.string.sound_whistle_2, R.raw.whistle_2, AppConstants.vibrationMedium));
        selection.put(SoundCatalog.TAG_WHISTLE_3, new SoundOption(SoundCatalog.TAG_WHISTLE_3, R.string.sound_whistle_3, R.raw.whistle_3, AppConstants.vibrationLong));

        // Themes are built after every option because they take their members from selection.get.
        // If the theme lines ran first, those lookups would return null and every theme would hold
        // null sounds.
        themes.put(SoundCatalog.TAG_THEME_BEEP, new SoundTheme(SoundCatalog.TAG_THEME_BEEP, R.string.sound_theme_beep, selection.get(SoundCatalog.TAG_BEEP_0), selection.get(SoundCatalog.TAG_BEEP_1), selection.get(SoundCatalog.TAG_BEEP_2), selection.get(SoundCatalog.TAG_BEEP_3)));
        themes.put(SoundCatalog.TAG_THEME_BELL, new SoundTheme(SoundCatalog.TAG_THEME_BELL, R.string.sound_theme_bell, selection.get(SoundCatalog.TAG_BELL_0), selection.get(SoundCatalog.TAG_BELL_1), selection.get(SoundCatalog.TAG_BELL_2), selection.get(SoundCatalog.TAG_BELL_3)));
        themes.put(SoundCatalog.TAG_THEME_GONG, new SoundTheme(SoundCatalog.TAG_THEME_GONG, R.string.sound_theme_gong, selection.get(SoundCatalog.TAG_GONG_0), selection.get(SoundCatalog.TAG_GONG_1), selection.get(SoundCatalog.TAG_GONG_2), selection.get(SoundCatalog.TAG_GONG_3)));
        themes.put(SoundCatalog.TAG_THEME_WHISTLE, new SoundTheme(SoundCatalog.TAG_THEME_WHISTLE, R.string.sound_theme_whistle, selection.get(SoundCatalog.TAG_WHISTLE_0), selection.get(SoundCatalog.TAG_WHISTLE_1), selection.get(SoundCatalog.TAG_WHISTLE_2), selection.get(SoundCatalog.TAG_WHISTLE_3)));
    }

}
