/*
 * Holds one interval's editable settings as LiveData so views can observe and change them. Numeric
 * fields pass through TransformedLiveData clamps. The step methods move them by fixed amounts and
 * post the result. The display value drives manualConfirm through an observer registered in each
 * constructor. Entries are built from a name and color pair, copied from another entry, or read
 * from a stored IntervalSet whose numeric codes are mapped onto toggle ids and sound options.
 * Construction calls observeForever and setValue, so it must run on the main thread.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.TransformedLiveData;

import java.util.Locale;

public class IntervalEntry implements CountSource {
    private final MutableLiveData<Integer> unit = new MutableLiveData<>(0);
    /**
     * Seconds count, clamped to 1..5999; for example 0 becomes 1, 7000 becomes 5999 and null
     * becomes 1.
     */
    private final TransformedLiveData<Integer> count = new TransformedLiveData<>(90, (integer, setter) -> {
        if (integer == null) {
            setter.accept(1);
        } else {
            setter.accept(Math.min(Math.max(integer, 1), 5999));
        }
    });
    /**
     * Repetition count, clamped to 1..999 with null mapped to 1.
     */
    private final TransformedLiveData<Integer> reps = new TransformedLiveData<>(10, (integer, setter) -> {
        if (integer == null) {
            setter.accept(1);
        } else {
            setter.accept(Math.min(Math.max(integer, 1), 999));
        }
    });
    /**
     * Tick value clamped to 100..99900 with null mapped to 100, so 50 becomes 100 and 120000
     * becomes 99900.
     */
    private final TransformedLiveData<Integer> tick = new TransformedLiveData<>(2200, (integer, setter) -> {
        if (integer == null) {
            setter.accept(100);
        } else {
            setter.accept(Math.min(Math.max(integer, 100), 99900));
        }
    });
    private final TransformedLiveData<String> name;
    private final MutableLiveData<Boolean> paused = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> skipFinal = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> manualConfirm = new MutableLiveData<>(0);
    /**
     * Holds a toggle view id rather than a stored code; IntervalSet alarm_type codes are turned
     * into these ids in the set constructor.
     */
    private final MutableLiveData<Integer> alarmToggle = new MutableLiveData<>(R.id.alarm_toggle_tts);
    /**
     * The default is read from the global TimerSettings sound once, when the entry is built, so
     * later changes to that setting do not reach an existing entry.
     */
    private final MutableLiveData<SoundOption> alarmSound = new MutableLiveData<>(TimerSettings.getInstance().getWorkSound().getValue());
    private final MutableLiveData<Integer> countdownToggle = new MutableLiveData<>(R.id.countdown_toggle_sound);
    private final MutableLiveData<Integer> finalCount = new MutableLiveData<>(3);
    private final MutableLiveData<SoundOption> finalSound = new MutableLiveData<>(TimerSettings.getInstance().getCountSound().getValue());
    private final MutableLiveData<Locale> locale = new MutableLiveData<>();
    private final MutableLiveData<Integer> colorLight = new MutableLiveData<>();
    private final MutableLiveData<Integer> colorDark = new MutableLiveData<>();
    private final MutableLiveData<Integer> finalRepeat = new MutableLiveData<>(5);
    private final MutableLiveData<Integer> display = new MutableLiveData<>(0);
    /**
     * No sources are added to it here; its observer reacts only when a value of 1 arrives.
     */
    private final MediatorLiveData<Integer> finalMode;

    /**
     * Display mode 1 sets manualConfirm to 1, and every other mode sets it to 0.
     */
    private void onDisplayModeSet(Integer integer) {
        manualConfirm.setValue(integer == 1 ? 1 : 0);
    }

    /**
     * Final mode 1 clears skipFinal; any other value, or null, leaves it unchanged.
     */
    private void onFinalModeSet(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.setValue(false);
        }
    }


    private void onDisplayModeChanged(Integer integer) {
        manualConfirm.setValue(integer == 1 ? 1 : 0);
    }

    private void onFinalModeChanged(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.setValue(false);
        }
    }

    private void onDisplayModeUpdated(Integer integer) {
        manualConfirm.setValue(integer == 1 ? 1 : 0);
    }

    private void onFinalModeUpdated(Integer integer) {
        if (integer != null && integer == 1) {
            skipFinal.setValue(false);
        }
    }


    /**
     * Cycles 0, 1, 2 and back to 0; postValue applies the change on a later main-thread pass, so
     * getValue called right after still returns the old mode.
     */
    public void nextDisplay() {
        if (display != null) {
            display.postValue((display.getValue() + 1) % 3);
        }
    }

    /**
     * Steps backwards with wrap-around, so 0 becomes 2 and 2 becomes 1.
     */
    public void previousDisplay() {
        if (display != null) {
            int f = display.getValue() - 1;
            if (f < 0)
                f = 2;
            display.postValue(f);
        }
    }

    public void setUnit(int index) {
        unit.setValue(index);
    }

    public void togglePaused() {
        paused.setValue(!paused.getValue());
    }

    /**
     * Cycles 0, 1, 2, 0 independently of display; the next display change replaces it with 0 or 1
     * through the display observer.
     */
    public void cycleManualConfirm() {
        if (manualConfirm != null) {
            manualConfirm.postValue((manualConfirm.getValue() + 1) % 3);
        }
    }

    /**
     * CountSource reads the light color as its current value and the dark color below as its
     * total.
     */
    @Override
    public MutableLiveData<Integer> getCurrentValue() {
        return colorLight;
    }

    @Override
    public MutableLiveData<Integer> getTotalValue() {
        return colorDark;
    }

    public void decrementFinalCount() {
        if (finalCount != null) {
            finalCount.postValue(finalCount.getValue() - 1);
        }
    }

    /**
     * Steps down by 100 and stops at 100; for example 150 gives 50, which becomes 100.
     */
    public void decrementTick() {
        if (tick != null) {
            int f = tick.getValue() - 100;
            tick.postValue(Math.max(f, 100));
        }
    }

    /**
     * Steps down by one and stops at 1.
     */
    public void decrementReps() {
        if (reps != null) {
            int f = reps.getValue() - 1;
            reps.postValue(Math.max(f, 1));
        }
    }

    public void decrementCount() {
        if (count != null) {
            int f = count.getValue() - 1;
            count.postValue(Math.max(f, 1));
        }
    }

    public MutableLiveData<Integer> getAlarmToggle() {
        return alarmToggle;
    }

    public MutableLiveData<SoundOption> getAlarmSound() {
        return alarmSound;
    }

    public MutableLiveData<Integer> getCountdownToggle() {
        return countdownToggle;
    }

    public MutableLiveData<SoundOption> getFinalSound() {
        return finalSound;
    }

    public MutableLiveData<Integer> getFinalCount() {
        return finalCount;
    }

    public MutableLiveData<Integer> getUnit() {
        return unit;
    }

    public LiveData<Integer> getDisplay() {
        return display;
    }

    public LiveData<Boolean> getPaused() {
        return paused;
    }

    public MediatorLiveData<Integer> getFinalMode() {
        return finalMode;
    }

    public MutableLiveData<Integer> getManualConfirm() {
        return manualConfirm;
    }

    public MutableLiveData<String> getName() {
        return name;
    }

    public MutableLiveData<Integer> getTick() {
        return this.tick;
    }

    public MutableLiveData<Integer> getReps() {
        return this.reps;
    }

    public MutableLiveData<Boolean> getSkipFinal() {
        return skipFinal;
    }

    public MutableLiveData<Integer> getCount() {
        return count;
    }

    public MutableLiveData<Locale> getLocale() {
        return locale;
    }

    public void incrementFinalCount() {
        if (finalCount != null) {
            finalCount.postValue(finalCount.getValue() + 1);
        }
    }

    /**
     * Steps up by 100 and caps at 99900; for example 99850 gives 99950, which becomes 99900.
     */
    public void incrementTick() {
        if (tick != null) {
            int f = tick.getValue() + 100;
            tick.postValue(Math.min(f, 99900));
        }
    }

    /**
     * Steps up by one and caps at 999, matching the reps clamp.
     */
    public void incrementReps() {
        if (reps != null) {
            int f = reps.getValue() + 1;
            reps.postValue(Math.min(f, 999));
        }
    }

    public void incrementCount() {
        if (count != null) {
            int f = count.getValue() + 1;
            count.postValue(Math.min(f, 5999));
        }
    }

    /**
     * Registering on display immediately delivers its initial 0, which sets manualConfirm to 0.
     * colors must hold at least two entries, light first and dark second.
     */
    public IntervalEntry(String name, int[] colors) {
        finalMode = new MediatorLiveData<>();
        finalMode.observeForever(this::onFinalModeSet);

        display.observeForever(this::onDisplayModeChanged);
        // Names longer than 120 characters are cut to their first 120; null passes through
        // unchanged.
        this.name = new TransformedLiveData<>(name, (s, stringSetter) -> stringSetter.accept(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        colorLight.setValue(colors[0]);
        colorDark.setValue(colors[1]);
    }

    /**
     * Copies each observable setting from another entry. paused is forced to false so the copy
     * starts unpaused, and finalMode and finalRepeat keep their defaults.
     */
    public IntervalEntry(IntervalEntry copy) {
        finalMode = new MediatorLiveData<>();
        finalMode.observeForever(this::onFinalModeChanged);
        display.observeForever(this::onDisplayModeUpdated);


        this.name = new TransformedLiveData<>(copy.getName().getValue(), (s, stringSetter) -> stringSetter.accept(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        this.unit.setValue(copy.getUnit().getValue());
        this.count.setValue(copy.getCount().getValue());
        this.reps.setValue(copy.getReps().getValue());
        this.tick.setValue(copy.getTick().getValue());
        this.colorLight.setValue(copy.getCurrentValue().getValue());
        this.colorDark.setValue(copy.getTotalValue().getValue());
        this.alarmToggle.setValue(copy.getAlarmToggle().getValue());
        this.locale.setValue(copy.getLocale().getValue());
        this.alarmSound.setValue(copy.getAlarmSound().getValue());
        this.countdownToggle.setValue(copy.getCountdownToggle().getValue());
        this.finalCount.setValue(copy.getFinalCount().getValue());
        this.finalSound.setValue(copy.getFinalSound().getValue());
        // Display is set before manualConfirm, so the copied manualConfirm replaces the value the
        // display observer derives from it.
        this.display.setValue(copy.getDisplay().getValue());
        this.skipFinal.setValue(copy.getSkipFinal().getValue());
        this.manualConfirm.setValue(copy.getManualConfirm().getValue());
        this.paused.setValue(false);
    }

    /**
     * Builds an entry from a stored IntervalSet, turning its numeric codes into the toggle ids and
     * sound options that the views use.
     */
    public IntervalEntry(IntervalSet set) {
        finalMode = new MediatorLiveData<>();
        finalMode.observeForever(this::onFinalModeUpdated);
        display.observeForever(this::onDisplayModeSet);


        this.name = new TransformedLiveData<>(set.name, (s, stringSetter) -> stringSetter.accept(null != s && s.length() > 120 ? s.substring(0, 120) : s));

        unit.setValue(set.unit);

        // Timed sets keep seconds in count and take the default reps and tick. Other units keep
        // reps in count; for example count 12 and tick 3000 give reps 12 and tick 3000, with count
        // reset to 90.
        if (set.unit == IntervalSet.UNIT_SECONDS) {
            // Timed
            this.count.setValue(set.count);
            this.reps.setValue(10);
            this.tick.setValue(2200);
        } else {
            // Repeated
            this.count.setValue(90);
            this.reps.setValue(set.count);
            this.tick.setValue(set.tick);
        }

        this.colorLight.setValue(set.color_light);
        this.colorDark.setValue(set.color_dark);
        // Code 1 selects sound and code 2 selects no alarm; 0 and any unknown code fall back to
        // text-to-speech.
        switch (set.alarm_type) {
            case 1:
                this.alarmToggle.setValue(R.id.alarm_toggle_sound);
                break;
            case 2:
                this.alarmToggle.setValue(R.id.alarm_toggle_none);
                break;
            case 0:
            default:
                this.alarmToggle.setValue(R.id.alarm_toggle_tts);
                break;
        }
        Locale l = null;
        if (null != set.alarm_tts_locale) {
            // Any failure while parsing the stored tag leaves the locale null.
            try {
                l = Locale.forLanguageTag(set.alarm_tts_locale);
            } catch (Exception ignore) {
            }
        }
        this.locale.setValue(l);
        // A negative option index means no stored choice and falls back to the current global work
        // sound; otherwise it indexes the catalog selection.
        this.alarmSound.setValue(set.alarm_sound_option >= 0 ? SoundCatalog.selection.get(set.alarm_sound_option) : TimerSettings.getInstance().getWorkSound().getValue());

        // Any final mode other than FINAL_MODE_OFF turns the countdown sound on.
        this.countdownToggle.setValue(set.final_mode == IntervalSet.FINAL_MODE_OFF ? R.id.countdown_toggle_none : R.id.countdown_toggle_sound);
        this.finalCount.setValue(set.final_count);
        this.finalSound.setValue(set.final_sound_option >= 0 ? SoundCatalog.selection.get(set.final_sound_option) : TimerSettings.getInstance().getCountSound().getValue());
        this.display.setValue(set.display);
        this.skipFinal.setValue(set.skip_final);
        // Applied after display, so the stored value replaces the one the display observer
        // derives.
        this.manualConfirm.setValue(set.manual_confirm);
        this.paused.setValue(false);
    }

    @Override
    public String toString() {
        // mValue shows count and mPerRep shows tick.
        return "IntervalEntry{" +
                "mName=" + name.getValue() +
                ", mValue=" + count.getValue() +
                ", mPerRep=" + tick.getValue() +
                '}';
    }
}
