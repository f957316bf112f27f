/*
 * Edits one timer preset by binding the name field, the prepare, sets, work, rest and cooldown
 * controls, and an advanced list of loops and entries to the editor returned by
 * PresetEditViewModel.getPresetEditor(). Values flow both ways: widget listeners write into the
 * editor's LiveData, and observers write back into the widgets only when the shown value differs,
 * which stops the two from feeding each other endlessly. One-shot events from the editor open
 * delete dialogs, loop popup menus, sound and color pickers, toasts and list drags. Back press,
 * the cancel button and the save item all end in navigateBack. onCreate builds the view models and
 * the AlarmService used to preview sounds, and onCreateView must run findViews before
 * setupListeners because the listeners use the view fields.
 */
package cc.mellelix.intervaltimer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.list.AdvancedEntryDividerDecoration;
import cc.mellelix.intervaltimer.list.EntryAdapter;
import cc.mellelix.intervaltimer.services.AlarmService;
import cc.mellelix.intervaltimer.util.LiveDataUtils;
import cc.mellelix.intervaltimer.util.LongPressRepeater;
import cc.mellelix.intervaltimer.util.RangeInputFilter;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.EditDataViewModel;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.api.TimerEvent;
import cc.mellelix.intervaltimer.widgets.EditTimeView;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.PresetEditViewModel;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;
import cc.mellelix.intervaltimer.databinding.AbstractSettingsBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing one preset. AppConfigViewModel is scoped to the Application instance, so it
 * is shared beyond this screen; PresetEditViewModel is scoped to this fragment and keeps unsaved
 * edits across view recreation.
 */
public class EditFragment extends Fragment {
    /**
     * Scoped to the Application, so every screen that asks for it gets the same object; onCreate
     * observes its ad state and feeds each value to applySettings.
     */
    private AppConfigViewModel presetsViewModel;
    /**
     * Source of every LiveData this screen reads and writes; most calls go through its
     * getPresetEditor() editor.
     */
    private PresetEditViewModel editViewModel;

    /**
     * The view fields below are filled by findViews on each onCreateView and point at the current
     * view only.
     */
    private EditText nameInput;

    private EditTimeView prepareTime;
    private EditText setsInput;
    private EditTimeView workTime;
    private EditTimeView restTime;
    private EditTimeView cooldownTime;
    private ImageView addPrepareButton;
    private ImageView addSetsButton;
    private ImageView addWorkButton;
    private ImageView addRestButton;
    private ImageView addCooldownButton;
    private ImageView minusPrepareButton;
    private ImageView minusSetsButton;
    private ImageView minusWorkButton;
    private ImageView minusRestButton;
    private ImageView minusCooldownButton;

    private View focusSink;
    private Toolbar toolbar;

    /**
     * Created once in onCreate but registered in onCreateView with the view lifecycle owner, so it
     * is removed with each destroyed view and added again for the next one.
     */
    private OnBackPressedCallback backPressCallback;

    public EditFragment() {
    }

    /**
     * A null value means the LiveData has no value yet and is skipped. The view is written only
     * when it has no value or shows a different one, so a value that came from the widget's own
     * listener is not pushed back into it.
     */
    private void updatePrepareTime(Integer duration) {
        if (duration == null) {
            return;
        }

        if (!prepareTime.isValueSet() || prepareTime.getTimeInSeconds() != duration) {
            prepareTime.setTimeInSeconds(duration);
        }
    }

    /**
     * The number is turned into decimal text, e.g. 12 becomes "12", and written only when it
     * differs from the field. Writing it runs the sets TextWatcher, which then finds the same
     * value and does not write again. While the field has focus the cursor is placed after the new
     * digits so typing goes on at the end.
     */
    private void updateSetsText(Integer value) {
        if (value == null) {
            return;
        }

        String text = Integer.toString(value, 10);

        if (!text.contentEquals(setsInput.getText())) {
            setsInput.setText(text);

            if (setsInput.hasFocus()) {
                setsInput.setSelection(text.length());
            }
        }
    }

    /**
     * Same guard as updatePrepareTime, applied to the work time view.
     */
    private void updateWorkTime(Integer duration) {
        if (duration == null) {
            return;
        }

        if (!workTime.isValueSet() || workTime.getTimeInSeconds() != duration) {
            workTime.setTimeInSeconds(duration);
        }
    }

    /**
     * Same guard as updatePrepareTime, applied to the rest time view.
     */
    private void updateRestTime(Integer duration) {
        if (duration == null) {
            return;
        }

        if (!restTime.isValueSet() || restTime.getTimeInSeconds() != duration) {
            restTime.setTimeInSeconds(duration);
        }
    }

    /**
     * Same guard as updatePrepareTime, applied to the cooldown time view.
     */
    private void updateCooldownTime(Integer duration) {
        if (duration == null) {
            return;
        }

        if (!cooldownTime.isValueSet() || cooldownTime.getTimeInSeconds() != duration) {
            cooldownTime.setTimeInSeconds(duration);
        }
    }

    /**
     * Runs on each ad state value from the Application-scoped view model, but only while this
     * fragment's lifecycle is active, and passes the state's id to setNameInput.
     */
    private void applySettings(User adState) {
        editViewModel.setNameInput(adState.getId());
    }

    /**
     * Only non-null event content opens the dialog; the picker gets the source's current and total
     * values and is shown on the parent fragment manager without a tag.
     */
    private void showColorPicker(Event<CountSource> pickColorEvents) {
        CountSource countSource = pickColorEvents.getContentIfNotHandled();

        if (countSource != null) {
            DialogColorPickerFragment fragment = DialogColorPickerFragment.newInstance(countSource.getCurrentValue(), countSource.getTotalValue());
            fragment.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Null events and null content do nothing. Any toast still showing from an earlier clone is
     * cancelled first, so quick repeats replace the toast rather than stack it. The 12 dp offset
     * is converted to pixels for the screen density, e.g. a density of 2.0 gives 24 px above the
     * bottom edge.
     */
    private void showCloneEntryToast(Event<String> cloneEvent) {
        if (cloneEvent == null) {
            return;
        }

        String name = cloneEvent.getContentIfNotHandled();

        if (name == null) {
            return;
        }

        String toastText = getString(R.string.clone_entry_success_template_1s, name);

        if (cloneEntryToast != null) {
            cloneEntryToast.cancel();
        }

        cloneEntryToast = Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT);
        int yOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        cloneEntryToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        cloneEntryToast.show();
    }

    /**
     * Kept between calls only so that the previous toast of each kind can be cancelled before a
     * new one is shown.
     */
    private Toast cloneEntryToast;
    private Toast cloneLoopToast;

    /**
     * Works like showCloneEntryToast, but the message is a fixed string; the name is only checked
     * for null and is not shown.
     */
    private void showCloneLoopToast(Event<String> cloneEvent) {
        if (cloneEvent == null) {
            return;
        }

        String name = cloneEvent.getContentIfNotHandled();

        if (name == null) {
            return;
        }

        String toastText = getString(R.string.clone_loop_success);

        if (cloneLoopToast != null) {
            cloneLoopToast.cancel();
        }

        cloneLoopToast = Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT);
        int yOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        cloneLoopToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        cloneLoopToast.show();
    }

    /**
     * Used as the callback of LiveDataUtils.observeUntil. It returns true only for the
     * toggle_advanced mode, after subscribing the adapter to the advanced items for the view's
     * lifetime; every other mode returns false and subscribes nothing.
     */
    private Boolean handleModeChange(EntryAdapter entryAdapter, Integer mode) {
        if (mode == R.id.toggle_advanced) {
            editViewModel.getPresetEditor().getAdvancedData().observe(getViewLifecycleOwner(), items -> entryAdapter.submitList(items));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the exit, hides the keyboard through the given view and pops the back stack of the
     * NavController found from that view, so the view must still be attached to the navigation
     * host.
     */
    private void navigateBack(@NonNull View parent) {
        cc.mellelix.intervaltimer.support.Analytics.logEvent("edit_preset_exit", null);

        WindowUtils.hideSoftInput(getContext(), parent);
        Navigation.findNavController(parent).popBackStack();
    }

    /**
     * Shared entry point for the back press and the cancel button: the unsaved changes dialog
     * appears only when the editor reports changes, otherwise the screen closes at once.
     */
    private void confirmExit(View parent) {
        if (editViewModel.getPresetEditor().hasChanges()) {
            showUnsavedChangesDialog(parent);
        } else {
            navigateBack(parent);
        }
    }

    private void onCancelClick(View view) {
        confirmExit(view);
    }

    /**
     * Context is null once the fragment is detached, and then no dialog is built. The entry's
     * action runs only from the confirm button; cancel just closes the dialog.
     */
    private void showDeleteEntryDialog(Event<PresetEditViewModel.NamedAction> deleteEvent) {
        PresetEditViewModel.NamedAction dialogData = deleteEvent.getContentIfNotHandled();
        Context context = getContext();

        if (dialogData == null || context == null) {
            return;
        }

        new MaterialAlertDialogBuilder(context)
            .setTitle(R.string.dialog_delete_entry_title)
            .setMessage(getString(R.string.dialog_delete_entry_message, dialogData.name))
            .setPositiveButton(R.string.dialog_delete_button_confirm, (dialog, which) -> dialogData.action.run())
            .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> { })
            .show();
    }

    /**
     * Called once with the result of countPresetsWithName; the count itself is not read. It hides
     * the keyboard through the toolbar and then navigates with the pop action from the generated
     * directions.
     */
    private void onEntryDeleted(Integer count) {
        WindowUtils.hideSoftInput(getContext(), toolbar);
        NavigationUtils.navigateToDirections(getView(), EditFragmentDirections.actionEditFragmentPop());
    }

    /**
     * Positive button of the preset delete dialog; it observes countPresetsWithName a single time
     * under the view lifecycle owner and passes the result to onEntryDeleted.
     */
    private void confirmDeletePreset(DialogInterface dialog, int which) {
        LiveDataUtils.observeOnce(getViewLifecycleOwner(), editViewModel.countPresetsWithName(), this::onEntryDeleted);
    }

    /**
     * Same flow as showDeleteEntryDialog, but the message is built from the loop's id instead of a
     * name.
     */
    private void showDeleteLoopDialog(Event<PresetEditViewModel.RunnableAction> deleteEvent) {
        PresetEditViewModel.RunnableAction dialogData = deleteEvent.getContentIfNotHandled();
        Context context = getContext();

        if (dialogData == null || context == null) {
            return;
        }

        new MaterialAlertDialogBuilder(context)
            .setTitle(R.string.dialog_delete_loop_title)
            .setMessage(getString(R.string.dialog_delete_loop_message, dialogData.id))
            .setPositiveButton(R.string.dialog_delete_button_confirm, (dialog, which) -> dialogData.action.run())
            .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> { })
            .show();
    }

    /**
     * Returns true for the delete and save items and false otherwise. Delete asks for confirmation
     * with the current name read at click time, which may be null if the name LiveData holds no
     * value.
     */
    private boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_item_delete: {
                String name = editViewModel.getPresetEditor().getNameLiveData().getValue();

                new MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert)
                    .setTitle(getString(R.string.dialog_delete_title))
                    .setMessage(getString(R.string.dialog_delete_message_template_1s, name))
                    .setNegativeButton(R.string.dialog_button_cancel, /* nop */ null)
                    .setPositiveButton(R.string.dialog_delete_button_confirm, this::confirmDeletePreset)
                    .show();

                break;
            }

            case R.id.menu_item_save: {
                savePreset();

                break;
            }

            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    /**
     * Forwards the chosen popup item to the editor with the loop carried by the click data; items
     * not listed return false.
     */
    private boolean onLoopMenuItemClick(PresetEditViewModel.EntryClick clickData, MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_item_duplicate: {
                editViewModel.getPresetEditor().duplicateLoop(clickData.loop);
                break;
            }

            case R.id.menu_item_delete: {
                editViewModel.getPresetEditor().deleteLoop(clickData.loop);
                break;
            }

            case R.id.menu_item_up: {
                editViewModel.getPresetEditor().moveLoopUp(clickData.loop);
                break;
            }

            case R.id.menu_item_down: {
                editViewModel.getPresetEditor().moveLoopDown(clickData.loop);
                break;
            }

            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    /**
     * The argument comes from getBusy(). While it is true, both items are hidden. While it is
     * false, save is shown, and delete is shown only for a preset that is not new.
     */
    private void updateMenuVisibility(Boolean busy) {
        if (busy) {
            toolbar.getMenu().findItem(R.id.menu_item_delete).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_item_save).setVisible(false);
        } else {
            // A new preset has nothing stored to delete, so delete stays hidden for it even when
            // not busy.
            toolbar.getMenu().findItem(R.id.menu_item_delete).setVisible(!editViewModel.getPresetEditor().isNew());
            toolbar.getMenu().findItem(R.id.menu_item_save).setVisible(true);
        }
    }

    /**
     * Anchored to the view that was clicked and aligned to its end; nothing opens when the event
     * is already consumed or the fragment has no context.
     */
    private void showLoopMenu(Event<PresetEditViewModel.EntryClick> menuEvent) {
        PresetEditViewModel.EntryClick clickData = menuEvent.getContentIfNotHandled();
        Context context = getContext();

        if (clickData == null || context == null) {
            return;
        }

        PopupMenu menu = new PopupMenu(context, clickData.view, Gravity.END, 0, R.style.AppTheme_Popup_Overflow);

        menu.getMenuInflater().inflate(R.menu.loop_menu, menu.getMenu());
        menu.setOnMenuItemClickListener((item) -> onLoopMenuItemClick(clickData, item));
        menu.show();
    }

    /**
     * A null name is shown as an empty field. The check below breaks a loop: setText runs the name
     * TextWatcher, which writes the name LiveData, whose observer calls this method again and now
     * finds equal text.
     */
    private void updateNameText(@Nullable String name) {
        String text = (name == null) ? "" : name;

        // Avoid re-setting the text if it hasn't changed
        if (!text.contentEquals(nameInput.getText())) {
            nameInput.setText(text);
        }
    }

    /**
     * Only the dialog title depends on the event type: 1 picks the alarm title, 2 the countdown
     * title, and any other value, e.g. 3, the finish title. The event's own sound LiveData is what
     * the dialog reads and writes.
     */
    private void showSoundPicker(Event<TimerEvent> pickerEvent) {
        TimerEvent event = pickerEvent.getContentIfNotHandled();

        // Fail fast if nothing to do.
        if (event == null) {
            return;
        }

        int titleId;

        switch (event.type) {
            case 1: {
                titleId = R.string.dialog_title_alarm_sound_picker;
                break;
            }

            case 2: {
                titleId = R.string.dialog_title_countdown_sound_picker;
                break;
            }

            default: {
                titleId = R.string.dialog_title_finish_sound_picker;
                break;
            }
        }

        showSoundPickerDialog(event.sound, titleId);
    }

    /**
     * The index check keeps a stale or out-of-range selection from reaching get; the chosen
     * option's tag is played through alarmService.
     */
    private void playSelectedSound(SoundChoiceListener listener, List<SoundOption> selection, View v) {
        if (listener.selectedIndex < selection.size()) {
            SoundOption option = selection.get(listener.selectedIndex);
            alarmService.dispatchAlarm(1, option.tag, null, null, true);
        }
    }

    /**
     * Created in onCreate and added as an observer of the fragment lifecycle, with sound mode and
     * volume set before any preview is played.
     */
    private AlarmService alarmService;

    /**
     * Builds the event name from the mode suffix, e.g. "edit_preset_save_success_advanced", then
     * closes the screen; the saved id is not read.
     */
    private void onPresetSaved(String modeSuffix, Long id) {
        cc.mellelix.intervaltimer.support.Analytics.logEvent("edit_preset_save_success" + modeSuffix, null);
        navigateBack(getView());
    }

    /**
     * Don't save button of the unsaved changes dialog: the edits are left as they are and the
     * screen closes.
     */
    private void onDiscardClicked(@NonNull View view, DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateBack(view);
    }

    /**
     * Save button of the unsaved changes dialog; it runs the same path as the toolbar save item.
     */
    private void onSaveClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        savePreset();
    }

    /**
     * An existing preset without changes has nothing to write, so the screen just closes.
     * Otherwise the current mode picks the analytics suffix, e.g. toggle_advanced gives
     * "_advanced" and any other mode "_simple", and the screen closes only after getSaveResult
     * delivers a value once. That observer uses the fragment as lifecycle owner rather than the
     * view.
     */
    private void savePreset() {
        cc.mellelix.intervaltimer.support.Analytics.logEvent("edit_preset_save_start", null);

        // Nothing to save, just navigate back.
        if (!editViewModel.getPresetEditor().hasChanges() && !editViewModel.getPresetEditor().isNew()) {
            navigateBack(getView());
        } else {
            int toggleMode = editViewModel.getPresetEditor().getModeLiveData().getValue();
            String modeSuffix = (toggleMode == R.id.toggle_advanced) ? "_advanced" : "_simple";

            // When preset is saved successfully, navigate back.
            LiveDataUtils.observeOnce(this, editViewModel.getSaveResult(), result -> onPresetSaved(modeSuffix, result));
        }
    }

    /**
     * A null parent falls back to the fragment's view. The copy into finalParent is needed because
     * the lambda may only capture an effectively final variable. The dialog is cancelable, so
     * dismissing it keeps the user on this screen with the edits intact.
     */
    private void showUnsavedChangesDialog(View parent) {
        if (parent == null) {
            parent = getView();
        }

        View finalParent = parent;

        new MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert)
            .setTitle(R.string.dialog_title_exit_save)
            .setMessage(R.string.desc_save_changes)
            .setNegativeButton(R.string.button_dont_save, (dialog, which) -> onDiscardClicked(finalParent, dialog, which))
            .setPositiveButton(R.string.button_save, this::onSaveClicked)
            .setCancelable(true)
            .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enabled from the start, so every back press goes through confirmExit while the callback
        // is registered.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                confirmExit(getView());
            }
        };

        alarmService = new AlarmService(getContext());
        getLifecycle().addObserver(alarmService);
        alarmService.setSoundMode(1);
        alarmService.setVolume(100);

        // The sid comes from the navigation arguments and is handed to the edit view model at the
        // end of onCreate.
        String sid = EditFragmentArgs.fromBundle(getArguments()).getSid();

        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // Using the Application as ViewModelStoreOwner gives this screen the shared config view
        // model, while the next line keeps the edit view model to this fragment.
        presetsViewModel = new ViewModelProvider(Application.getInstance(), factory).get(AppConfigViewModel.class);
        editViewModel = new ViewModelProvider(this, factory).get(PresetEditViewModel.class);

        presetsViewModel.getAdState().observe(this, this::applySettings);
        // Runs on every onCreate, including after the fragment is recreated, with the same sid
        // from the arguments.
        editViewModel.onPresetNameSubmitted(sid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbstractSettingsBinding binding = DataBindingUtil.inflate(
            getLayoutInflater(), R.layout.fragment_edit, container, false);
        // Bindings follow the view lifecycle, so they stop updating when the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(editViewModel);
        View root = binding.getRoot();


        // findViews must come first because setupListeners reads the view fields it fills.
        findViews(root);
        setupListeners(this, editViewModel.getPresetEditor(), editViewModel.getBusy());

        // All event observers use the view lifecycle owner, so they are dropped with the view and
        // not doubled when a new view is created.
        editViewModel.getPresetEditor().getDeleteEntryEvents().observe(getViewLifecycleOwner(), this::showDeleteEntryDialog);
        editViewModel.getPresetEditor().getDeleteLoopEvents().observe(getViewLifecycleOwner(), this::showDeleteLoopDialog);
        editViewModel.getPresetEditor().getShowMenuEvents().observe(getViewLifecycleOwner(), this::showLoopMenu);
        editViewModel.getPresetEditor().getPickSoundEvents().observe(getViewLifecycleOwner(), this::showSoundPicker);
        editViewModel.getPresetEditor().getPickColorEvents().observe(getViewLifecycleOwner(), this::showColorPicker);
        editViewModel.getPresetEditor().getDuplicateEntryEvents().observe(getViewLifecycleOwner(), this::showCloneEntryToast);
        editViewModel.getPresetEditor().getDuplicateLoopEvents().observe(getViewLifecycleOwner(), this::showCloneLoopToast);

        EntryAdapter adapter = new EntryAdapter(getViewLifecycleOwner());

        // The mode LiveData is watched through observeUntil, with handleModeChange deciding the
        // Boolean for each mode.
        LiveDataUtils.observeUntil(getViewLifecycleOwner(), editViewModel.getPresetEditor().getModeLiveData(), (mode) -> handleModeChange(adapter, mode));

        RecyclerView advancedList = root.findViewById(R.id.edit_advanced);
        advancedList.setHasFixedSize(true);
        // Draws the dividers between loop rows using the loop border color, a single padding and
        // the border thickness from resources.
        advancedList. addItemDecoration(new AdvancedEntryDividerDecoration(
            getContext().getResources().getColor(R.color.loop_border),
            getContext().getResources().getDimension(R.dimen.padding_single),
            getContext().getResources().getDimension(R.dimen.loop_border)
        ));
        advancedList.setAdapter(adapter);

        // Long-press drag and swipe are both off, so a drag starts only through the editor's drag
        // events further down.
        ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Only advanced entry rows can be dragged, and only up or down; loop headers,
                // footers and foreign holders return 0 and stay in place.
                if (viewHolder instanceof EntryAdapter.BindingViewHolder) {
                    EntryAdapter.BindingViewHolder bindingViewHolder = (EntryAdapter.BindingViewHolder) viewHolder;

                    return (bindingViewHolder.layoutId == R.layout.view_advanced_entry) ? ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
                } else {
                    return 0;
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // A drop on itself or a source that is not a binding holder is refused. Entry onto
                // entry swaps the two sets, e.g. 3 onto 4 swaps them; onto a loop header or footer
                // the item moves through moveAdvancedItem. The adapter is told at once so the row
                // follows the finger.
                if (source == target || !(source instanceof EntryAdapter.BindingViewHolder)) {
                    return false;
                }

                EntryAdapter.BindingViewHolder sourceHolder = (EntryAdapter.BindingViewHolder) source;
                EntryAdapter.BindingViewHolder targetHolder = (EntryAdapter.BindingViewHolder) target;

                EditDataViewModel dataViewModel = editViewModel.getPresetEditor();

                int sourcePosition = source.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();

                if (targetHolder.layoutId == R.layout.view_advanced_entry) {
                    // Swap position
                    dataViewModel.swapSets(sourcePosition, targetPosition);
                    adapter.notifyItemMoved(sourcePosition, targetPosition);

                    return true;
                } else if (targetHolder.layoutId == R.layout.view_advanced_loop_header || targetHolder.layoutId == R.layout.view_edit_advanced_loop_footer) {
                    dataViewModel.moveAdvancedItem(sourcePosition, targetPosition);
                    adapter.notifyItemMoved(sourcePosition, targetPosition);

                    return true;
                }

                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Swipes are disabled above, so there is nothing to handle.
                return;
            }

            // Entry rows always accept a drop. A header is refused when it sits right above the
            // dragged row and a footer when it sits right below, e.g. a row at 5 cannot drop onto
            // a header at 4 but can onto a header at 2. Other holder types use the default rule.
            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                if (current instanceof EntryAdapter.BindingViewHolder && target instanceof EntryAdapter.BindingViewHolder) {
                    EntryAdapter.BindingViewHolder targetHolder = (EntryAdapter.BindingViewHolder) target;

                    if (targetHolder.layoutId == R.layout.view_advanced_entry) {
                        return true;
                    } else if (targetHolder.layoutId == R.layout.view_advanced_loop_header && current.getAdapterPosition() - 1 != targetHolder.getAdapterPosition()) {
                        return true;
                    } else if (targetHolder.layoutId == R.layout.view_edit_advanced_loop_footer && current.getAdapterPosition() + 1 != targetHolder.getAdapterPosition()) {
                        return true;
                    }

                    return false;
                } else {
                    return super.canDropOver(recyclerView, current, target);
                }
            }
        };


        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);

        // Only non-null event content starts a drag on the given holder.
        editViewModel.getPresetEditor().getDragEvents().observe(getViewLifecycleOwner(), e -> {
            RecyclerView.ViewHolder viewHolder = e.getContentIfNotHandled();

            if (viewHolder != null) {
                touchHelper.startDrag(viewHolder);
            }
        });

        // The helper is attached after the drag observer is set, and the callback above decides
        // every move.
        touchHelper.attachToRecyclerView(advancedList);


        // Tied to the view lifecycle owner so the handler exists only while this view is alive.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);

        return root;
    }

    /**
     * Both menu items start hidden. Their visibility is driven only by the busy observer. Save
     * shows as a toolbar action and delete stays in the overflow.
     */
    void setupListeners(LifecycleOwner owner, EditDataViewModel viewModel, LiveData<Boolean> busyLiveData) {
        // The cancel button sits inside the toolbar and follows the same exit path as back press.
        toolbar.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);

        // Both items are added in code rather than from a menu resource, so a fresh toolbar gets
        // them on each setupListeners call.
        toolbar.getMenu().add(0, R.id.menu_item_save, 0, R.string.menu_label_save)
            .setVisible(false)
            .setIcon(R.drawable.ic_save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        toolbar.getMenu().add(0, R.id.menu_item_delete, 0, R.string.menu_label_delete)
            .setVisible(false)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        // Each busy value redraws both items through updateMenuVisibility.
        busyLiveData.observe(getViewLifecycleOwner(), this::updateMenuVisibility);


        // Push edits of the name field into the preset
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke writes the whole text into the name LiveData; updateNameText
                // then sees equal text and does not write it back.
                viewModel.getNameLiveData().setValue(s.toString());
            }
        });


        viewModel.getNameLiveData().observe(getViewLifecycleOwner(), this::updateNameText);


        // Each plus and minus button gets its own LongPressRepeater as touch listener, wrapping
        // the matching editor step.
        addPrepareButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.incrementPrepare()));
        minusPrepareButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.decrementPrepare()));

        addSetsButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.incrementSets()));
        minusSetsButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.decrementSets()));

        addWorkButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.incrementWork()));
        minusWorkButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.decrementWork()));

        addRestButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.incrementRest()));
        minusRestButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.decrementRest()));

        addCooldownButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.incrementCooldown()));
        minusCooldownButton.setOnTouchListener(new LongPressRepeater((view) -> viewModel.decrementCooldown()));

        // Only allow prepare time of 0 - 99 minutes 59 seconds
        prepareTime.setRange(0, 99 * 60 + 59);
        // The editor is written only when the new seconds differ from what it holds, so values
        // echoed back by updatePrepareTime do not cause a second write.
        prepareTime.addOnTimeChangedListener(seconds -> {
            Integer value = viewModel.getPrepareLiveData().getValue();

            if (value == null || value != seconds) {
                viewModel.setPrepare(seconds);
            }
        });

        // Limits the sets field through a RangeInputFilter for 1 to 999.
        TimeFormats.addInputFilter(setsInput, new RangeInputFilter(1, 999));
        // When the field loses focus empty, the current sets value is passed to setSets again;
        // that is the path by which updateSetsText can put the number back into the field.
        setsInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && ((EditText) view).getText().length() == 0) {
                viewModel.setSets(viewModel.getSetsLiveData().getValue());
            }
        });
        setsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text is skipped, so clearing the field while typing leaves the editor
                    // unchanged. Text such as "12" becomes 12 and is written only if the editor
                    // holds another value; text that fails to parse is ignored.
                    if (s != null && s.length() > 0) {
                        int value = Integer.parseInt(s.toString(), 10);
                        Integer currentValue = viewModel.getSetsLiveData().getValue();

                        if (currentValue == null || currentValue != value) {
                            viewModel.setSets(value);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Suppress
                }
            }
        });

        // Work starts at 1 second, while prepare, rest and cooldown may be 0; all share the 5999
        // second upper limit.
        workTime.setRange(1, 99 * 60 + 59);
        workTime.addOnTimeChangedListener(seconds -> {
            Integer value = viewModel.getWorkLiveData().getValue();

            if (value == null || value != seconds) {
                viewModel.setWork(seconds);
            }
        });

        restTime.setRange(0, 99 * 60 + 59);
        restTime.addOnTimeChangedListener(seconds -> {
            Integer value = viewModel.getRestLiveData().getValue();

            if (value == null || value != seconds) {
                viewModel.setRest(seconds);
            }
        });

        cooldownTime.setRange(0, 99 * 60 + 59);
        cooldownTime.addOnTimeChangedListener(seconds -> {
            Integer value = viewModel.getCooldownLiveData().getValue();

            if (value == null || value != seconds) {
                viewModel.setCooldown(seconds);
            }
        });

        // These observers use the owner argument, which onCreateView passes as the fragment
        // itself, while name and busy above use the view lifecycle owner.
        viewModel.getPrepareLiveData().observe(owner, this::updatePrepareTime);
        viewModel.getSetsLiveData().observe(owner, this::updateSetsText);
        viewModel.getWorkLiveData().observe(owner, this::updateWorkTime);
        viewModel.getRestLiveData().observe(owner, this::updateRestTime);
        viewModel.getCooldownLiveData().observe(owner, this::updateCooldownTime);


        // Hide the keyboard once the focus sink takes focus
        focusSink.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                WindowUtils.hideSoftInput(view.getContext(), view);
            }
        });
    }

    /**
     * The screen name is reported on each resume, not only when the fragment is first shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        cc.mellelix.intervaltimer.support.Analytics.setCurrentScreen(getActivity(), "EditPreset", getClass().getName());
    }

    /**
     * The numeric controls and their buttons are looked up inside the edit group, while name,
     * focus sink and toolbar come from the root.
     */
    void findViews(View root) {
        View groupEdit = root.findViewById(R.id.edit);

        nameInput = root.findViewById(R.id.input_name);
        prepareTime = groupEdit.findViewById(R.id.edit_number_prepare);
        setsInput = groupEdit.findViewById(R.id.edit_number_sets);
        workTime = groupEdit.findViewById(R.id.edit_number_work);
        restTime = groupEdit.findViewById(R.id.edit_number_rest);
        cooldownTime = groupEdit.findViewById(R.id.edit_number_cooldown);
        addPrepareButton = groupEdit.findViewById(R.id.button_add_prepare);
        addSetsButton = groupEdit.findViewById(R.id.button_add_sets);
        addWorkButton = groupEdit.findViewById(R.id.button_add_work);
        addRestButton = groupEdit.findViewById(R.id.button_add_rest);
        addCooldownButton = groupEdit.findViewById(R.id.button_add_cooldown);
        minusPrepareButton = groupEdit.findViewById(R.id.button_minus_prepare);
        minusSetsButton = groupEdit.findViewById(R.id.button_minus_sets);
        minusWorkButton = groupEdit.findViewById(R.id.button_minus_work);
        minusRestButton = groupEdit.findViewById(R.id.button_minus_rest);
        minusCooldownButton = groupEdit.findViewById(R.id.button_minus_cooldown);

        focusSink = root.findViewById(R.id.focus_sink);

        toolbar = root.findViewById(R.id.toolbar);
    }

    /**
     * Records the row tapped in the single choice list; -1 is only the start value and is replaced
     * before the dialog opens.
     */
    public static class SoundChoiceListener implements DialogInterface.OnClickListener {
        public int selectedIndex = -1;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            selectedIndex = which;
        }
    }

    /**
     * The options are copied from SoundCatalog.selection in its iteration order. indexOf gives -1
     * when the current value is null or absent, and max turns that into 0, so the first option is
     * then preselected. OK writes the option at the last recorded index into the passed LiveData;
     * cancel leaves it unchanged.
     */
    public void showSoundPickerDialog(MutableLiveData<SoundOption> liveData, @StringRes int titleRes) {
        SoundChoiceListener listener = new SoundChoiceListener();

        SoundOption currentValue = liveData.getValue();
        List<SoundOption> selection = new ArrayList<>(SoundCatalog.selection.values());

        listener.selectedIndex = Math.max(selection.indexOf(currentValue), 0);

        String[] labels = new String[selection.size()];

        for (int i = 0; i < selection.size(); ++i) {
            labels[i] = getString(selection.get(i).label);
        }

        AlertDialog dialog = new MaterialAlertDialogBuilder(getContext())
            .setTitle(titleRes)
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .setNeutralButton(R.string.try_out, null) // Will override the listener later
            .setPositiveButton(R.string.dialog_button_ok, (picker, which) -> liveData.setValue(selection.get(listener.selectedIndex)))
            .setSingleChoiceItems(labels, listener.selectedIndex, listener)
            .create();

        // The neutral button exists only after show, and its listener is replaced here so that
        // trying a sound plays it without the default click closing the dialog.
        dialog.show();

        Button playButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        playButton.setOnClickListener((view) -> playSelectedSound(listener, selection, view));
    }

    /**
     * Only calls through to the superclass; no setup happens here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
