/*
 * Binds the timer edit screen to a PresetEditViewModel. setViewModel, invalidateAll and two
 * LiveData observers (busy in slot 0, mode in slot 1) set bits in dirtyFlags. executeBindings then
 * takes and clears those bits and updates only the views each bit affects. Busy shows the progress
 * bar in place of the editing views, and the mode picks the list, the scroll container or neither.
 * The mode also flows back: checkedListener writes the toggle group's checked id into the editor's
 * mode LiveData, which marks the mode dirty for the next pass.
 */
package cc.mellelix.intervaltimer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.BindingAdapters;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.EditDataViewModel;
import cc.mellelix.intervaltimer.viewmodel.PresetEditViewModel;
import cc.mellelix.intervaltimer.widgets.EditTimeView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for the timer edit screen. The busy value and the checked mode decide which of the
 * list, scroll container, toggle group and progress bar are shown.
 */
public class TimerEditBinding extends AbstractSettingsBinding {
    /**
     * Null tells mapBindings that this layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slots 0 to 4 are absent
     * because those views carry binding tags, which the private constructor clears.
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * Copies the checked button id into the editor's mode LiveData, stopping quietly if the view
     * model, editor or LiveData is null. It is attached only on a full rebind, at the end of
     * executeBindings.
     */
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final int checkedId = TimerEditBinding.this.toggleGroup.getCheckedButtonId();
            final PresetEditViewModel mViewModel = TimerEditBinding.this.mViewModel;
            if (mViewModel != null) {
                final EditDataViewModel presetEditor = mViewModel.getPresetEditor();
                if (presetEditor != null) {
                    final MutableLiveData<Integer> modeLiveData = presetEditor.getModeLiveData();
                    if (modeLiveData != null) {
                        modeLiveData.setValue(checkedId);
                    }
                }
            }
        }
    };
    // Bit 0: busy, bit 1: mode, bit 2: view model, bit 3: full rebind
    private long dirtyFlags = -1;
    /**
     * Root view from slot 0, kept here only so its tag can be cleared.
     */
    private final CoordinatorLayout coordinatorLayout;
    
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.edit, 5);
        viewsWithIds.put(R.id.input_name, 6);
        viewsWithIds.put(R.id.row_prepare_title, 7);
        viewsWithIds.put(R.id.textview_title_prepare, 8);
        viewsWithIds.put(R.id.row_prepare_control, 9);
        viewsWithIds.put(R.id.button_minus_prepare, 10);
        viewsWithIds.put(R.id.edit_number_prepare, 11);
        viewsWithIds.put(R.id.button_add_prepare, 12);
        viewsWithIds.put(R.id.row_sets_title, 13);
        viewsWithIds.put(R.id.textview_title_sets, 14);
        viewsWithIds.put(R.id.row_sets_control, 15);
        viewsWithIds.put(R.id.button_minus_sets, 16);
        viewsWithIds.put(R.id.edit_number_sets, 17);
        viewsWithIds.put(R.id.button_add_sets, 18);
        viewsWithIds.put(R.id.row_work_title, 19);
        viewsWithIds.put(R.id.textview_title_work, 20);
        viewsWithIds.put(R.id.row_work_control, 21);
        viewsWithIds.put(R.id.button_minus_work, 22);
        viewsWithIds.put(R.id.edit_number_work, 23);
        viewsWithIds.put(R.id.button_add_work, 24);
        viewsWithIds.put(R.id.row_rest_title, 25);
        viewsWithIds.put(R.id.textview_title_rest, 26);
        viewsWithIds.put(R.id.row_rest_control, 27);
        viewsWithIds.put(R.id.button_minus_rest, 28);
        viewsWithIds.put(R.id.edit_number_rest, 29);
        viewsWithIds.put(R.id.button_add_rest, 30);
        viewsWithIds.put(R.id.row_cooldown_title, 31);
        viewsWithIds.put(R.id.textview_title_cooldown, 32);
        viewsWithIds.put(R.id.row_cooldown_control, 33);
        viewsWithIds.put(R.id.button_minus_cooldown, 34);
        viewsWithIds.put(R.id.edit_number_cooldown, 35);
        viewsWithIds.put(R.id.button_add_cooldown, 36);
        viewsWithIds.put(R.id.toolbar, 37);
        viewsWithIds.put(R.id.action_bar, 38);
        viewsWithIds.put(R.id.button_cancel, 39);
        viewsWithIds.put(R.id.toggle_simple, 40);
        viewsWithIds.put(R.id.toggle_advanced, 41);
        viewsWithIds.put(R.id.focus_sink, 42);
    }
    
    /**
     * 43 is one more than the highest slot, 42, so every mapped view fits in the array handed to
     * the private constructor.
     */
    public TimerEditBinding(final DataBindingComponent component, final View view) {
        this(component, view, mapBindings(component, view, 43, TimerEditBinding.includes, TimerEditBinding.viewsWithIds));
    }
    
    /**
     * Field id 0 means the mode value itself changed: this marks bit 1 and returns true so a
     * rebind follows. Any other id is ignored.
     */
    private boolean onChangeSelectedId(final MutableLiveData<Integer> q, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
            return true;
        }
    }
    
    private boolean onChangeIsRunning(final LiveData<Boolean> liveData, final int n) {
        if (n != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
            return true;
        }
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // n is the observer slot: 0 is the busy LiveData and 1 the mode LiveData, both registered
        // in executeBindings. Any other slot returns false.
        Label_0043: {
            if (n != 0) {
                if (n != 1) {
                    break Label_0043;
                }
                return this.onChangeSelectedId((MutableLiveData<Integer>)o, n2);
            }
            else {
                return this.onChangeIsRunning((LiveData<Boolean>)o, n2);
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        boolean variable = true;
        // 13 is the view model's variable id, the same one setViewModel notifies. Other ids return
        // false so the caller knows they were not handled.
        if (13 == n) {
            this.setViewModel((PresetEditViewModel)o);
        }
        else {
            variable = false;
        }
        return variable;
    }
    
    @Override
    public void setViewModel(final PresetEditViewModel viewModel) {
        // Only the dirty bit is set under the lock. Bit 2 makes the next pass fetch the busy and
        // mode LiveData again from the new model, moving both observers off the old one.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing pending bits and the initial -1. Bit 3 passes
            // every mask used in executeBindings (0xF, 0xD, 0xE, 0x8), and it is the only bit that
            // attaches checkedListener.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing in one locked step means a change arriving during this pass marks
        // the field again rather than being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final PresetEditViewModel mViewModel = this.mViewModel;
        int gone = 8;
        Integer modeValue = null;
        EditDataViewModel presetEditor = null;
        int hideToggle = 1;
        boolean busy;
        int progressVisibility;
        LiveData<Integer> selectedId;
        boolean notBusy;
        int checkedId;
        if ((dirtyFlags & 0xFL) != 0L) {
            LiveData<Boolean> liveData;
            if (mViewModel != null) {
                liveData = mViewModel.getBusy();
            }
            else {
                liveData = null;
            }
            // Slot 0 follows whichever busy LiveData the current model returns; with no model,
            // null drops the registration.
            this.updateLiveDataRegistration(0, liveData);
            // A missing LiveData or a null value unboxes to false, so no model means not busy.
            busy = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            if ((dirtyFlags & 0xDL) != 0L) {
                dirtyFlags |= busy ? 128L : 64L;
            }
            if ((dirtyFlags & 0xFL) != 0L) {
                // Marker bits above bit 3 exist only in this local copy; 0x4000 (not busy) later
                // lets a zero mode count as nothing selected.
                if (busy) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // GONE (8) when busy is false, VISIBLE (0) when it is true.
            progressVisibility = (dirtyFlags & 0xDL) != 0L && !busy ? 8 : 0;
            notBusy = !busy;
            // 0x20 and 0x20000 (not busy) gate the first and second button checks below.
            if ((dirtyFlags & 0xFL) != 0L) {
                if (notBusy) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x20000L;
                }
                else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x10000L;
                }
            }
            // 0xE means mode, view model or full rebind. A busy change alone keeps the mode
            // from the last pass.
            if ((dirtyFlags & 0xEL) != 0L) {
                if (mViewModel != null) {
                    presetEditor = mViewModel.getPresetEditor();
                }
                else {
                    presetEditor = null;
                }
                if (presetEditor != null) {
                    selectedId = presetEditor.getModeLiveData();
                }
                else {
                    selectedId = null;
                }
                this.updateLiveDataRegistration(1, selectedId);
                if (selectedId != null) {
                    modeValue = selectedId.getValue();
                }
                // A null mode unboxes to 0, which below counts as no button checked.
                checkedId = ViewDataBinding.safeUnbox(modeValue);
            }
            else {
                selectedId = null;
                checkedId = 0;
                modeValue = null;
            }
        }
        else {
            // With no field bit set, none of the view updates below run, since each needs one of
            // bits 0 to 3.
            selectedId = null;
            modeValue = null;
            busy = false;
            progressVisibility = 0;
            notBusy = false;
            checkedId = 0;
        }
        int firstSelected;
        int noneSelected;
        int secondSelected;
        // These bits are set only when busy is false, so the selection state is worked out only
        // then.
        if ((dirtyFlags & 0x24020L) != 0L) {
            // Fetched again because a busy-only change skips the block above and leaves the editor
            // and the mode LiveData null.
            if (mViewModel != null) {
                presetEditor = mViewModel.getPresetEditor();
            }
            if (presetEditor != null) {
                selectedId = presetEditor.getModeLiveData();
            }
            this.updateLiveDataRegistration(1, selectedId);
            // Falls back to modeValue when there is no mode LiveData, giving 0 if neither holds a
            // value.
            checkedId = ViewDataBinding.safeUnbox(selectedId != null ? selectedId.getValue() : modeValue);
            if ((0x20L & dirtyFlags) != 0L && checkedId == this.buttonOne.getId()) {
                firstSelected = 1;
            }
            else {
                firstSelected = 0;
            }
            // Example: not busy with mode 0 gives noneSelected 1. Below, this hides the toggle
            // group, and with both selections 0 the list and scroll container are GONE as well.
            noneSelected = (0x4000L & dirtyFlags) != 0L && checkedId == 0 ? 1 : 0;
            if ((0x20000L & dirtyFlags) != 0L && checkedId == this.buttonTwo.getId()) {
                secondSelected = 1;
            }
            else {
                secondSelected = 0;
            }
        }
        else {
            firstSelected = 0;
            noneSelected = 0;
            secondSelected = 0;
        }
        // Example with busy false and the mode equal to the second button's id: the scroll
        // container is VISIBLE, the list is GONE and the toggle group is VISIBLE. With busy
        // true, all three are GONE and the progress bar is VISIBLE.
        final long visibilityFlags = dirtyFlags & 0xFL;
        int toggleVisibility;
        int listVisibility;
        int scrollVisibility;
        if (visibilityFlags != 0L) {
            // When busy, both selections are forced to 0 whatever the mode.
            if (!notBusy) {
                firstSelected = 0;
            }
            if (!busy) {
                // When busy is true, hideToggle keeps its initial 1, so the toggle group is
                // hidden.
                hideToggle = noneSelected;
            }
            if (!notBusy) {
                secondSelected = 0;
            }
            if (visibilityFlags != 0L) {
                dirtyFlags |= firstSelected != 0 ? 8192L : 4096L;
            }
            if ((dirtyFlags & 0xFL) != 0L) {
                dirtyFlags |= hideToggle != 0 ? 2048L : 1024L;
            }
            if ((dirtyFlags & 0xFL) != 0L) {
                dirtyFlags |= secondSelected != 0 ? 512L : 256L;
            }
            // A set flag means VISIBLE (0) for the list and scroll container, but GONE (8) for the
            // toggle group, whose flag means hide.
            toggleVisibility = hideToggle != 0 ? 8 : 0;
            listVisibility = firstSelected != 0 ? 0 : 8;
            scrollVisibility = secondSelected != 0 ? 0 : gone;
        }
        else {
            scrollVisibility = 0;
            toggleVisibility = 0;
            listVisibility = 0;
        }
        if ((0xFL & dirtyFlags) != 0x0L) {
            this.recyclerList.setVisibility(listVisibility);
            this.scrollContainer.setVisibility(scrollVisibility);
            this.toggleGroup.setVisibility(toggleVisibility);
        }
        // 0xD leaves out bit 1, because the progress bar depends on busy alone.
        if ((dirtyFlags & 0xDL) != 0x0L) {
            this.progressBar.setVisibility(progressVisibility);
        }
        // 0xE leaves out bit 0, so a busy-only change keeps the group's current check.
        if ((dirtyFlags & 0xEL) != 0x0L) {
            this.toggleGroup.check(checkedId);
        }
        // Only bit 3, set by invalidateAll, attaches checkedListener, so a new view model does not
        // attach it again.
        if ((dirtyFlags & 0x8L) != 0x0L) {
            BindingAdapters.bindCheckedChange(this.toggleGroup, this.checkedListener);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    private TimerEditBinding(final DataBindingComponent component, final View view, final Object[] array) {
        // 2 is the number of LiveData observer slots, matching busy (0) and mode (1). Each array
        // slot is cast to the type the parent constructor expects.
        super(component, view, 2, (LinearLayout)array[38], (ImageView)array[36], (ImageView)array[12], (ImageView)array[30], (ImageView)array[18], (ImageView)array[24], (ImageButton)array[39], (ImageView)array[34], (ImageView)array[10], (ImageView)array[28], (ImageView)array[16], (ImageView)array[22], (LinearLayout)array[5], (RecyclerView)array[2], (EditTimeView)array[35], (EditTimeView)array[11], (EditTimeView)array[29], (EditText)array[17], (EditTimeView)array[23], (NestedScrollView)array[1], (View)array[42], (TextInputEditText)array[6], (ProgressBar)array[4], (TableRow)array[33], (TableRow)array[31], (TableRow)array[9], (TableRow)array[7], (TableRow)array[27], (TableRow)array[25], (TableRow)array[15], (TableRow)array[13], (TableRow)array[21], (TableRow)array[19], (TextView)array[32], (TextView)array[8], (TextView)array[26], (TextView)array[14], (TextView)array[20], (Button)array[41], (MaterialButtonToggleGroup)array[3], (Button)array[40], (Toolbar)array[37]);
        // Clears the tags on the five views that mapBindings found by tag; the root view then
        // receives the binding's own tag.
        this.recyclerList.setTag((Object)null);
        this.scrollContainer.setTag((Object)null);
        this.progressBar.setTag((Object)null);
        this.coordinatorLayout = (CoordinatorLayout)array[0];
        this.coordinatorLayout.setTag((Object)null);
        this.toggleGroup.setTag((Object)null);
        this.setRootTag(view);
        // Runs last, after every view field is set, and schedules the first full pass that applies
        // visibilities and attaches checkedListener.
        this.invalidateAll();
    }
}
