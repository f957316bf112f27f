/*
 * Creates the text-to-speech engine on demand, checks whether it can speak the default voice's
 * language, and tracks whether the user hid the related warning. engineState drives the engine:
 * -100 (re)creates it, and the engine's init callback feeds its status back into the same subject,
 * where initEngine reacts to it. availableLocales emits the locales the engine could not switch
 * to, an empty list when none failed. Once the default locale works, engineState completes and
 * initIfNeeded stops recreating the engine. The warning choice is kept both in a subject and in
 * preferences.
 */
package cc.mellelix.intervaltimer.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import cc.mellelix.intervaltimer.Application;

import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextToSpeechManager {
    private TextToSpeech tts;
    /**
     * -1 means no choice made in this session; setWarningHidden sends 1 for hidden and 0 for
     * shown.
     */
    private BehaviorSubject<Integer> ttsReady;
    private Flowable<Boolean> warningNeeded;
    private BehaviorSubject<Integer> engineState;
    private Flowable<List<Locale>> availableLocales;

    public TextToSpeechManager() {
        ttsReady = BehaviorSubject.createDefault(-1);
        // Emits true when the warning is hidden, falling back to the stored preference while the
        // subject still holds -1. cache lets all subscribers share one mapping.
        warningNeeded = ttsReady
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .map(warning -> {
                    if (warning < 0) {
                        // no choice made yet: use the stored one
                        SharedPreferences prefs = Application.getInstance().getSharedPreferences("appconfig", Context.MODE_PRIVATE);
                        return prefs.getBoolean("tts_warning_hide", false);
                    } else {
                        return warning == 1;
                    }
                })
                .cache()
            ;

        // The initial -100 means the first subscriber to availableLocales creates the engine.
        engineState = BehaviorSubject.createDefault(-100);

        // locales the engine failed to switch to
        availableLocales = engineState
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
                .switchMap(this::initEngine)
                .cache();

    }

    public Flowable<Boolean> getWarningNeeded() {
        return warningNeeded;
    }

    /**
     * Reacts to the engine state: -100 (re)creates the engine, 0 checks the default locale,
     * anything else shuts the engine down.
     */
    private org.reactivestreams.Publisher initEngine(final Integer state) throws Exception {
        // Shuts down any existing engine before creating a new one, so repeated initIfNeeded calls
        // do not leave engines running. This branch emits an empty list.
        if (state == -100) {
            final Context context = Application.getInstance();

            if (tts != null) {
                tts.shutdown();
            }

            // TextToSpeech reports SUCCESS (0) or ERROR (-1) through this callback, which feeds
            // that status back into engineState.
            tts = new TextToSpeech(context, status -> emitStatus(status));
        } else {
            if (state == 0) {
                List<Locale> failedLocales = new ArrayList<>();

                // For example, with no default voice and system locales [fr_FR, en_US], fr_FR is
                // tried. If setLanguage reports it unsupported, the list [fr_FR] is emitted and
                // the engine is kept but not completed.
                Locale defaultVoiceLocale = getDefaultVoiceLocale();
                if (defaultVoiceLocale == null) {
                    // no default voice: fall back to the first system locale
                    Locale[] systemLocales = getSystemLocales();

                    if (systemLocales.length > 0) {
                        defaultVoiceLocale = systemLocales[0];
                    }
                }

                if (defaultVoiceLocale != null) {
                    if (!trySetLanguage(defaultVoiceLocale)) {
                        failedLocales.add(defaultVoiceLocale);
                    }
                }

                if (failedLocales.size() == 0) {
                    // looks like TTS engine works right now
                    engineState.onComplete();
                }

                return Flowable.just(failedLocales);
            } else {
                Analytics.logException(new Error("TTS failed to load"));
            }

            // cleanup bad tts
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
        }

        return Flowable.just(new ArrayList<Locale>());
    }

    public void initIfNeeded() {
        // Does nothing once the engine has been confirmed working; otherwise each call recreates
        // it.
        if (!engineState.hasComplete()) {
            engineState.onNext(-100);
        }
    }

    public Flowable<List<Locale>> getAvailableLocales() {
        return availableLocales;
    }

    /***
     * Tries to switch the engine to the given language
     * @param language locale to set
     * @return true if the language is available
     */
    private boolean trySetLanguage(Locale language) {
        // Any available level (language, country or variant) counts as success. Missing data,
        // unsupported and any other code count as failure.
        int result = tts.setLanguage(language);
        if (result == TextToSpeech.LANG_MISSING_DATA) {
            // language data missing
            return false;
        }
        else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
            return false;
        } else if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            return true;
        } else if (result == TextToSpeech.LANG_AVAILABLE) {
            return true;
        } else if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            return true;
        }

        return false;
    }

    private Locale getDefaultVoiceLocale() {
        // Without an engine or a default engine there is no default voice. Exceptions from
        // getDefaultVoice are logged and treated as no voice.
        if (tts != null && tts.getDefaultEngine() != null) {
            try {
                Voice voice = tts.getDefaultVoice();

                return voice != null ? voice.getLocale() : null;
            } catch (Exception e) {
                Analytics.logException(e);

                return null;
            }
        }

        return null;
    }

    public void setWarningHidden(final boolean isHidden) {
        // The subject is updated first so warningNeeded emits at once. apply then writes the
        // preference asynchronously for later sessions.
        ttsReady.onNext(isHidden ? 1 : 0);

        Application.getInstance().getSharedPreferences("appconfig", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("tts_warning_hide", isHidden)
                .apply();
    }

    private Locale[] getSystemLocales() {
        // API 24 and above expose the full ordered locale list; older versions give only the
        // single configured locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            Locale[] x = new Locale[list.size()];
            for (int i=0; i<list.size(); i++) {
                x[i] = list.get(i);
            }

            return x;
        } else {
            return new Locale[] { Resources.getSystem().getConfiguration().locale };
        }
    }

    private void emitStatus(int status) {
        engineState.onNext(status);
    }
}
