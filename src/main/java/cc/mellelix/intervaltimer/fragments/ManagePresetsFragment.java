/*
 * Lists the user's presets whose data is a TimerPreset or AdvancedPreset as ToggleOption rows in a
 * drag-to-reorder list, with cancel and confirm buttons in an edit bar. The adapter and the
 * presets LiveData are set up in onCreate, and the views, edit bar and touch helper are set up in
 * onCreateView. Dragging swaps entries in the items list that the adapter holds. Confirm builds
 * one SchedulePlanner item per row, selected rows as (subtitle, true) and others as (subtitle,
 * durationMs), and turns them into segments with a shared timestamp. Non-empty segments go to
 * countStats, whose first result closes the screen; otherwise it closes at once. A confirmed flag
 * lets only the first cancel or confirm click act.
 */
package cc.mellelix.intervaltimer.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.NavigationUtils;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.callbacks.ViewHolderCallback;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.ToggleOption;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.list.EntryAdapter;
import cc.mellelix.intervaltimer.list.FirstItemSpacingDecoration;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.util.LiveDataUtils;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.util.SchedulePlanner;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.PresetViewModel;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user reorder their presets by dragging.
 */
@SuppressLint("InvalidSetHasFixedSize")
public class ManagePresetsFragment extends Fragment
                                    implements ViewHolderCallback
{
    private PresetViewModel viewModel;
    private RecyclerView recyclerView;
    private EntryAdapter adapter;
    private Toolbar editBar;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Kept in a field so the source stays reachable; it is observed with the fragment's lifecycle
     * in onCreate.
     */
    private LiveData<List<UserPreset>> presetsLiveData;
    /**
     * The same list instance is passed to the adapter, so drag swaps reorder what the adapter
     * shows without a new submit.
     */
    private List<ListItem> items;
    private AppConfigViewModel sharedViewModel;
    /**
     * One-shot guard that is never reset, so after the first accepted cancel or confirm click both
     * buttons do nothing for the rest of this instance.
     */
    private boolean confirmed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showPresetsDismissed() {
        NavigationUtils.navigateToDirections(getView(), ManagePresetsFragmentDirections.actionManagePresetsFragmentPop());
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        editBar = rootView.findViewById(R.id.edit_bar);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Sets a fixed size; reordering leaves the item count unchanged.
        recyclerView.setHasFixedSize(true);

        FirstItemSpacingDecoration spacingDecoration = new FirstItemSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.card_vertical_margin),
                getResources().getDimensionPixelSize(R.dimen.card_horizontal_margin));

        recyclerView.addItemDecoration(spacingDecoration);

        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback simpleCallback = new ItemTouchHelper.Callback() {

            @Override
            public boolean canDropOver(RecyclerView recyclerView,
                             RecyclerView.ViewHolder viewHolder,
                             RecyclerView.ViewHolder target)
            {
                // Any row may be dropped over any other, with no restricted rows.
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag up and down only, no swipe.
                return makeMovementFlags(3, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                             RecyclerView.ViewHolder source,
                             RecyclerView.ViewHolder target)
            {
                // For example, dragging row 2 over row 1 swaps items 2 and 1 and reports a move
                // from 2 to 1 to the adapter.
                if (source != target) {
                    int sourcePosition = source.getAdapterPosition();
                    int targetPosition = target.getAdapterPosition();

                    // Before the first presets emission items is null; the move is still reported
                    // as accepted, but nothing changes.
                    if (items != null) {
                        Collections.swap(items, sourcePosition, targetPosition);

                        // Tell the adapter about the move.
                        adapter.notifyItemMoved(sourcePosition, targetPosition);
                    }

                    return true;
                }

                // Returning false when source and target are the same holder reports that no move
                // happened.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Do nothing, we only care about dragging.
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is off, so drags start only from startDrag in
                // onViewHolderBound.
                return false;
            }
        };

        itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Sets the click handlers of the edit bar (cancel or confirm).
     */
    void setupEditBar() {

        editBar.findViewById(R.id.button_cancel)
                .setOnClickListener(view -> onCancelClick(view));

        editBar.findViewById(R.id.button_confirm)
                .setOnClickListener(view -> onConfirmClick(view));
    }

    private void onCancelClick(View view) {
        if (!confirmed) {
            confirmed = true;
            showPresetsDismissed();
        }
    }

    private void onConfirmClick(View view) {
        // Confirm does nothing until presets have loaded, and does not set the guard in that case,
        // so a later click can still act.
        if (!confirmed && items != null) {
            confirmed = true;
            deleteSelectedPresets();
        }
    }

    private void onDeleteResult(Integer value) {
        showPresetsDismissed();
    }

    private void deleteSelectedPresets() {
        // One timestamp is shared by the segment computation and countStats, so both work from the
        // same instant.
        final long timeMs = MiscUtils.currentTimeMillis();

        List<SchedulePlanner.Item> items = new ArrayList<>();

        for (ListItem i : this.items) {
            if (i.payload instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) i.payload;

                // selected is a LiveData; its current value decides whether the row is added as
                // selected or with its durationMs.
                if (option.selected.getValue()) {
                    items.add(new SchedulePlanner.Item(option.subtitle, true));
                }
                else {
                    items.add(new SchedulePlanner.Item(option.subtitle, option.durationMs));
                }
            }
        }

        // Rows are passed in list order, so the order produced by dragging is what the planner
        // sees.
        List segments = SchedulePlanner.computeSegments(items, timeMs);

        // With no segments nothing is counted and the screen closes straight away.
        if (segments.size() > 0) {
            LiveData<Integer> countPresetsLiveData =
                viewModel.countStats(segments, timeMs);

            // Observed once, so only the first count value closes the screen; the value itself is
            // not used.
            LiveDataUtils.observeOnce(this, countPresetsLiveData,
                value -> onDeleteResult(value));
        }
        else {
            showPresetsDismissed();
        }
    }

    @Override
    public void onViewHolderBound(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null && viewHolder != null) {
            // Each holder the adapter reports as bound is handed to the touch helper to start a
            // drag.
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    private void updatePresets(List<UserPreset> presets) {
        List<ListItem> entries = new ArrayList<>();
        Map<Integer, Object> tags;

        // Presets with any other data type are skipped, so the list can be shorter than the
        // source.
        for (UserPreset preset : presets) {

            // Only timer and advanced presets are listed.
            if (!(preset.getData() instanceof TimerPreset) &&
                    !(preset.getData() instanceof AdvancedPreset))
            {
                continue;
            }

            tags = new HashMap<>();
            // Every row gets its own map with key 11 holding this fragment.
            tags.put(11, this);

            ToggleOption option =
                new ToggleOption(preset.getName(), preset.getSid(), preset.getPos());

            ListItem item = new ListItem(option, R.layout.view_db_user_preset_manage, 8, tags);
            entries.add(item);
        }

        // Each emission replaces the list, so an order made by dragging is lost if the presets
        // change before confirm.
        items = entries;
        adapter.submitList(items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The adapter is created in onCreate with no lifecycle owner; the view's owner is attached
        // here each time a view is created.
        adapter.setLifecycleOwner(getViewLifecycleOwner());

        View rootView = inflater.inflate(R.layout.fragment_manage_presets, container, false);
        // bindViews must run first, because setupEditBar and setupRecyclerView use the fields it
        // fills.
        bindViews(rootView);
        setupEditBar();
        setupRecyclerView();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppViewModelFactory factory = AppViewModelFactory.getInstance(Application.getInstance());

        // Scoped to the application object rather than this fragment, so its state is shared
        // beyond this screen.
        sharedViewModel =
                new androidx.lifecycle.ViewModelProvider(Application.getInstance(), factory)
                        .get(AppConfigViewModel.class);

        viewModel = new androidx.lifecycle.ViewModelProvider(this, factory).get(PresetViewModel.class);
        // Maps each ad state to its id, and that LiveData selects which presets getPresetsByName
        // returns.
        final LiveData permissionGroupSid = androidx.lifecycle.Transformations.map(sharedViewModel.getAdState(), state -> state.getId());
        adapter = new EntryAdapter(null);

        presetsLiveData = viewModel.getPresetsByName(permissionGroupSid);
        // Observed with the fragment lifecycle, so one observer persists across view recreations
        // and the list keeps its latest data.
        presetsLiveData.observe(this, presets -> updatePresets(presets));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(getActivity(), "ManageUserPresets", getClass().getName());

        // While this screen is resumed, the volume keys adjust the music stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowUtils.setWindowBackgroundResource(getActivity(), R.color.color_background);
        WindowUtils.setSystemBarsColorFromResource(getActivity(), R.color.color_status_bar);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
