/*
 * Backs a settings screen and exposes the app-wide TimerSettings singleton. It publishes one-shot
 * Event values that point the view at the color or sound preference to edit, and resets preference
 * groups from menu items. It runs logout and the post-sign-in preset step through the account
 * service. A mediator combines the logging-out flag with the observed user into one integer mode,
 * and a repository count is posted into sessionMode. All Rx work shares one CompositeDisposable
 * that onCleared disposes.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.SoundTheme;
import cc.mellelix.intervaltimer.api.ThemeHolder;
import cc.mellelix.intervaltimer.api.TimerEvent;
import cc.mellelix.intervaltimer.auth.AccountService;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.retry.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsViewModel extends AndroidViewModel {
    private final AccountService repository;


    private final MutableLiveData<Integer> sessionMode = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage=new MutableLiveData<>();
    /**
     * Recomputed whenever either loggingOut or the cached user changes; computeMode gives the
     * values.
     */
    private final MediatorLiveData<Integer> mode=new MediatorLiveData<>();
    private final MutableLiveData<Event<CountSource>> presetState=new MutableLiveData<>();

    private final MutableLiveData<Event<TimerEvent>> soundState = new MutableLiveData<>();
    private final MutableLiveData<Event<ThemeHolder>> timerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loggingOut=new MutableLiveData<>();

    private CompositeDisposable disposables=new CompositeDisposable();

    /**
     * Created once on first use, so the mediator source and any other caller share the same
     * LiveData.
     */
    private LiveData<User> cachedTimerState;

    @SuppressLint("CheckResult")
    public SettingsViewModel(@NonNull Application application, AccountService repository) {
        super(application);
        this.repository = repository;
        // Both sources are added through their getters, so loggingOut starts at false and
        // cachedTimerState exists before the mediator uses them.
        mode.addSource(getLoggingOut(),loggingOut->updateMode(loggingOut));
        mode.addSource(getCachedTimerState(),user->onTimerStateChanged(user));

        // countAll runs on the io scheduler, so its results are published with postValue, not
        // setValue.
        disposables.add(TimerRepository.getInstance().countAll().subscribeOn(Schedulers.io()).subscribe(sessionMode::postValue,throwable -> {

        }));
    }

    private void updateMode(Boolean loggingOut) {
        // Each callback pairs its new value with the other source's current value, so the mode
        // always reflects both inputs.
        mode.setValue(computeMode(loggingOut,getCachedTimerState().getValue()));
    }
    private void onTimerStateChanged(User user) {
        mode.setValue(computeMode(getLoggingOut().getValue(),user));
    }

    public void selectPresetGroup(int currentGroup) {
        MutableLiveData<Integer> currentValue;
        MutableLiveData<Integer> totalValue;
        // Groups 0 to 4 are prepare, work, rest, cooldown and finish; the light color preference
        // becomes the current value and the dark one the total. Any other group returns without
        // posting.
        switch (currentGroup){
            case 0:
                currentValue= TimerSettings.getInstance().getColorLightPrepare();
                totalValue=TimerSettings.getInstance().getColorDarkPrepare();
                break;
            case 1:
                currentValue= TimerSettings.getInstance().getColorLightWork();
                totalValue=TimerSettings.getInstance().getColorDarkWork();
                break;
            case 2:
                currentValue= TimerSettings.getInstance().getColorLightRest();
                totalValue=TimerSettings.getInstance().getColorDarkRest();
                break;
            case 3:
                currentValue= TimerSettings.getInstance().getColorLightCooldown();
                totalValue=TimerSettings.getInstance().getColorDarkCooldown();
                break;
            case 4:
                currentValue= TimerSettings.getInstance().getColorLightFinish();
                totalValue=TimerSettings.getInstance().getColorDarkFinish();
                break;
            default:
                return;
        }
        // The anonymous CountSource hands the receiver the same LiveData objects that
        // TimerSettings returned for the chosen group.
        presetState.postValue(new Event<>(new CountSource() {
            @Override
            public MutableLiveData<Integer> getCurrentValue() {
                return currentValue;
            }

            @Override
            public MutableLiveData<Integer> getTotalValue() {
                return totalValue;
            }
        }));
    }

    @SuppressLint("CheckResult")
    private void clearLoading() throws Exception {
        // Runs from doFinally at the end of the transfer chain, which may be off the main thread,
        // so it uses postValue.
        loggingOut.postValue(false);
    }

    @SuppressLint("CheckResult")
    private void onTransferFailed(Throwable error) throws Exception {
        Analytics.logException(new Error("error settings transfer anon presets", error));
        errorMessage.postValue(getApplication().getString(R.string.err_transfer_failed));
    }

    /**
     * Called from doOnSubscribe on whatever thread subscribes, so it also uses postValue.
     */
    private void onTransferStarted(Disposable disposable) throws Exception {
        loggingOut.postValue(true);
    }

    private void resetColorSettings() {
        TimerSettings.getInstance().resetColorDefaults();
    }

    private void resetSoundSettings() {
        TimerSettings.getInstance().resetSoundDefaults();
    }

    private static int computeMode(Boolean loggingOut,User currentUser) {
        // Worked cases: either input still null gives 0, logging out gives 1 whatever the user is,
        // the User.EMPTY instance gives 3, and any other user gives 2. Users are compared by
        // reference to User.EMPTY.
        if(loggingOut==null||currentUser==null){
            return 0;
        }
        if(loggingOut){
            return 1;
        }
        if(currentUser==User.EMPTY){
            return 3;
        }
        if(currentUser!=User.EMPTY){
            return 2;
        }
        return 0;
    }

    public void selectPreset(int i) {
        MutableLiveData currentValue;
        // Indices 0 to 5 pick the count, prepare, work, rest, cooldown or finish sound preference;
        // other indices post nothing.
        switch (i){
            case 0:
                currentValue= TimerSettings.getInstance().getCountSoundPref();
                break;
            case 1:
                currentValue= TimerSettings.getInstance().getPrepareSoundPref();
                break;
            case 2:
                currentValue= TimerSettings.getInstance().getWorkSoundPref();
                break;
            case 3:
                currentValue= TimerSettings.getInstance().getRestSoundPref();
                break;
            case 4:
                currentValue= TimerSettings.getInstance().getCooldownSoundPref();
                break;
            case 5:
                currentValue= TimerSettings.getInstance().getFinishSoundPref();
                break;
            default:
                return;
        }
        soundState.postValue(new Event<>(new TimerEvent(4, currentValue)));
    }

    private void onLogoutStarted(Disposable disposable) throws Exception {
        loggingOut.setValue(true);
    }
    private void onLogoutDone() throws Exception {
        loggingOut.setValue(false);
    }
    /**
     * Only a Result that reports an error sets a message; a successful Result changes nothing
     * here, and doFinally resets loggingOut in both cases.
     */
    private void onLogoutResult(Result result) throws Exception {
        if(result.isError()){
            errorMessage.setValue("Error Loggin Out");
        }
    }
    private void onLogoutError(Throwable e) throws Exception {
        errorMessage.setValue("Error Loggin Out");
    }

    public void logout() {
        Analytics.logEvent("logout", null);
        // Subscribing on the main thread lets the doOnSubscribe callback call setValue, and
        // observeOn the main thread does the same for results and doFinally. While the request
        // runs, loggingOut is true, so mode reads 1.
        disposables.add(repository.observeSignedIn()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onLogoutStarted)
                .doFinally(this::onLogoutDone)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutResult,this::onLogoutError));
    }

    public void publishSoundTheme() {
        // The sound theme preference value is cast to SoundTheme, so it must hold that type or be
        // null.
        timerState.postValue(new Event<>(new ThemeHolder((SoundTheme) TimerSettings.getInstance().getSoundTheme().getValue())));
    }

    /**
     * filter skips null and User.EMPTY emissions, and firstElement stops after the first real
     * user, so each call acts at most once. loggingOut is raised on subscribe and the repository
     * call runs on the io scheduler with that user's id. doFinally lowers loggingOut on success or
     * failure, and failures are logged and posted as a translated error message.
     */
    public void transferAnonymousPresets() {
        // waits for the first signed-in user, then moves the anonymous presets to that account
        disposables.add(repository.observeUser()
                .filter(user -> user != null && user != User.EMPTY)
                .firstElement()
                .doOnSubscribe(this::onTransferStarted)
                .observeOn(Schedulers.io())
                .flatMapSingle(user -> TimerRepository.getInstance().deleteById(user.getId()))
                .doFinally(this::clearLoading)
                .subscribe(count -> {}, this::onTransferFailed));
    }



    @Override
    protected void onCleared() {
        disposeAll();
        super.onCleared();
    }

    public void disposeAll() {
        // Disposing and then replacing the composite keeps the view model usable: work added
        // afterwards goes into a fresh container and is not disposed immediately.
        if(disposables!=null&&!disposables.isDisposed()){
            disposables.dispose();
            disposables=new CompositeDisposable();
        }
    }

    public LiveData<Integer> getSessionCount() {
        return sessionMode;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Event<CountSource>> getPresetGroups() {
        return presetState;
    }

    public LiveData<Event<TimerEvent>> getSoundPresets() {
        return soundState;
    }

    public LiveData<Event<ThemeHolder>> getTimerStates() { return timerState;}

    public LiveData<Integer> getMode() {
        return mode;
    }

    public LiveData<User> getCachedTimerState() {
        if(cachedTimerState==null){
            cachedTimerState=LiveDataReactiveStreams.fromPublisher(repository.observeUser());
        }
        return cachedTimerState;
    }
    public TimerSettings getSettings() { return TimerSettings.getInstance(); }

    /**
     * Returns true for the five reset and sound-mode items it handles, and false for any other
     * item.
     */
    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_sound_reset:
                resetSoundSettings();
                return true;
            case R.id.menu_item_misc_reset:
                TimerSettings.getInstance().resetSkipLastRest();
                return true;
            case R.id.menu_item_color_reset:
                resetColorSettings();
                return true;
            case R.id.menu_item_sound_simple:
                TimerSettings.getInstance().setSoundAdvanced(false);
                return true;
            case R.id.menu_item_sound_advanced:
                TimerSettings.getInstance().setSoundAdvanced(true);
                return true;
            default:
        }
        return false;
    }
    public LiveData<Boolean> getLoggingOut() {
        // Defaults to false on first access, so computeMode leaves its 0 case once a user is
        // known.
        if(loggingOut.getValue()==null){
            loggingOut.setValue(false);
        }
        return loggingOut;
    }


}
