/*
 * Runs the interval timer in a service that can outlive the screen. Control methods such as
 * startPreset, pauseTimer and stopTimer move a TimerViewModel through its states, and each state
 * it emits comes back through onTimerUpdate into applyState. applyState fires step alarms,
 * schedules the next handler update for the end of the current step, refreshes the notification
 * and tears down on finish, so ticks run as a loop of handler message, controller update and new
 * state. On unbind with a running or paused timer, the service goes foreground with a
 * notification. Control calls and handler messages run under the same lock on the service.
 */
package cc.mellelix.intervaltimer;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.NightModeUtils;

import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.services.AlarmService;
import cc.mellelix.intervaltimer.services.NotificationController;
import cc.mellelix.intervaltimer.state.NotificationData;
import cc.mellelix.intervaltimer.state.TimerState;
import cc.mellelix.intervaltimer.state.TimerViewModel;
import cc.mellelix.intervaltimer.viewmodel.AppViewModelFactory;
import cc.mellelix.intervaltimer.viewmodel.AppConfigViewModel;

import java.util.List;

public class TimerService extends LifecycleService {

    // handler message codes
    private static final int CODE_UPDATE = 1;

    private static final int CODE_FINISH_SERVICE = 2;

    // delay before a finished, unbound service stops itself
    private static final long STOP_DELAY = 3000L;

    // values of TimerState.getState()
    private static final int STATE_IDLE = 0;

    private static final int STATE_STOPPED = 1;

    private static final int STATE_RUNNING = 2;

    private static final int STATE_PAUSED = 3;

    private static final int STATE_FINISHED = 4;

    private static final int VALUE_ENABLED = 1;

    /**
     * The handler uses the creating thread's Looper, so updates run on that thread; every message
     * goes to onHandlerMessage and counts as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onHandlerMessage(msg);
            return true;
        }
    });

    private LocalBinder binder;

    private AlarmService alarmService;

    private NotificationController notifications;

    private AppConfigViewModel viewModel;

    private Object foregroundLock = new Object();

    /**
     * True from onBind or onRebind until onUnbind; it decides whether a finished or stopped timer
     * also stops the service.
     */
    private boolean isBound;

    /**
     * Written under foregroundLock but read without it in applyState, hence volatile.
     */
    private volatile boolean isForeground;

    private TimerViewModel controller;

    /**
     * Last step seen by applyState, as phase index, repeat and set index; -1 means none yet, so
     * the first running state always fires its alarm.
     */
    private int lastRound = -1;

    private int lastSet = -1;

    private int lastStep = -1;

    /**
     * Created on first use and then reused; synchronized so concurrent callers share one instance.
     */
    private synchronized NotificationController getNotifications() {
        if ( notifications == null ) {
            notifications = new NotificationController(NightModeUtils.createContextWithNightMode(getApplicationContext()));
        }
        return notifications;
    }

    /**
     * Takes the application's keep-awake hold; releaseTimer gives it back on pause, stop and
     * finish.
     */
    private void prepareService() {
        Application.getInstance().acquireKeepAwake();
    }

    private void onHandlerMessage(Message msg) {
        synchronized ( this ) {
            switch ( msg.what ) {
                case CODE_UPDATE:
                    // The controller's resulting state reaches applyState through the observer
                    // registered in onCreate.
                    controller.updateCurrent(SystemClock.elapsedRealtime());
                    break;
                case CODE_FINISH_SERVICE:
                    stopSelf();
                    break;
            }
        }
    }

    private void onTimerUpdate(TimerState timerState) {
        applyState(timerState);
    }

    private void startTimerWith(List<Loop> loops, int finishColorLight, int finishColorDark, int finishSoundOption) {
        controller.start(SystemClock.elapsedRealtime(), loops, finishColorLight, finishColorDark, finishSoundOption);
    }

    private void applyState(TimerState state) {
        // Pending alarm ticks from the previous state are cancelled first, so each state schedules
        // its own afresh.
        alarmService.cancelPending();
        if ( state.getState() == STATE_RUNNING ) {
            int currentRound = state.getPhaseIndex();
            int currentSet = state.getCurrentRepeat();
            int currentStep = state.getSetIndex();
            // The step alarm fires once per change of step: going from set index 2 to 3 in the
            // same repeat triggers it, while repeated updates inside one step do not.
            if ( currentRound != lastRound || currentSet != lastSet || currentStep != lastStep ) {
                lastRound = currentRound;
                lastSet = currentSet;
                lastStep = currentStep;
                IntervalSet set = state.getSet();
                if ( set != null ) {
                    alarmService.triggerAlarm(set.alarm_type, set.alarm_sound_option, set.name, set.alarm_tts_locale);
                }
            }
            if ( state.getSet().final_mode == IntervalSet.FINAL_MODE_SOUND ) {
                alarmService.scheduleTicks(state.getSetEndTime(), state.getFinalCount(), state.getTick(), state.getSet().final_sound_option);
            }
        } else if ( state.getState() == STATE_FINISHED ) {
            // markFinished makes later finished states skip this branch, so the finish alarm
            // sounds only once.
            if ( !state.isFinished() ) {
                alarmService.triggerAlarm(1, state.getFinishSoundOption(), null, null);
                controller.markFinished();
            }
        }
        // With manual confirmation on, no update is scheduled, and the timer waits at the end of
        // the step for an outside call.
        if ( state.getManualConfirm() != VALUE_ENABLED ) {
            scheduleTick(state);
        }
        if ( isForeground ) {
            getNotifications().showNotification(state);
        }
        // On finish, the keep-awake hold and the foreground notification are dropped. An unbound
        // service stops after STOP_DELAY unless a client binds first, because onBind and onRebind
        // remove that message.
        if ( state.getState() == STATE_FINISHED ) {
            releaseTimer();
            stopForegroundMode(true);
            if ( !isBound ) {
                handler.sendEmptyMessageDelayed(CODE_FINISH_SERVICE, STOP_DELAY);
            }
        }
    }

    private void scheduleTick(TimerState state) {
        if ( state.getState() == STATE_RUNNING ) {
            // The update is posted for the step's end: with end time 10,000 and now 7,500, it is
            // due in 2,500 ms; an end already passed posts it at once.
            long offsetTime = state.getEndTime() - SystemClock.elapsedRealtime();
            if ( offsetTime > 0 ) {
                handler.sendEmptyMessageDelayed(CODE_UPDATE, offsetTime);
            } else {
                handler.sendEmptyMessage(CODE_UPDATE);
            }
        }
    }

    private void releaseTimer() {
        Application.getInstance().releaseKeepAwake();
    }

    /**
     * When remove is true, the notification's ticking is stopped before the notification is
     * dropped; the flag check makes repeated calls harmless.
     */
    private void stopForegroundMode(boolean remove) {
        synchronized ( foregroundLock ) {
            if ( isForeground ) {
                if ( remove ) {
                    getNotifications().stopTicking();
                }
                stopForeground(remove);
                isForeground = false;
            }
        }
    }

    /**
     * Only the first call outside foreground posts the notification; later calls are ignored until
     * stopForegroundMode runs.
     */
    private void startForegroundMode(int id, Notification n, final TimerState state) {
        synchronized ( foregroundLock ) {
            if ( !isForeground ) {
                isForeground = true;
                startForeground(id, n);
                getNotifications().showNotification(state);
            }
        }
    }

    /**
     * Ignored unless the timer is running.
     */
    public synchronized void skipToNext() {
        if ( controller.getValue().getState() != STATE_RUNNING ) {
            return;
        }
        controller.seek(SystemClock.elapsedRealtime());
    }

    @Override
    public IBinder onBind(Intent i) {
        super.onBind(i);
        // Binding cancels a pending delayed stop and leaves foreground mode; the foreground
        // notification is kept only while no client is bound.
        handler.removeMessages(CODE_FINISH_SERVICE);
        if ( binder == null ) {
            binder = new LocalBinder();
        }
        isBound = true;
        stopForegroundMode(true);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // alarmService follows this service's lifecycle. Alarm mode and volume are pushed to it
        // whenever the config values change, and nulls are ignored.
        alarmService = new AlarmService(getApplicationContext());
        getLifecycle().addObserver(alarmService);
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        viewModel = new ViewModelProvider(Application.getInstance(), factory).get(AppConfigViewModel.class);
        viewModel.getAlarmMode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                if ( i != null ) {
                    alarmService.setSoundMode(i);
                }
            }
        });
        viewModel.getSoundVolume().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if ( integer != null ) {
                    alarmService.setVolume(integer);
                }
            }
        });

        // Observing the controller is what feeds applyState; the observer is tied to this
        // service's lifecycle.
        controller = viewModel.getAdManager();
        controller.observe(this, this::onTimerUpdate);
    }

    @Override
    public void onDestroy() {
        Handler h = handler;
        if ( h != null ) {
            // Drops any pending update or delayed stop, so none of them runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent i) {
        super.onRebind(i);
        handler.removeMessages(CODE_FINISH_SERVICE);
        isBound = true;
        stopForegroundMode(true);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        super.onStartCommand(i, flags, startId);
        // START_STICKY can restart the service with a null intent, which this check skips.
        if ( i != null ) {
            String action = i.getAction();
            if ( "cc.mellelix.intervaltimer.action.close".equals(action) ) {
                stopTimer();
            } else if ( "cc.mellelix.intervaltimer.action.resume".equals(action) ) {
                resumeTimer();
            } else if ( "cc.mellelix.intervaltimer.action.pause".equals(action) ) {
                pauseTimer();
            } else if ( "cc.mellelix.intervaltimer.action.next".equals(action) ) {
                skipToNext();
            } else if ( "cc.mellelix.intervaltimer.action.repeat".equals(action) ) {
                // Unlike the other actions, repeat also enters foreground mode right away with a
                // fresh notification.
                restartTimer();
                TimerState s = controller.getValue();
                NotificationData data = getNotifications().buildNotification(s, true);
                startForegroundMode(data.getId(), data.getNotification(), s);
            }

        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent i) {
        super.onUnbind(i);
        isBound = false;
        TimerState s = controller.getValue();
        // A running or paused timer keeps the service alive in foreground; any other state stops
        // the service.
        switch ( s.getState() ) {
            case STATE_RUNNING:
            case STATE_PAUSED: {
                NotificationData data = getNotifications().buildNotification(s, true);
                startForegroundMode(data.getId(), data.getNotification(), s);
                break;
            }
            default: {
                stopSelf();
                break;
            }
        }
        // Returning true makes the system call onRebind instead of onBind on the next bind.
        return true;
    }

    /**
     * Allowed only while running; pending updates are dropped so the paused timer does not
     * advance.
     */
    public synchronized void pauseTimer() {
        if ( controller.getValue().getState() != STATE_RUNNING ) {
            return;
        }
        releaseTimer();
        handler.removeCallbacksAndMessages(null);
        controller.pause(SystemClock.elapsedRealtime());
    }

    /**
     * Allowed only from stopped, idle or finished. startService keeps the service running after
     * clients unbind, and old messages and notifications are cleared before the restart.
     */
    public synchronized void restartTimer() {
        if ( controller.getValue().getState() != STATE_STOPPED
                && controller.getValue().getState() != STATE_IDLE
                && controller.getValue().getState() != STATE_FINISHED ) {
            return;
        }
        prepareService();
        startService(new Intent(this,getClass()));
        handler.removeCallbacksAndMessages(null);
        getNotifications().cancelAll();
        controller.restart(SystemClock.elapsedRealtime());
    }

    /**
     * Allowed only while paused; the keep-awake hold is taken again before resuming.
     */
    public synchronized void resumeTimer() {
        if ( controller.getValue().getState() != STATE_PAUSED ) {
            return;
        }
        prepareService();
        controller.resume(SystemClock.elapsedRealtime());
    }

    /**
     * Allowed only from stopped or idle; the timer itself starts only once alarmService reports
     * ready through whenReady.
     */
    public synchronized void startPreset(final List<Loop> list, final int finishColorLight, final int finishColorDark, final int finishSoundOption) {
        if ( controller.getValue().getState() != STATE_STOPPED
                && controller.getValue().getState() != STATE_IDLE ) {
            return;
        }
        prepareService();
        startService(new Intent(this,getClass()));
        handler.removeCallbacksAndMessages(null);
        getNotifications().cancelAll();
        alarmService.whenReady(() -> startTimerWith(list, finishColorLight, finishColorDark, finishSoundOption));
    }

    /**
     * Allowed from running, paused or finished; an unbound service stops at once.
     */
    public synchronized void stopTimer() {
        if ( controller.getValue().getState() != STATE_RUNNING
                && controller.getValue().getState() != STATE_PAUSED
                && controller.getValue().getState() != STATE_FINISHED ) {
            return;
        }
        releaseTimer();
        handler.removeCallbacksAndMessages(null);
        controller.stop(SystemClock.elapsedRealtime());
        getNotifications().cancelAll();
        if ( !isBound ) {
            stopSelf();
        }
    }

    /**
     * Gives clients in the same process direct access to the service.
     */
    public class LocalBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }

}
