/*
 * Shows the home screen: a scrolling list and a toolbar with volume controls. The list holds a
 * timer-settings controller at index 0, an optional placeholder at index 1, and the paged presets.
 * onCreate creates the view models and subscribes to their streams with the fragment as owner.
 * onCreateView binds views, listeners and the RecyclerView, and those listeners observe with the
 * view's lifecycle. Callbacks from list rows start the player, save, clone or edit presets, or
 * open dialogs. A volume warning toast appears when the alarm mode is 1 and the music stream
 * volume is zero.
 */
package cc.mellelix.intervaltimer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.fragments.RemoveAdsDialog;
import cc.mellelix.intervaltimer.list.FirstItemSpacingDecoration;
import cc.mellelix.intervaltimer.list.PresetListAdapter;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;
import cc.mellelix.intervaltimer.callbacks.ModeCallback;
import cc.mellelix.intervaltimer.callbacks.LayoutCallback;
import cc.mellelix.intervaltimer.callbacks.StateCallback;
import cc.mellelix.intervaltimer.util.ForegroundContentObserver;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.util.StringUtils;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.util.InputUtils;
import cc.mellelix.intervaltimer.util.LiveDataUtils;
import cc.mellelix.intervaltimer.state.User;
import cc.mellelix.intervaltimer.state.PlaceholderModel;
import cc.mellelix.intervaltimer.state.LayoutController;
import cc.mellelix.intervaltimer.state.TimerState;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.support.InstallationManager;
import cc.mellelix.intervaltimer.support.TextToSpeechManager;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;
import cc.mellelix.intervaltimer.viewmodel.TimerSettingsViewModel;
import cc.mellelix.intervaltimer.viewmodel.PresetViewModel;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InvalidSetHasFixedSize")
public class MainFragment extends Fragment
        implements LayoutController.LayoutListener, LayoutCallback, TextViewCallback, ModeCallback, StateCallback {
    /**
     * Fragment-scoped and built with the shared factory; creates, clones and counts presets, and
     * emits the one-shot events observed in onCreate.
     */
    private PresetViewModel presetActionsViewModel;

    /**
     * Backing list for the adapter's fixed rows: the LayoutController added in onCreate sits at
     * index 0, and updateQuickstartVisibility inserts or removes quickstartItem at index 1,
     * following each change with the matching notify call.
     */
    private ArrayList<Object> items;

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private PresetListAdapter adapter;

    private ImageButton volumeToggleButton;

    private Toolbar toolbar;

    /**
     * Kept so that showVolumeWarning can cancel the previous toast before showing a new one,
     * instead of queueing repeats.
     */
    private Toast volumeToast;

    private SeekBar volumeSeekBar;

    /**
     * Fetched lazily on the first isVolumeMuted call.
     */
    private AudioManager audioManager;

    /**
     * Its warning flag and available locales feed showQuickstartLiveData; initIfNeeded runs again
     * after the user returns from installing speech data.
     */
    private final TextToSpeechManager quickstartRepository = new TextToSpeechManager();

    /**
     * Chain: warning flag, then a list (empty when hidden, else the available locales), then a
     * Boolean (false for an empty list, else hasPresets). Each switchMap drops the previous inner
     * stream when a new value arrives. The lambdas read presetActionsViewModel only when they run,
     * so the null field at construction is not touched; LiveDataReactiveStreams subscribes only
     * while the LiveData has an active observer. Example: flag true gives an empty list, which
     * gives false.
     */
    private LiveData<Boolean> showQuickstartLiveData = LiveDataReactiveStreams.fromPublisher(quickstartRepository.getWarningNeeded()
            .switchMap(
                    hidden -> loadQuickstartItems(hidden)
            )
            .switchMap(
                    list -> loadPresetsOrQuickstart(list)
            )
    );

    /**
     * One instance reused for every show and hide, so indexOf can tell whether it is in items.
     */
    private PlaceholderModel quickstartItem = new PlaceholderModel();

    /**
     * Scoped to the application object rather than this fragment, so its state outlives the
     * fragment.
     */
    private AppConfigViewModel mainViewModel;

    /**
     * Built with the default factory and scoped to this fragment; onPause calls saveAll on it.
     */
    private TimerSettingsViewModel presetsViewModel;

    private NotificationManagerCompat notificationManager;

    /**
     * Set only when the speech-data install activity is launched; onStart consumes it once.
     */
    private boolean ttsInstallPending = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view exists. The observer is tied to the fragment's
        // lifecycle, and its callbacks use mainViewModel through checkVolumeWarning.
        registerVolumeObserver();

        AppViewModelFactory factory = AppViewModelFactory.getInstance(Application.getInstance());

        mainViewModel = new ViewModelProvider(Application.getInstance(), factory)
                .get(AppConfigViewModel.class);

        presetsViewModel = new ViewModelProvider(this).get(TimerSettingsViewModel.class);

        presetActionsViewModel = new ViewModelProvider(this, factory)
                .get(PresetViewModel.class);

        items = new ArrayList<>();
        // The settings controller is the first and permanent entry; the placeholder is placed
        // after it.
        items.add(new LayoutController(presetsViewModel));

        // The preset query below is driven by the current user's id taken from the ad-state user,
        // so a change of user re-queries.
        final LiveData<String> sourceLiveData =
                Transformations.map(mainViewModel.getAdState(), user -> user.getId());

        adapter = new PresetListAdapter<>(this, this, items);

        // Observed with the fragment, not the view, as owner, so these subscriptions span view
        // recreation; the adapter is created just above, so updatePresets can use it.
        presetActionsViewModel.getPresetByName(sourceLiveData)
                .observe(this, presets -> updatePresets(presets));

        // The source is turned into a Flowable with LATEST backpressure, so only the newest map is
        // kept if delivery falls behind.
        LiveDataReactiveStreams.fromPublisher(mainViewModel.getAdSpreads()
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
        ).observe(this, map -> updateStatuses(map));

        presetActionsViewModel.getCreatedPresets().observe(this, event -> handleQuickstartResult(event));

        presetActionsViewModel.getClonedNames().observe(this, event -> handleOpenPresetResult(event));

        mainViewModel.getFinishedEvent().observe(this, event -> handleAdsStatusResult(event));
    }

    private void updatePresets(androidx.paging.PagedList presets) {
        adapter.submitList(presets);
    }

    private void updateStatuses(Map map) {
        adapter.setPositionKinds(map);
    }

    /**
     * The content is cast to a PresetDraft; a null event or null content does nothing, otherwise
     * every draft field is handed to the save dialog.
     */
    private void handleQuickstartResult(cc.mellelix.intervaltimer.state.Event event) {
        if (event != null) {
            final PresetViewModel.PresetDraft draft =
                    (PresetViewModel.PresetDraft) event.getContentIfNotHandled();

            if (draft != null) {
                showQuickSaveDialog(
                        draft.name,
                        draft.uuid,
                        draft.sets,
                        draft.work,
                        draft.rest,
                        draft.cooldown,
                        draft.createdAt
                );
            }
        }
    }

    /**
     * Null content is skipped; a name opens the editor for that preset through the generated
     * navigation directions.
     */
    private void handleOpenPresetResult(cc.mellelix.intervaltimer.state.Event event) {
        if (event != null) {
            final String presetName = (String) event.getContentIfNotHandled();

            if (presetName != null) {
                recyclerView.smoothScrollToPosition(2);

                NavigationUtils.navigateToDirections(
                        getView(),
                        MainFragmentDirections.toEditFragment(presetName)
                );
            }
        }
    }

    private void handleAdsStatusResult(cc.mellelix.intervaltimer.state.Event event) {
        if (event != null) {
            final Boolean shouldShowAds = (Boolean) event.getContentIfNotHandled();

            if (shouldShowAds != null) {
                showPurchaseFlow();
            }
        }
    }

    /**
     * The dialog receives the user's id and is shown on the child fragment manager without a tag.
     */
    private void showPresetDialog(User user) {
        RemoveAdsDialog
                .newInstance(user.getId())
                .show(
                        getChildFragmentManager(),
                        null
                );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment system adds it to the
        // container.
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // Must run first: setupListeners and setupRecyclerView read the fields that bindViews
        // assigns.
        bindViews(v);
        setupListeners();
        setupRecyclerView();

        return v;
    }

    @Override
    public void onDestroy() {
        // Guarded because adapter is assigned in onCreate; releaseAds runs before the superclass
        // teardown.
        if (adapter != null) {
            adapter.releaseAds();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Saves the settings each time the fragment leaves the foreground; the null check covers a
        // pause before onCreate assigned the field.
        if (presetsViewModel != null) {
            presetsViewModel.saveAll();
        }

        super.onPause();
    }

    /**
     * True removes the remove-ads item. False adds it only when it is absent, so repeated calls
     * never create duplicates. It goes at order 1 and always sits in the overflow menu.
     * onPlanChanged passes v == 3, so plan 3 hides the item.
     */
    void setRemoveAdsMenuVisible(boolean hidden) {
        Menu menu = toolbar.getMenu();

        if (hidden) {
            menu.removeItem(R.id.menu_item_remove_ads);
        } else {
            if (menu.findItem(R.id.menu_item_remove_ads) == null) {
                menu.add(
                        Menu.NONE,
                        R.id.menu_item_remove_ads,
                        1,
                        R.string.menu_label_remove_ads
                )
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    void setSignupMenuVisible(User user) {
        Menu menu = toolbar.getMenu();

        // Compared by identity with the User.EMPTY sentinel: that user gets a sign-up item at
        // order 2, and any other user has it removed.
        if (user == User.EMPTY) {
            if (menu.findItem(R.id.menu_item_signup) == null) {
                menu.add(
                        Menu.NONE,
                        R.id.menu_item_signup,
                        2,
                        R.string.menu_label_signup
                )
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else {
            menu.removeItem(R.id.menu_item_signup);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(
                getActivity(),
                "QuickstartUserPresets",
                getClass().getName()
        );

        // Hardware volume keys then adjust the music stream, the same stream isVolumeMuted checks.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // NotificationManagerCompat.cancelAll clears every notification this app has posted.
        refreshNotifications();

        checkVolumeWarning();
    }

    void setupListeners() {
        // The static overflow menu is inflated first; the remove-ads and sign-up items are added
        // or removed later by the observers below.
        toolbar.inflateMenu(R.menu.overflow);
        toolbar.setOnMenuItemClickListener(item -> onToolbarItemClick(item));

        volumeToggleButton.setOnClickListener(view -> onVolumeToggleClick(view));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so setProgress calls from onVolumeChanged do not
                // write the volume back to the view model.
                if (fromUser) {
                    mainViewModel.setSoundVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Checked when the drag ends rather than on every progress step, so one warning
                // follows a drag down to zero.
                checkVolumeWarning();
            }
        });

        // Bound to the view lifecycle, so these observers stop when the view is destroyed and are
        // added again on the next onCreateView.
        mainViewModel.getAlarmMode().observe(getViewLifecycleOwner(), integer -> onVolumeModeChanged(integer));
        mainViewModel.getSoundVolume().observe(getViewLifecycleOwner(), integer -> onVolumeChanged(integer));
        mainViewModel.getAdState().observe(getViewLifecycleOwner(), user -> onSignupStatus(user));

        observeQuickstart();

        LiveDataReactiveStreams.fromPublisher(
                mainViewModel.getRepository()
                        .observeUser()
                        .switchMap(user -> {
                            // A user already on ad mode 3 emits it directly; otherwise the
                            // installation license's ad mode is followed instead. Example: user
                            // mode 1 and license mode 3 emit 3, which hides the remove-ads item.
                            if (user.getAdMode() == 3) {
                                return io.reactivex.Flowable.just(user.getAdMode());
                            } else {
                                return InstallationManager
                                        .getInstance()
                                        .getInstallationFlow()
                                        .map(license -> license.getAdMode());
                            }
                        })
                        .distinctUntilChanged()
        )
                .observe(getViewLifecycleOwner(), v -> onPlanChanged(v));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window background and system bar colors are applied on every start from this fragment's
        // color resources.
        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);

        // The flag is cleared before init, so a return from the speech-data installer triggers
        // initIfNeeded only once.
        if (ttsInstallPending) {
            ttsInstallPending = false;
            quickstartRepository.initIfNeeded();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkVolumeWarning() {
        // The current mode is read synchronously and unboxed into an int.
        int mode = mainViewModel.getAlarmMode().getValue();

        // Warns only in mode 1, where updateVolumeIcon shows the volume-up icon and the seek bar,
        // and only while the music stream volume is 0.
        if (mode == 1 && isVolumeMuted()) {
            showVolumeWarning();
        }
    }

    @Override
    public void onPresetMenu(String sid, View view) {
        // The popup is anchored to the row's view, and the sid value is captured for the click
        // handler.
        PopupMenu popup = new PopupMenu(requireContext(), view);
        popup.getMenuInflater().inflate(R.menu.preset_action_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onPresetMenuItemClick(sid, item));
        popup.show();
    }

    private void observeQuickstart() {
        // Observing here makes the Rx chain behind showQuickstartLiveData subscribe; it stays
        // bound to the view's lifecycle.
        showQuickstartLiveData.observe(getViewLifecycleOwner(), shouldShow -> updateQuickstartVisibility(shouldShow));
    }

    @Override
    public void onInstallClick() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

        // The intent is launched only if some activity can handle it; otherwise nothing happens
        // and the pending flag stays false.
        if (InputUtils.canResolve(getContext(), checkIntent)) {
            ttsInstallPending = true;
            startActivity(checkIntent);
        }
    }

    /**
     * Steps after the warning flag: b true yields an empty list, which loadPresetsOrQuickstart
     * turns into false; b false defers to the locales that the speech manager reports.
     */
    private org.reactivestreams.Publisher<? extends List> loadQuickstartItems(Boolean b) throws Exception {
        final List<String> list = new ArrayList<>();

        if (b) {
            return io.reactivex.Flowable.just(list);
        } else {
            return quickstartRepository.getAvailableLocales();
        }
    }

    /**
     * An empty list gives false at once; a non-empty list leaves the answer to hasPresets.
     */
    private org.reactivestreams.Publisher loadPresetsOrQuickstart(List list) throws Exception {
        if (list.size() == 0) {
            return io.reactivex.Flowable.just(false);
        } else {
            return presetActionsViewModel.hasPresets();
        }
    }

    @Override
    public void onQuickstart(View v, int prepare, int sets, int work, int rest, int cooldown) {
        // The ad manager is reset before every player launch from this screen, including
        // onStartSimple and onStartAdvanced.
        mainViewModel.getAdManager().reset();
        View view = getView();

        if (view != null) {
            Bundle args = new Bundle();
            // Type 1 tells the player to build the timer from the integer durations in the bundle;
            // type 2 in onStartAdvanced passes a preset uuid instead.
            args.putInt("type", 1);
            args.putInt("prepare", prepare);
            args.putInt("sets", sets);
            args.putInt("work", work);
            args.putInt("rest", rest);
            args.putInt("cooldown", cooldown);

            NavigationUtils.navigateToId(
                    view,
                    R.id.action_mainFragment_to_playerFragment,
                    args
            );
        } else {
            // Without a view there is nothing to navigate from, so the failure is only logged.
            Analytics.logException(new Error("quickstart failed, getView() returned null"));
        }
    }

    @Override
    public void onStartSimple(View v, int prepare, int sets, int work, int rest, int cooldown) {
        mainViewModel.getAdManager().reset();
        View view = getView();

        if (view != null) {
            Bundle args = new Bundle();
            args.putInt("type", 1);
            args.putInt("prepare", prepare);
            args.putInt("sets", sets);
            args.putInt("work", work);
            args.putInt("rest", rest);
            args.putInt("cooldown", cooldown);

            NavigationUtils.navigateToId(
                    view,
                    R.id.action_mainFragment_to_playerFragment,
                    args
            );
        } else {
            Analytics.logException(new Error("startSimple failed, getView() returned null"));
        }
    }

    @Override
    public void onQuickSave(View v, int prepare, int sets, int work, int rest) {
        // Reads the current ad-state user once, then creates the preset under that user's id with
        // the four values; no cooldown is passed here.
        LiveDataUtils
                .observeOnce(
                        this,
                        mainViewModel.getAdState(),
                        user -> createPreset(prepare, sets, work, rest, user)
                );
    }

    @Override
    public void onEditPreset(String name) {
        NavigationUtils.navigateToDirections(getView(), MainFragmentDirections.toEditFragment(name));
    }

    @Override
    public void onStartAdvanced(View v, String uuid) {
        // Unlike the simple paths, the player receives only the preset uuid and type 2.
        mainViewModel.getAdManager().reset();
        View view = getView();

        if (view != null) {
            Bundle args = new Bundle();
            args.putInt("type", 2);
            args.putString("uuid", uuid);

            NavigationUtils.navigateToId(
                    view,
                    R.id.action_mainFragment_to_playerFragment,
                    args
            );
        } else {
            Analytics.logException(new Error("startAdvanced failed, getView() returned null"));
        }
    }

    private void createPreset(int prepare, int sets, int work, int rest, User user) {
        presetActionsViewModel.createPreset(
                user.getId(),
                prepare,
                sets,
                work,
                rest
        );
    }

    @Override
    public void onManagePresets() {
        NavigationUtils.navigateToDirections(getView(), MainFragmentDirections.toManagePresets());
    }

    @Override
    public void onCloseClick() {
        // Marks the warning hidden, which makes showQuickstartLiveData emit false and removes the
        // placeholder row.
        quickstartRepository.setWarningHidden(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the current ad manager value; getValue() must be non-null here, since getState is
        // called on it directly.
        int state = mainViewModel.getAdManager().getValue().getState();

        // If the saved state is one of TimerState.VALID_STATES, the screen moves straight on to
        // the player.
        if (TimerState.VALID_STATES.contains(state)) {
            final androidx.navigation.NavDirections directions = MainFragmentDirections.toPlayer();

            NavigationUtils.navigateToDirections(getView(), directions);
        }
    }

    private void onVolumeToggleClick(View v) {
        // The new mode comes back through the getAlarmMode observer, which redraws the icon and
        // the seek bar.
        mainViewModel.cycleAlarmMode();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not change as items are inserted or removed, so layout
        // is not redone for content changes.
        recyclerView.setHasFixedSize(true);

        // Card margins come from dimension resources, converted to pixels for the decoration.
        recyclerView.addItemDecoration(
                new FirstItemSpacingDecoration(
                        getResources().getDimensionPixelSize(R.dimen.card_vertical_margin),
                        getResources().getDimensionPixelSize(R.dimen.card_horizontal_margin)
                )
        );

        recyclerView.setAdapter(adapter);
    }

    private void onVolumeModeChanged(Integer mode) {
        if (mode != null) {
            updateVolumeIcon(mode);
        }
    }

    private void onVolumeChanged(Integer v) {
        if (v != null) {
            volumeSeekBar.setProgress(v);
        }
    }

    private void onSignupStatus(User user) {
        if (user != null) {
            setSignupMenuVisible(user);
        }
    }

    private void onPlanChanged(Integer v) {
        // Plan 3 hides the remove-ads item, and every other value shows it.
        setRemoveAdsMenuVisible(v == 3);
    }

    private void updateVolumeIcon(int mode) {
        // Vibration is the default icon, so mode 2 keeps it by breaking out of the switch.
        int id = R.drawable.ic_vibration_black;
        Drawable volumeDrawable = null;

        switch (mode) {
            case 0:
                id = R.drawable.ic_volume_off_black;
                break;

            case 1:
                id = R.drawable.ic_volume_up_black;
                break;

            case 2:
                break;

            default:
                // Unknown modes clear the icon and return early, leaving the seek bar's visibility
                // unchanged.
                volumeToggleButton.setImageDrawable(null);
                return;
        }

        volumeDrawable = AppCompatResources.getDrawable(volumeToggleButton.getContext(), id);
        volumeToggleButton.setImageDrawable(volumeDrawable);

        // Only mode 1 shows the seek bar; INVISIBLE keeps its layout space, so the toolbar row
        // does not shift.
        if (mode == 1) {
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            volumeSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.recycler_view);
        volumeToggleButton = v.findViewById(R.id.button_toggle_volume);
        volumeSeekBar = v.findViewById(R.id.seek_volume);
        toolbar = v.findViewById(R.id.toolbar);
    }

    private void refreshNotifications() {
        // Created lazily from the fragment's context on the first resume.
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(getContext());
        }

        notificationManager.cancelAll();
    }

    private void showVolumeWarning() {
        if (volumeToast != null) {
            volumeToast.cancel();
        }

        String message;

        // 52 dp is converted to pixels for the current density; at density 2.0 that is 104 px
        // below the top edge.
        int topMargin = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                52,
                getResources().getDisplayMetrics()
        ));

        message = getString(R.string.toast_warning_volume_off);

        // Built with the application context, so the toast does not hold on to the activity.
        volumeToast = Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
        volumeToast.setGravity(Gravity.TOP, 0, topMargin);
        volumeToast.show();
    }

    private boolean onToolbarItemClick(MenuItem item) {
        // Returns true for each handled item, so the toolbar consumes it; unknown ids return
        // false.
        switch (item.getItemId()) {
            case R.id.menu_item_login:
                NavigationUtils.navigateToDirections(getView(), NavDirections.openAuthGraph("login"));
                return true;

            case R.id.menu_item_privacy:
                final Intent intent = new Intent(Intent.ACTION_VIEW, AppConstants.privacyUri);

                // The browser intent is started only when some activity resolves it; the item is
                // consumed either way.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }

                return true;

            case R.id.menu_item_remove_ads:
                showPurchaseFlow();
                return true;

            case R.id.menu_item_settings:
                NavigationUtils.navigateToDirections(getView(), MainFragmentDirections.toSettings());
                return true;

            case R.id.menu_item_signup:
                NavigationUtils.navigateToDirections(getView(), NavDirections.openAuthGraph("signup"));
                return true;

            case R.id.menu_item_support:
                // When sendEmail returns false, a dialog opens that shows a themed contact layout
                // instead.
                if (!InputUtils.sendEmail(getActivity(), "support@mail.example", getContext().getString(R.string.email_subject_support))) {
                    // Inflated through a ContextThemeWrapper with the app theme, so the dialog's
                    // custom view is styled even though it has no parent.
                    final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), R.style.AppTheme));
                    final View v = inflater.inflate(R.layout.view_email_us, null, false);

                    new MaterialAlertDialogBuilder(getContext())
                            .setTitle(R.string.dialog_title_email_client_failed)
                            .setView(v)
                            .setNegativeButton(R.string.dialog_button_ok, null)
                            .show();
                }

                return true;

            case R.id.menu_item_themes:
                NavigationUtils.navigateToDirections(getView(), MainFragmentDirections.toTheme());
                return true;

            default:
                return false;
        }
    }

    /**
     * Reads the user once from the repository stream and opens the remove-ads dialog for that
     * user.
     */
    private void showPurchaseFlow() {
        LiveDataUtils.observeOnce(
                this,
                LiveDataReactiveStreams.fromPublisher(mainViewModel.getRepository().observeUser()),
                user -> showPresetDialog(user)
        );
    }

    private boolean isVolumeMuted() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Only the music stream is checked, the same one set as the volume control stream in
        // onResume.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    private boolean onPresetMenuItemClick(String name, MenuItem item) {
        // Duplicating goes through the view model, and names delivered by getClonedNames open the
        // editor in handleOpenPresetResult. Any id, known or not, returns true.
        switch (item.getItemId()) {
            case R.id.menu_item_duplicate:
                presetActionsViewModel.clonePreset(name);
                break;

            case R.id.menu_item_edit:
                NavigationUtils.navigateToDirections(getView(), MainFragmentDirections.toEditFragment(name));
                break;
        }

        return true;
    }

    private void updateQuickstartVisibility(Boolean shouldShow) {
        int location;

        // Inserts only when absent, so repeated true values never add a second placeholder;
        // shouldShow is unboxed here.
        if (shouldShow && items.indexOf(quickstartItem) < 0) {
            // Not currently showing
            location = 1;
            items.add(location, quickstartItem);
            adapter.notifyItemInserted(location);
        } else if (!shouldShow) {
            // Currently showing
            location = items.indexOf(quickstartItem);

            // A false value while the placeholder is absent finds index -1 and leaves the list
            // unchanged.
            if (location >= 0) {
                items.remove(location);
                adapter.notifyItemRemoved(location);
            }
        }
    }

    /**
     * The single createdAt value fills both the created and updated times; the returned LiveData
     * only delivers its result once it is observed.
     */
    private LiveData<Long> savePreset(String uuid, String name, long createdAt, long updatedAt, String presetName, DataPayload payload) {
        return presetActionsViewModel.countSessions(
                new UserPreset(
                        uuid,
                        name,
                        createdAt,
                        updatedAt,
                        true,
                        false,
                        presetName,
                        payload
                )
        );
    }

    private void registerVolumeObserver() {
        // The observer watches every change under the system settings URI and is driven by the
        // fragment's lifecycle through ForegroundContentObserver.
        getLifecycle().addObserver(
                new ForegroundContentObserver(
                        getContext().getContentResolver(),
                        Settings.System.CONTENT_URI,
                        new ContentObserver(new Handler()) {
                            @Override
                            public void onChange(boolean selfChange) {
                                onVolumeUri(null);
                            }

                            @Override
                            public void onChange(boolean selfChange, Uri uri) {
                                onVolumeUri(uri);
                            }

                            private void onVolumeUri(Uri uri) {
                                // A null uri gives no hint which setting changed, so it is checked as well
                                if (uri != null && !uri.toString().contains("volume_music")) {
                                    return;
                                }

                                checkVolumeWarning();
                            }
                        }
                )
        );
    }

    private void showQuickSaveDialog(String name, String uuid, int sets, int work, int rest, int cooldown, long createdAt) {
        // Inflated without a parent because the dialog builder hosts the view.
        final View formView = getLayoutInflater().inflate(R.layout.dialog_quick_save, null);

        // Not cancelable, so only Cancel or Save closes it; dismissing in either way hides the
        // keyboard.
        final Dialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.ThemeOverlay_AppTheme_DayNight_Dialog_Alert)
                .setTitle(R.string.dialog_quick_save_title)
                .setView(formView)
                .setNegativeButton(
                        R.string.dialog_button_cancel,
                        null
                )
                .setPositiveButton(
                        R.string.dialog_save_button_confirm,
                        (di, which) ->
                                savePresetFromDialog(formView, sets, work, rest, cooldown, uuid, name, createdAt, di, which)
                )
                .setOnDismissListener(d -> hideKeyboardOnDismiss(formView, d))
                .setCancelable(false)
                .create();

        final Window window = dialog.getWindow();

        if (window != null) {
            // Requests a visible soft keyboard when the dialog opens and pans the window so the
            // name field stays in view.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        dialog.show();
    }

    private void savePresetFromDialog(View formView, int sets, int work, int rest, int cooldown, String uuid, String name, long createdAt, DialogInterface dialog, int which) {
        Analytics.logEvent("preset_saved", new Bundle());

        WindowUtils.hideSoftInput(getContext(), formView);
        // The keyboard is hidden before the name is read from the form.
        final String inputName = ((EditText) formView.findViewById(R.id.input_name)).getText().toString();

        // A blank name falls back to a template filled with the current date and time.
        final String presetName = StringUtils.isEmpty(inputName) ?
                getContext().getString(R.string.default_name_template_preset_1s, TimeFormats.currentDateTime())
                : inputName;

        // The payload takes sets, work, rest and cooldown from the draft, and 0 for the last
        // argument.
        final DataPayload payload = new TimerPreset(
                sets,
                work,
                rest,
                cooldown,
                0
        );

        // Observed once with an empty callback, so the LiveData returned by savePreset gets an
        // observer and runs; the returned id is not used.
        LiveDataUtils.observeOnce(
                this,
                savePreset(uuid, name, createdAt, createdAt, presetName, payload),
                id -> {}
        );
    }

    /**
     * Runs on every dismissal, whether through Save or Cancel.
     */
    private void hideKeyboardOnDismiss(View formView, DialogInterface dialog) {
        WindowUtils.hideSoftInput(getContext(), formView);
    }

}
