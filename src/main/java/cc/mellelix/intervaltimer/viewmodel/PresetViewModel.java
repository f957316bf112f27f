/*
 * Connects the preset repository to LiveData for screens. It clones presets, pages or lists
 * presets by a filter string, saves presets and pushes session records. It also emits one-shot
 * Event values for newly cloned and newly drafted presets. Repository Rx streams are subscribed on
 * the io scheduler. Work started by clonePreset is kept in one CompositeDisposable that onCleared
 * disposes, while streams wrapped by LiveDataReactiveStreams run only while their LiveData is
 * observed.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import androidx.paging.PagedList;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.util.SchedulePlanner;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class PresetViewModel extends AndroidViewModel {

    private final TimerRepository repository;
    /**
     * Holds the subscriptions started by clonePreset, so onCleared can cancel any that are still
     * running.
     */
    private final CompositeDisposable disposables=new CompositeDisposable();
    /**
     * Filled with postValue, so onCloned may run on whatever thread the repository delivers on;
     * each Event wraps the string that buildClone emits.
     */
    private final MutableLiveData<Event<String>> createdName=new MutableLiveData<>();
    private final MutableLiveData<Event<PresetDraft>> createdPreset=new MutableLiveData<>();

    public PresetViewModel(@NonNull Application application, TimerRepository repository) {
        super(application);
        this.repository=repository;
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    public void clonePreset(String timerId) {
        // firstElement takes only the first preset found for timerId; if the source completes with
        // none, flatMapSingle never runs and nothing is posted.
        disposables.add(repository.findTimer(timerId)
                .firstElement()
                .flatMapSingle(this::buildClone)
                .subscribe(this::onCloned,throwable -> {

                }));
    }

    private void onCloned(String name) throws Exception {
        createdName.postValue(new Event<>(name));
    }

    /**
     * The emitted value is the clone's sid, which onCloned posts so the clone opens in the editor.
     */
    private Single<String> buildClone(UserPreset preset) throws Exception {
        // The new name comes from a string template filled with the source preset's name, and the
        // copy is built from that name plus the source preset.
        String name = getApplication().getString(R.string.clone_preset_template_1s, preset.getName());
        UserPreset userPreset = new UserPreset(name, preset);
        return repository.saveTimer(userPreset)
                .map(indices->userPreset.getSid());
    }

    public LiveData<Event<String>> getClonedNames() {
        return createdName;
    }

    public LiveData<Event<PresetDraft>> getCreatedPresets() {
        return createdPreset;
    }

    public LiveData<PagedList<UserPreset>> getPresetByName(LiveData<String> filterLiveData) {
        // switchMap drops the previous paged source each time the filter changes, so only results
        // for the newest filter reach observers.
        return Transformations.switchMap(filterLiveData, this::loadPreset);
    }

    private LiveData loadPreset(String name) {
        // A null filter yields a LiveData already holding null instead of querying the repository.
        if(name==null){
            //return NULL state
            MutableLiveData empty=new MutableLiveData<>();
            empty.setValue(null);
            return empty;
        }
        return LiveDataReactiveStreams.fromPublisher(repository.getPagedTimers(name).subscribeOn(Schedulers.io()));
    }


    public LiveData<List<UserPreset>> getPresetsByName(LiveData<String> filterLiveData) {
        return Transformations.switchMap(filterLiveData, this::searchPresets);
    }
    /**
     * Same pattern as loadPreset, but returns the full list from observeAll instead of pages.
     */
    private LiveData searchPresets(String name) {
        if(name==null){
            //return NULL state
            MutableLiveData empty=new MutableLiveData<>();
            empty.setValue(null);
            return empty;
        }
        return LiveDataReactiveStreams.fromPublisher(repository.observeAll(name).subscribeOn(Schedulers.io()));
    }

    public Flowable<Boolean> hasPresets() {
        return repository.hasTimers().map(hasAny -> hasAny).subscribeOn(Schedulers.io());
    }



    /**
     * saveTimer runs on the io scheduler and its single result is delivered on the main thread,
     * turned into a Flowable so it can back a LiveData.
     */
    public LiveData<Long> countSessions(UserPreset preset) {
        return LiveDataReactiveStreams.fromPublisher(repository.saveTimer(preset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toFlowable());
    }

    public void createPreset(String name, int setCount, int workMinutes, int restSeconds, int cooldownMinutes) {
        // Nothing is stored here: the draft carries a fresh random UUID and the current wall-clock
        // time in milliseconds, and is posted for an observer to act on.
        String uuid = UUID.randomUUID().toString();
        createdPreset.postValue(new Event<>(
                new PresetDraft(name,
                uuid,
                setCount,
                workMinutes,
                restSeconds,
                cooldownMinutes,
                System.currentTimeMillis())));
    }

    public LiveData<Integer> countStats(List<SchedulePlanner.Segment> segments, long sessionTime) {
        return LiveDataReactiveStreams.fromPublisher(repository.pushRecords(segments,sessionTime).subscribeOn(Schedulers.io()).toFlowable());
    }


    /**
     * Immutable value holder for a preset that is described but not yet saved; its fields follow
     * the order of createPreset's arguments.
     */
    public static class PresetDraft {
        public final String name;
        public final String uuid;
        public final int sets;
        public final int work;
        public final int rest;
        public final int cooldown;
        public final long createdAt;

        public PresetDraft(String name, String uuid, int sets, int work, int rest, int cooldown,long createdAt) {
            this.name=name;
            this.uuid=uuid;
            this.sets=sets;
            this.work=work;
            this.rest=rest;
            this.cooldown=cooldown;
            this.createdAt=createdAt;
        }
    }
}
