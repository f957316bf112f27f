package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.q;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.TransformedLiveData;

import java.util.Locale;

public class IntervalEntry implements CountSource {
    private final q<Integer> unit = new q<>(0);
    private final TransformedLiveData<Integer> count = new TransformedLiveData<>(90, (integer, setter) -> {
        if (integer == null) {
            setter.c(1);
        } else {
            // Null becomes 1 and other values are held to 1..5999, so 0 becomes 1 and 7000 becomes
            // 5999.
            setter.c(Math.min(Math.max(integer, 1), 5999));
        }
    });
    private final TransformedLiveData<Integer> reps = new TransformedLiveData<>(10, (integer, setter) -> {
        if (integer == null) {
            setter.c(1);
        } else {
            // Held to 1..999; null becomes 1.
            setter.c(Math.min(Math.max(integer, 1), 999));
        }
    });
    private final TransformedLiveData<Integer> tick = new TransformedLiveData<>(2200, (integer, setter) -> {
        if (integer == null) {
            setter.c(100);
        } else {
            // Held to 100..99900; null becomes 100, and 50 becomes 100.
            setter.c(Math.min(Math.max(integer, 100), 99900));
        }
    });
    private final TransformedLiveData<String> name;
    private final q<Boolean> paused = new q<>(false);
    private final q<Boolean> skipFinal = new q<>(false);
    private final q<Integer> manualConfirm = new q<>(0);
    private final q<Integer> alarmToggle = new q<>(R.id.alarm_toggle_tts);
    private final q<SoundOption> alarmSound = new q<>(TimerSettings.getInstance().getWorkSound().f());
    private final q<Integer> countdownToggle = new q<>(R.id.countdown_toggle_sound);
    private final q<Integer> finalCount = new q<>(3);
    private final q<SoundOption> finalSound = new q<>(TimerSettings.getInstance().getCountSound().f());
    private final q<Locale> locale = new q<>();
    private final q<Integer> colorLight = new q<>();
    private final q<Integer> colorDark = new q<>();
    private final q<Integer> finalRepeat = new q<>(5);
    private final q<Integer> display = new q<>(0);
    private final o<Integer> finalMode;

    /**
     * Display mode 1 sets manualConfirm to 1; every other mode resets it to 0.
     */
    private void onDisplayModeSet(Integer integer) {
        manualConfirm.p(integer == 1 ? 1 : 0);
    }

    /**
     * Only final mode 1 clears skipFinal; other modes leave it as it is.
     */
    private void onFinalModeSet(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.p(false);
        }
    }


    /**
     * Same rule as onDisplayModeSet; registered by the name-and-colors constructor.
     */
    private void onDisplayModeChanged(Integer integer) {
        manualConfirm.p(integer == 1 ? 1 : 0);
    }

    /**
     * Same rule as onFinalModeSet; registered by the copy constructor.
     */
    private void onFinalModeChanged(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.p(false);
        }
    }

    /**
     * Same rule as onDisplayModeSet; registered by the copy constructor.
     */
    private void onDisplayModeUpdated(Integer integer) {
        manualConfirm.p(integer == 1 ? 1 : 0);
    }

    /**
     * Same rule as onFinalModeSet; registered by the IntervalSet constructor.
     */
    private void onFinalModeUpdated(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.p(false);
        }
    }


    /**
     * Cycles 0, 1, 2 and back to 0.
     */
    public void nextDisplay() {
        if (display != null) {
            display.m((display.f() + 1) % 3);
        }
    }

    /**
     * Steps back through 2, 1, 0, wrapping 0 round to 2.
     */
    public void previousDisplay() {
        if (display != null) {
            int f = display.f() - 1;
            if (f < 0)
                f = 2;
            display.m(f);
        }
    }

    public void setUnit(int index) {
        unit.p(index);
    }

    public void togglePaused() {
        paused.p(!paused.f());
    }

    /**
     * Cycles 0, 1, 2 and back to 0.
     */
    public void cycleManualConfirm() {
        if (manualConfirm != null) {
            manualConfirm.m((manualConfirm.f() + 1) % 3);
        }
    }

    /**
     * CountSource's current value is served by the light color, and its total value by the dark
     * one; the copy constructor reads the colors back through this pairing.
     */
    @Override
    public q<Integer> getCurrentValue() {
        return colorLight;
    }

    @Override
    public q<Integer> getTotalValue() {
        return colorDark;
    }

    /**
     * No lower bound here, unlike count, reps and tick, so repeated calls go to 0 and below.
     */
    public void decrementFinalCount() {
        if (finalCount != null) {
            finalCount.m(finalCount.f() - 1);
        }
    }

    /**
     * Steps by 100 with a floor of 100: 150 drops to 100 rather than 50.
     */
    public void decrementTick() {
        if (tick != null) {
            int f = tick.f() - 100;
            tick.m(Math.max(f, 100));
        }
    }

    public void decrementReps() {
        if (reps != null) {
            int f = reps.f() - 1;
            reps.m(Math.max(f, 1));
        }
    }

    public void decrementCount() {
        if (count != null) {
            int f = count.f() - 1;
            count.m(Math.max(f, 1));
        }
    }

    public q<Integer> getAlarmToggle() {
        return alarmToggle;
    }

    public q<SoundOption> getAlarmSound() {
        return alarmSound;
    }

    public q<Integer> getCountdownToggle() {
        return countdownToggle;
    }

    public q<SoundOption> getFinalSound() {
        return finalSound;
    }

    public q<Integer> getFinalCount() {
        return finalCount;
    }

    public q<Integer> getUnit() {
        return unit;
    }

    public LiveData<Integer> getDisplay() {
        return display;
    }

    public LiveData<Boolean> getPaused() {
        return paused;
    }

    public o<Integer> getFinalMode() {
        return finalMode;
    }

    public q<Integer> getManualConfirm() {
        return manualConfirm;
    }

    public q<String> getName() {
        return name;
    }

    public q<Integer> getTick() {
        return this.tick;
    }

    public q<Integer> getReps() {
        return this.reps;
    }

    public q<Boolean> getSkipFinal() {
        return skipFinal;
    }

    public q<Integer> getCount() {
        return count;
    }

    public q<Locale> getLocale() {
        return locale;
    }

    public void incrementFinalCount() {
        if (finalCount != null) {
            finalCount.m(finalCount.f() + 1);
        }
    }

    public void incrementTick() {
        if (tick != null) {
            int f = tick.f() + 100;
            tick.m(Math.min(f, 99900));
        }
    }

    public void incrementReps() {
        if (reps != null) {
            int f = reps.f() + 1;
            reps.m(Math.min(f, 999));
        }
    }

    /**
     * Cap matches the 5999 upper bound of the count transform.
     */
    public void incrementCount() {
        if (count != null) {
            int f = count.f() + 1;
            count.m(Math.min(f, 5999));
        }
    }

    /**
     * colors needs at least two entries: index 0 is the light color, index 1 the dark one.
     */
    public IntervalEntry(String name, int[] colors) {
        finalMode = new o<>();
        finalMode.j(this::onFinalModeSet);

        display.j(this::onDisplayModeChanged);
        // Names longer than 120 characters are cut to their first 120; null passes through
        // unchanged.
        this.name = new TransformedLiveData<>(name, (s, stringSetter) -> stringSetter.c(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        colorLight.p(colors[0]);
        colorDark.p(colors[1]);
    }

    /**
     * finalMode and finalRepeat are not copied: the new entry gets its own finalMode and a
     * finalRepeat of 5.
     */
    public IntervalEntry(IntervalEntry copy) {
        finalMode = new o<>();
        finalMode.j(this::onFinalModeChanged);
        display.j(this::onDisplayModeUpdated);


        this.name = new TransformedLiveData<>(copy.getName().f(), (s, stringSetter) -> stringSetter.c(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        this.unit.p(copy.getUnit().f());
        this.count.p(copy.getCount().f());
        this.reps.p(copy.getReps().f());
        this.tick.p(copy.getTick().f());
        this.colorLight.p(copy.getCurrentValue().f());
        this.colorDark.p(copy.getTotalValue().f());
        this.alarmToggle.p(copy.getAlarmToggle().f());
        this.locale.p(copy.getLocale().f());
        this.alarmSound.p(copy.getAlarmSound().f());
        this.countdownToggle.p(copy.getCountdownToggle().f());
        this.finalCount.p(copy.getFinalCount().f());
        this.finalSound.p(copy.getFinalSound().f());
        this.display.p(copy.getDisplay().f());
        this.skipFinal.p(copy.getSkipFinal().f());
        this.manualConfirm.p(copy.getManualConfirm().f());
        // Pause state is never carried over, so a copy always starts unpaused.
        this.paused.p(false);
    }

    public IntervalEntry(IntervalSet set) {
        finalMode = new o<>();
        finalMode.j(this::onFinalModeUpdated);
        display.j(this::onDisplayModeSet);


        this.name = new TransformedLiveData<>(set.name, (s, stringSetter) -> stringSetter.c(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        unit.p(set.unit);

        // Unit 0 takes set.count as the duration and keeps default reps and tick; any other unit
        // reads set.count as the repetition count and keeps the default duration of 90.
        if (set.unit == 0) {
            // Timed
            this.count.p(set.count);
            this.reps.p(10);
            this.tick.p(2200);
        } else {
            // Repeated
            this.count.p(90);
            this.reps.p(set.count);
            this.tick.p(set.tick);
        }

        this.colorLight.p(set.color_light);
        this.colorDark.p(set.color_dark);
        // alarm_type 1 selects the sound toggle, 2 the none toggle, and 0 or any other value the
        // tts toggle.
        switch (set.alarm_type) {
            case 1:
                this.alarmToggle.p(R.id.alarm_toggle_sound);
                break;
            case 2:
                this.alarmToggle.p(R.id.alarm_toggle_none);
                break;
            case 0:
            default:
                this.alarmToggle.p(R.id.alarm_toggle_tts);
                break;
        }
        // Locale stays null when no tag is stored or parsing throws.
        Locale l = null;
        if (null != set.alarm_tts_locale) {
            try {
                l = Locale.forLanguageTag(set.alarm_tts_locale);
            } catch (Exception ignore) {
            }
        }
        this.locale.p(l);
        // A negative option falls back to the global work sound; otherwise it indexes
        // SoundCatalog.selection.
        this.alarmSound.p(set.alarm_sound_option >= 0 ? SoundCatalog.selection.get(set.alarm_sound_option) : TimerSettings.getInstance().getWorkSound().f());

        // final_mode 2 turns the countdown sound off; every other value keeps it on.
        this.countdownToggle.p(set.final_mode == 2 ? R.id.countdown_toggle_none : R.id.countdown_toggle_sound);
        this.finalCount.p(set.final_count);
        // Negative falls back to the global count sound, as for the alarm sound.
        this.finalSound.p(set.final_sound_option >= 0 ? SoundCatalog.selection.get(set.final_sound_option) : TimerSettings.getInstance().getCountSound().f());
        this.display.p(set.display);
        this.skipFinal.p(set.skip_final);
        this.manualConfirm.p(set.manual_confirm);
        this.paused.p(false);
    }

    @Override
    public String toString() {
        // mValue is the count and mPerRep the tick.
        return "IntervalEntry{" +
                "mName=" + name.f() +
                ", mValue=" + count.f() +
                ", mPerRep=" + tick.f() +
                '}';
    }
}
