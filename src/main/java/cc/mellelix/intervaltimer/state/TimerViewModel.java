/*
 * Publishes one TimerState through LiveData, which the constructor creates, so getValue is never
 * null. Each method runs the matching TimerState operation on the current value and passes the
 * result to setValue, which notifies observers after every call. TimerState operations mutate and
 * return the same instance, so observers receive the same object each time. setValue must be
 * called on the main thread, so these methods must be too.
 */
package cc.mellelix.intervaltimer.state;

import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.api.Loop;

import java.util.List;

public class TimerViewModel extends LiveData<TimerState> {
    public TimerViewModel() {
        super();
        setValue(new TimerState());
    }
    public void markFinished() {
        setValue(getValue().markFinished());
    }
    public void seek(long now) {
        setValue(getValue().seek(now));
    }
    public void pause(long now) {
        setValue(getValue().pause(now));
    }
    public void reset() {
        setValue(getValue().reset());
    }
    public void restart(long now) {
        setValue(getValue().restart(now));
    }
    public void resume(long now) {
        setValue(getValue().resume(now));
    }
    public void start(long now, List<Loop> phase, int finishColorLight, int finishColorDark, int finishSoundOption) {
        setValue(getValue().start(now, phase, finishColorLight, finishColorDark, finishSoundOption));
    }
    public void stop(long now) {
        setValue(getValue().stop(now));
    }
    public void updateCurrent(long now) {
        setValue(getValue().updateCurrent(now));
    }
}
