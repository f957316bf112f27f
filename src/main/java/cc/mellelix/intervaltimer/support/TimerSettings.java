package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.q;

import b.h.l.a_2;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.api.SoundTheme;
import cc.mellelix.intervaltimer.util.TransformedLiveData;

/**
 * App-wide holder of timer sound and color settings, each kept as observable data backed by the
 * "appconfig" preferences file. Each value is read from preferences on the first call to its
 * getter and then kept in memory.
 */
public class TimerSettings {

    private SharedPreferences prefs;

    private final TransformedLiveData<Boolean> skipLastRest= new TransformedLiveData<>((v, l) -> saveSkipLastRest(v, l));

    private final q<Boolean> soundAdvanced = new q<>();

    private final q<SoundTheme> soundTheme = new q<>();

    private final o<SoundOption> prepareSound = new o<>();
    private final o<SoundOption> countSound = new o<>();
    private final o<SoundOption> workSound = new o<>();
    private final o<SoundOption> restSound = new o<>();
    private final o<SoundOption> cooldownSound = new o<>();
    private final o<SoundOption> finishSound = new o<>();

    private final TransformedLiveData<SoundOption> countSoundPref = new TransformedLiveData<>((v, l) -> saveCountSound(v, l));
    private final TransformedLiveData<SoundOption> prepareSoundPref = new TransformedLiveData<>((v, l) -> savePrepareSound(v, l));
    private final TransformedLiveData<SoundOption> workSoundPref = new TransformedLiveData<>((v, l) -> saveWorkSound(v, l));
    private final TransformedLiveData<SoundOption> restSoundPref = new TransformedLiveData<>((v, l) -> saveRestSound(v, l));
    private final TransformedLiveData<SoundOption> cooldownSoundPref = new TransformedLiveData<>((v, l) -> saveCooldownSound(v, l));
    private final TransformedLiveData<SoundOption> finishSoundPref = new TransformedLiveData<>((v, l) -> saveFinishSound(v, l));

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
     * Holder idiom: the instance is created on the first getInstance call. Class initialization
     * guarantees it is created only once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final TimerSettings instance = new TimerSettings();
    }


    public static TimerSettings getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Calling getSoundAdvanced here already reads the preferences, so Application.getInstance()
     * must be available before the first getInstance call.
     */
    private TimerSettings() {
        // Each phase sound switches its source whenever the advanced mode changes.
        countSound.q(getSoundAdvanced(), this::onSoundAdvancedCount);
        prepareSound.q(getSoundAdvanced(), this::onSoundAdvancedPrepare);
        workSound.q(getSoundAdvanced(), this::onSoundAdvancedWork);
        restSound.q(getSoundAdvanced(), this::onSoundAdvancedRest);
        cooldownSound.q(getSoundAdvanced(), this::onSoundAdvancedCooldown);
        finishSound.q(getSoundAdvanced(), this::onSoundAdvancedFinish);
    }


    /**
     * Opened on first use rather than in the constructor. Every key in this class lives in this
     * one file.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = Application.getInstance().getSharedPreferences("appconfig", Context.MODE_PRIVATE);

        return prefs;
    }


    /**
     * The value is recomputed on every call, so a caller gets the current choice even before
     * anything has been attached to it.
     */
    public LiveData<SoundOption> getCountSound() {
        updateCountSound();
        return countSound;
    }

    // In advanced mode the per-phase preference is used, otherwise the sound of the theme.
    private void updateCountSound() {
        SoundOption count;
        if (getSoundAdvanced().f())
            count = getCountSoundPref().f();
        else
            count = getSoundTheme().f().soundShort;

        // Compared by reference. Entries come from the SoundCatalog lists, so the same choice is
        // the same object and an unchanged value is not published again.
        if (countSound.f() != count)
            countSound.p(count);
    }


    public LiveData<SoundOption> getPrepareSound() {
        updatePrepareSound();
        return prepareSound;
    }

    /**
     * Prepare, rest and cooldown all fall back to the theme's sound1x. Work uses sound2x, finish
     * uses sound3x and count uses soundShort.
     */
    private void updatePrepareSound() {
        SoundOption prep;
        if (getSoundAdvanced().f())
            prep = getPrepareSoundPref().f();
        else
            prep = getSoundTheme().f().sound1x;

        if (prepareSound.f() != prep)
            prepareSound.p(prep);
    }


    public LiveData<SoundOption> getWorkSound() {
        updateWorkSound();
        return workSound;
    }

    private void updateWorkSound() {
        SoundOption work;
        if (getSoundAdvanced().f())
            work = getWorkSoundPref().f();
        else
            work = getSoundTheme().f().sound2x;

        if (workSound.f() != work)
            workSound.p(work);
    }


    public LiveData<SoundOption> getRestSound() {
        updateRestSound();
        return restSound;
    }

    private void updateRestSound() {
        SoundOption rest;
        if (getSoundAdvanced().f())
            rest = getRestSoundPref().f();
        else
            rest = getSoundTheme().f().sound1x;

        if (restSound.f() != rest)
            restSound.p(rest);
    }


    /**
     * Both possible sources are removed before one is added. After any number of mode switches,
     * exactly one source feeds countSound: the one for the current mode. The getters used when
     * adding also load their value from preferences if it is not loaded yet.
     */
    private void onSoundAdvancedCount(Boolean advanced) {
        countSound.r(countSoundPref);
        countSound.r(soundTheme);

        if (advanced)
            countSound.q(getCountSoundPref(), this::onRestCountChanged);
        else
            countSound.q(getSoundTheme(), this::onThemeCountChanged);
    }

    /**
     * Same switching as onSoundAdvancedCount, applied to the prepare sound.
     */
    private void onSoundAdvancedPrepare(Boolean advanced) {
        prepareSound.r(prepareSoundPref);
        prepareSound.r(soundTheme);

        if (advanced)
            prepareSound.q(getPrepareSoundPref(), this::onPrepareSoundChanged);
        else
            prepareSound.q(getSoundTheme(), this::onThemePrepareChanged);
    }

    private void onSoundAdvancedWork(Boolean advanced) {
        workSound.r(workSoundPref);
        workSound.r(soundTheme);

        if (advanced)
            workSound.q(getWorkSoundPref(), this::onWorkSoundChanged);
        else
            workSound.q(getSoundTheme(), this::onThemeWorkChanged);
    }

    private void onSoundAdvancedRest(Boolean advanced) {
        restSound.r(restSoundPref);
        restSound.r(soundTheme);

        if (advanced)
            restSound.q(getRestSoundPref(), this::onRestSoundChanged);
        else
            restSound.q(getSoundTheme(), this::onThemeRestChanged);
    }


    /**
     * These callbacks ignore their argument and recompute from the current mode, so the result is
     * the same whichever source fired.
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

    private void onSoundAdvancedCooldown(Boolean advanced) {
        cooldownSound.r(cooldownSoundPref);
        cooldownSound.r(soundTheme);

        if (advanced)
            cooldownSound.q(getCooldownSoundPref(), this::onCooldownSoundChanged);
        else
            cooldownSound.q(getSoundTheme(), this::onThemeCooldownChanged);
    }




    public LiveData<SoundOption> getCooldownSound() {
        updateCooldownSound();
        return cooldownSound;
    }

    private void updateCooldownSound() {
        SoundOption rest;
        if (getSoundAdvanced().f())
            rest = getCooldownSoundPref().f();
        else
            rest = getSoundTheme().f().sound1x;

        if (cooldownSound.f() != rest)
            cooldownSound.p(rest);
    }


    public LiveData<SoundOption> getFinishSound() {
        updateFinishSound();
        return finishSound;
    }

    private void updateFinishSound() {
        SoundOption rest;
        if (getSoundAdvanced().f())
            rest = getFinishSoundPref().f();
        else
            rest = getSoundTheme().f().sound3x;

        if (finishSound.f() != rest)
            finishSound.p(rest);
    }


    private void onSoundAdvancedFinish(Boolean advanced) {
        finishSound.r(finishSoundPref);
        finishSound.r(soundTheme);

        if (advanced)
            finishSound.q(getFinishSoundPref(), this::onFinishSoundChanged);
        else
            finishSound.q(getSoundTheme(), this::onThemeFinishChanged);
    }

    private void onFinishSoundChanged(SoundOption option) {
        updateFinishSound();
    }

    private void onThemeFinishChanged(SoundTheme theme) {
        updateFinishSound();
    }


    /**
     * Defaults to false when the key is missing. Changes go through setSoundAdvanced, which also
     * writes them to preferences.
     */
    public LiveData<Boolean> getSoundAdvanced() {
        if (soundAdvanced.f() == null) {
            boolean advanced = getPrefs().getBoolean("sound_advanced", false);
            soundAdvanced.p(advanced);
        }

        return soundAdvanced;
    }

    /**
     * The stored value is a theme tag used directly as an index into SoundCatalog.themes, so a
     * theme's tag must equal its position there. A stored tag out of range throws
     * IndexOutOfBoundsException.
     */
    public LiveData<SoundTheme> getSoundTheme() {
        if (soundTheme.f() == null) {
            int tag = getPrefs().getInt("sound_theme", 0);
            soundTheme.p(SoundCatalog.themes.get(tag));
        }

        return soundTheme;
    }


    /**
     * Follows the same tag-as-index rule as the theme, using SoundCatalog.selection. The default
     * index differs per phase: 0 here, 1 for prepare, rest and cooldown, 2 for work and 3 for
     * finish.
     */
    public q<SoundOption> getCountSoundPref() {
        if (countSoundPref.f() == null) {
            int tag = getPrefs().getInt("sound_count", 0);
            countSoundPref.p(SoundCatalog.selection.get(tag));
        }

        return countSoundPref;
    }


    public q<SoundOption> getPrepareSoundPref() {
        if (prepareSoundPref.f() == null) {
            int tag = getPrefs().getInt("sound_prepare", 1);
            prepareSoundPref.p(SoundCatalog.selection.get(tag));
        }

        return prepareSoundPref;
    }


    public q<SoundOption> getWorkSoundPref() {
        if (workSoundPref.f() == null) {
            int tag = getPrefs().getInt("sound_work", 2);
            workSoundPref.p(SoundCatalog.selection.get(tag));
        }

        return workSoundPref;
    }


    public q<SoundOption> getRestSoundPref() {
        if (restSoundPref.f() == null) {
            int tag = getPrefs().getInt("sound_rest", 1);
            restSoundPref.p(SoundCatalog.selection.get(tag));
        }

        return restSoundPref;
    }


     public q<SoundOption> getCooldownSoundPref() {
         if (cooldownSoundPref.f() == null) {
             int tag = getPrefs().getInt("sound_cooldown", 1);
             cooldownSoundPref.p(SoundCatalog.selection.get(tag));
         }

         return cooldownSoundPref;
     }


    public q<SoundOption> getFinishSoundPref() {
        if (finishSoundPref.f() == null) {
            int tag = getPrefs().getInt("sound_finish", 3);
            finishSoundPref.p(SoundCatalog.selection.get(tag));
        }

        return finishSoundPref;
    }


    /**
     * Defaults to true when the key is missing, which is also the value resetSkipLastRest sets.
     */
    public q<Boolean> getSkipLastRest() {
        if (skipLastRest.f() == null) {
            boolean skip = getPrefs().getBoolean("skip_last_rest", true);
            skipLastRest.p(skip);
        }

        return skipLastRest;
    }

    public void resetSkipLastRest() {
        skipLastRest.p(true);
    }


    /**
     * Light and dark variants take index 0 and index 1 of the same palette. These defaults are
     * repeated in resetColorDefaults and must stay in step with it.
     */
    public q<Integer> getColorLightPrepare() {
        if (colorLightPreparePref.f() == null) {
            int color = getPrefs().getInt("color_light_prepare", AppConstants.paletteThird[0]);
            colorLightPreparePref.p(color);
        }

        return colorLightPreparePref;
    }

    public q<Integer> getColorDarkPrepare() {
        if (colorDarkPreparePref.f() == null) {
            int color = getPrefs().getInt("color_dark_prepare", AppConstants.paletteThird[1]);
            colorDarkPreparePref.p(color);
        }

        return colorDarkPreparePref;
    }

    public q<Integer> getColorLightWork() {
        if (colorLightWorkPref.f() == null) {
            int color = getPrefs().getInt("color_light_work", AppConstants.paletteSecond[0]);
            colorLightWorkPref.p(color);
        }

        return colorLightWorkPref;
    }

    public q<Integer> getColorDarkWork() {
        if (colorDarkWorkPref.f() == null) {
            int color = getPrefs().getInt("color_dark_work", AppConstants.paletteSecond[1]);
            colorDarkWorkPref.p(color);
        }

        return colorDarkWorkPref;
    }

    public q<Integer> getColorLightRest() {
        if (colorLightRestPref.f() == null) {
            int color = getPrefs().getInt("color_light_rest", AppConstants.paletteFirst[0]);
            colorLightRestPref.p(color);
        }

        return colorLightRestPref;
    }

    public q<Integer> getColorDarkRest() {
        if (colorDarkRestPref.f() == null) {
            int color = getPrefs().getInt("color_dark_rest", AppConstants.paletteFirst[1]);
            colorDarkRestPref.p(color);
        }

        return colorDarkRestPref;
    }

    public q<Integer> getColorLightCooldown() {
        if (colorLightCooldownPref.f() == null) {
            int color = getPrefs().getInt("color_light_cooldown", AppConstants.paletteDefault[0]);
            colorLightCooldownPref.p(color);
        }

        return colorLightCooldownPref;
    }

    public q<Integer> getColorDarkCooldown() {
        if (colorDarkCooldownPref.f() == null) {
            int color = getPrefs().getInt("color_dark_cooldown", AppConstants.paletteDefault[1]);
            colorDarkCooldownPref.p(color);
        }

        return colorDarkCooldownPref;
    }

    public q<Integer> getColorLightFinish() {
        if (colorLightFinishPref.f() == null) {
            int color = getPrefs().getInt("color_light_finish", AppConstants.paletteEleventh[0]);
            colorLightFinishPref.p(color);
        }

        return colorLightFinishPref;
    }

    public q<Integer> getColorDarkFinish() {
        if (colorDarkFinishPref.f() == null) {
            int color = getPrefs().getInt("color_dark_finish", AppConstants.paletteEleventh[1]);
            colorDarkFinishPref.p(color);
        }

        return colorDarkFinishPref;
    }

    /**
     * Each color gets the same palette and index as the default in its getter.
     */
    public void resetColorDefaults() {
        colorLightPreparePref.p(AppConstants.paletteThird[0]);
        colorDarkPreparePref.p(AppConstants.paletteThird[1]);
        colorLightWorkPref.p(AppConstants.paletteSecond[0]);
        colorDarkWorkPref.p(AppConstants.paletteSecond[1]);
        colorLightRestPref.p(AppConstants.paletteFirst[0]);
        colorDarkRestPref.p(AppConstants.paletteFirst[1]);
        colorLightCooldownPref.p(AppConstants.paletteDefault[0]);
        colorDarkCooldownPref.p(AppConstants.paletteDefault[1]);
        colorLightFinishPref.p(AppConstants.paletteEleventh[0]);
        colorDarkFinishPref.p(AppConstants.paletteEleventh[1]);
    }

    /**
     * Only the theme and the mode are reset. Per-phase choices stay stored, so turning advanced
     * mode back on brings them back. The theme is set first, so when the mode flips to false the
     * phases attach to the new theme.
     */
    public void resetSoundDefaults() {
        setSoundTheme(SoundCatalog.themes.get(0));
        setSoundAdvanced(false);
    }


    /**
     * The preference is written before the value is handed to listener. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private void saveSkipLastRest(Boolean skip, a_2 listener) {
        getPrefs().edit().putBoolean("skip_last_rest", skip).apply();
        listener.c(skip);
    }

    /**
     * Written to preferences here because soundAdvanced has no save callback, unlike the per-phase
     * settings.
     */
    public void setSoundAdvanced(boolean advanced) {
        getPrefs().edit().putBoolean("sound_advanced", advanced).apply();
        soundAdvanced.p(advanced);
    }

    /**
     * Only theme.tag is stored, and getSoundTheme reads it back as an index into
     * SoundCatalog.themes.
     */
    public void setSoundTheme(SoundTheme theme) {
        getPrefs().edit().putInt("sound_theme", theme.tag).apply();
        soundTheme.p(theme);
    }

    /**
     * Only the tag is stored. Reading it back resolves it through SoundCatalog.selection by
     * position.
     */
    private void saveCountSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_count", pref.tag).apply();
        listener.c(pref);
    }

    private void savePrepareSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_prepare", pref.tag).apply();
        listener.c(pref);
    }

    private void saveWorkSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_work", pref.tag).apply();
        listener.c(pref);
    }

    private void saveRestSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_rest", pref.tag).apply();
        listener.c(pref);
    }

    private void saveCooldownSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_cooldown", pref.tag).apply();
        listener.c(pref);
    }

    private void saveFinishSound(SoundOption pref, a_2 listener) {
        getPrefs().edit().putInt("sound_finish", pref.tag).apply();
        listener.c(pref);
    }

    private void saveColorLightPrepare(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_light_prepare", pref).apply();
        listener.c(pref);
    }

    private void saveColorDarkPrepare(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_dark_prepare", pref).apply();
        listener.c(pref);
    }

    private void saveColorLightWork(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_light_work", pref).apply();
        listener.c(pref);
    }

    private void saveColorDarkWork(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_dark_work", pref).apply();
        listener.c(pref);
    }

    private void saveColorLightRest(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_light_rest", pref).apply();
        listener.c(pref);
    }

    private void saveColorDarkRest(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_dark_rest", pref).apply();
        listener.c(pref);
    }

    private void saveColorLightCooldown(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_light_cooldown", pref).apply();
        listener.c(pref);
    }

    private void saveColorDarkCooldown(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_dark_cooldown", pref).apply();
        listener.c(pref);
    }

    private void saveColorLightFinish(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_light_finish", pref).apply();
        listener.c(pref);
    }

    private void saveColorDarkFinish(Integer pref, a_2 listener) {
        getPrefs().edit().putInt("color_dark_finish", pref).apply();
        listener.c(pref);
    }
}
