/*
 * Builds and posts the timer's notification from a TimerState: state 2 gets the running layout, 3
 * the paused layout and 4 the finished layout, each wired to TimerService through PendingIntent
 * actions. Running and paused share one notification id, so each replaces the other, while the
 * finished one has its own id. One NotificationCompat.Builder is created lazily together with its
 * channel and reused for every build, so a setting left by one build stays until another build
 * overwrites it. While a counting running state is shown, a Handler reposts the notification at
 * each tick boundary until the set ends. cancelAll stops that loop and removes both notifications.
 */
package cc.mellelix.intervaltimer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cc.mellelix.intervaltimer.MainActivity;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.TimerService;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.util.TimeFormats;
import cc.mellelix.intervaltimer.state.NotificationData;
import cc.mellelix.intervaltimer.state.TimerState;

public class NotificationController {

    /**
     * Shared by the running and paused notifications, so switching between them updates one entry
     * instead of stacking two.
     */
    private static final int NOTIFICATION_ID_RUNNING = 1234;
    private static final int NOTIFICATION_ID_FINISHED = 1235;
    private static final String NOTIFICATION_CHANNEL_DEFAULT_ID = "interval timer";
    private Context context;
    private NotificationManagerCompat compatManager;
    private NotificationCompat.Builder builder;
    private Handler handler;

    public NotificationController(Context context) {
        this.context = context;
    }

    /**
     * Alerting on every post and not being ongoing lets this notification sound and be swiped
     * away, unlike the running one.
     */
    private Notification buildFinishedNotification(Context context, TimerState state) {
        initBuilder();

        int color = state.getFinishColorLight();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_finished);
        contentView.setInt(R.id.notification, "setBackgroundColor", color);
        contentView.setOnClickPendingIntent(R.id.notification_repeat,
                createActionIntent(1, "cc.mellelix.intervaltimer.action.repeat"));

        builder.setContent(contentView);
        builder.setSmallIcon(R.drawable.ic_stat_small_finished);
        builder.setOnlyAlertOnce(false);
        builder.setOngoing(false);
        return builder.build();
    }

    /**
     * Handler callback that reposts the running notification and then schedules the next message
     * at the next whole tick of remaining time. Remaining time is read again after posting because
     * posting takes time. With tick 1000, end 10500 and a first read of 8200, diff is 2300; a
     * second read of 8230 gives newDiff 2270, the same bucket 2, so the next message waits 270 ms,
     * until 2000 ms remain. Once the end has passed nothing is scheduled, which ends the loop.
     */
    private boolean onTick(long end, TimerState state, Message m) {
        long now = SystemClock.elapsedRealtime();
        long diff = end - now;

        updateNotification(state, false);
        if (diff >= 0) {
            now = SystemClock.elapsedRealtime();
            long newDiff = end - now;

            final long tick = state.getTick();
            long frac_diff =  newDiff % tick;
            // Next notification
            if (diff / tick != newDiff / tick) {
                // Posting crossed a tick boundary, so the next update is due at once.
                handler.sendEmptyMessage(1);
            } else {
                // Exactly on a boundary the remainder is 0, so the wait is one full tick instead
                // of an immediate repost.
                if (frac_diff == 0) {
                    handler.sendEmptyMessageDelayed(1, tick);
                } else {
                    handler.sendEmptyMessageDelayed(1, frac_diff);
                }
            }
        }
        return true;
    }

    private Notification buildPausedNotification(Context context, TimerState state) {
        initBuilder();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_paused);
        contentView.setOnClickPendingIntent(R.id.notification_close,
                createActionIntent(2, "cc.mellelix.intervaltimer.action.close"));
        contentView.setInt(R.id.notification_icon, "setImageResource", R.drawable.ic_stat_small_pause);
        contentView.setInt(R.id.notification, "setBackgroundColor", context.getResources().getColor(R.color.bg_pause));

        // Shows the repeats still to go: a total of 5 with current repeat 2 gives 3.
        contentView.setTextViewText(R.id.notification_top_text,
                context.getString(R.string.notification_paused_name_repeat,
                state.getSetName(),
                state.getTotalRepeats() - state.getCurrentRepeat()));
        contentView.setViewVisibility(R.id.notification_set_text, View.VISIBLE);

        // While paused, the offset cancels the clock: setEnd − now + (now − pausedAt) equals
        // setEnd − pausedAt. With end 50000 and pausedAt 42000 the display stays at 8000 ms
        // however long the pause lasts. Without a pause timestamp the offset is 0.
        final long pause_time = state.getPausedAt();
        final long paused_offset = pause_time > 0 ? SystemClock.elapsedRealtime() - pause_time : 0;
        final long diff = Math.max(state.getSetEndTime() - SystemClock.elapsedRealtime() + paused_offset, 0);

        final String time;
        if (state.getUnit() == IntervalSet.UNIT_REPS) {
            time = TimeFormats.ceilDivide(diff, state.getTick());
        } else {
            time = TimeFormats.formatMinuteSecond(diff);
        }
        contentView.setTextViewText(R.id.notification_bottom_text, time);

        contentView.setInt(R.id.notification_toggle, "setImageResource", R.drawable.ic_notification_play_dark);
        contentView.setOnClickPendingIntent(R.id.notification_toggle,
                createActionIntent(1, "cc.mellelix.intervaltimer.action.resume"));

        builder.setContent(contentView);
        builder.setSmallIcon(R.drawable.ic_stat_small_pause);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        return builder.build();
    }

    /**
     * Maps an interval set's icon code to its small status-bar icon; any unlisted code falls back
     * to the app icon.
     */
    private static int getIconForState(int state) {
        switch (state) {
            case 1:
                return R.drawable.ic_stat_small_prepare;

            case 2:
                return R.drawable.ic_stat_small_work;

            case 3:
                return R.drawable.ic_stat_small_rest;

            case 5:
                return R.drawable.ic_stat_small_finished;

            case 6:
                return R.drawable.ic_stat_small_pause;

            case 4:
                return R.drawable.ic_stat_cool;

            default:
                return R.drawable.ic_stat_intervaltimer;

        }
    }

    private Notification buildRunningNotification(TimerState state, boolean withSound) {

        final int remaining_sets = state.getTotalRepeats() - state.getCurrentRepeat();
        final long end = state.getSetEndTime();
        final int color = state.getLightColor();

        initBuilder();


        int icon = getIconForState(state.getSet().icon);
        // Clears sound and vibration on the shared builder, because the builder is reused across
        // builds.
        builder.setSmallIcon(icon)
            .setVibrate(null)
            .setSound(null);
        RemoteViews contentView = createRemoteViews();
        contentView.setInt(R.id.notification_icon, "setImageResource", icon);
        contentView.setInt(R.id.notification, "setBackgroundColor", color);
        contentView.setViewVisibility(R.id.notification_set_text, View.VISIBLE);
        // The remaining-repeats prefix, such as "[3] - ", appears only when the set repeats more
        // than once.
        contentView.setTextViewText(R.id.notification_set_text,
                state.getTotalRepeats() > 1 ? "[" + Integer.toString(remaining_sets) + "] - " : "");


        // Remaining time in the current set, clamped so that an overdue end shows 0 rather than a
        // negative value.
        final long diff = Math.max(end - SystemClock.elapsedRealtime(), 0);


        final String text;
        final int display = state.getSet().display;
        if (display == IntervalSet.DISPLAY_COUNTUP) {
            int counter = state.getSet().count;
            if (state.getUnit() == IntervalSet.UNIT_REPS) {
                final long tick = state.getTick();
                // Turns remaining time into the current rep counting up. With count 10 and tick
                // 1000, 9500 ms left gives 10 − (9500 + 990) / 1000 + 1 = 1, and 500 ms left gives
                // 10 − 1 + 1 = 10.
                text = Long.toString(counter - (diff + tick - 10) / tick + 1);
            } else {
                // Elapsed time is the set length minus the remaining time, shifted back 990 ms and
                // clamped at 0. With count 30 and 20000 ms left this gives 30000 − 990 − 20000 =
                // 9010 ms.
                final long total_diff = Math.max(counter * 1000 - 990 - diff, 0);
                text = TimeFormats.formatMinuteSecond(total_diff);
            }
        } else if (display == IntervalSet.DISPLAY_STATIC) {
            // A static display shows the configured count unchanged, which is why showNotification
            // starts no ticking for it.
            final int counter = state.getSet().count;

            if (state.getUnit() == IntervalSet.UNIT_REPS) {
                text = Integer.toString(counter);
            } else {
                text = TimeFormats.formatMinuteSecond(counter * 1000);
            }
        } else { // count down
            if (state.getUnit() == IntervalSet.UNIT_REPS) {
                text = TimeFormats.ceilDivide(diff, state.getTick());
            } else {
                text = TimeFormats.formatMinuteSecond(diff);
            }
        }
        contentView.setTextViewText(R.id.notification_progress_text, text);
        // The next button is offered only when the set waits for manual confirmation or can be
        // skipped; otherwise it is removed from the layout.
        if (state.getSet().manual_confirm == IntervalSet.CONFIRM_MANUAL
                || state.getSet().manual_confirm == IntervalSet.CONFIRM_SKIP) {
            contentView.setViewVisibility(R.id.notification_next, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.notification_next,
                    createActionIntent(1, "cc.mellelix.intervaltimer.action.next"));
        } else {
            contentView.setViewVisibility(R.id.notification_next, View.GONE);
        }
        contentView.setInt(R.id.notification_toggle, "setImageResource",
                R.drawable.ic_notification_pause_dark);
        contentView.setOnClickPendingIntent(R.id.notification_toggle,
                createActionIntent(1, "cc.mellelix.intervaltimer.action.pause"));

        builder.setContent(contentView);
        // Alerts only when the caller asks for sound; the per-tick reposts pass false, so they
        // update silently.
        builder.setOnlyAlertOnce(!withSound);
        builder.setOngoing(true);
        return builder.build();
    }

    private void cancelNotification(int id) {
        if (compatManager == null) {
            compatManager = NotificationManagerCompat.from(context);
        }
        compatManager.cancel(id);
    }

    /**
     * Channels exist only from Android O; on older versions this does nothing and the builder's
     * channel id has no effect. The channel is created without sound or vibration.
     */
    private void createChannel(String id, String name, String description, int importance) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private RemoteViews createRemoteViews() {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
        contentView.setOnClickPendingIntent(R.id.notification_close,
                createActionIntent(2, "cc.mellelix.intervaltimer.action.close"));
        return contentView;
    }

    /**
     * Creates the channel and the builder only on first use, and later calls keep the existing
     * builder. Tapping the notification body opens MainActivity.
     */
    private void initBuilder() {
        if (builder == null) {
            createChannel(NOTIFICATION_CHANNEL_DEFAULT_ID,
                    context.getString(R.string.notification_channel_timer_name),
                    context.getString(R.string.notification_channel_timer_description),
                    NotificationManager.IMPORTANCE_HIGH);

            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_DEFAULT_ID);

            final Intent yesReceive = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, yesReceive, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_ALARM)
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(1)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        }
    }

    /**
     * Builds a PendingIntent that delivers the given action to TimerService. Because the action
     * string differs, intents with the same request code stay distinct, and FLAG_ONE_SHOT lets
     * each be sent only once.
     */
    private PendingIntent createActionIntent(int requestId, String action) {
        Intent intent = new Intent(context, TimerService.class);
        intent.setAction(action);

        return PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Replaces any running tick loop, then aligns the first message to the next whole second of
     * remaining time; for example, 4350 ms remaining gives a first delay of 350 ms.
     */
    private void startTicking(TimerState timerState) {
        stopTicking();
        final long end = timerState.getSetEndTime();
        // The Handler is bound to the looper of the calling thread, and each of its messages runs
        // onTick with this set's end time.
        handler = new Handler(m -> onTick(end, timerState, m));
        long now = SystemClock.elapsedRealtime();
        long frac_diff =  (end - now) % 1000;
        handler.sendEmptyMessageDelayed(1, frac_diff);
    }

    /**
     * A null notification is ignored, and the manager is fetched lazily on the first post or
     * cancel.
     */
    private void postNotification(Notification notification, int id) {

        if (notification == null) {
            return;
        }

        if (compatManager == null) {
            compatManager = NotificationManagerCompat.from(context);
        }
        compatManager.notify(id, notification);
    }



    /**
     * Returns false when the state has no notification, so the caller can skip ticking.
     */
    private boolean updateNotification(TimerState timerState, boolean withSound) {
        NotificationData notification = buildNotification(timerState, withSound);
        if (notification != null) {
            postNotification(notification.getNotification(), notification.getId());
            return true;
        }
        return false;
    }

    /**
     * Builds the notification for the given timer state.
     *
     * @return the notification with its id, or null if the state has no notification
     */
    public NotificationData buildNotification(TimerState timerState, boolean withSound) {
        final NotificationData notification;
        switch (timerState.getState()) {
            case 2:
                notification = NotificationData.of(buildRunningNotification(timerState, withSound), NOTIFICATION_ID_RUNNING);
                break;

            case 3:
                notification = NotificationData.of(buildPausedNotification(context, timerState), NOTIFICATION_ID_RUNNING);
                break;

            case 4:
                notification = NotificationData.of(buildFinishedNotification(context, timerState), NOTIFICATION_ID_FINISHED);
                break;

            default:
                notification = null;
                break;
        }

        return notification;
    }

    public void cancelAll() {
        stopTicking();
        cancelNotification(NOTIFICATION_ID_RUNNING);
        cancelNotification(NOTIFICATION_ID_FINISHED);
    }

    /**
     * Removing all callbacks and messages with a null token stops any pending tick before the
     * handler is dropped.
     */
    public void stopTicking() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void showNotification(TimerState timerState) {
        // Posts with sound. Ticking continues only for a running state whose display changes over
        // time, and any other shown state stops it. If the state has no notification, nothing is
        // posted and the tick loop is left as it was.
        if (updateNotification(timerState, true)) {
            if (timerState.getState() == 2
                    && timerState.getSet().display != IntervalSet.DISPLAY_STATIC) {
                startTicking(timerState);
            } else {
                stopTicking();
            }
        }
    }
}
