/*
 * Pairs an event type, meant to be one of the four TYPE_ constants, with an observable sound
 * option.
 */
package cc.mellelix.intervaltimer.api;

import androidx.lifecycle.MutableLiveData;

public class TimerEvent {
    public static final int TYPE_ENTRY_ALARM = 1;
    public static final int TYPE_ENTRY_COUNTDOWN = 2;
    public static final int TYPE_FINISH = 3;
    public static final int TYPE_UNSPECIFIED = 4;

    /**
     * The constructor does not check this value, so numbers outside 1 to 4 are stored exactly as
     * given.
     */
    public final int type;
    public final MutableLiveData<SoundOption> sound;

    public TimerEvent(int type, MutableLiveData<SoundOption> sound) {
        this.type = type;
        this.sound = sound;
    }
}
