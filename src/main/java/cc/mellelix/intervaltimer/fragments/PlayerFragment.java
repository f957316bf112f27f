/*
 * Shows and controls a running interval timer: the fragment binds to TimerService, starts a
 * workout from its navigation arguments or from a stored preset, and then only reacts to
 * TimerState values published by a view model scoped to the application. Each state change runs
 * one pass that switches between the playing and finished layouts, recolors the window and system
 * bars, sets the set counter and next button, and restarts a Handler-driven countdown rebuilt from
 * the state's end time. The service is bound in onStart and unbound in onStop, and the state
 * observer is added and removed in the same two callbacks. Below the finished view, a footer
 * container shows a banner view, a rating form or nothing, chosen by combining the rating state
 * with the timer state. Volume controls write alarm mode and volume to the view model, and a toast
 * warns when sound is on but the music stream is at zero.
 */
package cc.mellelix.intervaltimer.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cc.mellelix.intervaltimer.Application;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.TimerService;
import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.api.Review;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.auth.AuthManager;
import cc.mellelix.intervaltimer.auth.TimerRepository;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.services.RestService;
import cc.mellelix.intervaltimer.state.TimerState;
import cc.mellelix.intervaltimer.support.Analytics;
import cc.mellelix.intervaltimer.support.BannerAd;
import cc.mellelix.intervaltimer.support.TimerSettings;
import cc.mellelix.intervaltimer.util.ColorMath;
import cc.mellelix.intervaltimer.util.ForegroundContentObserver;
import cc.mellelix.intervaltimer.util.InputUtils;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.util.WindowUtils;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;
import cc.mellelix.widgets.AutoDecimalFormatTextView;
import cc.mellelix.widgets.FloatingTextButton;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.NavigationUtils;
import app.util.NightModeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PlayerFragment extends Fragment {
    /**
     * Icon the play/pause button shows, not what the timer is doing: PLAY is shown while the timer
     * is paused (state 3) and PAUSE while it is counting (state 2). HIDDEN and UNDEFINED both make
     * the button invisible; UNDEFINED is also the value resetCounters writes so that the next
     * setPlayState call always applies.
     */
    public enum PlayState {
        PLAY,
        PAUSE,
        HIDDEN,
        UNDEFINED
    }

    /**
     * Cached button state, so setPlayState only touches the view when the state really changes.
     */
    private PlayState playState = PlayState.UNDEFINED;

    /**
     * Last colors sent to the window background and the system bars. They start at 0 and are reset
     * to 0 by resetCounters, so the first state after view creation is applied unless its color is
     * itself 0.
     */
    private int lastPrimaryLevel = 0;
    private int lastSecondaryLevel = 0;

    private AppConfigViewModel viewModel;

    // view references
    private View playView;
    private AutoDecimalFormatTextView setCounterView;
    private AutoDecimalFormatTextView timeCounterView;
    private TextView typeView;
    private ViewGroup finishedView;
    private FloatingActionButton playPauseButton;
    private ExtendedFloatingActionButton nextButton;
    private FloatingTextButton resetButton;
    private ImageButton finishedStopButton;
    private ImageButton finishedRepeatButton;
    private ViewGroup extraContainer;

    private View pauseOverlay;

    private ImageButton volumeToggleButton;
    private SeekBar volumeSeekBar;

    private View focusSink;
    private View loadingView;

    private AudioManager audioManager;

    private boolean isNightMode = false;
    /**
     * True only when bindService returned true, so unbindTimerService never unbinds a connection
     * that was not made.
     */
    private boolean serviceBound = false;
    /**
     * Rebuilt for each countdown by startCountdown and dropped by cancelCountdown. Its callback
     * captures one set's end time, so a stale handler would keep drawing the old set.
     */
    private Handler countdownHandler;

    /**
     * Set in onServiceConnected and cleared on unbind or disconnect. Every click handler checks it
     * for null first, so a tap before the binding completes does nothing.
     */
    private TimerService timerService;

    /**
     * Subscriptions tied to the view (footer stream), disposed in onDestroyView and recreated in
     * onCreateView.
     */
    private io.reactivex.disposables.CompositeDisposable viewDisposables;
    /**
     * Subscriptions tied to the fragment (preset loading started from the service connection),
     * created in onCreate and disposed in onDestroy, so a load that is still pending survives view
     * recreation.
     */
    private io.reactivex.disposables.CompositeDisposable serviceDisposables;

    /**
     * Kept so that a new volume warning can cancel the previous one instead of stacking toasts.
     */
    private Toast volumeToast;

    private TimerSettings preferences = TimerSettings.getInstance();

    private BannerAd adController = new BannerAd();

    private NotificationManagerCompat notificationManager;

    private OnBackPressedCallback onBackPressedCallback;

    /**
     * Assigns the two final fields used by the reset button's collapse window. uiHandler has no
     * callback, so messages of this kind are never acted on; while one is pending, hasMessages
     * reports that the window is still open.
     */
    public PlayerFragment() {
        messageWhat = 1;
        messageDelayMillis = 1900;
    }

    /**
     * Created on the thread that constructs the fragment and attached to that thread's looper;
     * only used to post and query placeholder messages.
     */
    private final Handler uiHandler = new Handler();
    private final int messageWhat;
    private final long messageDelayMillis;

    /**
     * Hides the next button right away so it cannot be tapped twice; the following state update
     * shows it again if the new set needs it.
     */
    private void onNextClick(View v) {
        if (this.timerService == null) {
            return;
        }

        v.setVisibility(View.GONE);

        this.timerService.skipToNext();
    }

    /**
     * Extends the collapse window opened by onBackPressed. On each press or release while a
     * message is pending, another delayed message is posted; the window stays open until the last
     * of them is delivered, so touching the button keeps it collapsed. Returns false so that the
     * long-click listener still receives the event.
     */
    private boolean onResetTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (uiHandler.hasMessages(messageWhat)) {
                uiHandler.sendEmptyMessageDelayed(messageWhat, messageDelayMillis);
            }
        }

        return false;
    }

    /**
     * Stop button on the finished view; logs the same event as the long-press stop, with a
     * different "ui" value.
     */
    private void onFinishedStopClick(View v) {
        if (this.timerService == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("ui", "finish");
        Analytics.logEvent("player_stop", params);
        this.timerService.stopTimer();
    }

    private void onFinishedRepeatClick(View v) {
        if (this.timerService == null) {
            return;
        }

        Analytics.logEvent("player_restart", null);
        this.timerService.restartTimer();
    }

    /**
     * Applies the footer type chosen by the combined stream. An empty type returns early and
     * leaves whatever the container already shows, and any other unlisted value also does nothing.
     * "AV" and "APP_RATING" are only built once while their view is still in the container, and
     * "NONE" clears the container.
     */
    private void handleFooterType(String type) throws Exception {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "AV":
                showAd();
                break;
            case "APP_RATING":
                showRatingView();
                break;
            case "NONE":
                clearAdContainer();
                break;
        }
    }

    /**
     * Marks the prompt as rated before sending, so the footer state changes even if the request
     * fails. Errors are turned into completion and the subscription is not added to a disposable
     * set, so it is not cancelled when the view goes away.
     */
    private void submitRating(EditText commentField, float rating, View v) {
        String comment = commentField.getText().toString();
        this.viewModel.onRated(true);

        RestService.createApi(AuthManager.getInstance())
                .flatMapCompletable(api -> api.sendRating(new Review(rating, comment)))
                .onErrorComplete()
                .subscribe();
    }

    /**
     * A rating of 5 or more marks the prompt rated and opens InputUtils.rateTarget() through
     * InputUtils.open. A lower rating only reveals the feedback form on first use, and nothing is
     * sent until the send button is tapped.
     */
    private void onRatingChanged(View feedbackForm, View commitButton, EditText commentField, MaterialRatingBar ratingBar, float rating) {
        if (rating >= 5.f) {
            this.viewModel.onRated(true);
            InputUtils.open(getContext(), InputUtils.rateTarget());
        } else if (feedbackForm.getVisibility() != View.VISIBLE) {
            feedbackForm.setVisibility(View.VISIBLE);
            // The listener is attached once, when the form first appears. It sends the rating
            // the bar shows when it is tapped.
            commitButton.setOnClickListener(v -> this.submitRating(commentField, ratingBar.getRating(), v));
        }
    }

    /**
     * Closing the prompt without rating still reports it to the view model, with false.
     */
    private void onRatingDismiss(View v) {
        this.viewModel.onRated(false);
    }

    /**
     * Handler callback for one countdown tick. It redraws the text, then schedules the next tick
     * so that it lands where the remaining time crosses the next multiple of updateMillis. Example
     * with updateMillis 1000: realTimeLeft 4350 gives remainder 350, so the next tick fires at
     * 4000 ms left; exactly 4000 gives remainder 0, so it waits a full 1000. If a boundary was
     * crossed between the redraw and the second clock read, the two quotients differ and the tick
     * reruns at once. Once msLeft is 0, no further tick is scheduled. Returning true marks the
     * message handled.
     */
    private boolean handleTick(int displayType, int setCount, long setEndTime, int unit, int updateMillis, Message msg) {
        long msLeft;

        if (displayType == 2) {
            msLeft = updateRepsText(setCount, setEndTime, unit, updateMillis);
        } else {
            msLeft = updateCountdownText(setEndTime, unit, updateMillis);
        }

        if (msLeft > 0) {
            long realTimeLeft = Math.max(setEndTime - SystemClock.elapsedRealtime(), 0);

            if (msLeft / updateMillis == realTimeLeft / updateMillis) {
                long remainder = realTimeLeft % updateMillis;
                if (remainder == 0) {
                    countdownHandler.sendEmptyMessageDelayed(1, updateMillis);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, remainder);
                }
            } else {
                countdownHandler.sendEmptyMessage(1);
            }
        }

        return true;
    }

    /**
     * Called once per view creation, before any state is applied, so the first state forces the
     * window colors and the button state to be set.
     */
    private void resetCounters() {
        this.lastPrimaryLevel = 0;
        this.lastSecondaryLevel = 0;

        this.playState = PlayState.UNDEFINED;
    }

    /**
     * State 4 uses the finish colors; every other state uses the current set's colors. Night mode
     * selects the dark variant of either pair. The system bar color is derived from the background
     * color through ColorMath.withBlue with 20.0.
     */
    private void applyStateLevels(TimerState state) {
        int currentColor;

        if (state.getState() == 4) {
            currentColor = isNightMode ? state.getFinishColorDark() : state.getFinishColorLight();
        } else {
            currentColor = isNightMode ? state.getDarkColor() : state.getLightColor();
        }

        applyPrimaryLevel(currentColor);

        int secondaryColor = ColorMath.withBlue(currentColor, 20.0);

        applySecondaryLevel(secondaryColor);
    }

    /**
     * Skips the window call when the color is unchanged, since this runs on every state update.
     */
    private void applyPrimaryLevel(int level) {
        if (lastPrimaryLevel != level) {
            lastPrimaryLevel = level;

            WindowUtils.setWindowBackgroundColor(getActivity(), level);
        }
    }

    /**
     * Always cancels the previous countdown first. displayType 1 shows a fixed count with no
     * clock. For other display types, updateCounter (true only in state 2) decides between a
     * self-rescheduling handler and a single static draw, which is what a paused set shows.
     */
    private void startCountdown(int displayType, int setCount, long setEndTime, int unit, int updateMillis, boolean updateCounter) {
        cancelCountdown();

        if (displayType == 1) {
            showSimpleCount(unit, setCount);
        } else {
            if (updateCounter) {
                countdownHandler = new Handler(msg -> this.handleTick(displayType, setCount, setEndTime, unit, updateMillis, msg));
                countdownHandler.sendEmptyMessage(1);
            } else {
                if (displayType == 2) {
                    updateRepsText(setCount, setEndTime, unit, updateMillis);
                } else {
                    updateCountdownText(setEndTime, unit, updateMillis);
                }
            }
        }
    }

    /**
     * Counts down. In rep units it shows the remaining time divided by the tick length through
     * TimeFormats.ceilDivide; otherwise it shows the remaining milliseconds as minutes and
     * seconds. Returns the remaining milliseconds, clamped at 0, for handleTick.
     */
    private long updateCountdownText(long setEndTime, int unit, int updateMillis) {
        long msLeft = Math.max(setEndTime - SystemClock.elapsedRealtime(), 0);

        if (unit == IntervalSet.UNIT_REPS) {
            timeCounterView.setText(TimeFormats.ceilDivide(msLeft, updateMillis));
        } else {
            timeCounterView.setText(TimeFormats.formatMinuteSecond(Math.max(msLeft, 0)));
        }

        return msLeft;
    }

    /**
     * Counts up instead of down. In rep units, seconds is a ceiling division that already rounds
     * down within the last 10 ms before a boundary: with updateMillis 1000, msLeft 4350 gives
     * 5340/1000 = 5 and msLeft 4005 gives 4995/1000 = 4. With setCount 10 and 5 ticks left, the
     * text is 10 - 5 + 1 = 6, and the first tick of the set shows 1. In time units, a 30 s set
     * gives elapsed 29010; with 10000 ms left it shows 19010 ms, and at the start it clamps to 0.
     */
    private long updateRepsText(int setCount, long setEndTime, int unit, int updateMillis) {
        long msLeft = Math.max(setEndTime - SystemClock.elapsedRealtime(), 0);

        if (unit == IntervalSet.UNIT_REPS) {
            long seconds = (msLeft + updateMillis - 10) / updateMillis;

            long reps = setCount - seconds + 1;

            timeCounterView.setText(Long.toString(reps));
        } else {
            long elapsed = (setCount * 1000) - 990;

            timeCounterView.setText(TimeFormats.formatMinuteSecond(Math.max(elapsed - msLeft, 0)));
        }

        return msLeft;
    }

    /**
     * Lets the screen sleep again once the workout ends, since showPlaying sets keep-screen-on;
     * the flag is only changed when it is actually set.
     */
    private void showFinishedState() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // show the finish view
        this.playView.setVisibility(View.GONE);
        this.finishedView.setVisibility(View.VISIBLE);

        // hide normal views
        this.pauseOverlay.setVisibility(View.GONE);
        this.nextButton.setVisibility(View.GONE);
        // HIDDEN makes the play/pause button invisible, because there is nothing left to pause on
        // the finished view.
        this.setPlayState(PlayState.HIDDEN);

        // force the reset button to show
        if (!this.resetButton.isExtended()) {
            this.resetButton.setExtended(true);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE for the hidden case, so the button keeps its place in the
     * layout.
     */
    private void setPlayState(PlayState state) {
        if (playState != state) {
            playState = state;

            switch (state) {
                case PLAY: {
                    this.playPauseButton.setImageResource(R.drawable.ic_action_play);

                    if (this.playPauseButton.getVisibility() != View.VISIBLE) {
                        this.playPauseButton.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case PAUSE: {
                    this.playPauseButton.setImageResource(R.drawable.ic_action_pause);

                    if (this.playPauseButton.getVisibility() != View.VISIBLE) {
                        this.playPauseButton.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                default: {
                    if (this.playPauseButton.getVisibility() == View.VISIBLE) {
                        this.playPauseButton.setVisibility(View.INVISIBLE);
                    }

                    break;
                }

            }
        }
    }

    /**
     * setCompleted is true for state 3 (handleState passes it), where the timer waits: the play
     * icon and the pause overlay are shown and the reset button is collapsed. False is state 2:
     * the pause icon shows, the overlay hides, and the reset button re-extends unless a collapse
     * window from a back press is still pending.
     */
    private void showPlaying(boolean setCompleted) {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // Keeps the display on while the timer screen is active; showFinishedState clears the
            // flag again.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // show the play view
        this.playView.setVisibility(View.VISIBLE);
        this.finishedView.setVisibility(View.GONE);

        // hide and show play pause buttons
        if (setCompleted) {
            this.setPlayState(PlayState.PLAY);

            if (this.pauseOverlay.getVisibility() != View.VISIBLE) {
                this.pauseOverlay.setVisibility(View.VISIBLE);
            }

            // Closing the window here lets the next call in state 2 call resetButton.setExtended(true)
            // again.
            uiHandler.removeMessages(messageWhat);

            if (resetButton.isExtended()) {
                resetButton.setExtended(false);
            }
        } else {
            this.setPlayState(PlayState.PAUSE);

            if (this.pauseOverlay.getVisibility() != View.GONE) {
                this.pauseOverlay.setVisibility(View.GONE);
            }

            if (!resetButton.isExtended() && !uiHandler.hasMessages(messageWhat)) {
                resetButton.setExtended(true);
            }
        }
    }

    /**
     * Draws a count that does not run down: rep units print the number, time units treat it as
     * seconds (count 45 shows 45 000 ms formatted). The return value is the raw count.
     */
    private long showSimpleCount(int unit, int count) {
        String result;

        long millis = count;

        if (unit == IntervalSet.UNIT_REPS) {
            result = Integer.toString(count);
        } else {
            result = TimeFormats.formatMinuteSecond(count * 1000);
        }

        timeCounterView.setText(result);

        return millis;
    }

    /**
     * Same change check as applyPrimaryLevel, but for the status and navigation bars.
     */
    private void applySecondaryLevel(int currentColor) {
        if (lastSecondaryLevel != currentColor) {
            lastSecondaryLevel = currentColor;

            WindowUtils.setSystemBarsColor(getActivity(), currentColor);
        }
    }

    /**
     * Turns the basic five numbers into three loops: prepare run once, a work and rest pair
     * repeated sets times, and cooldown run once. For example sets = 8 yields 1 + 8 × 2 + 1
     * intervals before any skipping. Labels come from string resources, and colors and sound tags
     * are read from TimerSettings at the moment of building. The last flag on rest comes from the
     * skip-last-rest setting; every other interval passes false for both flags.
     */
    private List<Loop> buildSetGroups(int prepare, int sets, int work, int rest, int cooldown) {
        TimerSettings preferences = TimerSettings.getInstance();

        List<Loop> setGroups = new ArrayList<>();

        // prepare
        List<IntervalSet> prepareSets = new ArrayList<>();

        prepareSets.add(new IntervalSet(
                this.getString(R.string.edit_view_prepare_label),
                prepare,
                preferences.getColorLightPrepare().getValue(),
                preferences.getColorDarkPrepare().getValue(),
                preferences.getPrepareSound().getValue().tag,
                IntervalSet.ICON_GUN,
                false,
                false
        ));

        setGroups.add(new Loop(null, 1, prepareSets));

        // work & rest
        List<IntervalSet> workSets = new ArrayList<>();

        workSets.add(new IntervalSet(
                this.getString(R.string.edit_view_work_label),
                work,
                preferences.getColorLightWork().getValue(),
                preferences.getColorDarkWork().getValue(),
                preferences.getWorkSound().getValue().tag,
                IntervalSet.ICON_RUN,
                false,
                false
        ));

        workSets.add(new IntervalSet(
                this.getString(R.string.edit_view_rest_label),
                rest,
                preferences.getColorLightRest().getValue(),
                preferences.getColorDarkRest().getValue(),
                preferences.getRestSound().getValue().tag,
                IntervalSet.ICON_REST,
                false,
                this.preferences.getSkipLastRest().getValue()
        ));

        setGroups.add(new Loop(null, sets, workSets));

        // cooldown
        List<IntervalSet> cooldownSets = new ArrayList<>();

        cooldownSets.add(new IntervalSet(
                this.getString(R.string.edit_view_cooldown_label),
                cooldown,
                preferences.getColorLightCooldown().getValue(),
                preferences.getColorDarkCooldown().getValue(),
                preferences.getCooldownSound().getValue().tag,
                IntervalSet.ICON_COOL,
                false,
                false
        ));

        setGroups.add(new Loop(null, 1, cooldownSets));

        return setGroups;
    }

    /**
     * The 52 dp offset is converted to pixels for the current display (104 px at density 2.0) so
     * the toast sits below the top edge. The application context is used so the toast does not
     * hold the fragment's context.
     */
    private void showVolumeWarning() {
        if (volumeToast != null) {
            volumeToast.cancel();
        }

        int yOffset = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, this.getResources().getDisplayMetrics())
        );

        String text = this.getString(R.string.toast_warning_volume_off);

        volumeToast = Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
        volumeToast.setGravity(Gravity.TOP, 0, yOffset);
        volumeToast.show();
    }

    /**
     * Warns only in alarm mode 1, the mode that shows the sound icon and the volume bar, and only
     * when the music stream is muted.
     */
    private void checkVolumeWarning() {
        if (this.viewModel.getAlarmMode().getValue() == 1) {
            if (isVolumeMuted()) {
                showVolumeWarning();
            }
        }
    }

    /**
     * The AudioManager is fetched lazily and cached. Only STREAM_MUSIC is checked, the same stream
     * onResume assigns to the hardware volume keys.
     */
    private boolean isVolumeMuted() {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * Watches the system settings URI through a lifecycle-aware wrapper added as an observer on
     * this fragment's lifecycle, so volume key changes re-run the mute check.
     */
    private void registerVolumeObserver() {
        this.getLifecycle().addObserver(
                new ForegroundContentObserver(this.getContext().getContentResolver(), android.provider.Settings.System.CONTENT_URI, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        this.handleVolumeChange(null);
                    }

                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        this.handleVolumeChange(uri);
                    }

                    // A URI that does not mention volume_music is ignored, so unrelated settings
                    // changes do not show the toast. A null URI, from the older onChange overload,
                    // always triggers the check.
                    private void handleVolumeChange(Uri changedUri) {
                        if (changedUri != null) {
                            String changed = changedUri.toString();

                            if (!changed.contains("volume_music")) {
                                return;
                            }
                        }

                        PlayerFragment.this.checkVolumeWarning();
                    }

                })

        );
    }

    /**
     * Created once and then reused; every resume cancels all notifications this app has posted.
     */
    private void initNotificationManager() {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this.getContext());
        }

        notificationManager.cancelAll();
    }

    /**
     * Destroys the banner controller before removing its view, and runs before either footer view
     * is added so only one is ever present.
     */
    private void clearAdContainer() {
        adController.destroy();

        if (extraContainer != null) {
            extraContainer.removeAllViews();
        }
    }

    /**
     * Removes both pending ticks and the callback, then drops the handler so a later tick cannot
     * reach a view that has been replaced.
     */
    private void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        countdownHandler = null;
    }

    /**
     * Runs after bindTimerService. A timer is only started here when the current TimerState is not
     * in TimerState.VALID_STATES, so rebinding after a stop/start cycle does not restart a timer
     * already in progress.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TimerService.LocalBinder binder = (TimerService.LocalBinder) service;

            timerService = binder.getService();

            // start the timer unless it is already active
            int state = viewModel.getAdManager().getValue().getState();

            if (!TimerState.VALID_STATES.contains(state)) {
                Bundle args = PlayerFragment.this.getArguments();

                if (args != null) {
                    Analytics.logEvent("player_start", null);

                    // Type 1 carries the five basic values in the arguments; type 2 carries the
                    // uuid of a stored preset that is loaded asynchronously.
                    int type = args.getInt("type");

                    if (type == 1) {
                        int prepare = args.getInt("prepare");
                        int sets = args.getInt("sets");
                        int work = args.getInt("work");
                        int rest = args.getInt("rest");
                        int cooldown = args.getInt("cooldown");

                        // Arguments are cleared before the start call, so a later onStart finds no
                        // arguments and only rebinds.
                        PlayerFragment.this.setArguments(null);

                        timerService.startPreset(
                                buildSetGroups(prepare, sets, work, rest, cooldown),
                                preferences.getColorLightFinish().getValue(),
                                preferences.getColorDarkFinish().getValue(),
                                preferences.getFinishSound().getValue().tag
                        );
                    } else if (type == 2) {
                        String uuid = args.getString("uuid");

                        // The preset is loaded off the callback and applied on the main thread.
                        // Load errors are swallowed, leaving the arguments in place. The
                        // subscription is in serviceDisposables, so it ends with the fragment
                        // rather than the view.
                        serviceDisposables.add(
                                TimerRepository.getInstance()
                                        .findTimer(uuid)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::applyUserPreset, err -> {
                                        })
                        );
                    }
                } else {
                    // No timer in progress and nothing to start, so the screen is popped off the
                    // navigation stack.
                    Bundle params = new Bundle();
                    params.putString("message", "line 243, timer was not active, but arguments were null");
                    Analytics.logEvent("unexpected_state", params);

                    View v = PlayerFragment.this.getView();

                    if (v != null) {
                        NavigationUtils.navigateToDirections(v, PlayerFragmentDirections.actionPlayerFragmentPop());
                    }
                }
            }
        }

        // Arguments are only cleared for the two data kinds it can start; any other DataPayload
        // starts nothing and keeps them.
        private void applyUserPreset(UserPreset preset) throws Exception {
            DataPayload data = preset.getData();

            if (data instanceof AdvancedPreset) {
                // user timer, this is a bit different
                PlayerFragment.this.setArguments(null);

                AdvancedPreset advancedPreset = (AdvancedPreset) data;

                int finishColorLight = advancedPreset.finish_color_light;
                int finishColorDark = advancedPreset.finish_color_dark;
                int finishSoundOption = advancedPreset.finish_sound_option;

                // A stored finish color of 0 and a negative sound option both fall back to the
                // user's current finish settings. For example finish_color_light 0 takes
                // getColorLightFinish(), while a dark color that is set is kept as stored.
                if (finishColorLight == 0) {
                    finishColorLight = preferences.getColorLightFinish().getValue();
                }

                if (finishColorDark == 0) {
                    finishColorDark = preferences.getColorDarkFinish().getValue();
                }

                if (finishSoundOption < 0) {
                    finishSoundOption = preferences.getFinishSound().getValue().tag;
                }

                timerService.startPreset(
                        advancedPreset.loops,
                        finishColorLight,
                        finishColorDark,
                        finishSoundOption
                );
            } else if (data instanceof TimerPreset) {
                PlayerFragment.this.setArguments(null);

                TimerPreset timerPreset = (TimerPreset) data;

                // presets created by users with the basic interface
                timerService.startPreset(

                        buildSetGroups(
                                timerPreset.prepare,
                                timerPreset.sets,
                                timerPreset.work,
                                timerPreset.rest,
                                timerPreset.cooldown
                        ),
                        preferences.getColorLightFinish().getValue(),
                        preferences.getColorDarkFinish().getValue(),
                        preferences.getFinishSound().getValue().tag
                );
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the reference; serviceBound stays true, so unbindTimerService still
            // unbinds later.
            timerService = null;

            Bundle params = new Bundle();
            params.putString("message", "line 255 service disconnected");
            Analytics.logEvent("unexpected_state", params);
        }
    };

    private void bindTimerService() {
        Intent serviceIntent = new Intent(getContext(), TimerService.class);

        // BIND_AUTO_CREATE starts the service if it is not running. The return value records
        // whether a connection now exists and must be undone.
        serviceBound = getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * Safe to call repeatedly: the reference is dropped and unbindService is only called while
     * serviceBound is true, and the flag is then reset.
     */
    private void unbindTimerService() {
        if (this.timerService != null) {
            this.timerService = null;
        }

        if (serviceBound) {
            getContext()
                    .unbindService(serviceConnection);

            serviceBound = false;
        }
    }

    private void showAd() {
        // Checks for the ad view by id so repeated footer emissions do not reload it. The
        // wrap-content, horizontally centered parameters are handed to BannerAd.createAdView.
        if (extraContainer.findViewById(R.id.id_adview) == null) {
            this.clearAdContainer();

            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            View adView = adController.createAdView(this.getContext(), adLayoutParams);

            extraContainer.addView(adView);

            adController.loadAd();
        }
    }

    private void showRatingView() {
        // Built once per container lifetime, like the ad. The rating bar's listener receives the
        // bar itself as view, so onRatingChanged can read the current rating later.
        if (extraContainer.findViewById(R.id.id_ratingview) == null) {
            this.clearAdContainer();

            View ratingView = this
                    .getLayoutInflater()
                    .inflate(R.layout.view_app_rating, extraContainer, false);

            View feedbackForm = ratingView.findViewById(R.id.feedback);
            View dismissButton = ratingView.findViewById(R.id.button_close);
            EditText editText = ratingView.findViewById(R.id.comment_edit_text);
            View commitButton = ratingView.findViewById(R.id.button_send);
            MaterialRatingBar ratingBar = ratingView.findViewById(R.id.rating_bar);

            ratingBar.setOnRatingChangeListener((view, rating) -> onRatingChanged(feedbackForm, commitButton, editText, view, rating));

            dismissButton.setOnClickListener(this::onRatingDismiss);

            extraContainer.addView(ratingView);
        }
    }

    /**
     * Finds views relative to their parent containers. Set counter, time and type views are looked
     * up inside the play view, and the footer container and finished buttons inside the finished
     * view, so those ids must exist in those subtrees of fragment_player.
     */
    private void bindViews(View parent) {
        // play view
        playView = parent.findViewById(R.id.play);
        setCounterView = playView.findViewById(R.id.set_counter);
        timeCounterView = playView.findViewById(R.id.time_counter);
        typeView = playView.findViewById(R.id.type);

        // next
        nextButton = parent.findViewById(R.id.next);

        // finished, shown when complete
        finishedView = parent.findViewById(R.id.finished);
        extraContainer = finishedView.findViewById(R.id.extra_container);
        finishedStopButton = finishedView.findViewById(R.id.button_finished_stop);
        finishedRepeatButton = finishedView.findViewById(R.id.button_finished_repeat);

        // play pause
        playPauseButton = parent.findViewById(R.id.fab);

        // reset
        resetButton = parent.findViewById(R.id.reset_button);

        pauseOverlay = parent.findViewById(R.id.pause_overlay);

        // volume toggle
        volumeToggleButton = parent.findViewById(R.id.button_toggle_volume);
        volumeSeekBar = parent.findViewById(R.id.seek_volume);

        // focus sink
        focusSink = parent.findViewById(R.id.focus_sink);

        // loading view
        loadingView = parent.findViewById(R.id.loading);
    }

    private void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Order matters: bindViews must run before setupListeners, which dereferences every bound
     * view; savedInstanceState is not used.
     */
    private void setupViews(View fragmentView, Bundle savedInstanceState) {
        resetCounters();
        bindViews(fragmentView);
        setupListeners();
    }

    /**
     * The volume observer is tied to the fragment's own lifecycle, not the view's, so it is
     * registered only once. The back callback is created here but attached in onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.registerVolumeObserver();

        onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        onBackPressedCallback.setEnabled(true);

        this.serviceDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        // The view model store owner is the Application instance, so every fragment sees the same
        // AppConfigViewModel and its timer state outlives this fragment.
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        viewModel = new ViewModelProvider(Application.getInstance(), factory).get(AppConfigViewModel.class);
        viewDisposables = new io.reactivex.disposables.CompositeDisposable();

        this.isNightMode = NightModeUtils.isNightMode(this.getContext());

        setupViews(view, savedInstanceState);

        return view;
    }

    /**
     * Disposing here cancels a preset load that might otherwise start a timer after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        if (serviceDisposables != null) {
            if (!serviceDisposables.isDisposed()) {
                serviceDisposables.dispose();
            }

            serviceDisposables = null;
        }

        super.onDestroy();
    }

    /**
     * Clears everything that references views: the banner, the footer stream, the countdown
     * handler and any open collapse window. The next onCreateView rebuilds them.
     */
    @Override
    public void onDestroyView() {
        adController.destroy();

        if (viewDisposables != null) {
            if (!viewDisposables.isDisposed()) {
                viewDisposables.dispose();
            }

            viewDisposables = null;
        }

        cancelCountdown();
        uiHandler.removeMessages(messageWhat);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        adController.pauseAd();
        super.onPause();
    }

    /**
     * Hardware volume keys are pointed at the music stream, the one isVolumeMuted checks.
     * Notifications are cleared and the mute warning rechecked each time the screen becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        Analytics.setCurrentScreen(this.getActivity(), "Player", getClass().getName());

        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        adController.resumeAd();

        initNotificationManager();

        checkVolumeWarning();
    }

    /**
     * Decides whether there is anything to show. Without arguments, when the state is neither 1
     * nor in VALID_STATES, the screen is popped and no binding is made. Otherwise the service is
     * bound, and state 1 is left to the observer below, which pops as soon as the value arrives.
     */
    @Override
    public void onStart() {
        super.onStart();

        // make sure there is a timer to start
        int timerState = this.viewModel.getAdManager().getValue().getState();

        if (this.getArguments() == null && 1 != timerState && !TimerState.VALID_STATES.contains(timerState)) {
            Bundle params = new Bundle();
            params.putString("message", "line 169, timer was not active, but arguments were null");
            Analytics.logEvent("unexpected_state", params);

            NavigationUtils.navigateToDirections(this.getView(), PlayerFragmentDirections.actionPlayerFragmentPop());
        } else {
            this.bindTimerService();
        }

        // Registered on every start with the view lifecycle owner and removed in onStop. Each
        // emission rebuilds the whole screen from the state alone, so the countdown never relies
        // on earlier updates.
        viewModel.getAdManager().observe(getViewLifecycleOwner(), new Observer<TimerState>() {
            @Override
            public void onChanged(TimerState state) {
                // State 0 or null is logged and ignored, leaving the loading view visible.
                if (state == null || state.getState() == 0) {
                    Bundle params = new Bundle();
                    params.putString("message", "line 401, timerState was null");
                    Analytics.logEvent("unexpected_state", params);

                    return;
                }

                if (loadingView.getVisibility() != View.GONE) {
                    loadingView.setVisibility(View.GONE);
                }

                // State 1 pops the screen, which also follows a stop from the buttons or from
                // back.
                if (state.getState() == 1) {
                    NavigationUtils.navigateToDirections(
                            PlayerFragment.this.getView(),
                            PlayerFragmentDirections.actionPlayerFragmentPop()
                    );

                    return;
                }

                cancelCountdown();

                handleState(state.getState());

                applyStateLevels(state);

                typeView.setText(state.getSetName());

                if (state.getTotalRepeats() > 1) {
                    // Shows repeats still left, not repeats done: with 8 total and current 3 it
                    // shows 5. A single-repeat set leaves the field empty.
                    setCounterView.setText(Integer.toString(state.getTotalRepeats() - state.getCurrentRepeat()));
                } else {
                    setCounterView.setText("");
                }

                // Only state 2 runs the live countdown; states 3 and 4 draw one static frame.
                boolean setCompleted = state.getState() == 2;

                // visibility hints for widgets
                IntervalSet set = state.getSet();

                // The finished state stops here with no countdown and no next button, which also
                // skips the pause offset below.
                if (state.getState() == 4) {
                    if (nextButton.getVisibility() != View.GONE) {
                        nextButton.setVisibility(View.GONE);
                    }

                    return;
                } else if (set.display == IntervalSet.DISPLAY_STATIC) {
                    String text = getString(R.string.confirm_button_next);

                    if (nextButton.getText() != text) {
                        nextButton.setText(text);
                    }

                    if (nextButton.getVisibility() != View.VISIBLE) {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                } else if (set.manual_confirm != IntervalSet.CONFIRM_AUTO) {
                    String text;

                    if (set.manual_confirm == IntervalSet.CONFIRM_MANUAL) {
                        text = getString(R.string.confirm_button_next);
                    } else {
                        text = getString(R.string.confirm_button_skip);
                    }

                    if (nextButton.getText() != text) {
                        nextButton.setText(text);
                    }

                    if (nextButton.getVisibility() != View.VISIBLE) {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (nextButton.getVisibility() != View.GONE) {
                        nextButton.setVisibility(View.GONE);
                    }
                }

                // times
                long offset = 0L;
                // While paused, the end time is pushed forward by the time spent paused, so the
                // frozen display keeps the value it had at the pause. Example: end 100 000, paused
                // at 90 000, now 95 000 gives offset 5 000 and end 105 000, still 10 000 ms left.
                long paused = state.getPausedAt();

                if (paused > 0L) {
                    offset = SystemClock.elapsedRealtime() - paused;
                }

                long setEndTime = state.getSetEndTime() + offset;

                startCountdown(
                        state.getSet().display,
                        state.getSet().count,
                        setEndTime,
                        state.getUnit(),
                        state.getTick(),
                        setCompleted
                );
            }
        });
    }

    /**
     * Undoes onStart in reverse: the binding, the countdown and the state observer. A later
     * onStart re-adds them.
     */
    @Override
    public void onStop() {
        this.unbindTimerService();
        this.cancelCountdown();

        viewModel.getAdManager().removeObservers(getViewLifecycleOwner());

        super.onStop();
    }

    /**
     * Modes 0, 1 and 2 map to muted, sound and vibration icons, and the seek bar is visible only
     * with sound. Any other value clears the icon and returns before the seek bar is touched, so
     * the bar keeps its previous visibility.
     */
    void setVolumeIcon(int alarmMode) {
        int iconRes;

        switch (alarmMode) {
            case 0: {
                iconRes = R.drawable.ic_volume_off_black;
                break;
            }

            case 1: {
                iconRes = R.drawable.ic_volume_up_black;
                break;
            }

            case 2: {
                iconRes = R.drawable.ic_vibration_black;
                break;
            }

            default: {
                volumeToggleButton.setImageDrawable(null);
                return;
            }
        }

        Drawable d = androidx.appcompat.content.res.AppCompatResources.getDrawable(volumeToggleButton.getContext(), iconRes);

        volumeToggleButton.setImageDrawable(d);

        if (alarmMode == 1) {
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            volumeSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * States 2 and 3 both use the playing layout and differ only in the overlay and button state;
     * every other state leaves the layout as it was.
     */
    public void handleState(int state) {
        switch (state) {
            case 2:
                showPlaying(false);
                break;
            case 3:
                showPlaying(true);
                break;
            case 4:
                this.showFinishedState();
                break;
        }
    }

    /**
     * Clicks read the state from the view model rather than the button icon, so a click in any
     * state other than 2 or 3 does nothing.
     */
    void setupListeners() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerFragment.this.timerService == null) {
                    return;
                }

                int state = viewModel.getAdManager().getValue().getState();

                switch (state) {
                    case 2: {
                        Analytics.logEvent("player_pause", null);

                        timerService.pauseTimer();
                        break;
                    }
                    case 3: {
                        Analytics.logEvent("player_resume", null);

                        timerService.resumeTimer();
                        break;
                    }
                }
            }
        });

        nextButton.setOnClickListener(this::onNextClick);

        resetButton.setOnTouchListener(this::onResetTouch);

        // Holding the reset button stops the timer, and returning true consumes the long press so
        // no click follows.
        resetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PlayerFragment.this.timerService == null) {
                    return true;
                }

                Bundle params = new Bundle();
                params.putString("ui", "hold");
                Analytics.logEvent("player_stop", params);

                PlayerFragment.this.timerService.stopTimer();

                return true;
            }
        });

        // Starts extended; showPlaying, showFinishedState and onBackPressed collapse or extend it
        // from then on.
        resetButton.setExtended(true);

        finishedStopButton.setOnClickListener(this::onFinishedStopClick);
        finishedRepeatButton.setOnClickListener(this::onFinishedRepeatClick);

        volumeToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.cycleAlarmMode();
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are written back, so progress set by the sound volume observer
                // below does not loop back into the view model.
                if (fromUser) {
                    viewModel.setSoundVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The mute check runs once, when the drag ends, rather than on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerFragment.this.checkVolumeWarning();
            }
        });

        viewModel.getAlarmMode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer alarmMode) {
                if (alarmMode != null) {
                    setVolumeIcon(alarmMode);
                }
            }
        });

        viewModel.getSoundVolume().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer soundVolume) {
                if (soundVolume != null) {
                    volumeSeekBar.setProgress(soundVolume);
                }
            }
        });

        // Combines the rating state with the timer state: the footer type passes through only in
        // states 2, 3 and 4, and all other states map to an empty string, which handleFooterType
        // ignores. combineLatest emits only once both sources have a value. distinctUntilChanged
        // stops the frequent timer updates from re-running the footer logic, and stream errors are
        // swallowed.
        viewDisposables.add(
                io.reactivex.Flowable.combineLatest(
                        LiveDataReactiveStreams.toPublisher(this, viewModel.getRatingState()),
                        LiveDataReactiveStreams.toPublisher(this, viewModel.getAdManager()),
                        new io.reactivex.functions.BiFunction<String, TimerState, String>() {
                            @Override
                            public String apply(String footerType, TimerState timerState) throws Exception {
                                if (timerState == null) {
                                    return "";
                                }

                                switch (timerState.getState()) {
                                    case 3:
                                    case 2:
                                    case 4:
                                        return footerType;
                                    default:
                                        return "";
                                }
                            }
                        }
                )
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleFooterType, ex -> {
                        })
        );

        // A focusable sink view: when it takes focus, for example when focus leaves the comment
        // field, the soft keyboard is closed.
        focusSink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PlayerFragment.this.hideKeyboard(v);
                }
            }
        });
    }

    /**
     * Back is always consumed by the enabled callback. In state 4 it stops the timer through the
     * service, or pops the screen itself when no service is bound. In state 1 or 3 it does
     * nothing. In other states, such as 2, it collapses the reset button and opens a 1900 ms
     * window during which state updates do not re-extend it.
     */
    public void onBackPressed() {
        int state = viewModel.getAdManager().getValue().getState();

        if (state == 4) {
            if (PlayerFragment.this.timerService != null) {
                PlayerFragment.this.timerService.stopTimer();
            } else {
                NavigationUtils.navigateToDirections(
                        PlayerFragment.this.getView(),
                        PlayerFragmentDirections.actionPlayerFragmentPop()
                );

                Bundle params = new Bundle();
                params.putString("ui", "back");
                Analytics.logEvent("player_stop", params);
            }
        } else if (state != 1 && state != 3) {
            if (resetButton.isExtended()) {
                resetButton.setExtended(false);
            }

            uiHandler.sendEmptyMessageDelayed(messageWhat, messageDelayMillis);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered with the view lifecycle owner, so the callback is removed automatically when
        // the view is destroyed and added again with the next view.
        this.getActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), onBackPressedCallback);
    }
}
