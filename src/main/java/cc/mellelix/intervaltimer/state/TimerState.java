/*
 * Tracks an interval timer over a list of loops, each repeated and made of timed sets, and works
 * out which set is current at a given clock reading. Each operation takes the caller's time,
 * changes the shared fields and returns the same instance, so calls can be chained. start must run
 * first because it stores the loops that updateCurrent and seek walk. Position is a cursor (loop,
 * repeat, set) plus a time base made of startTime minus pauses. updateCurrent sums set durations
 * from the cursor until the elapsed time falls inside one, and seek moves the cursor past the
 * current set and resets the time base.
 */
package cc.mellelix.intervaltimer.state;

import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;

import java.util.Arrays;
import java.util.List;

public class TimerState {
    /**
     * Snapshot of the current phase and set, copied in by updateCurrent. state is 0 after reset, 1
     * after stop, 2 after start, restart or resume, 3 after pause, and 4 once no set remains.
     */
    int finishColorLight, finishColorDark, finishSoundOption, setCount, currentSetIndex, currentRepeat,
            totalRepeats, darkColor, lightColor, tick, unit, state, manualConfirm, finalMode,
            finalCount, phaseIndex, phaseCount;
    /**
     * Index of the loop where the walk begins; the current set's index is currentSetIndex, which
     * getSetIndex returns.
     */
    private int setIndex;
    boolean finished;
    long pausedAt, setEndTime, totalDuration, elapsed;
    private long startTime;
    /**
     * Repeat and set positions inside the starting loop; together with setIndex they form the
     * cursor that seek advances and that start, restart and reset zero.
     */
    private int repeatCursor, setCursor;
    /**
     * pauseStart is the clock reading when the open pause began, or 0 when there is none;
     * pausedDuration sums the finished pauses since the time base was last set.
     */
    private long pauseStart, pausedDuration;
    List<Loop> phases;
    String phaseName, setName;
    IntervalSet currentSet;
    /**
     * The codes set by start or resume, by pause, and by running out of sets; this class never
     * reads the list itself.
     */
    public static final List<Integer> VALID_STATES = Arrays.asList(2, 3, 4);
    /**
     * Example: a loop repeated 3 times with work (count 20, tick 1000) and rest (count 10, tick
     * 1000, skip_final) gives 3×20000 + 2×10000 = 80000.
     */
    private static long computeTotalDuration(List<Loop> loops) {
        long duration = 0L;
        for (int p = 0; p < loops.size(); p++) {
            Loop loop = loops.get(p);
            for (int r = 0; r < loop.repeat; r++) {
                int setCount = loop.sets.size();
                for (int s = 0; s < setCount; s++) {
                    IntervalSet set = loop.sets.get(s);
                    // A set flagged skip_final is left out of the last repeat only.
                    if (r != loop.repeat - 1 || !set.skip_final)
                        duration += set.count * set.tick;
                }
            }
        }
        return duration;
    }
    public TimerState() {
        state = 0;
    }
    /**
     * Computes totalDuration, puts the cursor on the first set with no pauses, and makes now the
     * time base.
     */
    public TimerState start(long now, List<Loop> phases, int finishColorLight, int finishColorDark, int finishSoundOption) {
        this.phases = phases;
        this.finishColorLight = finishColorLight;
        this.finishColorDark = finishColorDark;
        this.finishSoundOption = finishSoundOption;
        phaseCount = phases.size();
        totalDuration = computeTotalDuration(this.phases);
        setIndex = 0;
        setCursor = 0;
        repeatCursor = 0;
        pausedDuration = 0L;
        pauseStart = 0L;
        startTime = now;
        state = 2;
        updateCurrent(now);
        return this;
    }
    /**
     * Keeps phases and finish options, because reset does not clear them. State 1 is neither 2 nor
     * 3, so updateCurrent leaves the timer untouched.
     */
    public TimerState stop(long now) {
        reset();
        state = 1;
        return this;
    }
    // Finds the set running at the given time; state becomes 4 when no set is left.
    public TimerState updateCurrent(long now) {
        if (state == 2 || state == 3) {
            // While a pause is open, its length so far is also subtracted, which freezes elapsed
            // at the moment of the pause.
            long cumulativePause = (pauseStart != 0 ? now - pauseStart : 0);
            long elapsed = now - startTime - pausedDuration - cumulativePause;
            int sumInMillis = 0, p = setIndex, s = setCursor, r = repeatCursor;
            Loop phase = null;
            IntervalSet set = null;
            if (phases != null) {
                for (; p < phases.size(); p++) {
                    Loop candidateLoop = phases.get(p);
                    for (; r < candidateLoop.repeat; r++) {
                        int setCount = candidateLoop.sets.size();
                        for (; s < setCount; s++) {
                            IntervalSet candidateSet = candidateLoop.sets.get(s);
                            if (r != candidateLoop.repeat - 1 || !candidateSet.skip_final) {
                                sumInMillis += candidateSet.count * candidateSet.tick;
                                // A set is passed only when its end has been reached and it does
                                // not need manual confirmation, so a manual set stays current
                                // however much time passes, until seek moves past it. Example:
                                // sets of 3×1000 and 2×1000 with elapsed 3500: the first sums to
                                // 3000 ≤ 3500 and is passed; the second sums to 5000 and is
                                // chosen.
                                if (elapsed >= sumInMillis && candidateSet.manual_confirm != IntervalSet.CONFIRM_MANUAL)
                                    continue;
                                phase = candidateLoop;
                                set = candidateSet;
                                break;
                            }
                        }
                        if (phase != null)
                            break;
                        // Only the first pass starts midway from the cursor; every later repeat
                        // and loop starts from its first set.
                        s = 0;
                    }
                    if (phase != null)
                        break;
                    r = 0;
                }
            }
            if (phase != null && set != null) {
                this.elapsed = elapsed;
                phaseIndex = p;
                phaseName = phase.name;
                currentRepeat = r;
                totalRepeats = phase.repeat;
                currentSet = set;
                currentSetIndex = s;
                setName = set.name;
                lightColor = set.color_light;
                darkColor = set.color_dark;
                setCount = phase.sets.size();
                pausedAt = pauseStart;
                // End of the chosen set in clock time: time base plus summed durations plus
                // finished pauses. An open pause is not counted, so the value moves later only
                // after resume grows pausedDuration.
                setEndTime = startTime + sumInMillis + pausedDuration;
                unit = set.unit;
                tick = set.tick;
                manualConfirm = set.manual_confirm;
                finalMode = set.final_mode;
                finalCount = set.final_count;
            } else {
                // Reached when phases is null or the walk runs past the last set; the snapshot
                // fields keep their earlier values.
                state = 4;
            }
        }
        return this;
    }
    public TimerState markFinished() {
        finished = true;
        return this;
    }
    public int getPhaseIndex() {
        return phaseIndex;
    }
    public int getTotalRepeats() {
        return totalRepeats;
    }
    public int getCurrentRepeat() {
        return currentRepeat;
    }
    public IntervalSet getSet() {
        return currentSet;
    }
    public int getDarkColor() {
        return darkColor;
    }
    public int getLightColor() {
        return lightColor;
    }
    public long getSetEndTime() {
        return setEndTime;
    }
    public int getFinalCount() {
        return finalCount;
    }
    public int getSetIndex() {
        return currentSetIndex;
    }
    public String getSetName() {
        return setName;
    }
    public long getPausedAt() {
        return pausedAt;
    }
    public int getTick() {
        return tick;
    }
    public int getUnit() {
        return unit;
    }
    public int getState() {
        return state;
    }
    public int getFinishColorDark() {
        return finishColorDark;
    }
    public int getFinishColorLight() {
        return finishColorLight;
    }
    public int getFinishSoundOption() {
        return finishSoundOption;
    }
    /**
     * Returns the same value as getSetEndTime.
     */
    public long getEndTime() {
        return setEndTime;
    }
    public int getManualConfirm() {
        return manualConfirm;
    }
    public boolean isFinished() {
        return finished;
    }
    /**
     * Requires start to have set phases. It walks like updateCurrent to find the current set, then
     * continues to the next counted set and breaks there, so the cursor lands one set further. The
     * time base becomes now, so that set starts from zero. If the current set is the last one, the
     * loops run out and updateCurrent sets state 4.
     */
    public TimerState seek(long now) {
        long cumulativePause = (pauseStart != 0 ? now - pauseStart : 0);
        long newOffset = now - startTime - pausedDuration - cumulativePause;
        int p = setIndex, s = setCursor, r = repeatCursor;
        int sumInMillis = 0;
        boolean found = false;
        outer:
        for (; p < phases.size(); p++) {
            Loop phase = phases.get(p);
            for (; r < phase.repeat; r++) {
                int setCount = phase.sets.size();
                for (; s < setCount; s++) {
                    IntervalSet set = phase.sets.get(s);
                    if (r != phase.repeat - 1 || !set.skip_final) {
                        sumInMillis += set.count * set.tick;
                        if (found)
                            break outer;
                        else if (newOffset >= sumInMillis && set.manual_confirm != IntervalSet.CONFIRM_MANUAL)
                            continue;
                        found = true;
                    }
                }
                s = 0;
            }
            r = 0;
        }
        setIndex = p;
        setCursor = s;
        repeatCursor = r;
        pausedDuration = 0L;
        // A paused timer stays paused: the new pause begins now, so elapsed remains 0 until
        // resume.
        pauseStart = (state == 3 ? now : 0L);
        startTime = now;
        updateCurrent(now);
        return this;
    }
    /**
     * Acts only when state is 2, so a second pause keeps the first pauseStart.
     */
    public TimerState pause(long now) {
        if (state == 2) {
            pauseStart = now;
            state = 3;
            updateCurrent(now);
        }
        return this;
    }
    /**
     * Leaves phases, totalDuration, the finish options and the set fields tick, unit,
     * manualConfirm, finalMode and finalCount untouched.
     */
    public TimerState reset() {
        setIndex = 0;
        setCursor = 0;
        startTime = 0L;
        repeatCursor = 0;
        pauseStart = 0L;
        pausedDuration = 0L;
        elapsed = 0L;
        phaseIndex = 0;
        phaseName = null;
        currentRepeat = 0;
        totalRepeats = 0;
        currentSetIndex = 0;
        setName = null;
        setCount = 0;
        lightColor = 0;
        darkColor = 0;
        pausedAt = 0L;
        setEndTime = 0L;
        state = 0;
        this.finished = false;
        return this;
    }
    /**
     * Replays the stored phases from the first set with now as the time base; the zeroing after
     * reset repeats what reset already did.
     */
    public TimerState restart(long now) {
        reset();
        setIndex = 0;
        setCursor = 0;
        repeatCursor = 0;
        pausedDuration = 0L;
        pauseStart = 0L;
        startTime = now;
        state = 2;
        updateCurrent(now);
        return this;
    }
    /**
     * Example: a pause at 10000 resumed at 13000 adds 3000 to pausedDuration, so elapsed carries
     * on from where the pause froze it and setEndTime moves 3000 later.
     */
    public TimerState resume(long now) {
        if (state == 3) {
            long pausedSoFar = (now - pauseStart);
            pausedDuration += pausedSoFar;
            pauseStart = 0;
            state = 2;
            updateCurrent(now);
        }
        return this;
    }
}
