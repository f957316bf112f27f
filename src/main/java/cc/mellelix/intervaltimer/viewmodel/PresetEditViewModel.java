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
 * Edits one preset. It keeps the name input and two busy flags as streams, and derives canSave
 * from them.
 */
public class PresetEditViewModel extends AndroidViewModel {

    private final io.reactivex.subjects.BehaviorSubject<String> nameSubject = io.reactivex.subjects.BehaviorSubject.create();
    private final io.reactivex.subjects.BehaviorSubject<Boolean> saveInProgress = io.reactivex.subjects.BehaviorSubject.createDefault(false);
    private final io.reactivex.subjects.BehaviorSubject<Boolean> nameCheckInProgress = io.reactivex.subjects.BehaviorSubject.createDefault(false);

    private LiveData<Boolean> canSave;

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

        // The combined value is true while a save or name check is running, or while the name is
        // null. It is false only when both flags are false and a name is present.
        canSave = LiveDataReactiveStreams.fromPublisher(Flowable.combineLatest(nameSubject.toFlowable(io.reactivex.BackpressureStrategy.LATEST), nameCheckInProgress.toFlowable(io.reactivex.BackpressureStrategy.LATEST), saveInProgress.toFlowable(io.reactivex.BackpressureStrategy.LATEST), ((s, aBoolean, aBoolean2) -> {
            if (aBoolean2 || aBoolean || s == null) {
                return true;
            }
            return false;
        })).startWith(true));

        this.presetRepository = presetRepository;

        TimerSettings settings = TimerSettings.getInstance();

        // Defaults are read from TimerSettings once, here. Settings changed later do not reach
        // this editor.
        presetEditor = new EditDataViewModel(
                application.getString(R.string.def_new_entry_name),
                application.getString(R.string.edit_view_prepare_label),
                application.getString(R.string.edit_view_work_label),
                application.getString(R.string.edit_view_rest_label),
                application.getString(R.string.edit_view_cooldown_label),
                settings.getDefaultPrepare().getValue(), settings.getDefaultWork().getValue(), settings.getDefaultRest().getValue(),
                settings.getDefaultCooldown().getValue(), settings.getDefaultRounds().getValue(), settings.getPrepareColor().getValue(),
                settings.getWorkColor().getValue(), settings.getRestColor().getValue(), settings.getCooldownColor().getValue(),
                settings.getRoundsColor().getValue()
        );
    }

    private void saveEdited(UserPreset newPresetName) throws Exception {
        presetEditor.setEntry(newPresetName, false);
    }

    /**
     * When markCreated is true, a new UserPreset is inserted with created and modified both set to
     * timeCreated. Otherwise the preset is updated and the count is returned as a long. A null
     * markCreated throws on unboxing.
     */
    private SingleSource persistEntry(String id, String title, long timeCreated, String path, DataPayload payload, Boolean markCreated) throws Exception {
        UserPreset entry;
        if (markCreated) {
            entry = new UserPreset(id, title, timeCreated, timeCreated, true, false, path, payload);
            return presetRepository.insertPreset(entry);
        }
        return presetRepository.updatePreset(title, id, timeCreated, path, payload).v(count ->
                count.longValue());
    }

    private void markSaveStarted(Disposable disposable) throws Exception {
        saveInProgress.onNext(true);
    }

    private void markSaveFinished() throws Exception {
        saveInProgress.onNext(false);
    }

    /**
     * Every call snapshots the current editor values and builds a new LiveData with its own save
     * chain.
     */
    public LiveData<Long> getSaveResult() {
        String newlySelectedTitle = nameSubject.getValue();
        String id = presetEditor.getId().getValue();
        String oldTitle = presetEditor.getTitle().getValue();
        String newTitle;
        // One timestamp serves both the insert path and the update path.
        long createdTime = System.currentTimeMillis();
        // An empty old title is replaced by a template filled with the current date and time.
        if (StringUtils.isEmpty(oldTitle)) {
            newTitle = getApplication().getString(R.string.default_name_template_preset_1s, TimeFormats.currentDateTime());
        } else {
            newTitle = oldTitle;
        }
        DataPayload payload;
        // The mode and the simple-mode values are unboxed to int, so a null value here throws
        // NullPointerException.
        int singleMode = presetEditor.getSelectedMode().getValue();
        if (singleMode == R.id.toggle_simple) {
            int prepare = presetEditor.getPrepare().getValue();
            int work = presetEditor.getWork().getValue();
            int rest = presetEditor.getRest().getValue();
            int cooldown = presetEditor.getCooldown().getValue();
            int rounds = presetEditor.getRounds().getValue();
            payload = new TimerPreset(prepare, work, rest, cooldown, rounds);
        } else {
            // Any mode other than toggle_simple is saved as an AdvancedPreset.
            List<Loop> loops = presetEditor.getLoops();
            int prepare = presetEditor.getAdvancedPrepare();
            int secondPrepare = presetEditor.getAdvancedSecondPrepare();
            int cooldown = presetEditor.getAdvancedCooldown();
            payload = new AdvancedPreset(loops, prepare, secondPrepare, cooldown);
        }
        Flowable<Long> saveResult = io.reactivex.Single.u(presetEditor.isNewEntry())
                .w(io.reactivex.schedulers.Schedulers.io())
                .o(isCreating -> persistEntry(id, newlySelectedTitle, createdTime, newTitle, payload, isCreating))
                .w(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .k(this::markSaveStarted)
                .j(this::markSaveFinished)
                .G();
        return LiveDataReactiveStreams.fromPublisher(saveResult);
    }

    public void setNameInput(String name) {
        nameSubject.onNext(name);
    }

    /**
     * Each new preset gets a fresh random UUID.
     */
    private void createWithName(String name) throws Exception {
        String id = UUID.randomUUID().toString();
        createDefaultEntry(name, id);
    }

    private void createDefaultEntry(String name, String id) {
        long createdTime = System.currentTimeMillis();
        // A new entry starts with an empty path and a default TimerPreset. setEntry gets true here
        // and false in saveEdited.
        UserPreset entry = new UserPreset(id, name, createdTime, createdTime, false, false, "", new TimerPreset());
        presetEditor.setEntry(entry, true);
    }

    private void markCountStarted(Disposable disposable) throws Exception {
        saveInProgress.onNext(true);
    }

    private void markCountFinished() throws Exception {
        saveInProgress.onNext(false);
    }

    /**
     * The current editor id is passed along with the name. saveInProgress is raised while
     * counting, so canSave reads true during the count.
     */
    public LiveData<Integer> countPresetsWithName() {
        String newlySelectedTitle = nameSubject.getValue();
        String id = presetEditor.getId().getValue();
        return LiveDataReactiveStreams.fromPublisher(presetRepository.countByName(newlySelectedTitle, id)
                .w(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .k(this::markCountStarted)
                .j(this::markCountFinished)
                .G());
    }

    public EditDataViewModel getPresetEditor() {
        return presetEditor;
    }

    public LiveData<Boolean> getCanSave() {
        return canSave;
    }

    private void beginNameValidation(Disposable disposable) throws Exception {
        nameCheckInProgress.onNext(true);
    }

    private void endNameValidation() throws Exception {
        nameCheckInProgress.onNext(false);
    }

    /**
     * A null originalTitle means a new preset is created with the submitted name. Otherwise the
     * preset is looked up by the new and original titles. Errors on both paths are ignored.
     */
    public void onPresetNameSubmitted(String originalTitle) {
        if (originalTitle == null) {
            nameSubject.A()
                .w(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .k(this::beginNameValidation)
                .j(this::endNameValidation)
                .D(this::createWithName, error -> {});
        } else {
            nameSubject.A()
                .o(title -> findPresetByName(originalTitle, title))
                .w(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .k(this::beginNameLookup)
                .j(this::endNameLookup)
                .D(this::saveEdited, error -> {});
        }
    }

    private SingleSource findPresetByName(String originalTitle, String newTitle) throws Exception {
        return presetRepository.findPreset(newTitle, originalTitle).D();
    }

    private void beginNameLookup(Disposable disposable) throws Exception {
        nameCheckInProgress.onNext(true);
    }

    private void endNameLookup() throws Exception {
        nameCheckInProgress.onNext(false);
    }
}
