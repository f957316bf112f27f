/*
 * Immutable JSON model for a preset made of a list of Loop entries plus colours and a sound option
 * used at the finish. It implements DataPayload, and each field is bound to the JSON key of the
 * same name through Moshi's @Json annotation.
 */
package cc.mellelix.intervaltimer.api;

import java.util.List;

public class AdvancedPreset implements DataPayload {

    /**
     * The no-arg form leaves loops null, both finish colours 0 and finish_sound_option -1, so a
     * caller must null-check loops before iterating.
     */
    public AdvancedPreset() {
        this.loops = null;
        this.finish_color_light = 0;
        this.finish_color_dark = 0;
        // The sound option starts at -1, unlike the two colours, which start at 0.
        this.finish_sound_option = -1;
    }

    @com.squareup.moshi.Json(name = "loops")
    final public List<Loop> loops;

    @com.squareup.moshi.Json(name = "finish_color_light")
    final public int finish_color_light;

    @com.squareup.moshi.Json(name = "finish_color_dark")
    final public int finish_color_dark;

    @com.squareup.moshi.Json(name = "finish_sound_option")
    final public int finish_sound_option;

    @Override
    public String toString() {
        return "AdvancedPresetData{" +
               "loops=" + loops +
               ", finish_color_light=" + finish_color_light +
               ", finish_color_dark=" + finish_color_dark +
               ", finish_sound_option=" + finish_sound_option +
               '}';
    }

    /**
     * The list is stored as given, so later changes to the caller's list show through this field.
     */
    public AdvancedPreset(List<Loop> loops, int finish_color_light, int finish_color_dark, int finish_sound_option) {
        this.loops = loops;
        this.finish_color_light = finish_color_light;
        this.finish_color_dark = finish_color_dark;
        this.finish_sound_option = finish_sound_option;
    }
}
