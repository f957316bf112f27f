/*
 * Holds app-wide settings and ad state for the UI. Alarm mode, sound volume and the rating flag
 * are read lazily from the "appconfig" shared preferences into LiveData, and each change is
 * written back. The constructor builds an ad-spread stream from the user's or installation's ad
 * mode and remote config. It also starts a subscription that reports the user's timer count to
 * analytics, and a one-off device config check gated by a remote flag.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.AdConfig;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.state.TimerViewModel;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.InstallationManager;
import cc.mellelix.intervaltimer.support.RemoteConfig;
import cc.mellelix.intervaltimer.util.Clock;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppConfigViewModel extends AndroidViewModel {
    /**
     * Null until getAlarmMode or setAlarmMode runs; cycleAlarmMode does nothing while it is null.
     */
    private MutableLiveData<Integer> alarmMode = new MutableLiveData<>();
    private MutableLiveData<Integer> soundVolume = new MutableLiveData<>();
    /**
     * Null until getRatingState runs; after that it holds "APP_RATING" or "NONE".
     */
    private MutableLiveData<String> ratingState = new MutableLiveData<>();

    /**
     * Each markFinished posts a new Event instance, so repeated finishes are distinct values.
     */
    private final MutableLiveData<Event<Boolean>> finishedEvent = new MutableLiveData<>();

    private final Observable<Map<Integer, Integer>> adSpreads;
    private TimerViewModel adManager;
    private LiveData<User> adState;

    private final AccountService repository;
    private final Disposable slotCountSubscription;

    public AppConfigViewModel(Application application, AccountService repository) {
        super(application);
        this.repository = repository;
        // A user ad mode of 2 or 3 takes precedence; any other mode defers to the installation's
        // ad mode. switchMap drops the previous inner stream whenever a new user or mode arrives.
        adSpreads = repository.observeUser()
                .toObservable()
                .switchMap(user -> {
                    int adMode = user.getAdMode();
                    if (adMode == 3 || adMode == 2) {
                        return Observable.just(adMode);
                    }
                    return InstallationManager.getInstance().getInstallationFlow()
                            .map(AdConfig::getAdMode)
                            .toObservable();
                })
                .switchMap(integer -> {
                    // Modes 2 and 3 produce an empty spread, whichever source they came from.
                    if (integer == 3 || integer == 2) {
                        return Observable.just(Collections.<Integer, Integer>emptyMap());
                    }
                    return RemoteConfig.getRemoteConfig().flatMapObservable(source -> {
                        if (source.getBoolean("ad_pre_1")) {
                            Map<Integer, Integer> adSpread = new HashMap<>();
                            // Parses "ad_spread" as comma-separated key:value integer pairs. An
                            // entry without exactly one colon, or with a part parseInt rejects
                            // (including a leading space), is skipped, and a repeated key keeps
                            // its last value. For example "1:5,2:x,3,1:7" yields {1=7}: "2:x"
                            // fails parsing, "3" has no colon, and "1:7" overwrites "1:5".
                            for (String s : source.getString("ad_spread").split(",")) {
                                final String[] sp = s.split(":");
                                if (sp.length == 2) {
                                    try {
                                        final int key = Integer.parseInt(sp[0]);
                                        final int value = Integer.parseInt(sp[1]);
                                        adSpread.put(key, value);
                                    } catch (NumberFormatException ignored) {}
                                }
                            }
                            return Observable.just(adSpread);
                        }
                        // With "ad_pre_1" off the spread is empty, the same as for ad modes 2 and
                        // 3.
                        return Observable.just(Collections.<Integer, Integer>emptyMap());
                    });
                });
        // Each user change switches to that user's timer count, and identical consecutive counts
        // are dropped, so "slot_count" is set only when the count changes. The null branch emits 0
        // without setting the property, and an error ends the subscription silently.
        slotCountSubscription = repository.observeUser()
                .switchMap(user -> {
                    if (user != null) {
                        return TimerRepository.getInstance().countFor(user.getId())
                                .distinctUntilChanged()
                                .doOnNext(integer -> Analytics.setUserProperty("slot_count", Integer.toString(integer)));
                    }
                    return Flowable.just(0);
                })
                .subscribe(integer -> {}, throwable -> {});
        // Runs once per view model. The remote flag decides whether the device config is fetched,
        // and failures are only logged to analytics.
        RemoteConfig.getCachedConfig()
            .flatMap(this::checkDeviceConfig)
            .subscribe(
                    success -> {},
                    throwable -> Analytics.logException(new Error("failed to update device config", throwable))
            );
    }

    /**
     * Shows the rating prompt unless onRated has stored "rated"; a null preferences object also
     * counts as not rated.
     */
    private boolean shouldShowRating() {
        SharedPreferences sharedPreferences = getApplication()
                .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return !sharedPreferences.getBoolean("rated", false);
        }
        return true;
    }

    /**
     * With "finish_av" on, this follows the user: ad mode 3 yields false, and any other mode
     * yields true exactly while the installation's ad mode is 1. With it off, the result is a
     * single false.
     */
    private org.reactivestreams.Publisher<? extends Boolean> checkFinishAv(RemoteConfig.ConfigSource source) throws Exception {
        if (source.getBoolean("finish_av")) {
            return repository.observeUser()
                    .switchMap(user -> {
                        if (user.getAdMode() == 3) {
                            return Flowable.just(Boolean.FALSE);
                        }
                        return InstallationManager.getInstance()
                                .getInstallationFlow()
                                .map(inst -> inst.getAdMode() == 1);
                    });
        }
        return Flowable.just(Boolean.FALSE);
    }

    /**
     * With "check_device_config" on, this builds the API and takes the first installation to get
     * its device id. It then fetches that device's config, stores its adbuster value through
     * setFlag and reports true. Otherwise it reports false at once.
     */
    private SingleSource<Boolean> checkDeviceConfig(RemoteConfig.ConfigSource source) throws Exception {
        if (source.getBoolean("check_device_config")) {
            return RestService.createApi(repository)
                    .flatMap(api -> InstallationManager.getInstance()
                            .getInstallationFlow()
                            .firstOrError()
                        .flatMap(response -> api.getDeviceConfig(response.getDeviceId())))
                    .flatMap(deviceConfig -> InstallationManager.getInstance().setFlag(deviceConfig.adbuster))
                    .map(v -> true);
        }
        return Single.just(false);
    }

    /**
     * Stores "rated" so shouldShowRating turns false, and hides the prompt by setting ratingState
     * to "NONE".
     */
    public void onRated(boolean sentPositive) {
        getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("rated", true)
                .apply();
        long value;
        // A positive response stores the current time in seconds as "app_rated"; any other
        // response stores 1.
        if (sentPositive) {
            value = Clock.currentSeconds();
        } else {
            value = 1L;
        }
        FirebaseAnalytics.getInstance(getApplication())
                .setUserProperty("app_rated", Long.toString(value, 10));
        ratingState.setValue("NONE");
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0; for example 2 becomes (2 + 1) % 3 = 0. Does nothing while
     * the mode is unloaded or negative.
     */
    public void cycleAlarmMode() {
        final Integer mode = alarmMode.getValue();
        if (mode != null) {
            final int m = mode;
            if (m >= 0) {
                setAlarmMode((m + 1) % 3);
            }
        }
    }

    /**
     * The LiveData is updated first with setValue, so this must run on the main thread; the
     * preference write is applied asynchronously.
     */
    public void setAlarmMode(int mode) {
        alarmMode.setValue(mode);
        getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE)
                .edit()
                .putInt("alarm_mode", mode)
            .apply();
    }

    public void setSoundVolume(final int v) {
        soundVolume.setValue(v);
        getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE)
                .edit()
                .putInt("sound_volume", v)
                .apply();
    }

    /**
     * Nothing in this class subscribes to this stream; each caller's subscription runs the chain
     * built in the constructor.
     */
    public Observable<Map<Integer, Integer>> getAdSpreads() {
        return adSpreads;
    }

    /**
     * postValue lets this be called from a background thread.
     */
    public void markFinished() {
        finishedEvent.postValue(new Event<>(true));
    }

    public LiveData<Event<Boolean>> getFinishedEvent() {
        return finishedEvent;
    }

    /**
     * Only the first call decides the source. An unrated install gets ratingState holding
     * "APP_RATING". A rated install gets a separate LiveData that maps the remote "finish_av"
     * check to "AV" or "NONE". Later calls find ratingState already set and return it instead, and
     * onRated's "NONE" reaches only ratingState.
     */
    public LiveData<String> getRatingState() {
        if (ratingState.getValue() == null) {
            if (shouldShowRating()) {
                ratingState.setValue("APP_RATING");
            } else {
                ratingState.setValue("NONE");
                return LiveDataReactiveStreams.fromPublisher(RemoteConfig.getCachedConfig()
                        .flatMapPublisher(this::checkFinishAv)
                        .map(av -> av ? "AV" : "NONE")
                );
            }
        }
        return ratingState;
    }

    public LiveData<Integer> getAlarmMode() {
        // Defaults to mode 1 when nothing is stored or the preferences are unavailable.
        if (alarmMode.getValue() == null) {
            SharedPreferences sharedPreferences = getApplication()
                    .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
            int mode;
            if (sharedPreferences != null) {
                mode = sharedPreferences.getInt("alarm_mode", 1);
            } else {
                mode = 1;
            }
            alarmMode.setValue(mode);
        }
        return alarmMode;
    }

    public LiveData<Integer> getSoundVolume() {
        // Defaults to 100 when nothing is stored or the preferences are unavailable.
        if (soundVolume.getValue() == null) {
            SharedPreferences sharedPreferences = getApplication()
                    .getSharedPreferences("appconfig", Context.MODE_PRIVATE);
            int mode;
            if (sharedPreferences != null) {
                mode = sharedPreferences.getInt("sound_volume", 100);
            } else {
                mode = 100;
            }
            soundVolume.setValue(mode);
        }
        return soundVolume;
    }

    public TimerViewModel getAdManager() {
        // Created on first access and kept for the rest of this view model's lifetime.
        if (adManager == null) {
            adManager = new TimerViewModel();
        }
        return adManager;
    }

    public LiveData<User> getAdState() {
        // Created once, so every observer shares one LiveData bridged from observeUser.
        if (adState == null) {
            adState = LiveDataReactiveStreams.fromPublisher(repository.observeUser());
        }
        return adState;
    }

    public AccountService getRepository() {
        return repository;
    }

    @Override
    protected void onCleared() {
        // Stops the slot-count stream so it no longer sets the analytics property once the view
        // model is cleared.
        slotCountSubscription.dispose();
        super.onCleared();
    }
}
