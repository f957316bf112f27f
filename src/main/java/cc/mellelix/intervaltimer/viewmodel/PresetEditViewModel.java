/*
 * Drives the preset editor screen: an EditDataViewModel holds the editable fields, seeded with
 * label strings and the light and dark phase colors from TimerSettings. Submitting a name either
 * loads a new default preset under a random UUID or looks up the stored preset and loads it into
 * the editor. getSaveResult and countPresetsWithName read the current name and editor values at
 * call time and return LiveData that run repository work. Every operation raises saveInProgress or
 * nameCheckInProgress while it runs, and busy combines those flags with the name stream.
 */
package cc.mellelix.intervaltimer.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;

import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.EditDataViewModel;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.entities.AdvancedLoop;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.TimeFormats;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;

import java.util.List;
import java.util.UUID;

/**
 * Edits one preset. It keeps the name input and two busy flags as streams, and derives busy
 * from them.
 */
public class PresetEditViewModel extends AndroidViewModel {

    /**
     * Starts empty, so busy stays at its startWith value and onPresetNameSubmitted waits until
     * setNameInput supplies the first name.
     */
    private final io.reactivex.subjects.BehaviorSubject<String> nameSubject = io.reactivex.subjects.BehaviorSubject.create();
    private final io.reactivex.subjects.BehaviorSubject<Boolean> saveInProgress = io.reactivex.subjects.BehaviorSubject.createDefault(false);
    private final io.reactivex.subjects.BehaviorSubject<Boolean> nameCheckInProgress = io.reactivex.subjects.BehaviorSubject.createDefault(false);

    private LiveData<Boolean> busy;

    private final TimerRepository presetRepository;
    private final EditDataViewModel presetEditor;

    public static class RunnableAction {
        public final int id;
        public final Runnable action;

        public RunnableAction(int id, Runnable action) {
            this.id = id;
            this.action = action;
        }
    }

    public static class NamedAction {
        public final String name;
        public final Runnable action;

        public NamedAction(String name, Runnable action) {
            this.name = name;
            this.action = action;
        }
    }

    /**
     * Carries the loop entry that was clicked together with the view that received the click.
     */
    public static class EntryClick {
        public final AdvancedLoop loop;
        public final View view;

        public EntryClick(AdvancedLoop loop, View view) {
            this.loop = loop;
            this.view = view;
        }
    }

    public PresetEditViewModel(Application application, TimerRepository presetRepository) {
        super(application);

        // combineLatest emits only after all three subjects have a value, so startWith(true)
        // reports busy until the first name arrives. Example: name set, checkingName false, saving
        // true gives true; all flags clear gives false.
        busy = LiveDataReactiveStreams.fromPublisher(Flowable.combineLatest(nameSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST), nameCheckInProgress.toFlowable(io.reactivex.BackpressureStrategy.LATEST), saveInProgress.toFlowable(io.reactivex.BackpressureStrategy.LATEST), ((name, checkingName, saving) -> {
            if (saving || checkingName || name == null) {
                return true;
            }
            return false;
        })).startWith(true));

        this.presetRepository = presetRepository;

        // Color values are read from the settings LiveData once, at construction.
        TimerSettings settings = TimerSettings.getInstance();

        presetEditor = new EditDataViewModel(
                application.getString(R.string.def_new_entry_name),
                application.getString(R.string.edit_view_prepare_label),
                application.getString(R.string.edit_view_work_label),
                application.getString(R.string.edit_view_rest_label),
                application.getString(R.string.edit_view_cooldown_label),
                settings.getColorLightPrepare().getValue(), settings.getColorLightWork().getValue(), settings.getColorLightRest().getValue(),
                settings.getColorLightCooldown().getValue(), settings.getColorLightFinish().getValue(), settings.getColorDarkPrepare().getValue(),
                settings.getColorDarkWork().getValue(), settings.getColorDarkRest().getValue(), settings.getColorDarkCooldown().getValue(),
                settings.getColorDarkFinish().getValue()
        );
    }

    /**
     * Loads the preset found by the name lookup into the editor, with false as loadSource's second
     * argument.
     */
    private void saveEdited(UserPreset newPresetName) throws Exception {
        presetEditor.loadSource(newPresetName, false);
    }

    /**
     * When markCreated is true, a new UserPreset is built with timeCreated as both of its
     * timestamps and saved through saveTimer; otherwise saveSession receives the fields and its
     * count is widened to long.
     */
    private SingleSource<Long> persistEntry(String id, String title, long timeCreated, String path, DataPayload payload, Boolean markCreated) throws Exception {
        UserPreset entry;
        if (markCreated) {
            entry = new UserPreset(id, title, timeCreated, timeCreated, true, false, path, payload);
            return presetRepository.saveTimer(entry);
        }
        return presetRepository.saveSession(title, id, timeCreated, path, payload).map(count ->
                count.longValue());
    }

    private void markSaveStarted(Disposable disposable) throws Exception {
        saveInProgress.onNext(true);
    }

    private void markSaveFinished() throws Exception {
        saveInProgress.onNext(false);
    }

    /**
     * newTitle falls back to a template filled with the current date and time when the editor's
     * name is empty, and is passed to persistEntry in its path position while the name input is
     * passed as the title. The mode and, in simple mode, the five duration fields are unboxed, so
     * they must hold values.
     */
    public LiveData<Long> getSaveResult() {
        String newlySelectedTitle = nameSubject.getValue();
        String id = presetEditor.getUuidLiveData().getValue();
        String oldTitle = presetEditor.getNameLiveData().getValue();
        String newTitle;
        long createdTime = System.currentTimeMillis();
        if (StringUtils.isEmpty(oldTitle)) {
            newTitle = getApplication().getString(R.string.default_name_template_preset_1s, TimeFormats.currentDateTime());
        } else {
            newTitle = oldTitle;
        }
        DataPayload payload;
        int singleMode = presetEditor.getModeLiveData().getValue();
        // Simple mode stores the five durations, with rounds passed second to TimerPreset. Any
        // other mode builds the loops and stores the finish light color, dark color and sound
        // option alongside them.
        if (singleMode == R.id.toggle_simple) {
            int prepare = presetEditor.getPrepareLiveData().getValue();
            int work = presetEditor.getWorkLiveData().getValue();
            int rest = presetEditor.getRestLiveData().getValue();
            int cooldown = presetEditor.getCooldownLiveData().getValue();
            int rounds = presetEditor.getSetsLiveData().getValue();
            payload = new TimerPreset(prepare, rounds, work, rest, cooldown);
        } else {
            List<Loop> loops = presetEditor.buildLoops();
            int prepare = presetEditor.getFinishColorLight();
            int secondPrepare = presetEditor.getFinishColorDark();
            int cooldown = presetEditor.getFinishSoundOption();
            payload = new AdvancedPreset(loops, prepare, secondPrepare, cooldown);
        }
        // isNew is sampled now; the repository call runs on the io scheduler and the result
        // returns on the main thread. The save only starts when the returned LiveData gains an
        // active observer, and each call builds a new chain.
        Flowable<Long> saveResult = io.reactivex.Single.just(presetEditor.isNew())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(isCreating -> persistEntry(id, newlySelectedTitle, createdTime, newTitle, payload, isCreating))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::markSaveStarted)
                .doFinally(this::markSaveFinished)
                .toFlowable();
        return LiveDataReactiveStreams.fromPublisher(saveResult);
    }

    public void setNameInput(String name) {
        nameSubject.onNext(name);
    }

    private void createWithName(String name) throws Exception {
        String id = UUID.randomUUID().toString();
        createDefaultEntry(name, id);
    }

    /**
     * A fresh preset gets timestamps of now, an empty path and a default TimerPreset, and is
     * loaded with true as loadSource's second argument.
     */
    private void createDefaultEntry(String name, String id) {
        long createdTime = System.currentTimeMillis();
        UserPreset entry = new UserPreset(id, name, createdTime, createdTime, false, false, "", new TimerPreset());
        presetEditor.loadSource(entry, true);
    }

    private void markCountStarted(Disposable disposable) throws Exception {
        saveInProgress.onNext(true);
    }

    private void markCountFinished() throws Exception {
        saveInProgress.onNext(false);
    }

    /**
     * The current editor id is passed along with the name. saveInProgress is raised while
     * counting, so busy reads true during the count.
     */
    public LiveData<Integer> countPresetsWithName() {
        // Name and id are read once, when this method is called.
        String newlySelectedTitle = nameSubject.getValue();
        String id = presetEditor.getUuidLiveData().getValue();
        return LiveDataReactiveStreams.fromPublisher(presetRepository.insertWithTimestamp(newlySelectedTitle, id)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::markCountStarted)
                .doFinally(this::markCountFinished)
                .toFlowable());
    }

    public EditDataViewModel getPresetEditor() {
        return presetEditor;
    }

    public LiveData<Boolean> getBusy() {
        return busy;
    }

    private void beginNameValidation(Disposable disposable) throws Exception {
        nameCheckInProgress.onNext(true);
    }

    private void endNameValidation() throws Exception {
        nameCheckInProgress.onNext(false);
    }

    /**
     * A null originalTitle means a new preset: the first name value is used to create one under a
     * fresh UUID. Otherwise the stored preset matching originalTitle and the new name is loaded;
     * if the lookup fails or finds nothing, the empty error handler leaves the editor unchanged.
     */
    public void onPresetNameSubmitted(String originalTitle) {
        if (originalTitle == null) {
            // firstOrError on the BehaviorSubject takes its current name at once, or waits for the
            // next one if none was set yet.
            nameSubject.firstOrError()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::beginNameValidation)
                .doFinally(this::endNameValidation)
                .subscribe(this::createWithName, error -> {});
        } else {
            nameSubject.firstOrError()
                .flatMap(title -> findPresetByName(originalTitle, title))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::beginNameLookup)
                .doFinally(this::endNameLookup)
                .subscribe(this::saveEdited, error -> {});
        }
    }

    /**
     * Passes the new title first and the original title second, and takes the first emitted match.
     */
    private SingleSource<UserPreset> findPresetByName(String originalTitle, String newTitle) throws Exception {
        return presetRepository.findTimerByPair(newTitle, originalTitle).firstOrError();
    }

    private void beginNameLookup(Disposable disposable) throws Exception {
        nameCheckInProgress.onNext(true);
    }

    private void endNameLookup() throws Exception {
        nameCheckInProgress.onNext(false);
    }
}
