package cc.mellelix.intervaltimer.state;

import androidx.lifecycle.LiveData;

import cc.mellelix.intervaltimer.api.Loop;

import java.util.List;

/**
 * The constructor sets an initial TimerState, and each method below changes that same object in
 * place and passes it to p().
 */
public class TimerViewModel extends LiveData<TimerState> {
    public TimerViewModel() {
        super();
        p(new TimerState());
    }
    public void markFinished() {
        p(getValue().markFinished());
    }
    public void seek(long now) {
        p(getValue().seek(now));
    }
    public void pause(long now) {
        p(getValue().pause(now));
    }
    public void reset() {
        p(getValue().reset());
    }
    public void restart(long now) {
        p(getValue().restart(now));
    }
    public void resume(long now) {
        p(getValue().resume(now));
    }
    public void start(long now, List<Loop> phase, int workoutId, int programId, int userId) {
        p(getValue().start(now, phase, workoutId, programId, userId));
    }
    public void stop(long now) {
        p(getValue().stop(now));
    }
    public void updateCurrent(long now) {
        p(getValue().updateCurrent(now));
    }
}
