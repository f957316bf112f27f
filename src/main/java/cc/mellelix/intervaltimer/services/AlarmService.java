/*
 * Plays interval alarms as speech, a sound or a vibration. The choice depends on soundMode (0
 * silent, 1 sound, 2 vibrate) and on each call's mode (0 speak, 1 sound, 2 nothing). The
 * constructor starts loading every SoundCatalog sound into a SoundPool and starts text to speech.
 * whenReady holds a callback until both the sound loads and the TTS start-up have completed.
 * scheduleTicks queues delayed Handler messages that each trigger a sound alarm, and cancelPending
 * drops them. As a lifecycle observer it releases the pool, TTS and subscriptions on ON_DESTROY.
 */
package cc.mellelix.intervaltimer.services;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.RingBuffer;
import cc.mellelix.intervaltimer.util.SoundPoolFactory;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AlarmService implements LifecycleObserver {

    // audio
    private int streamCounter = 100;
    /**
     * 0 silent, 1 sound, 2 vibrate, as read by dispatchAlarm and setSoundMode.
     */
    private int soundMode;
    /**
     * Volume in percent, divided by 100 for SoundPool and TTS, so 80 becomes 0.8f.
     */
    private int volumePercent;
    /**
     * Holds up to six recent playing stream ids, so volume changes, muting and cancellation can
     * reach them.
     */
    private RingBuffer<Integer> activeStreams = new RingBuffer<>(6);
    /**
     * Maps a preset key from SoundCatalog.selection to the sample id returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Maps a sample id to the load status reported by the load listener; playSound treats 0 as a
     * successful load.
     */
    private HashMap<Integer, Integer> loadedSounds = new HashMap<>();

    // system services
    private Context context;
    private SoundPool soundPool;
    private TextToSpeech tts;
    private Vibrator vibrator;
    /**
     * Messages carry the preset key in what; the Handler uses the Looper of the thread that
     * creates this object.
     */
    private Handler handler = new Handler(this::handleMessage);

    // state handling
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Emits each sample id as it loads and completes once all have loaded; whenReady and
     * dispatchAlarm both subscribe.
     */
    private PublishSubject<Integer> soundsLoaded = PublishSubject.create();
    /**
     * Completes once TTS start-up ends, whether or not it succeeded.
     */
    private PublishSubject<Integer> ttsReady = PublishSubject.create();
    private boolean ready = false;
    /**
     * Holds a single callback, so a later whenReady call replaces an earlier one.
     */
    private Runnable pendingCallback;

    @SuppressWarnings("WeakerAccess")
    public AlarmService(Context context) {
        this.context = context;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        initSoundPool();
        initTts();
    }

    private void initSoundPool() {
        soundPool = SoundPoolFactory.create(3, 3, 1, 4);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int id, int status) {
                loadedSounds.put(id, status);
                soundsLoaded.onNext(id);
                // Completion lets the merge in whenReady finish once TTS is also done.
                if (allSoundsLoaded()) {
                    soundsLoaded.onComplete();
                }
            }
        });
        loadSounds(SoundCatalog.selection);
    }

    private void loadSounds(Map<Integer, SoundOption> selection) {
        for(Map.Entry<Integer, SoundOption> entry : selection.entrySet()) {
            soundIds.put(entry.getKey(), soundPool.load(context, entry.getValue().sound, 1));
        }
    }

    private void initTts() {
        tts = new TextToSpeech(context, this::onTtsInit);
    }

    private void onTtsInit(int status) {
        // Both branches complete ttsReady, so a failed engine does not block whenReady.
        if (status == TextToSpeech.SUCCESS) {
            ttsReady.onComplete();
        } else {
            Analytics.logException(new Error("TTS failed to load"));
            ttsReady.onComplete();
        }
    }

    private int nextStreamId() {
        // The counter starts at 100, so the first id is 101. At Integer.MAX_VALUE it resets to 0
        // and returns 1, so the id never overflows into negative values.
        if (streamCounter == Integer.MAX_VALUE) streamCounter = 0;
        return ++streamCounter;
    }

    private boolean playSound(int id, float volume, int streamId) {
        // Only a sample whose load status is 0 plays. Otherwise it returns false, which tells
        // dispatchAlarm to wait for the load event. A play call that returns stream 0 still counts
        // as handled.
        if (loadedSounds.containsKey(id) && loadedSounds.get(id) == 0) {
            int stream = soundPool.play(id, volume, volume, streamId, 0, 1f);
            if (stream != 0) {
                // Drops the oldest stream id once six are held, so the buffer keeps the latest
                // six.
                if (activeStreams.size() == 6) {
                    activeStreams.poll();
                }
                activeStreams.offer(stream);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean speak(String text, String lang) {
        // Starting from LANG_NOT_SUPPORTED sends a null lang down the default-voice path below.
        int langSwitch = TextToSpeech.LANG_NOT_SUPPORTED;
        if (lang != null) {
            Locale locale = Locale.forLanguageTag(lang);
            langSwitch = tts.setLanguage(locale);
        }
        if (langSwitch == TextToSpeech.LANG_MISSING_DATA || langSwitch == TextToSpeech.LANG_NOT_SUPPORTED) {
            Voice defaultVoice = tts.getDefaultVoice();
            if (defaultVoice != null) {
                Locale locale = defaultVoice.getLocale();
                langSwitch = tts.setLanguage(locale);
            }
        }
        // If neither the requested locale nor the default one works, the failure is logged and
        // false lets dispatchAlarm play the preset sound instead.
        if (langSwitch == TextToSpeech.LANG_MISSING_DATA || langSwitch == TextToSpeech.LANG_NOT_SUPPORTED) {
            if (langSwitch == TextToSpeech.LANG_MISSING_DATA) {
                Analytics.logException(new Error("TTS LANG_MISSING_DATA"));
            } else {
                Analytics.logException(new Error("TTS LANG_NOT_SUPPORTED"));
            }
            return false;
        }

        Bundle args = new Bundle();
        args.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
        // Speech uses the same volume as the sounds.
        args.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volumePercent / 100f);
        tts.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build());
        // QUEUE_FLUSH interrupts any utterance still playing, and the text also serves as the
        // utterance id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, args, text);
        return true;
    }

    private boolean allSoundsLoaded() {
        // True only when every requested sample has reported a status, whether success or failure.
        for(int id : soundIds.values()) {
            if (!loadedSounds.containsKey(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the callback and then clears it, so it fires once per whenReady call. Exceptions are
     * printed instead of reaching the Rx chain.
     */
    private void runPendingCallback() {
        if (pendingCallback != null) {
            try {
                pendingCallback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingCallback = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        // Pending ticks and the callback are cleared first, so nothing fires into the released
        // pool or TTS.
        cancelPending();
        pendingCallback = null;
        if (disposables != null) {
            if (!disposables.isDisposed())
                disposables.dispose();
            disposables = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
    }

    private boolean handleMessage(Message msg) {
        // Scheduled ticks always use mode 1 (sound) with no text, and they stop any streams still
        // playing.
        triggerAlarm(1, msg.what, null, null);
        return true;
    }

    /**
     * The merged stream completes only after both subjects have completed, and that completion
     * runs the callback. A PublishSubject that has already completed passes completion straight to
     * a new subscriber, so calling this after loading still runs the callback at once.
     */
    public void whenReady(Runnable runnable) {
        pendingCallback = runnable;
        if (ready) {
            runPendingCallback();
        } else {
            disposables.add(
                    Observable.merge(soundsLoaded, ttsReady)
                    .subscribe(id -> {}, e -> {}, this::runPendingCallback));
        }
    }

    /**
     * Mutes or restores the live streams at once. The mode is stored even when nothing is playing,
     * so later alarms follow it.
     */
    public void setSoundMode(int mode) {
        this.soundMode = mode;

        if (soundPool == null || activeStreams.isEmpty()) return;
        // silent and vibrate modes mute the active streams
        if (mode == 0 || mode == 2) {
            for (Integer id : activeStreams) {
                if (id != null)
                    soundPool.setVolume(id, 0f, 0f);
            }
        } else {
            // Restoring uses the current volumePercent, so a volume change made while muted takes
            // effect here.
            float vol = volumePercent / 100f;
            for (Integer id : activeStreams) {
                if (id != null)
                    soundPool.setVolume(id, vol, vol);
            }
        }
    }

    /**
     * Applies the new percentage to every tracked stream, e.g. 50 becomes 0.5f on both channels.
     */
    public void setVolume(int volume) {
        this.volumePercent = volume;
        if (soundPool == null || activeStreams.isEmpty()) return;
        for (Integer id : activeStreams) {
            if (id != null) {
                float vol = volume / 100f;
                soundPool.setVolume(id, vol, vol);
            }
        }
    }

    public void triggerAlarm(int mode, int preset, String text, String lang) {
        dispatchAlarm(mode, preset, text, lang, true);
    }

    /**
     * With soundMode 2, any mode except 2 vibrates using the preset's pattern. With soundMode 1
     * and mode 0, speech is tried and a failed speak falls through to the preset sound. When
     * cancelExisting is true, tracked streams are stopped before the new sound starts.
     */
    public void dispatchAlarm(int mode, int preset, String text, String lang, boolean cancelExisting) {
        if (mode == 2) return;
        if (soundMode == 0) {
            return;
        } else if (soundMode == 2) {
            if (vibrator == null) {
                // The Vibrator is fetched on the first vibrate-mode alarm and then reused.
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator.hasVibrator()) {
                // load vibration pattern
                SoundOption option = SoundCatalog.selection.get(preset);
                if (option != null) {
                    long[] pattern = option.vibration;
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Even-indexed pattern entries are pauses and odd ones are pulses, so a
                        // pattern of {0, 300, 200, 300} gets amplitudes {0, 255, 0, 255}. Passing
                        // -1 plays the pattern once without repeating.
                        int[] amplitude = new int[pattern.length];
                        for(int i=0, l=pattern.length; i<l; i++) {
                            amplitude[i] = (i % 2 == 1 ? 255 : 0);
                        }
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1));
                    } else {
                        // noinspection deprecation - checked while calling
                        vibrator.vibrate(pattern, -1);
                    }
                }
            }
            return;
        }
        if (soundMode != 1) return;

        if (mode == 0) {
            // speak with tts
            if (speak(text, lang)) return;
        } else if (mode != 1) {
            return;
        }

        // fallback to play sound
        if (soundPool == null) return;
        // stop the active streams first
        if (cancelExisting) {
            // Polls and stops every tracked stream id, leaving the buffer empty.
            while (activeStreams.size() > 0) {
                Integer id = activeStreams.poll();
                //noinspection ConstantConditions
                if (id != null) {
                    soundPool.stop(id);
                }
            }
        }

        float vol = volumePercent / 100f;
        Integer soundId = soundIds.get(preset);
        // If the sample has not finished loading, this waits up to 1000 ms for its load event and
        // plays it then. A timeout or other error is swallowed, so that alarm is skipped. A preset
        // with no sample id plays nothing.
        if (soundId != null && !playSound(soundId, vol, nextStreamId())) {
            disposables.add(soundsLoaded
                    .filter(id -> id == soundId)
                    .timeout(1000, TimeUnit.MILLISECONDS)
                    .firstOrError()
                    .subscribe(id -> playWhenLoaded(soundId, vol, id), e -> {}));
        }
    }

    private void playWhenLoaded(Integer soundId, float vol, Integer id) throws Exception {
        playSound(soundId, vol, nextStreamId());
    }

    public void scheduleTicks(long end, int count, long interval, int preset) {
        if (count > 0) {
            while (count > 0) {
                // Each tick fires count intervals before end, counting down. For example, with end
                // 10000 ms ahead, count 3 and interval 1000, the delays are 7000, 8000 and 9000
                // ms. Ticks whose time has already passed are skipped.
                long elapse = end - (count * interval) - SystemClock.elapsedRealtime();
                if (elapse >= 0) {
                    handler.sendEmptyMessageDelayed(preset, elapse);
                }
                count -= 1;
            }
        }
    }

    public void cancelPending() {
        // A null token removes every pending message on this handler, which clears all scheduled
        // ticks.
        handler.removeCallbacksAndMessages(null);
    }
}
