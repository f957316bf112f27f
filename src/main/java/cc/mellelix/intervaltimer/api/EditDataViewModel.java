/*
 * Holds the editable state of one interval timer preset and turns UI callbacks into list changes
 * or one-shot UI requests. Simple mode keeps five clamped numbers (prepare, sets, work, rest,
 * cooldown) in LiveData. Advanced mode keeps one flat row list: a name row, then for each loop a
 * header, its entries and a footer calculator, then an add-loop row and a total row. loadSource
 * must run first to set the baseline that hasUnsavedChanges compares against. Edits that need
 * confirmation or a picker are sent out as Event objects, and the UI calls back with the chosen
 * value or runs the carried action.
 */
package cc.mellelix.intervaltimer.api;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.AppConstants;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.entities.AdvancedLoop;
import cc.mellelix.intervaltimer.entities.IntervalEntry;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.TimedSettings;
import cc.mellelix.intervaltimer.entities.TotalTimeCalculator;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.viewmodel.ItemActionListener;
import cc.mellelix.intervaltimer.viewmodel.PresetEditViewModel;
import cc.mellelix.intervaltimer.viewmodel.TimerListListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the item listener and the timer list listener for every advanced row, passing
 * itself in each row's extras under key 5, so all row callbacks land here.
 */
public class EditDataViewModel implements ItemActionListener, TimerListListener {

    /**
     * The mode values are the ids of the mode toggle views, so the checked toggle id can be stored
     * in mMode directly.
     */
    public static final int MODE_SIMPLE = R.id.toggle_simple;
    public static final int MODE_ADVANCED = R.id.toggle_advanced;

    private static final String TAG = "EditData";
    private static final boolean DEBUG = false;

    /**
     * Starts at 0, which matches neither mode, until loadSource sets it from the preset type.
     */
    private final MutableLiveData<Integer> mMode = new MutableLiveData<>(0);

    private final MutableLiveData<String> mUuid = new MutableLiveData<>();

    private final MutableLiveData<String> mName = new MutableLiveData<>();
    /**
     * Simple-mode values in seconds-like units, seeded with 5 prepare, 3 sets, 90 work, 30 rest
     * and 0 cooldown before any preset is loaded.
     */
    private final MutableLiveData<Integer> mPrepare = new MutableLiveData<>(5);
    private final MutableLiveData<Integer> mSets = new MutableLiveData<>(3);
    private final MutableLiveData<Integer> mWork = new MutableLiveData<>(90);
    private final MutableLiveData<Integer> mRest = new MutableLiveData<>(30);
    private final MutableLiveData<Integer> mCooldown = new MutableLiveData<>(0);

    /**
     * Flat advanced row list. Every loop is a header row, then zero or more entry rows, then a
     * footer row whose payload is the loop's TotalTimeCalculator, and the last two rows are always
     * the add-loop row and the total row.
     */
    private final MutableLiveData<List<ListItem>> mAdvancedData = new MutableLiveData<>();
    /**
     * Null until buildAdvancedList runs. It sums each loop footer's total time and also holds the
     * finish colors and finish sound read by the getFinish* methods.
     */
    private TimedSettings mTotal;

    /**
     * Outgoing one-shot requests. Each one wraps a fresh Event so an observer gets one value per
     * request.
     */
    private final MutableLiveData<Event<TimerEvent>> mEventPickSound = new MutableLiveData<>();
    private final MutableLiveData<Event<RecyclerView.ViewHolder>> mEventStartDragging = new MutableLiveData<>();
    private final MutableLiveData<Event<CountSource>> mEventPickColor = new MutableLiveData<>();
    private final MutableLiveData<Event<PresetEditViewModel.NamedAction>> mEventDeleteEntry = new MutableLiveData<>();
    private final MutableLiveData<Event<PresetEditViewModel.RunnableAction>> mEventDeleteLoop = new MutableLiveData<>();
    private final MutableLiveData<Event<PresetEditViewModel.EntryClick>> mShowMenu = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> mEventDuplicateLoop = new MutableLiveData<>();
    private final MutableLiveData<Event<String>> mEventDuplicateEntry = new MutableLiveData<>();

    /**
     * Set by loadSource. mSource is the baseline for change detection, and while it is null
     * hasUnsavedChanges always reports changes.
     */
    private boolean mIsNew;
    private UserPreset mSource;
    /**
     * Index of the next palette handed to a newly created entry. It starts at 3 and only grows,
     * and nextPaletteColor wraps it.
     */
    private int mColorIndex = 3;


    /**
     * Default labels and light/dark colors used when simple values are turned into loops and when
     * blank entries are created.
     */
    private final String mDefPrepare;
    private final String mDefWork;
    private final String mDefRest;
    private final String mDefCooldown;
    private final String mDefNewEntryName;
    private final int mDefFinishColorLight;
    private final int mDefFinishColorDark;

    private final int mDefPrepareColorLight;
    private final int mDefWorkColorLight;
    private final int mDefRestColorLight;
    private final int mDefCooldownColorLight;
    private final int mDefPrepareColorDark;
    private final int mDefWorkColorDark;
    private final int mDefRestColorDark;
    private final int mDefCooldownColorDark;

    /**
     * The colors without a suffix are light-theme colors and the ones ending in 2 are the matching
     * dark-theme colors, in the order prepare, work, rest, cooldown, finish.
     */
    public EditDataViewModel(String defaultEntryName,
                             String defaultPrepare,
                             String defaultWork,
                             String defaultRest,
                             String defaultCooldown,
                             int defaultPrepareColor,
                             int defaultWorkColor,
                             int defaultRestColor,
                             int defaultCooldownColor,
                             int defaultFinishColor,
                             int defaultPrepareColor2,
                             int defaultWorkColor2,
                             int defaultRestColor2,
                             int defaultCooldownColor2,
                             int defaultFinishColor2) {

        mDefNewEntryName = defaultEntryName;
        mDefPrepare = defaultPrepare;
        mDefWork = defaultWork;
        mDefRest = defaultRest;
        mDefCooldown = defaultCooldown;

        mDefFinishColorLight = defaultFinishColor;
        mDefPrepareColorLight = defaultPrepareColor;
        mDefWorkColorLight = defaultWorkColor;
        mDefRestColorLight = defaultRestColor;
        mDefCooldownColorLight = defaultCooldownColor;

        mDefFinishColorDark = defaultFinishColor2;
        mDefPrepareColorDark = defaultPrepareColor2;
        mDefWorkColorDark = defaultWorkColor2;
        mDefRestColorDark = defaultRestColor2;
        mDefCooldownColorDark = defaultCooldownColor2;
    }

    public MutableLiveData<Integer> getModeLiveData() {
        return mMode;
    }

    public LiveData<String> getUuidLiveData() {
        return mUuid;
    }

    public MutableLiveData<String> getNameLiveData() {
        return mName;
    }

    public MutableLiveData<Integer> getPrepareLiveData() {
        return mPrepare;
    }

    /**
     * Each step is applied only if the result stays in range, so at a limit the call does nothing.
     * The ranges are prepare, rest and cooldown 0 to 5999, work 1 to 5999, and sets 1 to 999.
     */
    public void incrementPrepare() {
        int value = getPrepareLiveData().getValue()+1;
        if (value <= 5999) mPrepare.setValue(value);
    }

    public void decrementPrepare() {
        int value = getPrepareLiveData().getValue()-1;
        if (value >= 0) mPrepare.setValue(value);
    }

    public MutableLiveData<Integer> getSetsLiveData() {
        return mSets;
    }

    /**
     * Sets never drops below 1, so a simple preset always has at least one round.
     */
    public void incrementSets() {
        int value = getSetsLiveData().getValue()+1;
        if (value <= 999) mSets.setValue(value);
    }

    public void decrementSets() {
        int value = getSetsLiveData().getValue()-1;
        if (value >= 1) mSets.setValue(value);
    }

    public MutableLiveData<Integer> getWorkLiveData() {
        return mWork;
    }

    public void incrementWork() {
        int value = getWorkLiveData().getValue()+1;
        if (value <= 5999) mWork.setValue(value);
    }

    public void decrementWork() {
        int value = getWorkLiveData().getValue()-1;
        if (value >= 1) mWork.setValue(value);
    }

    public MutableLiveData<Integer> getRestLiveData() {
        return mRest;
    }

    public void incrementRest() {
        int value = getRestLiveData().getValue()+1;
        if (value <= 5999) mRest.setValue(value);
    }

    public void decrementRest() {
        int value = getRestLiveData().getValue()-1;
        if (value >= 0) mRest.setValue(value);
    }

    public MutableLiveData<Integer> getCooldownLiveData() {
        return mCooldown;
    }

    public void incrementCooldown() {
        int value = getCooldownLiveData().getValue()+1;
        if (value <= 5999) mCooldown.setValue(value);
    }

    public void decrementCooldown() {
        int value = getCooldownLiveData().getValue()-1;
        if (value >= 0) mCooldown.setValue(value);
    }

    /**
     * Setters clamp to the same ranges as the step buttons. For example, setPrepare(-4) stores 0
     * and setPrepare(7000) stores 5999.
     */
    public void setPrepare(int prepare) {
        mPrepare.setValue(Math.max(Math.min(prepare,5999),0));
    }

    /**
     * A typed value of 0 becomes 1 here, and 1500 becomes 999.
     */
    public void setSets(int sets) {
        mSets.setValue(Math.max(Math.min(sets,999),1));
    }

    public void setWork(int work) {
        mWork.setValue(Math.max(Math.min(work,5999),1));
    }

    public void setRest(int rest) {
        mRest.setValue(Math.max(Math.min(rest,5999),0));
    }

    public void setCooldown(int cooldown) {
        mCooldown.setValue(Math.max(Math.min(cooldown,5999),0));
    }

    /**
     * These read mTotal, so they need buildAdvancedList to have run first, either through
     * loadSource with an advanced preset or through getAdvancedData.
     */
    public int getFinishColorLight() {
        return (int) mTotal.getCurrentValue().getValue();
    }

    public int getFinishColorDark() {
        return (int) mTotal.getTotalValue().getValue();
    }

    /**
     * The unit of mTotal holds a SoundOption, and its tag is what gets stored as the finish sound.
     */
    public int getFinishSoundOption() {
        return ((SoundOption) mTotal.getUnit().getValue()).tag;
    }

    public MutableLiveData<Event<PresetEditViewModel.NamedAction>> getDeleteEntryEvents() {
        return mEventDeleteEntry;
    }

    public MutableLiveData<Event<RecyclerView.ViewHolder>> getDragEvents() {
        return mEventStartDragging;
    }

    public MutableLiveData<Event<PresetEditViewModel.RunnableAction>> getDeleteLoopEvents() {
        return mEventDeleteLoop;
    }

    public LiveData<Event<String>> getDuplicateEntryEvents() {
        return mEventDuplicateEntry;
    }

    public LiveData<Event<String>> getDuplicateLoopEvents() {
        return mEventDuplicateLoop;
    }

    public MutableLiveData<Event<PresetEditViewModel.EntryClick>> getShowMenuEvents() {
        return mShowMenu;
    }

    public MutableLiveData<Event<TimerEvent>> getPickSoundEvents() {
        return mEventPickSound;
    }

    public LiveData<Event<CountSource>> getPickColorEvents() {
        return mEventPickColor;
    }

    /**
     * Public entry point for the change check that the UI uses.
     */
    public boolean hasChanges() {
        return hasUnsavedChanges();
    }

    /**
     * Compares the edited state with the loaded preset. The check stops at the first difference,
     * and it stops early on a mode switch.
     */
    private boolean hasUnsavedChanges() {
        // With no loaded preset, everything counts as a change.
        if (mSource==null) return true;
        final Object data = mSource.getData();
        // The name is compared before the mode and any timing value.
        if (!MiscUtils.equalsSafe(getNameLiveData().getValue(),mSource.getName())) return true;

        // Any source that is not an AdvancedPreset counts as simple for this comparison.
        int compareType = data instanceof AdvancedPreset ? MODE_ADVANCED : MODE_SIMPLE;
        int currentType = getModeLiveData().getValue();
        // When a simple preset is viewed in advanced mode, it is unchanged only if the advanced
        // rows still equal the loops that its five numbers would produce. Any other mode mismatch
        // is a change.
        if (compareType != currentType) {
            if (currentType == MODE_ADVANCED && mSource.getData() instanceof TimerPreset) {
                TimerPreset sec = (TimerPreset) mSource.getData();
                return !MiscUtils.equalsSafe(buildLoops(), buildLoopConfigs(sec.prepare,sec.sets,sec.work,sec.rest,sec.cooldown));
            }
            return true;
        }

        // Same mode from here on. A simple source compares the five numbers one by one.
        boolean isSimple = mSource.getData() instanceof TimerPreset;
        if (isSimple) {
            TimerPreset prs = (TimerPreset) mSource.getData();
            return !MiscUtils.equalsSafe(getPrepareLiveData().getValue(),prs.prepare) ||
                    !MiscUtils.equalsSafe(getSetsLiveData().getValue(),prs.sets) ||
                    !MiscUtils.equalsSafe(getWorkLiveData().getValue(),prs.work) ||
                    !MiscUtils.equalsSafe(getRestLiveData().getValue(),prs.rest) ||
                    !MiscUtils.equalsSafe(getCooldownLiveData().getValue(),prs.cooldown);
        }
        // An advanced source compares both finish colors, the finish sound and the loops rebuilt
        // from the rows.
        if (mSource.getData() instanceof AdvancedPreset) {
            AdvancedPreset prs = (AdvancedPreset) mSource.getData();
            return prs.finish_color_light!=getFinishColorLight() || prs.finish_color_dark != getFinishColorDark()
                    || prs.finish_sound_option != getFinishSoundOption()
                    || !MiscUtils.equalsSafe(prs.loops,buildLoops());
        }
        // Reached only when the source data is neither preset type.
        return false;
    }

    public boolean isNew() {
        return mIsNew;
    }

    /**
     * Adds a blank entry at the end of the loop whose footer calculator was clicked. The entry is
     * placed just before that footer and counted in that calculator.
     */
    @Override
    public void onItemSelected(TotalTimeCalculator calculator) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            // A new list instance is posted, so the list observers already hold is left unchanged.
            list = new ArrayList<>(list);

            IntervalEntry entry = new IntervalEntry(mDefNewEntryName, nextPaletteColor());
            Map<Integer,Object> extras = new HashMap<>();
            extras.put(5, this);
            ListItem item = new ListItem(entry,R.layout.view_advanced_entry, 8, extras);

            // Finds the footer row by identity. Inserting at its index puts the new entry last in
            // that loop.
            int toPosition = 0;
            Object payload;
            for (; toPosition < list.size(); toPosition++) {
                payload = list.get(toPosition).payload;
                if (calculator == payload) {
                    break;
                }
            }
            list.add(toPosition,item);
            calculator.addItem(entry);

            mAdvancedData.setValue(list);
        }
    }

    /**
     * On first access, with no list yet, the current simple numbers are turned into loops. The
     * list uses the default finish colors and the app's configured finish sound.
     */
    public MutableLiveData<List<ListItem>> getAdvancedData() {
        if (mAdvancedData.getValue() == null) {
            List<Loop> loops = buildLoopConfigs(mPrepare.getValue(), mSets.getValue(),mWork.getValue(), mRest.getValue(), mCooldown.getValue());
            buildAdvancedList(loops,mDefFinishColorLight,mDefFinishColorDark,TimerSettings.getInstance().getFinishSound().getValue().tag);
        }

        return mAdvancedData;
    }

    /**
     * Does not remove anything itself. It asks the UI to confirm, passing the entry name and an
     * action that performs removeEntry when run.
     */
    @Override
    public void onEdit(IntervalEntry event) {
        mEventDeleteEntry.setValue(new Event<>(new PresetEditViewModel.NamedAction(event.getName().getValue(),() -> {
            this.removeEntry(event);
        })));
    }

    /**
     * Removes the entry row by identity. It then walks forward to the first footer, which belongs
     * to the entry's own loop, and takes the entry out of that calculator so the loop total drops.
     */
    private void removeEntry(IntervalEntry event) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            list = new ArrayList<>(list);
            for (Iterator<ListItem> it = list.iterator(); it.hasNext(); ) {
                ListItem item = it.next();
                Object data = item.payload;
                if (data == event) {
                    it.remove();
                    while (it.hasNext()) {
                        data = it.next().payload;
                        if (data instanceof TotalTimeCalculator) {
                            ((TotalTimeCalculator) data).removeItem(event);
                            break;
                        }
                    }
                    break;
                }
            }
            mAdvancedData.setValue(list);
        }
    }

    /**
     * Counts the entry rows between the loop's header and its footer and sends that count with a
     * deferred removeLoop action. The UI can then show how many entries a confirmation would
     * delete.
     */
    public void deleteLoop(AdvancedLoop target) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            boolean shouldDelete = false;
            int deletedEntries = 0;
            // Until the header is found, rows are skipped. After it, entries are counted and the
            // first footer ends the scan.
            for (int i=0;i<list.size();i++) {
                ListItem item = list.get(i);
                Object data = item.payload;
                if (!shouldDelete) {
                    if (data == target) shouldDelete = true;
                } else {
                    if (data instanceof IntervalEntry) {
                        deletedEntries++;
                    } else if (data instanceof TotalTimeCalculator) {
                        break;
                    }
                }
            }
            mEventDeleteLoop.setValue(new Event<>(new PresetEditViewModel.RunnableAction(deletedEntries,() -> {
                this.removeLoop(target);
            })));
        }
    }

    /**
     * Unlike removeEntry, this removes rows from the held list itself and posts that same instance
     * again.
     */
    private void removeLoop(AdvancedLoop target) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            boolean removed = false;
            for (Iterator<ListItem> it = list.iterator(); it.hasNext(); ) {
                ListItem item = it.next();
                Object data = item.payload;
                if (data == target) {
                    removed = true;
                    it.remove();
                    TotalTimeCalculator calculator = null;
                    // Removes every row after the header up to and including the footer. The
                    // footer's total is then dropped from mTotal so the grand total no longer
                    // counts this loop.
                    while (it.hasNext()) {
                        item = it.next();
                        it.remove();
                        data = item.payload;
                        if (data instanceof TotalTimeCalculator) {
                            calculator = (TotalTimeCalculator) data;
                            mTotal.removeSource(calculator.getTotalTime());
                            break;
                        }
                    }
                    break;
                }
            }
            // Only posts when the header was found.
            if (removed) mAdvancedData.setValue(list);
        }
    }

    /**
     * Duplicates an entry inside its own loop. The copy goes just before the loop's footer, so it
     * ends up last in the loop rather than next to the original.
     */
    @Override
    public void onTimerClick(IntervalEntry timer) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            list = new ArrayList<>(list);

            boolean targetReached = false;
            int lastParentIndex = -1;
            TotalTimeCalculator lastParent = null;
            // Scans past the clicked entry to the first footer after it. That footer's index is
            // the insertion point, and its calculator starts counting the copy.
            for (int i=0;i<list.size();i++) {
                ListItem item = list.get(i);
                Object payload = item.payload;
                if (timer==payload) {
                    targetReached = true;
                } else if (targetReached && payload instanceof TotalTimeCalculator){
                    lastParentIndex = i;
                    lastParent = (TotalTimeCalculator) payload;
                    break;
                }
            }
            if (lastParent != null) {
                Map<Integer,Object> extras = new HashMap<>();
                extras.put(5, this);
                IntervalEntry copy = new IntervalEntry(timer);
                list.add(lastParentIndex, new ListItem(copy,R.layout.view_advanced_entry, 8,extras));
                lastParent.addItem(copy);
                mAdvancedData.setValue(list);

                // The copy's name is posted so the UI can report the duplicate.
                mEventDuplicateEntry.postValue(new Event(copy.getName().getValue()));
            }
        }
    }

    /**
     * Each of the following methods only forwards its arguments to the UI as a new Event and
     * changes no state.
     */
    @Override
    public void onItemClick(AdvancedLoop item, View v) {
        mShowMenu.setValue(new Event<>(new PresetEditViewModel.EntryClick(item,v)));
    }

    /**
     * Emits the given holder on the drag event stream.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        mEventStartDragging.setValue(new Event<>(viewHolder));
    }

    /**
     * Forwards the id and the LiveData that should receive the chosen SoundOption, as a sound-pick
     * request.
     */
    @Override
    public void onDataChanged(int id, MutableLiveData<SoundOption> data) {
        mEventPickSound.setValue(new Event<>(new TimerEvent(id,data)));
    }

    /**
     * Forwards the given CountSource as a color-pick request.
     */
    @Override
    public void onRemove(CountSource param) {
        mEventPickColor.setValue(new Event<>(param));
    }

    /**
     * Appends a new loop with repeat count 1 that holds one blank entry with the next palette
     * color. It does nothing before the advanced list exists.
     */
    @Override
    public void onDismiss() {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            List<IntervalEntry> entries = new ArrayList<>();
            entries.add(new IntervalEntry(mDefNewEntryName,nextPaletteColor()));
            insertLoop(1,entries);
        }
    }

    /**
     * Sets the baseline for change detection and fills the fields from the preset. The mode is
     * taken from the preset's data type.
     */
    public void loadSource(UserPreset entity, boolean isNew) {
        mIsNew = isNew;
        mSource = entity;
        mUuid.setValue(entity.getSid());
        mName.setValue(entity.getName());

        final Object data = entity.getData();
        if (data instanceof TimerPreset) {
            mMode.setValue(MODE_SIMPLE);
            TimerPreset prs = (TimerPreset) entity.getData();
            mPrepare.setValue(prs.prepare);
            mSets.setValue(prs.sets);
            mWork.setValue(prs.work);
            mRest.setValue(prs.rest);
            mCooldown.setValue(prs.cooldown);
        } else if (data instanceof AdvancedPreset) {
            // For an advanced preset, the simple fields are reset to a fresh TimerPreset's values,
            // so they show no values left from an earlier preset.
            mMode.setValue(MODE_ADVANCED);
            //default values
            TimerPreset simple = new TimerPreset();
            applySimpleData(simple);
            AdvancedPreset prs = (AdvancedPreset) data;
            // A stored finish color of 0 is replaced by the theme default, and a negative finish
            // sound option is replaced by 3.
            int lightTheme = prs.finish_color_light==0 ? mDefFinishColorLight : prs.finish_color_light;
            int darkTheme = prs.finish_color_dark==0 ? mDefFinishColorDark : prs.finish_color_dark;
            int option = prs.finish_sound_option < 0 ? 3 : prs.finish_sound_option;
            buildAdvancedList(prs.loops, lightTheme,darkTheme,option);
        }
    }

    private void applySimpleData(TimerPreset prs) {
        mPrepare.setValue(prs.prepare);
        mSets.setValue(prs.sets);
        mWork.setValue(prs.work);
        mRest.setValue(prs.rest);
        mCooldown.setValue(prs.cooldown);
    }

    /**
     * Rebuilds mTotal and the whole row list from scratch. Any list posted earlier, and its
     * calculators, are replaced.
     */
    private void buildAdvancedList(List<Loop> loops, int lightTheme, int darkTheme, int option) {
        mTotal = new TimedSettings(lightTheme,darkTheme,option);

        List<ListItem> list = new ArrayList<>();
        // The first row is the name row, whose payload is this view model.
        list.add(new ListItem(this, R.layout.view_edit_advanced_name, 2));

        // shared by all loop headers
        Map<Integer,Object> extrasLoop = new HashMap<>();
        // One extras map is shared by every loop header row.
        extrasLoop.put(5, this);

        for (Loop loop: loops) {
            AdvancedLoop loopItem = new AdvancedLoop(loop.name,loop.repeat);
            list.add(new ListItem(loopItem, R.layout.view_advanced_loop_header, 8,extrasLoop));

            // Each footer calculator is bound to its header's repeat value, and its total time is
            // registered with mTotal. This is how the grand total follows both loop edits and
            // repeat edits.
            TotalTimeCalculator calculator = new TotalTimeCalculator(loopItem.getValue());
            mTotal.addSource(calculator.getTotalTime());

            Map<Integer,Object> extrasEntry = new HashMap<>();
            extrasEntry.put(5, this);

            // Entries are added as rows and to the loop's calculator in stored order.
            for (IntervalSet configuration :loop.sets) {
                IntervalEntry entry = new IntervalEntry(configuration);
                list.add(new ListItem(entry, R.layout.view_advanced_entry, 8,extrasEntry));
                calculator.addItem(entry);
            }

            Map<Integer,Object> extrasFooter = new HashMap<>();
            extrasFooter.put(5, this);
            list.add(new ListItem(calculator, R.layout.view_edit_advanced_loop_footer, 12,extrasFooter));
        }

        // The add-loop row and the total row must stay last, because insertLoop inserts at size
        // minus 2.
        list.add(new ListItem(this,R.layout.view_edit_advanced_add_loop, 5));

        // A fresh map is used for the total row, so it does not share the header rows' map.
        extrasLoop  = new HashMap<>();
        extrasLoop.put(5, this);
        list.add(new ListItem(mTotal,R.layout.view_edit_advanced_total,8,extrasLoop));
        mAdvancedData.setValue(list);
    }

    /**
     * Turns the row list back into storable loops. Each header starts a new Loop, each following
     * entry is added to it, entries seen before any header are ignored, and footers and other rows
     * are skipped.
     */
    public List<Loop> buildLoops() {
        List<ListItem> list = mAdvancedData.getValue();
        List<Loop> loops = new ArrayList<>();
        if (list != null) {
            Loop current  = null;
            for (ListItem item :list) {
                Object data = item.payload;
                if (data instanceof AdvancedLoop) {
                    AdvancedLoop loop = (AdvancedLoop) data;
                    current  = new Loop(loop.getName().getValue(),loop.getValue().getValue(),new ArrayList<IntervalSet>());
                    loops.add(current);
                } else if (data instanceof IntervalEntry && current  != null) {
                    IntervalEntry entry = (IntervalEntry) data;
                    int unit = entry.getUnit().getValue();
                    // In reps mode, the count comes from the reps field and the tick interval from
                    // the entry. Otherwise the count field is used with a fixed 1000 tick
                    // interval.
                    int reps = unit == IntervalSet.UNIT_REPS ? entry.getReps().getValue() : entry.getCount().getValue();
                    int tickInterval = unit == IntervalSet.UNIT_REPS ? entry.getTick().getValue() : 1000;

                    // finalCountdown is 0 only when there is a countdown above 0 and the sound
                    // toggle is chosen, and 2 in every other case. For example, countdown 3 with
                    // the sound toggle gives 0, and countdown 0 gives 2 whatever the toggle.
                    int countdown = entry.getFinalCount().getValue();
                    int finalCountdown = 2;
                    if (countdown > 0) {
                        finalCountdown = entry.getCountdownToggle().getValue() == R.id.countdown_toggle_sound ? 0 : 2;
                    }
                    // A missing final-count sound is stored as 0.
                    SoundOption sound = entry.getFinalSound().getValue();
                    int finalCountSound = sound != null ? sound.tag : 0;

                    // The alarm is encoded as 2 for the none toggle, 1 for the sound toggle and 0
                    // for any other toggle id.
                    int alarm = 0;
                    switch (entry.getAlarmToggle().getValue()) {
                        case R.id.alarm_toggle_none:
                            alarm = 2;
                            break;
                        case R.id.alarm_toggle_sound:
                            alarm = 1;
                            break;
                    }
                    // The locale is stored as a BCP 47 language tag, or as null when no locale is
                    // set.
                    Locale locale = entry.getLocale().getValue();
                    String localeTag = locale != null ? locale.toLanguageTag() : null;
                    // A missing alarm sound is stored as 1.
                    SoundOption soundOption = entry.getAlarmSound().getValue();

                    current  .sets.add(new IntervalSet(entry.getName().getValue(),reps,entry.getCurrentValue().getValue(),entry.getTotalValue().getValue(),entry.getDisplay().getValue(),alarm,
                            soundOption != null ? soundOption.tag : 1,
                            localeTag,
                            entry.getSkipFinal().getValue(),unit, tickInterval,
                            entry.getManualConfirm().getValue(),
                            finalCountdown,
                            countdown,
                            finalCountSound
                    ));
                }
            }
            // Loops with no entries are dropped, so a header with nothing under it is not saved.
            for (Iterator<Loop> it = loops.iterator(); it.hasNext();) {
                if (it.next().sets.size()<=0) it.remove();
            }
        }
        return loops;
    }

    /**
     * Expands the five simple numbers into loops. A prepare loop runs once if prepare is above 0.
     * Then comes a main loop repeated sets times with work, plus rest if rest is above 0. A
     * cooldown loop runs once if cooldown is above 0.
     */
    private List<Loop> buildLoopConfigs(int prepare, int sets, int work, int rest, int cooldown) {
        ArrayList<Loop> list = new ArrayList<>();

        if (prepare > 0) {
            list.add(new Loop(null,1,new IntervalSet(mDefPrepare,prepare,mDefPrepareColorLight,mDefPrepareColorDark,false)));
        }
        List<IntervalSet> configurations = new ArrayList<>();
        configurations.add(new IntervalSet(mDefWork,work,mDefWorkColorLight,mDefWorkColorDark,false));
        if (rest > 0) {
            configurations.add(new IntervalSet(mDefRest,rest,mDefRestColorLight,mDefRestColorDark,false));
        }
        // For example, prepare 5, sets 3, work 90, rest 30 and cooldown 0 give two loops: [prepare
        // 5] once and [work 90, rest 30] three times.
        list.add(new Loop(null,sets,configurations));

        if (cooldown > 0) {
            list.add(new Loop(null,1,new IntervalSet(mDefCooldown,cooldown,mDefCooldownColorLight,mDefCooldownColorDark,false)));
        }
        return list;
    }

    /**
     * Applies an adapter drag move to the held list. It uses getAdvancedData, so the list is built
     * first if needed.
     */
    public void moveAdvancedItem(int fromPosition, int toPosition) {
        List<ListItem> list  = getAdvancedData().getValue();
        int startPosition = Math.min(fromPosition, toPosition);
        int endPosition = Math.max(fromPosition, toPosition);
        // Calculators are only updated when the row changes position. The row itself
        // is moved in the held list below either way, and the list is not posted.
        if (endPosition - startPosition > 0) {
            // Only entry rows change calculators. Moving a header or footer row leaves all totals
            // unchanged.
            Object moved = list.get(fromPosition).payload;
            if (moved instanceof IntervalEntry) {
                IntervalEntry entry = (IntervalEntry) moved;
                TotalTimeCalculator calculator1 = null;
                TotalTimeCalculator calculator2 = null;
                // an entry crossing a loop footer moves from one loop's total to the next
                int pos = startPosition;
                // Scan from the lower index. Until a footer is found, the scan runs up to and
                // including the upper index; after that it runs on to the next footer. Only that
                // first footer and the one after it are used, so only one loop boundary is
                // accounted for.
                while (pos < list.size() && (calculator1 != null || pos <= endPosition)) {
                    moved = list.get(pos).payload;
                    if (moved instanceof TotalTimeCalculator) {
                        if (calculator1 != null) {
                            calculator2 = (TotalTimeCalculator) moved;
                            break;
                        }
                        calculator1 = (TotalTimeCalculator) moved;
                    }
                    pos++;
                }
                // If only one footer is found, the move stays inside one loop and no calculator
                // changes.
                if (calculator1 != null && calculator2 != null) {
                    // Worked example: rows are header A at 1, entries at 2 and 3, footer A at 4,
                    // header B at 5, entry at 6 and footer B at 7. Moving 6 to 3 finds A at 4 and
                    // then B at 7. Because the move is upward the two are swapped, so the entry
                    // leaves B and joins A.
                    if (fromPosition >= toPosition) {
                        TotalTimeCalculator temp = calculator2;
                        calculator2 = calculator1;
                        calculator1 = temp;
                    }
                    calculator1.removeItem(entry);
                    calculator2.addItem(entry);
                }
            }
        }
        // Remove and insert keep the other rows in order, which matches how the adapter moves the
        // row.
        ListItem item = list.remove(fromPosition);
        list.add(toPosition,item);
    }

    /**
     * Swaps a loop with the one before it. The loop's header through footer block is cut out and
     * reinserted at the previous loop's header index. The held list is changed in place.
     */
    public void moveLoopUp(AdvancedLoop item) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            Iterator<ListItem> iterator = list.iterator();
            int startPosition = -1;
            int pos = 0;
            List<ListItem> extracted = new ArrayList<>();
            // startPosition records the index of the last header seen before the target. The
            // target's own index is never stored, because the scan breaks first.
            while (iterator.hasNext()) {
                ListItem i = iterator.next();
                Object data = i.payload;
                if (data instanceof AdvancedLoop) {
                    if (data == item) {
                        // For the first loop there is no earlier header, so nothing is cut out and
                        // the list is left as it is.
                        if (startPosition >= 0) {
                            iterator.remove();
                            extracted.add(i);
                            while (iterator.hasNext()) {
                                i = iterator.next();
                                iterator.remove();
                                extracted.add(i);
                                data = i.payload;
                                if (data instanceof TotalTimeCalculator) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // This index comes before the target, so removing the target's rows later does
                    // not shift it.
                    startPosition = pos;
                }
                pos++;
            }
            // For example, with headers at 1 and 5, the block starting at 5 is reinserted at 1,
            // and the loop that was at 1 now follows it.
            if (startPosition >= 0 && extracted.size() > 0) {
                list.addAll(startPosition, extracted);
                mAdvancedData.setValue(list);
            }
        }
    }

    /**
     * Swaps a loop with the one after it by moving its block to just after the next loop's footer.
     */
    public void moveLoopDown(AdvancedLoop item) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            Iterator<ListItem> iterator = list.iterator();
            List<ListItem> extracted = new ArrayList<>();
            ListItem target = null;
            boolean found = false;
            // State 0 looks for the target header, state 1 collects rows through the target's own
            // footer, and state 2 looks for the following loop's footer.
            int state = 0;
            while (iterator.hasNext()) {
                ListItem i = iterator.next();
                switch (state) {
                    case 0:
                        if (i.payload == item) {
                            extracted.add(i);
                            state = 1;
                        }
                        break;
                    case 1:
                        extracted.add(i);
                        if (i.payload instanceof TotalTimeCalculator) {
                            state = 2;
                        }
                        break;
                    // For the last loop there is no later footer, so target stays null and nothing
                    // moves.
                    case 2:
                        if (i.payload instanceof TotalTimeCalculator) {
                            target = i;
                            found = true;
                        }
                        break;
                }
                if (found) break;
            }
            // The block is removed first, so the index of the next footer is looked up in the
            // shortened list.
            if (target != null && extracted.size() > 0) {
                list.removeAll(extracted);
                int index = list.indexOf(target) + 1;
                list.addAll(index, extracted);
                mAdvancedData.setValue(list);
            }
        }
    }

    /**
     * Swaps two rows in the held list. Nothing is posted and no calculator is updated.
     */
    public void swapSets(int adapterPosition, int adapterPosition1) {
        List<ListItem> items = getAdvancedData().getValue();
        Collections.swap(items,adapterPosition,adapterPosition1);
    }

    /**
     * Adds a new loop, with count as its repeat value and the given entries, just before the
     * add-loop and total rows. Each row is inserted at size minus 2, so the header, entries and
     * footer end up in order.
     */
    private void insertLoop(int count, List<IntervalEntry> list) {
        List<ListItem> items = mAdvancedData.getValue();
        if (items != null) {
            items = new ArrayList<>(items);

            AdvancedLoop loop  = new AdvancedLoop(count);
            Map<Integer,Object> extras = new HashMap<>();
            extras.put(5, this);
            items.add(items.size()-2,new ListItem(loop,R.layout.view_advanced_loop_header, 8,extras));

            // The new footer calculator follows the loop's repeat value and is registered with
            // mTotal, as in buildAdvancedList.
            TotalTimeCalculator calculator = new TotalTimeCalculator(loop.getValue());
            mTotal.addSource(calculator.getTotalTime());

            extras = new HashMap<>();
            extras.put(5, this);
            for (IntervalEntry entry : list) {
                ListItem item = new ListItem(entry, R.layout.view_advanced_entry, 8,extras);
                items.add(items.size()-2,item);
                calculator.addItem(entry);
            }

            extras = new HashMap<>();
            extras.put(5, this);
            items.add(items.size()-2,new ListItem(calculator, R.layout.view_edit_advanced_loop_footer, 12,extras));

            mAdvancedData.setValue(items);
        }
    }

    /**
     * Copies the entry rows that follow the given header up to the first non-entry row, which is
     * its footer. These copies are appended as a new loop with the same repeat value, and the UI
     * is then notified.
     */
    public void duplicateLoop(AdvancedLoop item) {
        List<ListItem> list = mAdvancedData.getValue();
        if (list != null) {
            List<IntervalEntry> entries = new ArrayList<>();
            int pos = -1;
            for (int i=0;i<list.size();i++) {
                if (list.get(i).payload == item) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                // The copies are new IntervalEntry objects, so the two loops do not share entries.
                for (pos++;pos<list.size();pos++) {
                    Object payload = list.get(pos).payload;
                    if (payload instanceof IntervalEntry) {
                        entries.add(new IntervalEntry((IntervalEntry) payload));
                    } else {
                        break;
                    }
                }
            }
            insertLoop(item.getValue().getValue(),entries);
            mEventDuplicateLoop.postValue(new Event<>(""));
        }
    }

    /**
     * Returns palettes in turn, starting at index 3 and wrapping at the palette count. For
     * example, with five palettes the calls would return indexes 3, 4, 0, 1 and 2.
     */
    private int[] nextPaletteColor() {
        int color = mColorIndex;
        mColorIndex++;
        color = color % AppConstants.colorPalettes.length;
        return AppConstants.colorPalettes[color];
    }

}
