/*
 * Shows one scrolling list made of three stacked parts: a fixed list of leading rows (quick-start
 * card, sign-up action, voice-install prompt), an optional presets header, and a paged list of
 * saved presets with native-ad or remove-ads rows mixed in. Rows are placed by a map from slot
 * index to ad kind. Adapter positions are turned into preset indexes by stepping over the leading
 * rows, the header and the ad slots; the same walk is used in reverse to report preset changes.
 * Call setPositionKinds before presets can appear, because updateState submits nothing to the
 * differ until that map is set. Clicks go to the generic listener through its callback interfaces.
 */
package cc.mellelix.intervaltimer.list;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.callbacks.LayoutCallback;
import cc.mellelix.intervaltimer.callbacks.ModeCallback;
import cc.mellelix.intervaltimer.callbacks.StateCallback;
import cc.mellelix.intervaltimer.callbacks.TextViewCallback;
import cc.mellelix.intervaltimer.entities.ListItem;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.state.ClickHandler;
import cc.mellelix.intervaltimer.state.LayoutController;
import cc.mellelix.intervaltimer.state.PlaceholderModel;
import cc.mellelix.intervaltimer.util.InputUtils;
import cc.mellelix.intervaltimer.util.LongPressRepeater;
import cc.mellelix.intervaltimer.util.MiscUtils;
import cc.mellelix.intervaltimer.util.RangeInputFilter;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.util.ads.AdCache;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;
import cc.mellelix.intervaltimer.widgets.AdViewParent;
import cc.mellelix.intervaltimer.widgets.EditTimeView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Adapter for the preset screen. T must implement every callback interface the rows use, so one
 * listener object handles start, save, edit, manage and install actions from all row types.
 */
public class PresetListAdapter<T extends LayoutController.LayoutListener & LayoutCallback & TextViewCallback & ModeCallback & StateCallback> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Quick-start card. It holds the inputs, the +/- buttons and the observers attached to
     * whichever LayoutController was bound last, so they can be detached when the holder is
     * rebound.
     */
    public static class QuickstartHolder extends RecyclerView.ViewHolder {
        private final View cardBounds;
        private final View editPanel;
        private final EditText setsInput;
        private final EditTimeView workTimeInput;
        private final EditTimeView restTimeInput;
        private final ImageView addSetsButton;
        private final ImageView addWorkButton;
        private final ImageView addRestButton;
        private final ImageView minusSetsButton;
        private final ImageView minusWorkButton;
        private final ImageView minusRestButton;
        private final Button startButton, saveButton;
        private final ImageButton toggleSizeButton;
        private final Group maximizedGroup;

        /**
         * A view that takes focus so the soft keyboard can be hidden when it does.
         */
        private final View focusSink;

        /**
         * Controller from the last bind. Null only before the first bind, which onBindViewHolder
         * uses to add text and time listeners just once per holder.
         */
        private LayoutController controller;
        /**
         * Observers kept so that the next bind can remove them from the previous controller's
         * LiveData before observing the new one.
         */
        private Observer<Integer> setsObserver, workObserver, restObserver;
        private Observer<Boolean> minimizedObserver;

        public QuickstartHolder(View itemView) {
            super(itemView);
            cardBounds = itemView.findViewById(R.id.card_bounds);
            editPanel = itemView.findViewById(R.id.edit);
            setsInput = editPanel.findViewById(R.id.edit_number_sets);
            workTimeInput = editPanel.findViewById(R.id.edit_number_work);
            restTimeInput = editPanel.findViewById(R.id.edit_number_rest);

            addSetsButton = editPanel.findViewById(R.id.button_add_sets);
            addWorkButton = editPanel.findViewById(R.id.button_add_work);
            addRestButton = editPanel.findViewById(R.id.button_add_rest);

            minusSetsButton = editPanel.findViewById(R.id.button_minus_sets);
            minusWorkButton = editPanel.findViewById(R.id.button_minus_work);
            minusRestButton = editPanel.findViewById(R.id.button_minus_rest);

            startButton = itemView.findViewById(R.id.button_start);
            saveButton = itemView.findViewById(R.id.button_save);

            toggleSizeButton = itemView.findViewById(R.id.toggle_size);
            focusSink = itemView.findViewById(R.id.focus_sink);
            maximizedGroup = itemView.findViewById(R.id.group_maximized);
        }
    }

    /**
     * Prompt row whose install and close buttons forward straight to the StateCallback passed in;
     * it needs no binding later.
     */
    public static class TtsInstallHolder extends RecyclerView.ViewHolder {
        public TtsInstallHolder(View itemView, StateCallback callback) {
            super(itemView);
            itemView.findViewById(R.id.button_tts_install).setOnClickListener(view -> callback.onInstallClick());
            itemView.findViewById(R.id.button_close).setOnClickListener(view -> callback.onCloseClick());
        }
    }

    /**
     * Edit sends presetKey to onPresetMenu. Start sends the timing values stored at bind time to
     * onStartSimple.
     */
    public static class SimplePresetHolder<T extends LayoutCallback & TextViewCallback> extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Receives edit and start clicks; set once at construction.
         */
        private final T listener;

        /**
         * Filled at bind time from getUserId(), not from the preset name.
         */
        public String presetName;
        public String presetKey;
        public final TextView nameView;
        public final TextView setsView, workView, restView;
        public final TextView setsLabel, workLabel, restLabel;

        public final View editButton, startButton;

        /**
         * Timing values copied from the bound TimerPreset, so a start click can pass them on
         * without reading the preset again.
         */
        public int prepareSeconds, setCount, workSeconds, restSeconds, cooldownSeconds;

        public final SpannableStringBuilder summaryText;

        public SimplePresetHolder(View itemView, T listener) {
            super(itemView);

            this.listener = listener;
            nameView = itemView.findViewById(R.id.name);
            setsView = itemView.findViewById(R.id.sets);
            workView = itemView.findViewById(R.id.work);
            restView = itemView.findViewById(R.id.rest);
            setsLabel = itemView.findViewById(R.id.label_sets);
            workLabel = itemView.findViewById(R.id.label_work);
            restLabel = itemView.findViewById(R.id.label_rest);
            editButton = itemView.findViewById(R.id.button_edit);
            startButton = itemView.findViewById(R.id.button_start);

            summaryText = new SpannableStringBuilder();

            startButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        /**
         * A single listener serves both buttons, and the view id decides which callback runs.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_edit: {
                    listener.onPresetMenu(presetKey, view);
                    break;
                }

                case R.id.button_start: {
                    listener.onStartSimple(
                            view,
                            prepareSeconds,
                            setCount, workSeconds, restSeconds, cooldownSeconds
                    );
                    break;
                }
            }
        }
    }

    /**
     * Edit sends presetKey to onPresetMenu. Start sends presetKey to onStartAdvanced.
     */
    public static class AdvancedPresetHolder<T extends LayoutCallback & TextViewCallback> extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final T listener;

        public final TextView nameView;
        public final RecyclerView loopsView;
        public final EntryAdapter loopAdapter;

        public final View editButton, startButton;

        public String presetKey;

        /**
         * The inner horizontal list shares the outer adapter's RecycledViewPool, so loop rows can
         * move between preset cards instead of being inflated again for each card.
         */
        public AdvancedPresetHolder(View itemView, T listener, RecyclerView.RecycledViewPool pool) {
            super(itemView);

            this.listener = listener;
            nameView = itemView.findViewById(R.id.name);
            loopsView = itemView.findViewById(R.id.content);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            // When a card is detached, its loop rows go back to the shared pool.
            layoutManager.setRecycleChildrenOnDetach(true);
            loopsView.setLayoutManager(layoutManager);
            loopsView.setHasFixedSize(true);
            loopsView.setRecycledViewPool(pool);

            // Starts empty; onBindViewHolder submits the flattened loop rows for each preset.
            loopAdapter = new EntryAdapter(null);
            loopsView.setAdapter(loopAdapter);

            editButton = itemView.findViewById(R.id.button_edit);
            startButton = itemView.findViewById(R.id.button_start);
            startButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_edit: {
                    listener.onPresetMenu(presetKey, view);
                    break;
                }

                case R.id.button_start: {
                    listener.onStartAdvanced(view, presetKey);
                    break;
                }
            }
        }
    }

    /**
     * Row for a preset whose data is neither a TimerPreset nor an AdvancedPreset. Its only action
     * opens the app's store page.
     */
    public static class UnknownPresetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final View updateButton;

        public UnknownPresetHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            updateButton = itemView.findViewById(R.id.button_update);
            updateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_update: {
                    // Targets the store app package directly and adds FLAG_ACTIVITY_NEW_TASK
                    // because the launch uses the application context, not an activity.
                    Intent launch = new Intent(Intent.ACTION_VIEW);
                    launch.setData(InputUtils.playStoreUri());
                    launch.setPackage("com.android.vending");
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context context = Application.getInstance();
                    // If nothing can resolve the intent, the click does nothing, which avoids an
                    // ActivityNotFoundException.
                    if (InputUtils.canResolve(context, launch)) {
                        context.startActivity(launch);
                    }
                }
            }
        }
    }

    public static class AuthActionHolder extends RecyclerView.ViewHolder {
        public final View signupButton;

        public AuthActionHolder(View itemView) {
            super(itemView);
            signupButton = itemView.findViewById(R.id.button_to_signup);
        }
    }

    /**
     * Banner row. The item view itself must be an AdViewParent, and the AdView is created in code
     * and attached once per holder.
     */
    public static class BannerAdHolder extends RecyclerView.ViewHolder {
        public final AdViewParent adContainer;
        public final AdView adView;

        public BannerAdHolder(View itemView) {
            super(itemView);
            adContainer = (AdViewParent) itemView;
            // One AdView per holder. onBindViewHolder loads it on the first bind and resumes it on
            // later binds; onViewRecycled pauses it.
            adView = new AdView(itemView.getContext());
            adView.setAdUnitId(itemView.getResources().getString(R.string.admob_unit_id_preset_banner));
            adContainer.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    /**
     * Native ad row with a media view, used for image and video ad kinds.
     */
    public static class NativeMediumHolder extends RecyclerView.ViewHolder {
        public final NativeAdView nativeAdView;
        public final TextView headlineView;
        public final TextView advertiserView;
        public final TextView bodyView;
        public final MaterialRatingBar ratingBar;
        public final Button callToActionButton;
        public final ImageView iconView;
        public final MediaView mediaView;

        public final ConstraintLayout container;

        /**
         * Kept in a final field so the exact same Consumer instance reaches both AdCache.request
         * and AdCache.cancelRequest. A new method reference on each call would not be the same
         * instance that the cache holds.
         */
        public final androidx.core.util.Consumer<NativeAd> adObserver;

        public NativeMediumHolder(View itemView) {
            super(itemView);
            nativeAdView = itemView.findViewById(R.id.native_ad_view);
            headlineView = itemView.findViewById(R.id.primary);
            advertiserView = itemView.findViewById(R.id.secondary);
            bodyView = itemView.findViewById(R.id.body);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            ratingBar.setEnabled(false);
            callToActionButton = itemView.findViewById(R.id.cta);
            iconView = itemView.findViewById(R.id.icon);
            mediaView = itemView.findViewById(R.id.media_view);
            container = itemView.findViewById(R.id.container);

            adObserver = this::bindAd;
        }

        /**
         * Fills the asset views from the ad and registers each one with the NativeAdView. A view
         * that has no asset is unregistered by passing null, so a recycled row cannot keep a stale
         * asset registration.
         */
        private void bindAd(NativeAd nativeAd) {
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            NativeAd.Image icon = nativeAd.getIcon();
            Double rating = nativeAd.getStarRating();
            String store = nativeAd.getStore();
            String advertiser = nativeAd.getAdvertiser();
            String callToAction = nativeAd.getCallToAction();

            headlineView.setText(headline);
            nativeAdView.setHeadlineView(headlineView);

            callToActionButton.setText(callToAction);
            nativeAdView.setCallToActionView(callToActionButton);

            nativeAdView.setMediaView(mediaView);

            // Secondary line: a star rating above 0 wins, then the store name, then the advertiser
            // name, else the line is hidden. For example, rating 4.5 shows the bar, while rating
            // null with store non-empty shows the store text in advertiserView.
            advertiserView.setVisibility(View.VISIBLE);

            // A rating of 0 or null counts as missing, so the bar is not shown empty.
            if (rating != null && rating > 0) {
                advertiserView.setVisibility(View.INVISIBLE);
                nativeAdView.setAdvertiserView(null);
                nativeAdView.setStoreView(null);

                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating.floatValue());
                nativeAdView.setStarRatingView(ratingBar);
            } else if (!TextUtils.isEmpty(store)) {
                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setStoreView(null);

                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(store);
                nativeAdView.setAdvertiserView(advertiserView);
            } else if (!TextUtils.isEmpty(advertiser)) {
                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setAdvertiserView(null);

                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(advertiser);
                nativeAdView.setStarRatingView(advertiserView);
            } else {
                advertiserView.setVisibility(View.INVISIBLE);

                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setAdvertiserView(null);
                nativeAdView.setStoreView(null);
            }

            // The medium layout sets the icon drawable from the ad directly; GONE collapses the
            // icon space when the ad has none.
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon.getDrawable());
                nativeAdView.setIconView(iconView);
            } else {
                iconView.setVisibility(View.GONE);
                nativeAdView.setIconView(null);
            }

            // The body view is optional in the layout, so it is registered only when the layout
            // has one.
            if (bodyView != null) {
                bodyView.setText(body);
                nativeAdView.setBodyView(bodyView);
            } else {
                nativeAdView.setBodyView(null);
            }

            // setNativeAd comes after all asset views are registered, so the SDK sees the final
            // set of views.
            nativeAdView.setNativeAd(nativeAd);
            // The container was hidden at bind time and is shown only once an ad has filled it.
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Native ad row without media, used for the text ad kind. Its binding matches the medium row
     * except for the icon.
     */
    public static class NativeSimpleHolder extends RecyclerView.ViewHolder {
        public final NativeAdView nativeAdView;
        public final TextView headlineView;
        public final TextView advertiserView;
        public final TextView bodyView;
        public final MaterialRatingBar ratingBar;
        public final Button callToActionButton;
        public final ImageView iconView;

        public final ConstraintLayout container;

        /**
         * Same instance identity is needed here as in NativeMediumHolder, for request and
         * cancelRequest on the text cache.
         */
        public final androidx.core.util.Consumer<NativeAd> adObserver;

        public NativeSimpleHolder(View itemView) {
            super(itemView);
            nativeAdView = itemView.findViewById(R.id.native_ad_view);
            headlineView = itemView.findViewById(R.id.primary);
            advertiserView = itemView.findViewById(R.id.secondary);
            bodyView = itemView.findViewById(R.id.body);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            ratingBar.setEnabled(false);
            callToActionButton = itemView.findViewById(R.id.cta);
            iconView = itemView.findViewById(R.id.icon);
            container = itemView.findViewById(R.id.container);

            adObserver = this::bindAd;
        }

        /**
         * Same asset priority as the medium row: rating, then store, then advertiser, else hidden.
         */
        private void bindAd(NativeAd nativeAd) {
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            NativeAd.Image icon = nativeAd.getIcon();
            Double rating = nativeAd.getStarRating();
            String store = nativeAd.getStore();
            String advertiser = nativeAd.getAdvertiser();
            String callToAction = nativeAd.getCallToAction();

            headlineView.setText(headline);
            nativeAdView.setHeadlineView(headlineView);

            callToActionButton.setText(callToAction);
            nativeAdView.setCallToActionView(callToActionButton);

            advertiserView.setVisibility(View.VISIBLE);

            if (rating != null && rating > 0) {
                advertiserView.setVisibility(View.INVISIBLE);
                nativeAdView.setAdvertiserView(null);
                nativeAdView.setStoreView(null);

                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating.floatValue());
                nativeAdView.setStarRatingView(ratingBar);
            } else if (!TextUtils.isEmpty(store)) {
                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setStoreView(null);

                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(store);
                nativeAdView.setAdvertiserView(advertiserView);
            } else if (!TextUtils.isEmpty(advertiser)) {
                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setAdvertiserView(null);

                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(advertiser);
                nativeAdView.setStarRatingView(advertiserView);
            } else {
                advertiserView.setVisibility(View.INVISIBLE);

                ratingBar.setVisibility(View.INVISIBLE);
                nativeAdView.setStarRatingView(null);
                nativeAdView.setAdvertiserView(null);
                nativeAdView.setStoreView(null);
            }

            // The icon is loaded from its URI with Glide instead of using the ad's drawable.
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                Glide.with(iconView)
                        .load(icon.getUri())
                        .into(iconView);
                nativeAdView.setIconView(iconView);
            } else {
                // Clearing the Glide target cancels any load still pending from an earlier ad, so
                // an old icon cannot land in a reused row.
                iconView.setVisibility(View.GONE);
                Glide.with(iconView).clear(iconView);
                nativeAdView.setIconView(null);
            }

            if (bodyView != null) {
                bodyView.setText(body);
                nativeAdView.setBodyView(bodyView);
            } else {
                nativeAdView.setBodyView(null);
            }

            // Registers the ad last and then reveals the row.
            nativeAdView.setNativeAd(nativeAd);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Presets header. Its title and manage button are swapped for an empty-state title and hint
     * when there are no presets.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleView, emptyTitleView, emptyHintView;
        public final View addPresetButton;
        public final View manageButton;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            emptyTitleView = itemView.findViewById(R.id.empty_title);
            emptyHintView = itemView.findViewById(R.id.empty_hint);
            manageButton = itemView.findViewById(R.id.button_manage);
            addPresetButton = itemView.findViewById(R.id.button_add_preset);
        }
    }

    /**
     * Remove-ads row, shown for ad kind 0.
     */
    public static class RemoveAdsHolder extends RecyclerView.ViewHolder {
        public final View actionButton;

        public RemoveAdsHolder(View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.button_action);
        }
    }

    /**
     * Shared by every AdvancedPresetHolder's inner loop list.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Diff rules for the paged presets. LayoutController and ClickHandler items on the old side
     * always match and always count as unchanged. Presets match by sid, ignoring case, and other
     * items fall back to equalsSafe.
     */
    private static DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Treating these as unchanged keeps the differ from asking for a rebind, which would
            // swap a quick-start card's observers.
            if (oldItem instanceof LayoutController || oldItem instanceof ClickHandler) {
                return true;
            }
            return MiscUtils.equalsSafe(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Same reference or a controller/handler on the old side counts as the same item; two
            // nulls are caught by the reference check.
            if (oldItem == newItem || oldItem instanceof LayoutController || oldItem instanceof ClickHandler) {
                return true;
            } else if (oldItem != null && newItem != null) {
                if (oldItem instanceof UserPreset && newItem instanceof UserPreset) {
                    UserPreset oldPreset = (UserPreset) oldItem;
                    UserPreset newPreset = (UserPreset) newItem;
                    // Identity of a saved preset is its sid without regard to case, so an edited
                    // preset with the same sid counts as the same row and is then compared for
                    // contents.
                    return oldPreset.getSid().equalsIgnoreCase(newPreset.getSid());
                } else {
                    return MiscUtils.equalsSafe(oldItem, newItem);
                }
            }
            return false;
        }
    };

    /**
     * Shared config view model; a remove-ads click marks it finished.
     */
    private final AppConfigViewModel viewModel;

    /**
     * Ad caches created lazily by updateState, and only for kinds present in positionKinds; all
     * three stay null while no map is set.
     */
    private AdCache textAdLoader;
    private AdCache imageAdLoader;
    private AdCache videoAdLoader;

    /**
     * Becomes true after the first updateState that has a positionKinds map. After that,
     * setPositionKinds only refreshes the whole list.
     */
    private boolean loaded = false;
    /**
     * True when a presets list has been submitted. The header row occupies adapter position
     * items.size() only while this is true.
     */
    private boolean hasPresetList = false;
    /**
     * True when the submitted list is null or empty; selects the header's empty-state look.
     */
    private boolean showEmptyState = false;

    private LifecycleOwner lifecycleOwner;
    /**
     * Leading rows, shown before the header in this order.
     */
    private List<Object> items;
    /**
     * Last list handed to submitList; the differ shows it only after updateState passes it on.
     */
    private androidx.paging.PagedList<Object> presets;

    /**
     * Passed to the differ with the list and runs when that list is committed.
     */
    private Runnable commitCallback;
    /**
     * Map from slot index (counted after the header) to ad kind: 0 remove-ads row, 1 text native
     * ad, 2 image native ad, 3 video native ad. Slots that are not keys hold presets in order.
     */
    private Map<Integer, Integer> positionKinds;

    /**
     * Kept in a field so the differ receives one stable listener instance.
     */
    private final androidx.paging.AsyncPagedListDiffer.PagedListListener<Object> differListener = this::handleListChanged;
    final androidx.paging.AsyncPagedListDiffer<Object> differ;

    /**
     * Builds the differ with a custom update callback that turns differ positions into adapter
     * positions. The listener is stored for callbacks and for creating holders, and lifecycleOwner
     * scopes the quick-start LiveData observers.
     */
    public PresetListAdapter(LifecycleOwner lifecycleOwner, T listener, List<Object> items) {
        // Scoped to the application object, so every adapter built this way shares one
        // AppConfigViewModel instance.
        AppViewModelFactory presetFactory = AppViewModelFactory.getInstance(Application.getInstance());
        viewModel = new ViewModelProvider(Application.getInstance(), presetFactory).get(AppConfigViewModel.class);

        differ = new androidx.paging.AsyncPagedListDiffer<>(new ListUpdateCallback() {
            // Converts a slot index into an adapter position by adding the leading rows and the
            // header. For example, with 2 leading rows and a header, slot 4 becomes position 7.
            private int toAdapterPosition(int position) {
                return PresetListAdapter.this.items.size() + position + (hasPresetList ? 1 : 0);
            }

            // Insert, remove and move cause a full refresh, because each shifts which later slots
            // hold ads and which hold presets.
            @Override
            public void onInserted(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onMoved(int position, int count) {
                notifyDataSetChanged();
            }

            // Turns a changed differ range into adapter positions with the ad slots added. Example
            // with ads at slots 2 and 5, differ position 3, count 1: countHidden(0, 3) finds 1 ad,
            // so slot 4. Then countHidden(4, 1) finds the ad at 5, so count 2. The notified range
            // covers slots 4 and 5.
            @Override
            public void onChanged(int position, int count, Object payload) {
                // Ads at or before the target shift its slot index to the right.
                int hiddenAtStart = countHidden(0, position);
                position += hiddenAtStart;
                // Ads inside the changed range widen it, so the range still reaches the last
                // changed preset.
                int hiddenByCount = countHidden(position, count);
                count += hiddenByCount;

                position = toAdapterPosition(position);
                notifyItemRangeChanged(position, count, payload);
            }
        },
                new AsyncDifferConfig.Builder<>(DIFF_CALLBACK).build()
        );
        // Forwards each committed list to onListChanged.
        differ.addPagedListListener(differListener);

        this.lifecycleOwner = lifecycleOwner;
        this.items = items;
        this.listener = listener;
    }

    // Counts the ad positions passed while walking over count + 1 preset positions from position.
    private int countHidden(int position, int count) {
        // With no map, or with count 0, nothing is hidden; so an empty presets list adds no ad
        // rows to getItemCount.
        if (count == 0 || positionKinds == null) {
            return 0;
        }

        // Walks slot indexes from position, moving i only on preset slots, until count + 1 preset
        // slots have been passed. Example with ads at 2 and 5 from 0 with count 4: slots 0, 1, 3,
        // 4, 6 are presets, and 2 and 5 are passed, so it returns 2.
        int shift = 0;

        int i = 0;
        int j = position;

        while (i <= count) {
            if (positionKinds.containsKey(j)) {
                shift += 1;
            } else {
                i += 1;
            }

            j += 1;
        }

        return shift;
    }

    /**
     * Target of differListener, which hands each list change on to the overridable hook.
     */
    private void handleListChanged(androidx.paging.PagedList<Object> previousList, androidx.paging.PagedList<Object> currentList) {
        onListChanged(previousList, currentList);
    }

    // Hook for subclasses, called when the differ's current list changed.
    public void onListChanged(androidx.paging.PagedList<Object> previousList, androidx.paging.PagedList<Object> currentList) {
    }

    /**
     * Marks the shared config view model finished; the adapter itself doesn't remove the row.
     */
    private void onRemoveAdsClick(View view) {
        viewModel.markFinished();
    }

    /**
     * The cast selects the ModeCallback method; T already implements that interface.
     */
    private void onManageClick(View view) {
        ((ModeCallback) listener).onManagePresets();
    }

    /**
     * Passing null to onEditPreset asks for a new preset instead of editing an existing one.
     */
    private void onAddPresetClick(View view) {
        ((TextViewCallback) listener).onEditPreset(null);
    }

    /**
     * Reads the current LiveData values of the bound controller at click time, so the last typed
     * or stepped values are used.
     */
    private void onQuickstartStartClick(LayoutController controller, View view) {
        listener.onQuickstart(view,
                controller.layout.getPrepareMinutes().getValue(),
                controller.layout.getSets().getValue(),
                controller.layout.getWork().getValue(),
                controller.layout.getRest().getValue(),
                controller.layout.getCooldownMinutes().getValue()
        );
    }

    /**
     * Saves the same values as start, minus cooldown.
     */
    private void onQuickstartSaveClick(LayoutController controller, View view) {
        listener.onQuickSave(view,
                controller.layout.getPrepareMinutes().getValue(),
                controller.layout.getSets().getValue(),
                controller.layout.getWork().getValue(),
                controller.layout.getRest().getValue()
        );
    }

    /**
     * Declared here but set in the constructor. Holders receive it through unchecked casts to T or
     * StateCallback.
     */
    private T listener;

    /**
     * Applies the current presets and ad map. It creates missing ad caches, updates the header
     * row, then submits presets to the differ. Without a map it only clears the header flags and
     * submits nothing.
     */
    private void updateState() {
        Map<Integer, Integer> localPositionKinds = positionKinds;
        if (localPositionKinds != null) {
            // Counts slots per ad kind and creates a cache only for kinds present. The image cache
            // is created only inside this block, so it is built only while the text or video cache
            // is still missing.
            if (textAdLoader == null || videoAdLoader == null) {
                int numberOfText = 0, numberOfImage = 0, numberOfVideo = 0;
                for (int kind : localPositionKinds.values()) {
                    switch (kind) {
                        case 1:
                            ++numberOfText;
                            break;
                        case 2:
                            ++numberOfImage;
                            break;
                        case 3:
                            ++numberOfVideo;
                            break;
                    }
                }

                // The text cache is the only one built with the extra true argument.
                if (textAdLoader == null && numberOfText > 0) {
                    textAdLoader = new AdCache(Application.getInstance().getString(R.string.admob_unit_id_preset_native_text), true);
                }

                if (imageAdLoader == null && numberOfImage > 0) {
                    imageAdLoader = new AdCache(Application.getInstance().getString(R.string.admob_unit_id_preset_native_image));
                }

                if (videoAdLoader == null && numberOfVideo > 0) {
                    videoAdLoader = new AdCache(Application.getInstance().getString(R.string.admob_unit_id_preset_native_video));
                }
            }

            // Previous flags are kept so the header row can be inserted, removed or changed with a
            // single notify instead of a full refresh.
            boolean previousHasPresetList = hasPresetList;
            boolean previousShowEmptyState = showEmptyState;

            // Example: with 3 leading rows, the header sits at position 3. A first non-null list
            // inserts it there, a null list removes it, and a switch between empty and non-empty
            // changes it there.
            hasPresetList = presets != null;
            showEmptyState = presets == null || presets.size() == 0;

            if (hasPresetList != previousHasPresetList) {
                if (hasPresetList) { // preset header appears
                    notifyItemInserted(items.size());
                } else { // preset header disappears
                    notifyItemRemoved(items.size());
                }
            } else {
                if (hasPresetList && showEmptyState != previousShowEmptyState) { // header switches between list and empty state
                    notifyItemChanged(items.size());
                }
            }

            // Header notifications come before the presets are submitted, so the differ's later
            // callbacks, which add the header offset, line up with the header already counted.
            differ.submitList(presets, commitCallback);
            loaded = true;
        } else {
            hasPresetList = false;
            showEmptyState = false;
        }
    }

    /**
     * Clears each ad cache that has been created; caches that were never created are skipped.
     */
    public void releaseAds() {
        if (textAdLoader != null) {
            textAdLoader.clear();
        }

        if (imageAdLoader != null) {
            imageAdLoader.clear();
        }

        if (videoAdLoader != null) {
            videoAdLoader.clear();
        }
    }

    /**
     * Maps an adapter position to its item. It returns a leading row, or null for the header and
     * for ad slots, or the preset at the slot index minus the ad slots before it. Example with ads
     * at 2 and 5: slot 6 has two ads below it, so it maps to differ index 4.
     */
    protected Object getItemAt(int position) {
        int gameSize = items != null ? items.size() : 0;
        if (position < gameSize) {
            return items.get(position);
        }

        position -= gameSize;

        // The header row has no item.
        if (hasPresetList && position == 0) {
            return null;
        }
        // The index is then reduced by one, counting the header slot.
        --position;

        // Ad slots carry no item; their view types come from the map in getItemViewType.
        if (positionKinds.containsKey(position)) {
            return null;
        }

        // Counts the ad slots below this one so they can be removed from the index.
        int hiddenPositions = 0;
        for (int i = 0; i < position; ++i) {
            if (positionKinds.containsKey(i)) {
                ++hiddenPositions;
            }
        }

        position -= hiddenPositions;
        // Slots past the end of the loaded presets yield null.
        if (position < differ.getItemCount()) {
            return differ.getItem(position);
        }

        return null;
    }

    /**
     * Before the first load this runs updateState, which may submit a list passed earlier. After
     * it, only a full refresh happens, so caches for kinds new to the map are not created until
     * the next submit.
     */
    public void setPositionKinds(Map<Integer, Integer> positionKinds) {
        this.positionKinds = positionKinds;
        // loaded is set only inside updateState's branch that has a map.
        if (loaded) {
            notifyDataSetChanged();
        } else {
            updateState();
        }
    }

    /**
     * Submits without a commit callback; any callback from an earlier submit is dropped.
     */
    public void submitList(@Nullable androidx.paging.PagedList<Object> list) {
        submitListWithCallback(list, null);
    }

    /**
     * Stores the list and callback, then applies them at once through updateState, or waits until
     * a positionKinds map exists.
     */
    public void submitListWithCallback(@Nullable androidx.paging.PagedList<Object> list, @Nullable Runnable commitCallback) {
        this.presets = list;
        this.commitCallback = commitCallback;
        updateState();
    }

    /**
     * Leading rows, plus presets, plus ad slots met while walking the presets, plus the header.
     * Example: 2 leading rows, 4 presets, ads at 2 and 5, with header: 2 + 4 + 2 + 1 = 9. The ad
     * at 5 counts because countHidden walks one preset slot past the last.
     */
    @Override
    public int getItemCount() {
        int gameSize = items != null ? items.size() : 0;
        int presetSize = differ.getItemCount();
        // With zero presets countHidden returns 0, so no ad rows appear.
        int shift = countHidden(0, presetSize);
        return gameSize + presetSize + shift + (hasPresetList ? 1 : 0);
    }

    /**
     * View types: 1 quick-start, 2 auth action, 3 header, 4 simple preset, 5 advanced preset, 6
     * unknown preset, 8 native medium, 9 native simple, 10 remove ads, 11 voice-install prompt.
     * onCreateViewHolder maps each one to a layout.
     */
    @Override
    public int getItemViewType(int position) {
        int gameSize = items != null ? items.size() : 0;
        if (position >= gameSize) {
            int offset = position - gameSize;

            // Offset 0 after the leading rows is the header; the rest is shifted down by one to
            // get the slot index.
            if (hasPresetList) {
                if (offset == 0) {
                    return 3;
                } else {
                    --offset;
                }
            }

            // Kinds 2 and 3 share the medium layout and kind 0 is the remove-ads row; any other
            // kind uses the simple native layout.
            if (positionKinds.containsKey(offset)) {
                switch (positionKinds.get(offset)) {
                    case 2:
                        return 8;
                    case 3:
                        return 8;
                    case 0:
                        return 10;
                }
                return 9;
            }
        }
        // Leading rows and preset slots are typed by the class of their item.
        Object item = getItemAt(position);
        if (item instanceof LayoutController) {
            return 1;
        } else if (item instanceof PlaceholderModel) {
            return 11;
        } else if (item instanceof ClickHandler) {
            return 2;
        } else if (item == null) {
            return 5;
        } else if (item instanceof UserPreset) {
            UserPreset userPreset = (UserPreset) item;
            if (userPreset.getData() instanceof TimerPreset) {
                return 4;
            } else if (userPreset.getData() instanceof AdvancedPreset) {
                return 5;
            }
        }
        return 6;
    }

    /**
     * Binds by holder class instead of by view type. Ad, remove-ads and header rows don't read an
     * item. The other rows read getItemAt and fall back to a blank state when the item doesn't
     * match.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TtsInstallHolder) {
            final TtsInstallHolder ttsInstallHolder = (TtsInstallHolder) holder;
        } else if (holder instanceof BannerAdHolder) {
            final BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;
            // The first bind of a banner holder loads an ad into it; later binds resume the
            // existing AdView instead of requesting again.
            if (bannerAdHolder.adContainer.getAdRequest() == null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                bannerAdHolder.adContainer.setAdRequest(adRequest);
            } else {
                bannerAdHolder.adView.resume();
            }
        } else if (holder instanceof NativeSimpleHolder) {
            final NativeSimpleHolder nativeAdHolder = (NativeSimpleHolder) holder;
            // Hidden until the cache delivers an ad to adObserver, so a recycled row doesn't show
            // its previous ad meanwhile.
            nativeAdHolder.container.setVisibility(View.INVISIBLE);
            // Converts to the slot index used as the key in positionKinds and passed to the cache.
            // Example: 2 leading rows plus header, so adapter position 5 becomes slot 2.
            position = position - items.size() - (hasPresetList ? 1 : 0);
            if (textAdLoader != null) {
                textAdLoader.request(MiscUtils.currentTimeMillis(), nativeAdHolder.adObserver, position);
            }
        } else if (holder instanceof NativeMediumHolder) {
            final NativeMediumHolder nativeAdHolder = (NativeMediumHolder) holder;
            nativeAdHolder.container.setVisibility(View.INVISIBLE);
            position = position - items.size() - (hasPresetList ? 1 : 0);
            // Picks the image or the video cache by this slot's kind; the medium holder serves
            // both.
            if (positionKinds != null) {
                Integer kind = positionKinds.get(position);
                if (MiscUtils.equalsSafe(kind, 2) && imageAdLoader != null) {
                    imageAdLoader.request(MiscUtils.currentTimeMillis(), nativeAdHolder.adObserver, position);
                }
                if (MiscUtils.equalsSafe(kind, 3) && videoAdLoader != null) {
                    videoAdLoader.request(MiscUtils.currentTimeMillis(), nativeAdHolder.adObserver, position);
                }
            }
        } else if (holder instanceof RemoveAdsHolder) {
            final RemoveAdsHolder removeAdsHolder = (RemoveAdsHolder) holder;
            // Set on every bind; the listener forwards to onRemoveAdsClick.
            removeAdsHolder.actionButton.setOnClickListener(this::onRemoveAdsClick);
        } else if (holder instanceof HeaderHolder) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.addPresetButton.setOnClickListener(this::onAddPresetClick);
            headerHolder.manageButton.setOnClickListener(this::onManageClick);
            // Non-empty list shows title and manage; empty list shows the empty title and hint
            // instead.
            if (!showEmptyState) {
                headerHolder.titleView.setVisibility(View.VISIBLE);
                headerHolder.manageButton.setVisibility(View.VISIBLE);
                headerHolder.emptyTitleView.setVisibility(View.GONE);
                headerHolder.emptyHintView.setVisibility(View.GONE);
            } else {
                // Sets the default hint only when the layout left it empty, so any hint text
                // already set is kept.
                if (TextUtils.isEmpty(headerHolder.emptyHintView.getText())) {
                    headerHolder.emptyHintView.setText(R.string.desc_presets_empty);
                }

                headerHolder.titleView.setVisibility(View.GONE);
                headerHolder.manageButton.setVisibility(View.GONE);
                headerHolder.emptyTitleView.setVisibility(View.VISIBLE);
                headerHolder.emptyHintView.setVisibility(View.VISIBLE);
            }
        } else {
            // May be null for unloaded preset slots; each branch below checks the type before use.
            final Object object = getItemAt(position);

            if (holder instanceof QuickstartHolder) {
                final LayoutController controller = (LayoutController) object;
                final QuickstartHolder quickstartHolder = (QuickstartHolder) holder;
                // The previous controller is kept so its observers can be removed, and to see
                // whether this is the holder's first bind.
                final LayoutController previous = quickstartHolder.controller;
                quickstartHolder.controller = controller;

                // Each +/- button drives this row's controller through a LongPressRepeater touch
                // listener. Touch listeners and observers are attached again on every bind; the
                // text and time listeners are added once per holder and act on its latest controller.
                quickstartHolder.addSetsButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.incrementSets();
                            }
                        }
                ));

                quickstartHolder.minusSetsButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.decrementSets();
                            }
                        }
                ));

                quickstartHolder.addWorkButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.incrementWork();
                            }
                        }
                ));

                quickstartHolder.minusWorkButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.decrementWork();
                            }
                        }
                ));

                quickstartHolder.addRestButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.incrementRest();
                            }
                        }
                ));

                quickstartHolder.minusRestButton.setOnTouchListener(new LongPressRepeater(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.layout.decrementRest();
                            }
                        }
                ));

                // Sets are limited to 1..999 while typing.
                TimeFormats.addInputFilter(quickstartHolder.setsInput, new RangeInputFilter(1, 999));
                // When focus leaves an empty field, the current value is written back through
                // setSets, so the field can be refilled from the controller instead of staying
                // blank.
                quickstartHolder.setsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            Editable text = ((EditText) v).getText();
                            if (text.length() == 0) {
                                controller.layout.setSets(controller.layout.getSets().getValue());
                            }
                        }
                    }
                });

                // Added only on first bind. It reads quickstartHolder.controller when text
                // changes, so it follows rebinding without being added again.
                if (previous == null) quickstartHolder.setsInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null && s.length() > 0) {
                            try {
                                int value = Integer.parseInt(s.toString(), 10);

                                // Writes only when the parsed value differs. Without this check,
                                // the sets observer setting the text would call setSets again with
                                // the same value.
                                if (quickstartHolder.controller.layout.getSets().getValue() != value) {
                                    quickstartHolder.controller.layout.setSets(value);
                                }
                            } catch (NumberFormatException ex) {
                                //ignored
                            }
                        }
                    }
                });

                // Work time range 1..5999 seconds, rest 0..5999, so rest may be zero but work may
                // not.
                quickstartHolder.workTimeInput.setRange(1, 5999);
                if (previous == null) quickstartHolder.workTimeInput.addOnTimeChangedListener(new EditTimeView.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(int seconds) {
                        if (quickstartHolder.controller.layout.getWork().getValue() != seconds) {
                            quickstartHolder.controller.layout.setWork(seconds);
                        }
                    }
                });

                quickstartHolder.restTimeInput.setRange(0, 5999);
                if (previous == null) quickstartHolder.restTimeInput.addOnTimeChangedListener(new EditTimeView.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(int seconds) {
                        if (quickstartHolder.controller.layout.getRest().getValue() != seconds) {
                            quickstartHolder.controller.layout.setRest(seconds);
                        }
                    }
                });

                // Start and save capture this bind's controller and are replaced on each bind.
                quickstartHolder.startButton.setOnClickListener(view -> onQuickstartStartClick(controller, view));
                quickstartHolder.saveButton.setOnClickListener(view -> onQuickstartSaveClick(controller, view));

                // Detaches the observers from the last bound controller before new ones are made.
                // Without this, an old controller's changes would still write into this reused
                // card.
                if (previous != null) {
                    previous.layout.getSets().removeObserver(quickstartHolder.setsObserver);
                    previous.layout.getWork().removeObserver(quickstartHolder.workObserver);
                    previous.layout.getRest().removeObserver(quickstartHolder.restObserver);
                    previous.layout.getMinimized().removeObserver(quickstartHolder.minimizedObserver);
                }
                // Each new observer is stored on the holder so the next bind can remove it.
                controller.layout.getSets().observe(lifecycleOwner, quickstartHolder.setsObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer models) {
                        if (models != null) {
                            String asString = Integer.toString(models, 10);
                            // Rewrites the text only when it differs, so a value the user is
                            // typing isn't reset. It then moves the cursor to the end while the
                            // field has focus.
                            if (!asString.contentEquals(quickstartHolder.setsInput.getText())) {
                                quickstartHolder.setsInput.setText(asString);

                                // setText would otherwise leave the cursor at the start of the
                                // focused field.
                                if (quickstartHolder.setsInput.hasFocus()) {
                                    quickstartHolder.setsInput.setSelection(asString.length());
                                }
                            }
                        }
                    }
                });

                controller.layout.getWork().observe(lifecycleOwner, quickstartHolder.workObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer models) {
                        if (models != null) {
                            // Sets the time when the view has no value yet or shows a different
                            // one, which avoids feedback through the time-changed listener.
                            if (!quickstartHolder.workTimeInput.isValueSet() || quickstartHolder.workTimeInput.getTimeInSeconds() != models) {
                                quickstartHolder.workTimeInput.setTimeInSeconds(models);
                            }
                        }
                    }
                });

                controller.layout.getRest().observe(lifecycleOwner, quickstartHolder.restObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer models) {
                        if (models != null) {
                            if (!quickstartHolder.restTimeInput.isValueSet() || quickstartHolder.restTimeInput.getTimeInSeconds() != models) {
                                quickstartHolder.restTimeInput.setTimeInSeconds(models);
                            }
                        }
                    }
                });

                // The same listener serves the toggle button and, while minimized, the whole card.
                View.OnClickListener toggleListener = v -> controller.layout.toggleMinimized();
                quickstartHolder.toggleSizeButton.setOnClickListener(toggleListener);
                controller.layout.getMinimized().observe(lifecycleOwner, quickstartHolder.minimizedObserver = new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean minimized) {
                        quickstartHolder.toggleSizeButton.setImageResource(
                                minimized
                                        ? R.drawable.ic_maximize
                                        : R.drawable.ic_minimize
                        );
                        // Minimized hides the maximized group and swaps the icon to maximize.
                        quickstartHolder.maximizedGroup.setVisibility(minimized ? View.GONE : View.VISIBLE);
                        // Only a minimized card is clickable as a whole; when expanded, its click
                        // listener is removed so taps inside reach the inputs.
                        if (minimized) {
                            quickstartHolder.cardBounds.setOnClickListener(toggleListener);
                        } else {
                            quickstartHolder.cardBounds.setOnClickListener(null);
                        }
                    }
                });

                // Hides the soft keyboard once focus moves to the sink view.
                quickstartHolder.focusSink.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        WindowUtils.hideSoftInput(v.getContext(), v);
                    }
                });
            } else if (holder instanceof AuthActionHolder) {
                final AuthActionHolder authActionHolder = (AuthActionHolder) holder;
                // The item at an auth row is expected to be a ClickHandler, whose listener becomes
                // the sign-up action.
                ClickHandler clickHandler = (ClickHandler) object;
                authActionHolder.signupButton.setOnClickListener(clickHandler.getClickListener());
            } else if (holder instanceof UnknownPresetHolder) {
                final UnknownPresetHolder unknownPresetHolder = (UnknownPresetHolder) holder;
                if (object instanceof UserPreset) {
                    unknownPresetHolder.nameView.setText(((UserPreset) object).getName());
                } else {
                    unknownPresetHolder.nameView.setText(null);
                }
            } else if (holder instanceof SimplePresetHolder) {
                // Copies the preset's values into holder fields used by the start click, then
                // returns early. Any other item hides both buttons and clears the texts, so a
                // reused row can't start a stale preset.
                final SimplePresetHolder simplePresetHolder = (SimplePresetHolder) holder;
                if (object instanceof UserPreset) {
                    UserPreset userPreset = (UserPreset) object;
                    if (userPreset.getData() instanceof TimerPreset) {
                        TimerPreset layoutPreset = (TimerPreset) userPreset.getData();

                        // presetKey is what edit and start pass to the listener.
                        simplePresetHolder.presetName = userPreset.getUserId();
                        simplePresetHolder.presetKey = userPreset.getSid();
                        simplePresetHolder.editButton.setVisibility(View.VISIBLE);
                        simplePresetHolder.startButton.setVisibility(View.VISIBLE);

                        simplePresetHolder.nameView.setText(userPreset.getName());

                        simplePresetHolder.prepareSeconds = layoutPreset.prepare;
                        simplePresetHolder.setCount = layoutPreset.sets;
                        simplePresetHolder.workSeconds = layoutPreset.work;
                        simplePresetHolder.restSeconds = layoutPreset.rest;
                        simplePresetHolder.cooldownSeconds = layoutPreset.cooldown;

                        simplePresetHolder.setsView.setText(layoutPreset.sets + "x");
                        simplePresetHolder.workView.setText(TimeFormats.formatDuration(layoutPreset.work));
                        simplePresetHolder.restView.setText(TimeFormats.formatDuration(layoutPreset.rest));
                        // Returning skips the blank fallback below.
                        return;
                    }
                }

                // Fallback for a null or non-timer item: INVISIBLE keeps the row height while the
                // buttons are not usable.
                simplePresetHolder.editButton.setVisibility(View.INVISIBLE);
                simplePresetHolder.startButton.setVisibility(View.INVISIBLE);
                simplePresetHolder.nameView.setText(null);
                simplePresetHolder.setsView.setText(null);
                simplePresetHolder.workView.setText(null);
                simplePresetHolder.restView.setText(null);
            } else if (holder instanceof AdvancedPresetHolder) {
                final AdvancedPresetHolder advancedPresetHolder = (AdvancedPresetHolder) holder;
                if (object instanceof UserPreset) {
                    UserPreset userPreset = (UserPreset) object;
                    if (userPreset.getData() instanceof AdvancedPreset) {
                        AdvancedPreset advancedPreset = (AdvancedPreset) userPreset.getData();

                        // Flattens loops into rows: a head row per loop, one content row per
                        // IntervalSet, then an end row. A loop with 2 sets yields 4 rows. The end
                        // row gets View.VISIBLE where the other rows get View.GONE.
                        List<ListItem> loops = new ArrayList<>();

                        for (Loop loop : advancedPreset.loops) {
                            loops.add(new ListItem(loop, R.layout.view_preset_loop_head, View.GONE));
                            for (IntervalSet intervalSet : loop.sets) {
                                loops.add(new ListItem(intervalSet, R.layout.view_preset_loop_content, View.GONE));
                            }
                            loops.add(new ListItem(null, R.layout.view_preset_loop_end, View.VISIBLE));
                        }

                        // Replaces the inner list on each bind, so a reused card shows only this
                        // preset's loops.
                        advancedPresetHolder.loopAdapter.submitList(loops);

                        advancedPresetHolder.presetKey = userPreset.getSid();
                        advancedPresetHolder.editButton.setVisibility(View.VISIBLE);
                        advancedPresetHolder.startButton.setVisibility(View.VISIBLE);
                        advancedPresetHolder.nameView.setText(userPreset.getName());
                        return;
                    }
                }

                // Fallback clears the loop list too, so a reused card doesn't show another
                // preset's loops.
                advancedPresetHolder.editButton.setVisibility(View.INVISIBLE);
                advancedPresetHolder.startButton.setVisibility(View.INVISIBLE);
                advancedPresetHolder.nameView.setText(null);
                advancedPresetHolder.loopAdapter.submitList(null);
            }
        }
    }

    /**
     * Delegates to the base adapter, which runs the full bind. Payloads from onChanged therefore
     * cause a full rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflated;
        switch (viewType) {
            case 7:
                inflated = inflater.inflate(R.layout.view_admob_banner, parent, false);
                return new BannerAdHolder(inflated);
            case 1:
                inflated = inflater.inflate(R.layout.view_quickstart, parent, false);
                return new QuickstartHolder(inflated);
            case 2:
                inflated = inflater.inflate(R.layout.view_auth_action, parent, false);
                return new AuthActionHolder(inflated);
            case 3:
                inflated = inflater.inflate(R.layout.view_preset_header, parent, false);
                return new HeaderHolder(inflated);
            case 4:
                inflated = inflater.inflate(R.layout.view_user_preset_simple, parent, false);
                // Unchecked cast of the listener; its type already is T.
                SimplePresetHolder<T> cardiacHolder = new SimplePresetHolder<>(inflated, (T) listener);
                return cardiacHolder;
            case 5:
                inflated = inflater.inflate(R.layout.view_user_preset_advanced, parent, false);
                AdvancedPresetHolder<T> cardiacAdvancedHolder = new AdvancedPresetHolder<>(inflated, (T) listener, recycledViewPool);
                return cardiacAdvancedHolder;
            case 6:
                inflated = inflater.inflate(R.layout.view_user_preset_unknown, parent, false);
                return new UnknownPresetHolder(inflated);
            case 8:
                inflated = inflater.inflate(R.layout.view_admob_native_medium, parent, false);
                return new NativeMediumHolder(inflated);
            case 9:
                inflated = inflater.inflate(R.layout.view_admob_native_simple, parent, false);
                return new NativeSimpleHolder(inflated);
            case 10:
                inflated = inflater.inflate(R.layout.view_remove_ads_action, parent, false);
                return new RemoveAdsHolder(inflated);
            case 11:
                inflated = inflater.inflate(R.layout.view_tts_install, parent, false);
                return new TtsInstallHolder(inflated, (StateCallback) listener);
            // Unmapped types fall back to the auth action row.
            default:
                inflated = inflater.inflate(R.layout.view_auth_action, parent, false);
                return new AuthActionHolder(inflated);
        }
    }

    /**
     * Releases per-row ad state when a holder leaves the screen: the banner is paused, and native
     * rows are hidden with their pending requests cancelled.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BannerAdHolder) {
            ((BannerAdHolder) holder).adView.pause();
        } else if (holder instanceof NativeSimpleHolder) {
            NativeSimpleHolder nativeAdHolder = (NativeSimpleHolder) holder;
            // Hidden now, so the row starts blank when it is reused.
            nativeAdHolder.container.setVisibility(View.INVISIBLE);
            if (textAdLoader != null) {
                // Cancels by the same observer instance that was passed to request, so an ad that
                // arrives late doesn't fill a reused row.
                textAdLoader.cancelRequest(nativeAdHolder.adObserver);
            }
        } else if (holder instanceof NativeMediumHolder) {
            NativeMediumHolder nativeAdHolder = (NativeMediumHolder) holder;
            nativeAdHolder.container.setVisibility(View.INVISIBLE);
            if (imageAdLoader != null) {
                imageAdLoader.cancelRequest(nativeAdHolder.adObserver);
            }
            if (videoAdLoader != null) {
                videoAdLoader.cancelRequest(nativeAdHolder.adObserver);
            }
        }
    }
}
