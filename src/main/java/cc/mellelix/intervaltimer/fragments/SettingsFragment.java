/*
 * Runs the settings screen. It binds SettingsViewModel into a data-bound layout, opens pickers and
 * dialogs when the view model posts events, and handles the delete-account and logout menu items.
 * The sound and theme pickers share one pattern: a single-choice dialog whose index lives in a
 * listener, an OK button that stores the choice, and a neutral button that previews the sound
 * through an AlarmService tied to this fragment's lifecycle. While the view model reports a
 * sign-out in progress, a back callback consumes back presses, and onClose sends the user to the
 * login screen of the auth graph.
 */
package cc.mellelix.intervaltimer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.NavDirections;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.databinding.SettingsBinding;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserFederatedDialog;
import cc.mellelix.intervaltimer.fragments.account.DeleteUserEmailDialog;
import cc.mellelix.intervaltimer.services.AlarmService;
import cc.mellelix.intervaltimer.state.Event;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.api.SoundTheme;
import cc.mellelix.intervaltimer.api.ThemeHolder;
import cc.mellelix.intervaltimer.api.TimerEvent;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.MenuActionHandler;
import cc.mellelix.intervaltimer.viewmodel.SettingsViewModel;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements MenuActionHandler {

    private SettingsViewModel viewModel;
    /**
     * Created in onCreate and registered as a lifecycle observer; both preview methods play sounds
     * through it.
     */
    private AlarmService alarmService;

    // Callback to handle the back button
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(
            true // Enabled by default
    ) {

        // Runs only while the callback is enabled, and setBackCallbackEnabled ties that to the
        // view model's logging-out state.
        @Override
        public void handleOnBackPressed() {
            // Trigger the fragment's back button handling
            handleBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sound mode and volume are set once here, before any preview can play.
        alarmService = new AlarmService(getContext());
        getLifecycle().addObserver(alarmService);
        alarmService.setSoundMode(1);
        alarmService.setVolume(100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppViewModelFactory viewModelFactory = AppViewModelFactory.getInstance(getActivity().getApplication());
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SettingsViewModel.class);

        SettingsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_settings, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        binding.setViewModelSettings(this);
        View result = binding.getRoot();

        // Observe sign out state
        viewModel.getLoggingOut().observe(getViewLifecycleOwner(), this::setBackCallbackEnabled);
        // Registered with the view lifecycle owner, so the callback is removed when the view is
        // destroyed and added again with the next view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);

        // Sound theme picker
        viewModel.getTimerStates().observe(getViewLifecycleOwner(), this::onSoundThemeChanged);
        // Color picker
        viewModel.getPresetGroups().observe(getViewLifecycleOwner(), this::onColorPickerRequested);
        // General sound picker
        viewModel.getSoundPresets().observe(getViewLifecycleOwner(), this::onGeneralSoundChanged);

        // Each handler below opens its dialog only when getContentIfNotHandled returns non-null
        // content.
        return result;
    }

    /**
     * Confirm action of the logout dialog; the sign-out itself runs in the view model.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        viewModel.logout();
    }

    /**
     * Picks the delete-account dialog by sign-in method, checked in order: a password flag of true
     * picks the email dialog, then a non-empty Google id, then a non-empty Facebook id. If none
     * matches, nothing is shown. The null check avoids unboxing a null Boolean.
     */
    public void showRestrictionDialog(User user) {
        if (user.getConfigPassword() != null && user.getConfigPassword()) {
            DeleteUserEmailDialog.newInstance().show(getChildFragmentManager(), null);
        }
        else if (!StringUtils.isEmpty(user.getGoogleId())) {
            DeleteUserFederatedDialog.newGoogleInstance(user.getGoogleId(), user.getGoogleAccount()).show(getChildFragmentManager(), null);
        }
        else if (!StringUtils.isEmpty(user.getFacebookId())) {
            DeleteUserFederatedDialog.newFacebookInstance(user.getFacebookId(), user.getFacebookAccount()).show(getChildFragmentManager(), null);
        }
    }

    /**
     * Fed by the logging-out LiveData: true routes back presses to this fragment, and false lets
     * them reach other handlers.
     */
    private void setBackCallbackEnabled(Boolean enabled) {
        backPressedCallback.setEnabled(enabled);
    }

    /**
     * Handle the back button press.
     */
    public void handleBackPressed() {
        // Back presses are swallowed while a sign-out is in progress.
        if (viewModel != null && viewModel.getLoggingOut().getValue()) {
            // While this callback is enabled, the press ends here and no navigation happens.
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics each time the fragment resumes.
        Analytics.setCurrentScreen(getActivity(), "Settings", getClass().getName());
    }

    private void onSoundThemeChanged(Event<ThemeHolder> preset) {
        ThemeHolder holder = preset.getContentIfNotHandled();
        if (holder != null) {
            showThemePicker(holder.theme, R.string.dialog_title_sound_theme_picker);
        }
    }

    private void onColorPickerRequested(Event<CountSource> event) {
        CountSource counts = event.getContentIfNotHandled();
        if (counts != null) {
            // The color picker gets the current and total values from the posted counts.
            DialogColorPickerFragment.newInstance(counts.getCurrentValue(), counts.getTotalValue()).show(getChildFragmentManager(), null);
        }
    }

    private void onGeneralSoundChanged(Event<TimerEvent> preset) {
        TimerEvent event = preset.getContentIfNotHandled();
        if (event != null) {
            showGeneralSoundPicker(event.sound, R.string.dialog_title_general_sound_picker);
        }
    }

    /**
     * Builds the choices from the catalog's selection map, in the map's value order, and writes
     * the result back into the caller's LiveData.
     */
    public void showGeneralSoundPicker(MutableLiveData<SoundOption> selectedOption, int titleId) {
        EditFragment.SoundChoiceListener listener = new EditFragment.SoundChoiceListener();
        SoundOption option = selectedOption.getValue();
        List<SoundOption> soundList = new ArrayList<>(SoundCatalog.selection.values());
        // indexOf returns -1 for a null or unknown option, and max clamps it: -1 becomes 0, so the
        // first item is preselected.
        listener.selectedIndex = Math.max(soundList.indexOf(option), 0);

        String[] items = new String[soundList.size()];
        for (int i = 0; i < soundList.size(); i++) {
            items[i] = getString(soundList.get(i).label);
        }

        // The neutral button gets a null listener here; its real handler is attached after show().
        AlertDialog dialog = new MaterialAlertDialogBuilder(getContext())
                .setTitle(titleId)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setNeutralButton(R.string.try_out, null)
                .setPositiveButton(R.string.dialog_button_ok, (dialogInterface, which) -> {
                    // The choice is stored only when OK is pressed, using the index the listener
                    // holds; Cancel leaves the LiveData unchanged.
                    selectedOption.setValue(soundList.get(listener.selectedIndex));
                })
                .setSingleChoiceItems(items, listener.selectedIndex, listener)
                .create();
        dialog.show();

        // getButton returns the button only after show(). A listener set directly on the button
        // replaces the default one that dismisses the dialog, so the dialog stays open while
        // previewing.
        Button previewButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        previewButton.setOnClickListener(view -> previewGeneralSound(listener, soundList, view));
    }

    private void previewGeneralSound(EditFragment.SoundChoiceListener listener, List<SoundOption> soundList, View view) {
        // Checks the index against the list size before reading from the list.
        if (listener.selectedIndex < soundList.size()) {
            SoundOption currentSound = soundList.get(listener.selectedIndex);
            alarmService.dispatchAlarm(1, currentSound.tag, null, null, true);
        }
    }

    /**
     * Same dialog pattern as the general sound picker, but the choices come from the catalog's
     * themes map.
     */
    public void showThemePicker(SoundTheme selectedTheme, int titleId) {
        EditFragment.SoundChoiceListener listener = new EditFragment.SoundChoiceListener();
        List<SoundTheme> themeList = new ArrayList<>(SoundCatalog.themes.values());
        listener.selectedIndex = Math.max(themeList.indexOf(selectedTheme), 0);

        String[] items = new String[themeList.size()];
        for (int i = 0; i < themeList.size(); i++) {
            items[i] = getString(themeList.get(i).label);
        }
        AlertDialog dialog = new MaterialAlertDialogBuilder(getContext())
                .setTitle(titleId)
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .setNeutralButton(R.string.try_out, null)
                .setPositiveButton(R.string.dialog_button_ok, (dialogInterface, which) -> {
                    // Unlike the general sound picker, the chosen theme is saved straight into the
                    // TimerSettings singleton.
                    TimerSettings.getInstance().setSoundTheme(themeList.get(listener.selectedIndex));
                })
                .setSingleChoiceItems(items, listener.selectedIndex, listener)
                .create();
        dialog.show();

        Button previewButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        previewButton.setOnClickListener(view -> previewThemeSound(listener, themeList, view));
    }

    private void previewThemeSound(EditFragment.SoundChoiceListener listener, List<SoundTheme> themeList, View view) {
        if (listener.selectedIndex < themeList.size()) {
            SoundTheme soundTheme = themeList.get(listener.selectedIndex);
            // A theme is previewed by playing its sound1x entry.
            alarmService.dispatchAlarm(1, soundTheme.sound1x.tag, null, null, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the window background and system bar colors each time the fragment becomes
        // visible.
        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == R.id.menu_item_delete) {
            // Uses the view model's cached user; with no user loaded, the item is still reported
            // as handled.
            User user = viewModel.getCachedTimerState().getValue();
            if (user != null) {
                showRestrictionDialog(user);
            }
            return true;
        }

        if (itemId == R.id.menu_item_logout) {
            // Cancel sits in the positive slot and the destructive confirm sits in the negative
            // slot, which calls onLogoutConfirmed.
            new MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert)
                    .setTitle(R.string.dialog_logout_title)
                    .setMessage(R.string.dialog_logout_message)
                    .setPositiveButton(R.string.dialog_button_cancel, null)
                    .setNegativeButton(R.string.dialog_logout_button_confirm, this::onLogoutConfirmed)
                    .show();
            return true;
        }

        // Other items are reported as unhandled so they can be dispatched elsewhere.
        return false;
    }

    /**
     * Opens the auth graph with "login" as its argument.
     */
    @Override
    public void onClose() {
        // Navigate to login
        NavigationUtils.navigateToDirections(getView(), NavDirections.openAuthGraph("login"));
    }
}
