/*
 * Immutable JSON model of one timed or counted interval: its name, colours, display style, alarm,
 * confirmation behaviour, end-of-interval countdown and icon. Each field is bound to its JSON key
 * through Moshi's @Json annotation. The int constants define the accepted codes for the display,
 * unit, alarm_type, manual_confirm, final_mode and icon fields. The two shorter constructors fill
 * most fields with fixed defaults, and they read TimerSettings at construction time for the sound
 * tags. The full constructor copies every value it is given.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.MiscUtils;

public class IntervalSet {

    /**
     * Used as final_count by the two shorter constructors, so those sets always start with a
     * countdown of 3.
     */
    private static final int FINAL_COUNT_DEFAULT = 3;

    /**
     * Codes for the display field.
     */
    public static final int DISPLAY_COUNTDOWN = 0; // Display countdown
    public static final int DISPLAY_STATIC = 1; // Display static text
    public static final int DISPLAY_COUNTUP = 2; // Display count up

    /**
     * Codes for the unit field, which decides whether count is read as seconds or as repetitions.
     */
    public static final int UNIT_SECONDS = 0;
    public static final int UNIT_REPS = 1;

    /**
     * Codes for alarm_type, which selects how the alarm for the interval is produced.
     */
    public static final int ALARM_TYPE_TTS = 0; // Text to speech
    public static final int ALARM_TYPE_SOUND = 1; // Sound
    public static final int ALARM_TYPE_NONE = 2; // None

    /**
     * Codes for manual_confirm.
     */
    public static final int CONFIRM_AUTO = 0;
    public static final int CONFIRM_MANUAL = 1;
    public static final int CONFIRM_SKIP = 2;

    /**
     * Codes for final_mode, which selects how the final countdown is announced.
     */
    public static final int FINAL_MODE_SOUND = 0;
    public static final int FINAL_MODE_TTS = 1;
    public static final int FINAL_MODE_OFF = 2;

    /**
     * Codes for the icon field. The two constructors that take no icon argument both use
     * ICON_DEFAULT.
     */
    public static final int ICON_DEFAULT = 0;
    public static final int ICON_GUN = 1;
    public static final int ICON_RUN = 2;
    public static final int ICON_REST = 3;
    public static final int ICON_COOL = 4;
    public static final int ICON_FINISH_FLAG = 5;
    public static final int ICON_TIMEOUT = 6;

    @com.squareup.moshi.Json(name = "name")
    final public String name;

    @com.squareup.moshi.Json(name = "color_light")
    final public int color_light;

    @com.squareup.moshi.Json(name = "color_dark")
    final public int color_dark;

    @com.squareup.moshi.Json(name = "display")
    final public int display;

    @com.squareup.moshi.Json(name = "count")
    final public int count;

    @com.squareup.moshi.Json(name = "unit")
    final public int unit;

    @com.squareup.moshi.Json(name = "tick")
    final public int tick;

    @com.squareup.moshi.Json(name = "alarm_type")
    final public int alarm_type;

    @com.squareup.moshi.Json(name = "alarm_sound_option")
    final public int alarm_sound_option;

    @com.squareup.moshi.Json(name = "alarm_tts_locale")
    final public String alarm_tts_locale;

    @com.squareup.moshi.Json(name = "skip_final")
    final public boolean skip_final;

    @com.squareup.moshi.Json(name = "manual_confirm")
    final public int manual_confirm;

    @com.squareup.moshi.Json(name = "final_mode")
    final public int final_mode;

    @com.squareup.moshi.Json(name = "final_count")
    final public int final_count;

    @com.squareup.moshi.Json(name = "final_sound_option")
    final public int final_sound_option;

    @com.squareup.moshi.Json(name = "final_tts_locale")
    final public String final_tts_locale;

    @com.squareup.moshi.Json(name = "icon")
    final public int icon;

    /**
     * Builds a countdown interval in seconds with a text-to-speech alarm. For example, ("Work",
     * 90, light, dark, false) gives count 90, unit UNIT_SECONDS, display DISPLAY_COUNTDOWN, tick
     * 1000, confirm CONFIRM_AUTO, final_count 3 and skip_final false.
     */
    public IntervalSet(String name, int duration, int colourLight, int colourDark, boolean finish) {
        this.name = name;
        this.display = IntervalSet.DISPLAY_COUNTDOWN;
        this.unit = IntervalSet.UNIT_SECONDS;
        this.count = duration;
        this.tick = 1000;
        this.color_light = colourLight;
        this.color_dark = colourDark;
        this.alarm_type = IntervalSet.ALARM_TYPE_TTS;
        this.alarm_tts_locale = null;
        // The sound tag comes from the TimerSettings work-sound value at the moment of
        // construction, so two identical calls can differ if that setting changes in between. The
        // tag is stored even though this constructor's alarm_type is TTS.
        this.alarm_sound_option = TimerSettings.getInstance().getWorkSound().getValue().tag;
        this.manual_confirm = IntervalSet.CONFIRM_AUTO;
        this.final_mode = IntervalSet.FINAL_MODE_SOUND;
        this.final_count = IntervalSet.FINAL_COUNT_DEFAULT;
        this.final_sound_option = TimerSettings.getInstance().getCountSound().getValue().tag;
        this.final_tts_locale = null;
        this.skip_final = finish;
        this.icon = ICON_DEFAULT;
    }

    /**
     * Like the short form, but the alarm is a sound with the given option and icon, and the caller
     * chooses manual or automatic confirmation. The final countdown sound is still read from
     * TimerSettings.
     */
    public IntervalSet(String name, int duration, int colourLight, int colourDark, int soundOption, int icon, boolean manualConfirm, boolean finish) {
        this.name = name;
        this.display = IntervalSet.DISPLAY_COUNTDOWN;
        this.unit = IntervalSet.UNIT_SECONDS;
        this.count = duration;
        this.tick = 1000;
        this.color_light = colourLight;
        this.color_dark = colourDark;
        this.alarm_type = IntervalSet.ALARM_TYPE_SOUND;
        this.alarm_tts_locale = null;
        this.alarm_sound_option = soundOption;
        // True maps to CONFIRM_MANUAL, so this constructor never produces CONFIRM_SKIP.
        this.manual_confirm = manualConfirm ? IntervalSet.CONFIRM_MANUAL : IntervalSet.CONFIRM_AUTO;
        this.final_mode = IntervalSet.FINAL_MODE_SOUND;
        this.final_count = IntervalSet.FINAL_COUNT_DEFAULT;
        this.final_sound_option = TimerSettings.getInstance().getCountSound().getValue().tag;
        this.final_tts_locale = null;
        this.skip_final = finish;
        this.icon = icon;
    }

    /**
     * Copies every field from its arguments, except final_tts_locale, which is always null, and
     * icon, which is always ICON_DEFAULT.
     */
    public IntervalSet(
            String name,
            int count,
            int colourLight,
            int colourDark,
            int display,
            int alarm_type,
            int alarm_sound_option,
            String tts_locale,
            boolean skip_final,
            int unit,
            int tick,
            int manual_confirm,
            int final_mode,
            int final_count,
            int final_sound_option) {
        this.name = name;
        this.color_light = colourLight;
        this.color_dark = colourDark;
        this.display = display;
        this.count = count;
        this.unit = unit;
        this.tick = tick;
        this.alarm_type = alarm_type;
        this.alarm_tts_locale = tts_locale;
        this.alarm_sound_option = alarm_sound_option;
        this.manual_confirm = manual_confirm;
        this.final_mode = final_mode;
        this.final_count = final_count;
        this.final_sound_option = final_sound_option;
        this.final_tts_locale = null;
        this.skip_final = skip_final;
        this.icon = ICON_DEFAULT;
    }

    /**
     * Value equality against another IntervalSet of exactly this class. Because of the getClass
     * check, a subclass instance never equals a plain IntervalSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (IntervalSet.class != obj.getClass())
            return false;
        // All non-null, correct type
        IntervalSet o = (IntervalSet) obj;
        // Compares all primitive fields except icon, and compares name and alarm_tts_locale
        // through MiscUtils.equalsSafe. Two sets that differ only in icon or final_tts_locale
        // count as equal.
        return (color_light == o.color_light &&
                color_dark == o.color_dark &&
                display == o.display &&
                unit == o.unit &&
                count == o.count &&
                tick == o.tick &&
                alarm_type == o.alarm_type &&
                alarm_sound_option == o.alarm_sound_option &&
                skip_final == o.skip_final &&
                manual_confirm == o.manual_confirm &&
                final_mode == o.final_mode &&
                final_sound_option == o.final_sound_option &&
                final_count == o.final_count &&
                MiscUtils.equalsSafe(name, o.name) &&
                MiscUtils.equalsSafe(alarm_tts_locale, o.alarm_tts_locale));
    }

    /**
     * Hashes a subset of the fields that equals compares, leaving out final_sound_option, icon and
     * final_tts_locale. Sets that are equal still hash alike because every hashed field is also
     * compared.
     */
    @Override
    public int hashCode() {
        return MiscUtils.hashCodeOf(
                name,
                color_light,
                color_dark,
                display,
                unit,
                count,
                tick,
                alarm_type,
                alarm_sound_option,
                alarm_tts_locale,
                skip_final,
                manual_confirm,
                final_mode,
                final_count);
    }

    /**
     * Shows the fields that equals compares, except final_sound_option.
     */
    @Override
    public String toString() {
        return "IntervalSet{" +
                "name='" + name + '\'' +
                ", color_light=" + color_light +
                ", color_dark=" + color_dark +
                ", display=" + display +
                ", unit=" + unit +
                ", count=" + count +
                ", tick=" + tick +
                ", alarm_type=" + alarm_type +
                ", alarm_sound_option=" + alarm_sound_option +
                ", alarm_tts_locale='" + alarm_tts_locale + '\'' +
                ", skip_final=" + skip_final +
                ", manual_confirm=" + manual_confirm +
                ", final_mode=" + final_mode +
                ", final_count=" + final_count +
                '}';
    }

}
