/*
 * Process-wide store of the timer's sound and color settings, each exposed as LiveData that is
 * filled from the "appconfig" SharedPreferences the first time its getter runs. Skip-last-rest,
 * the six per-phase sounds and the ten phase colors are TransformedLiveData built with a save
 * callback that writes the value under its key and hands it to a consumer. The six phase sounds
 * callers see are MediatorLiveData. Each follows either its per-phase preference or the current
 * sound theme, depending on the sound-advanced flag, and switches between the two whenever that
 * flag changes. Values are read and set through LiveData, so calls belong on the main thread.
 */
package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.core.util.Consumer;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.api.SoundTheme;
import cc.mellelix.intervaltimer.util.TransformedLiveData;

public class TimerSettings {

    /**
     * Set lazily by getPrefs. The constructor already triggers it through getSoundAdvanced, so
     * Application.getInstance() must be usable before the first getInstance call.
     */
    private SharedPreferences prefs;

    /**
     * Built with its save callback only; the value itself is first filled in by getSkipLastRest.
     */
    private final TransformedLiveData<Boolean> skipLastRest= new TransformedLiveData<>((v, l) -> saveSkipLastRest(v, l));

    /**
     * Null until getSoundAdvanced reads it from preferences; after that it changes only through
     * setSoundAdvanced.
     */
    private final MutableLiveData<Boolean> soundAdvanced = new MutableLiveData<>();

    /**
     * Null until getSoundTheme loads it; setSoundTheme replaces it with the chosen theme.
     */
    private final MutableLiveData<SoundTheme> soundTheme = new MutableLiveData<>();

    /**
     * Resolved sound per phase. Besides soundAdvanced, each mediator listens to at most one other
     * source at a time: its phase preference or soundTheme.
     */
    private final MediatorLiveData<SoundOption> prepareSound = new MediatorLiveData<>();
    private final MediatorLiveData<SoundOption> countSound = new MediatorLiveData<>();
    private final MediatorLiveData<SoundOption> workSound = new MediatorLiveData<>();
    private final MediatorLiveData<SoundOption> restSound = new MediatorLiveData<>();
    private final MediatorLiveData<SoundOption> cooldownSound = new MediatorLiveData<>();
    private final MediatorLiveData<SoundOption> finishSound = new MediatorLiveData<>();

    /**
     * Per-phase choices stored as SoundOption tags under keys such as sound_count and sound_work.
     * They feed the phase sounds only while sound-advanced is on.
     */
    private final TransformedLiveData<SoundOption> countSoundPref = new TransformedLiveData<>((v, l) -> saveCountSound(v, l));
    private final TransformedLiveData<SoundOption> prepareSoundPref = new TransformedLiveData<>((v, l) -> savePrepareSound(v, l));
    private final TransformedLiveData<SoundOption> workSoundPref = new TransformedLiveData<>((v, l) -> saveWorkSound(v, l));
    private final TransformedLiveData<SoundOption> restSoundPref = new TransformedLiveData<>((v, l) -> saveRestSound(v, l));
    private final TransformedLiveData<SoundOption> cooldownSoundPref = new TransformedLiveData<>((v, l) -> saveCooldownSound(v, l));
    private final TransformedLiveData<SoundOption> finishSoundPref = new TransformedLiveData<>((v, l) -> saveFinishSound(v, l));

    /**
     * Light and dark color for each of five phases, stored as plain ints under keys such as
     * color_light_prepare and color_dark_prepare.
     */
    private final TransformedLiveData<Integer> colorLightPreparePref = new TransformedLiveData<>((v, l) -> saveColorLightPrepare(v, l));
    private final TransformedLiveData<Integer> colorDarkPreparePref = new TransformedLiveData<>((v, l) -> saveColorDarkPrepare(v, l));
    private final TransformedLiveData<Integer> colorLightWorkPref = new TransformedLiveData<>((v, l) -> saveColorLightWork(v, l));
    private final TransformedLiveData<Integer> colorDarkWorkPref = new TransformedLiveData<>((v, l) -> saveColorDarkWork(v, l));
    private final TransformedLiveData<Integer> colorLightRestPref = new TransformedLiveData<>((v, l) -> saveColorLightRest(v, l));
    private final TransformedLiveData<Integer> colorDarkRestPref = new TransformedLiveData<>((v, l) -> saveColorDarkRest(v, l));
    private final TransformedLiveData<Integer> colorLightCooldownPref = new TransformedLiveData<>((v, l) -> saveColorLightCooldown(v, l));
    private final TransformedLiveData<Integer> colorDarkCooldownPref = new TransformedLiveData<>((v, l) -> saveColorDarkCooldown(v, l));
    private final TransformedLiveData<Integer> colorLightFinishPref = new TransformedLiveData<>((v, l) -> saveColorLightFinish(v, l));
    private final TransformedLiveData<Integer> colorDarkFinishPref = new TransformedLiveData<>((v, l) -> saveColorDarkFinish(v, l));


    /**
     * Holder idiom: the JVM creates instance during class initialization on the first getInstance
     * call, exactly once, even with several threads.
     */
    private static class InstanceHolder {
        private static final TimerSettings instance = new TimerSettings();
    }


    public static TimerSettings getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Registering soundAdvanced here calls getSoundAdvanced, which loads the flag from preferences
     * during construction. The mediator callbacks run only while a mediator has active observers,
     * which is why the public getters also compute their value directly.
     */
    private TimerSettings() {
        // Each phase sound switches its source whenever the advanced mode changes.
        countSound.addSource(getSoundAdvanced(), this::onSoundAdvancedCount);
        prepareSound.addSource(getSoundAdvanced(), this::onSoundAdvancedPrepare);
        workSound.addSource(getSoundAdvanced(), this::onSoundAdvancedWork);
        restSound.addSource(getSoundAdvanced(), this::onSoundAdvancedRest);
        cooldownSound.addSource(getSoundAdvanced(), this::onSoundAdvancedCooldown);
        finishSound.addSource(getSoundAdvanced(), this::onSoundAdvancedFinish);
    }


    /**
     * Cached after the first lookup; every key of this class lives in the private "appconfig"
     * file.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = Application.getInstance().getSharedPreferences("appconfig", Context.MODE_PRIVATE);

        return prefs;
    }


    /**
     * Recomputes before returning, so the value is current even when the mediator has no active
     * observers and has not run its source callbacks.
     */
    public LiveData<SoundOption> getCountSound() {
        updateCountSound();
        return countSound;
    }

    // In advanced mode the per-phase preference is used, otherwise the sound of the theme.
    private void updateCountSound() {
        // Advanced on gives the stored count preference; advanced off gives the theme's
        // soundShort. For example, turning advanced off swaps the value to the theme sound on the
        // next update.
        SoundOption count;
        if (getSoundAdvanced().getValue())
            count = getCountSoundPref().getValue();
        else
            count = getSoundTheme().getValue().soundShort;

        // Compared by reference, so setValue, and with it observer notification, happens only when
        // a different SoundOption object is chosen.
        if (countSound.getValue() != count)
            countSound.setValue(count);
    }


    public LiveData<SoundOption> getPrepareSound() {
        updatePrepareSound();
        return prepareSound;
    }

    /**
     * Same pattern as the count sound; in theme mode prepare uses sound1x.
     */
    private void updatePrepareSound() {
        SoundOption prep;
        if (getSoundAdvanced().getValue())
            prep = getPrepareSoundPref().getValue();
        else
            prep = getSoundTheme().getValue().sound1x;

        if (prepareSound.getValue() != prep)
            prepareSound.setValue(prep);
    }


    public LiveData<SoundOption> getWorkSound() {
        updateWorkSound();
        return workSound;
    }

    /**
     * Work is the one phase that takes the theme's sound2x.
     */
    private void updateWorkSound() {
        SoundOption work;
        if (getSoundAdvanced().getValue())
            work = getWorkSoundPref().getValue();
        else
            work = getSoundTheme().getValue().sound2x;

        if (workSound.getValue() != work)
            workSound.setValue(work);
    }


    public LiveData<SoundOption> getRestSound() {
        updateRestSound();
        return restSound;
    }

    /**
     * Rest, like prepare, falls back to the theme's sound1x.
     */
    private void updateRestSound() {
        SoundOption rest;
        if (getSoundAdvanced().getValue())
            rest = getRestSoundPref().getValue();
        else
            rest = getSoundTheme().getValue().sound1x;

        if (restSound.getValue() != rest)
            restSound.setValue(rest);
    }


    /**
     * Removes both possible sources before adding one, because MediatorLiveData rejects re-adding
     * a source with a different observer, while removing an absent source does nothing. For
     * example, switching advanced from false to true detaches soundTheme and attaches
     * countSoundPref, whose current value then reaches onRestCountChanged once the mediator is
     * active.
     */
    private void onSoundAdvancedCount(Boolean advanced) {
        countSound.removeSource(countSoundPref);
        countSound.removeSource(soundTheme);

        if (advanced)
            countSound.addSource(getCountSoundPref(), this::onRestCountChanged);
        else
            countSound.addSource(getSoundTheme(), this::onThemeCountChanged);
    }

    private void onSoundAdvancedPrepare(Boolean advanced) {
        prepareSound.removeSource(prepareSoundPref);
        prepareSound.removeSource(soundTheme);

        if (advanced)
            prepareSound.addSource(getPrepareSoundPref(), this::onPrepareSoundChanged);
        else
            prepareSound.addSource(getSoundTheme(), this::onThemePrepareChanged);
    }

    private void onSoundAdvancedWork(Boolean advanced) {
        workSound.removeSource(workSoundPref);
        workSound.removeSource(soundTheme);

        if (advanced)
            workSound.addSource(getWorkSoundPref(), this::onWorkSoundChanged);
        else
            workSound.addSource(getSoundTheme(), this::onThemeWorkChanged);
    }

    private void onSoundAdvancedRest(Boolean advanced) {
        restSound.removeSource(restSoundPref);
        restSound.removeSource(soundTheme);

        if (advanced)
            restSound.addSource(getRestSoundPref(), this::onRestSoundChanged);
        else
            restSound.addSource(getSoundTheme(), this::onThemeRestChanged);
    }


    /**
     * These source callbacks ignore their argument and recompute through the update methods, so
     * the mediator value always matches the current mode.
     */
    private void onPrepareSoundChanged(SoundOption option) {
        updatePrepareSound();
    }

    private void onThemePrepareChanged(SoundTheme theme) {
        updatePrepareSound();
    }

    private void onWorkSoundChanged(SoundOption option) {
        updateWorkSound();
    }

    private void onThemeWorkChanged(SoundTheme theme) {
        updateWorkSound();
    }

    private void onRestSoundChanged(SoundOption option) {
        updateRestSound();
    }

    private void onThemeRestChanged(SoundTheme theme) {
        updateRestSound();
    }

    /**
     * Registered for countSoundPref changes; the option is ignored and the count sound is
     * recomputed.
     */
    private void onRestCountChanged(SoundOption option) {
        updateCountSound();
    }

    private void onThemeCountChanged(SoundTheme theme) {
        updateCountSound();
    }

    private void onCooldownSoundChanged(SoundOption option) {
        updateCooldownSound();
    }

    private void onThemeCooldownChanged(SoundTheme theme) {
        updateCooldownSound();
    }

    /**
     * Same source swap as for the other phases, applied to the cooldown mediator.
     */
    private void onSoundAdvancedCooldown(Boolean advanced) {
        cooldownSound.removeSource(cooldownSoundPref);
        cooldownSound.removeSource(soundTheme);

        if (advanced)
            cooldownSound.addSource(getCooldownSoundPref(), this::onCooldownSoundChanged);
        else
            cooldownSound.addSource(getSoundTheme(), this::onThemeCooldownChanged);
    }




    /**
     * Recomputed on each call for the same reason as getCountSound.
     */
    public LiveData<SoundOption> getCooldownSound() {
        updateCooldownSound();
        return cooldownSound;
    }

    /**
     * Cooldown falls back to the theme's sound1x, as prepare and rest do.
     */
    private void updateCooldownSound() {
        SoundOption rest;
        if (getSoundAdvanced().getValue())
            rest = getCooldownSoundPref().getValue();
        else
            rest = getSoundTheme().getValue().sound1x;

        if (cooldownSound.getValue() != rest)
            cooldownSound.setValue(rest);
    }


    /**
     * Recomputed on each call for the same reason as getCountSound.
     */
    public LiveData<SoundOption> getFinishSound() {
        updateFinishSound();
        return finishSound;
    }

    /**
     * Finish is the only phase that takes sound3x from the theme.
     */
    private void updateFinishSound() {
        SoundOption rest;
        if (getSoundAdvanced().getValue())
            rest = getFinishSoundPref().getValue();
        else
            rest = getSoundTheme().getValue().sound3x;

        if (finishSound.getValue() != rest)
            finishSound.setValue(rest);
    }


    private void onSoundAdvancedFinish(Boolean advanced) {
        finishSound.removeSource(finishSoundPref);
        finishSound.removeSource(soundTheme);

        if (advanced)
            finishSound.addSource(getFinishSoundPref(), this::onFinishSoundChanged);
        else
            finishSound.addSource(getSoundTheme(), this::onThemeFinishChanged);
    }

    private void onFinishSoundChanged(SoundOption option) {
        updateFinishSound();
    }

    private void onThemeFinishChanged(SoundTheme theme) {
        updateFinishSound();
    }


    /**
     * Reads sound_advanced, default false, only while the LiveData is still null; after that the
     * in-memory value wins.
     */
    public LiveData<Boolean> getSoundAdvanced() {
        if (soundAdvanced.getValue() == null) {
            boolean advanced = getPrefs().getBoolean("sound_advanced", false);
            soundAdvanced.setValue(advanced);
        }

        return soundAdvanced;
    }

    /**
     * The stored int is used as an index into SoundCatalog.themes, default 0. setSoundTheme stores
     * theme.tag, so a theme's tag has to equal its position in that list for this to reload the
     * same theme.
     */
    public LiveData<SoundTheme> getSoundTheme() {
        if (soundTheme.getValue() == null) {
            int tag = getPrefs().getInt("sound_theme", 0);
            soundTheme.setValue(SoundCatalog.themes.get(tag));
        }

        return soundTheme;
    }


    /**
     * The saved tag is read back as an index into SoundCatalog.selection, with index 0 when
     * sound_count is absent.
     */
    public MutableLiveData<SoundOption> getCountSoundPref() {
        if (countSoundPref.getValue() == null) {
            int tag = getPrefs().getInt("sound_count", 0);
            countSoundPref.setValue(SoundCatalog.selection.get(tag));
        }

        return countSoundPref;
    }


    /**
     * Default indexes when a key is missing: prepare, rest and cooldown use 1, work uses 2, finish
     * uses 3, and count uses 0.
     */
    public MutableLiveData<SoundOption> getPrepareSoundPref() {
        if (prepareSoundPref.getValue() == null) {
            int tag = getPrefs().getInt("sound_prepare", 1);
            prepareSoundPref.setValue(SoundCatalog.selection.get(tag));
        }

        return prepareSoundPref;
    }


    public MutableLiveData<SoundOption> getWorkSoundPref() {
        if (workSoundPref.getValue() == null) {
            int tag = getPrefs().getInt("sound_work", 2);
            workSoundPref.setValue(SoundCatalog.selection.get(tag));
        }

        return workSoundPref;
    }


    public MutableLiveData<SoundOption> getRestSoundPref() {
        if (restSoundPref.getValue() == null) {
            int tag = getPrefs().getInt("sound_rest", 1);
            restSoundPref.setValue(SoundCatalog.selection.get(tag));
        }

        return restSoundPref;
    }


     public MutableLiveData<SoundOption> getCooldownSoundPref() {
         if (cooldownSoundPref.getValue() == null) {
             int tag = getPrefs().getInt("sound_cooldown", 1);
             cooldownSoundPref.setValue(SoundCatalog.selection.get(tag));
         }

         return cooldownSoundPref;
     }


    public MutableLiveData<SoundOption> getFinishSoundPref() {
        if (finishSoundPref.getValue() == null) {
            int tag = getPrefs().getInt("sound_finish", 3);
            finishSoundPref.setValue(SoundCatalog.selection.get(tag));
        }

        return finishSoundPref;
    }


    /**
     * Defaults to true when the key is missing, the same value that resetSkipLastRest sets.
     */
    public MutableLiveData<Boolean> getSkipLastRest() {
        if (skipLastRest.getValue() == null) {
            boolean skip = getPrefs().getBoolean("skip_last_rest", true);
            skipLastRest.setValue(skip);
        }

        return skipLastRest;
    }

    /**
     * Restores the default of getSkipLastRest by setting the LiveData; this method writes no
     * preference itself.
     */
    public void resetSkipLastRest() {
        skipLastRest.setValue(true);
    }


    /**
     * Index 0 of each palette array is the light color and index 1 the dark one. Prepare uses
     * paletteThird, work paletteSecond, rest paletteFirst, cooldown paletteDefault and finish
     * paletteEleventh.
     */
    public MutableLiveData<Integer> getColorLightPrepare() {
        if (colorLightPreparePref.getValue() == null) {
            int color = getPrefs().getInt("color_light_prepare", AppConstants.paletteThird[0]);
            colorLightPreparePref.setValue(color);
        }

        return colorLightPreparePref;
    }

    public MutableLiveData<Integer> getColorDarkPrepare() {
        if (colorDarkPreparePref.getValue() == null) {
            int color = getPrefs().getInt("color_dark_prepare", AppConstants.paletteThird[1]);
            colorDarkPreparePref.setValue(color);
        }

        return colorDarkPreparePref;
    }

    public MutableLiveData<Integer> getColorLightWork() {
        if (colorLightWorkPref.getValue() == null) {
            int color = getPrefs().getInt("color_light_work", AppConstants.paletteSecond[0]);
            colorLightWorkPref.setValue(color);
        }

        return colorLightWorkPref;
    }

    public MutableLiveData<Integer> getColorDarkWork() {
        if (colorDarkWorkPref.getValue() == null) {
            int color = getPrefs().getInt("color_dark_work", AppConstants.paletteSecond[1]);
            colorDarkWorkPref.setValue(color);
        }

        return colorDarkWorkPref;
    }

    public MutableLiveData<Integer> getColorLightRest() {
        if (colorLightRestPref.getValue() == null) {
            int color = getPrefs().getInt("color_light_rest", AppConstants.paletteFirst[0]);
            colorLightRestPref.setValue(color);
        }

        return colorLightRestPref;
    }

    public MutableLiveData<Integer> getColorDarkRest() {
        if (colorDarkRestPref.getValue() == null) {
            int color = getPrefs().getInt("color_dark_rest", AppConstants.paletteFirst[1]);
            colorDarkRestPref.setValue(color);
        }

        return colorDarkRestPref;
    }

    public MutableLiveData<Integer> getColorLightCooldown() {
        if (colorLightCooldownPref.getValue() == null) {
            int color = getPrefs().getInt("color_light_cooldown", AppConstants.paletteDefault[0]);
            colorLightCooldownPref.setValue(color);
        }

        return colorLightCooldownPref;
    }

    public MutableLiveData<Integer> getColorDarkCooldown() {
        if (colorDarkCooldownPref.getValue() == null) {
            int color = getPrefs().getInt("color_dark_cooldown", AppConstants.paletteDefault[1]);
            colorDarkCooldownPref.setValue(color);
        }

        return colorDarkCooldownPref;
    }

    public MutableLiveData<Integer> getColorLightFinish() {
        if (colorLightFinishPref.getValue() == null) {
            int color = getPrefs().getInt("color_light_finish", AppConstants.paletteEleventh[0]);
            colorLightFinishPref.setValue(color);
        }

        return colorLightFinishPref;
    }

    public MutableLiveData<Integer> getColorDarkFinish() {
        if (colorDarkFinishPref.getValue() == null) {
            int color = getPrefs().getInt("color_dark_finish", AppConstants.paletteEleventh[1]);
            colorDarkFinishPref.setValue(color);
        }

        return colorDarkFinishPref;
    }

    /**
     * Sets the same palette values that the getters use as defaults. It calls setValue on each
     * LiveData directly and writes no preference itself.
     */
    public void resetColorDefaults() {
        colorLightPreparePref.setValue(AppConstants.paletteThird[0]);
        colorDarkPreparePref.setValue(AppConstants.paletteThird[1]);
        colorLightWorkPref.setValue(AppConstants.paletteSecond[0]);
        colorDarkWorkPref.setValue(AppConstants.paletteSecond[1]);
        colorLightRestPref.setValue(AppConstants.paletteFirst[0]);
        colorDarkRestPref.setValue(AppConstants.paletteFirst[1]);
        colorLightCooldownPref.setValue(AppConstants.paletteDefault[0]);
        colorDarkCooldownPref.setValue(AppConstants.paletteDefault[1]);
        colorLightFinishPref.setValue(AppConstants.paletteEleventh[0]);
        colorDarkFinishPref.setValue(AppConstants.paletteEleventh[1]);
    }

    /**
     * Resets only the theme and the advanced flag. The per-phase sound choices keep their stored
     * values and apply again if advanced mode is turned back on.
     */
    public void resetSoundDefaults() {
        setSoundTheme(SoundCatalog.themes.get(0));
        setSoundAdvanced(false);
    }


    /**
     * Save callback for skipLastRest: apply() queues the disk write asynchronously, and the
     * listener then receives the value.
     */
    private void saveSkipLastRest(Boolean skip, Consumer listener) {
        getPrefs().edit().putBoolean("skip_last_rest", skip).apply();
        listener.accept(skip);
    }

    /**
     * Writes the preference first, then sets the LiveData. Each phase mediator with active
     * observers then swaps its source.
     */
    public void setSoundAdvanced(boolean advanced) {
        getPrefs().edit().putBoolean("sound_advanced", advanced).apply();
        soundAdvanced.setValue(advanced);
    }

    /**
     * Stores theme.tag, which getSoundTheme later uses as an index into SoundCatalog.themes.
     */
    public void setSoundTheme(SoundTheme theme) {
        getPrefs().edit().putInt("sound_theme", theme.tag).apply();
        soundTheme.setValue(theme);
    }

    /**
     * The phase-sound save callbacks store only the tag, so a SoundOption is restored by using
     * that tag as an index into SoundCatalog.selection.
     */
    private void saveCountSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_count", pref.tag).apply();
        listener.accept(pref);
    }

    private void savePrepareSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_prepare", pref.tag).apply();
        listener.accept(pref);
    }

    private void saveWorkSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_work", pref.tag).apply();
        listener.accept(pref);
    }

    private void saveRestSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_rest", pref.tag).apply();
        listener.accept(pref);
    }

    private void saveCooldownSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_cooldown", pref.tag).apply();
        listener.accept(pref);
    }

    private void saveFinishSound(SoundOption pref, Consumer listener) {
        getPrefs().edit().putInt("sound_finish", pref.tag).apply();
        listener.accept(pref);
    }

    /**
     * The color save callbacks store the int as given, under the same key its getter reads.
     */
    private void saveColorLightPrepare(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_light_prepare", pref).apply();
        listener.accept(pref);
    }

    private void saveColorDarkPrepare(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_dark_prepare", pref).apply();
        listener.accept(pref);
    }

    private void saveColorLightWork(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_light_work", pref).apply();
        listener.accept(pref);
    }

    private void saveColorDarkWork(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_dark_work", pref).apply();
        listener.accept(pref);
    }

    private void saveColorLightRest(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_light_rest", pref).apply();
        listener.accept(pref);
    }

    private void saveColorDarkRest(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_dark_rest", pref).apply();
        listener.accept(pref);
    }

    private void saveColorLightCooldown(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_light_cooldown", pref).apply();
        listener.accept(pref);
    }

    private void saveColorDarkCooldown(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_dark_cooldown", pref).apply();
        listener.accept(pref);
    }

    private void saveColorLightFinish(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_light_finish", pref).apply();
        listener.accept(pref);
    }

    private void saveColorDarkFinish(Integer pref, Consumer listener) {
        getPrefs().edit().putInt("color_dark_finish", pref).apply();
        listener.accept(pref);
    }
}
