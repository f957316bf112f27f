/*
 * Tests of the player run from the quick-start card through the shared main-screen fixture. Before
 * the start button is tapped, reflection reaches the bound TimerService's alarm objects and makes
 * its sound pool and speech engine report ready. runFor then advances the main looper one second
 * at a time, recording the timer view model's state and set name whenever they change. Tests
 * compare these step lists after the pause, next and notification actions. They also send the
 * finished screen's rating form and check what Backend.server() received.
 */
package cc.mellelix.intervaltimer.screens;

import static org.junit.Assert.assertEquals;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.R;
import cc.mellelix.intervaltimer.TimerService;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.services.AlarmService;
import cc.mellelix.intervaltimer.state.TimerState;
import cc.mellelix.intervaltimer.state.TimerViewModel;

import android.app.Notification;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.EditText;
import android.speech.tts.TextToSpeech;


import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    final MainScreenTest main = new MainScreenTest();

    private TimerViewModel timer() {
        return MainScreenTest.timer();
    }

    /**
     * A step is added only when it differs from the last one recorded: 90 seconds of work give one
     * entry, but a step seen again after another is added again.
     */
    List<String> runFor(int seconds) {
        List<String> intervals = new ArrayList<>();
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            TimerState state = timer().getValue();
            String step = state.getState() + ":" + state.getSetName();
            if (intervals.isEmpty() || !intervals.get(intervals.size() - 1).equals(step)) {
                intervals.add(step);
            }
        }
        return intervals;
    }

    /** The host's sound pool and speech engine report themselves ready, as a device's do. */
    private void alarmsReady() throws ReflectiveOperationException {
        // Reads TimerService's private alarmService, then that object's soundPool and tts fields.
        Field alarms = TimerService.class.getDeclaredField("alarmService");
        alarms.setAccessible(true);
        Field pool = AlarmService.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(alarms.get(main.service));
        for (SoundOption option : SoundCatalog.selection.values()) {
            // Every sound in SoundCatalog.selection is marked as loaded.
            Shadows.shadowOf(soundPool).notifyResourceLoaded(option.sound, true);
        }
        Field tts = AlarmService.class.getDeclaredField("tts");
        tts.setAccessible(true);
        Shadows.shadowOf((TextToSpeech) tts.get(alarms.get(main.service))).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private String step(int state, int name) {
        // Built the same way as runFor's entries, with the label taken from the string resource.
        return state + ":" + main.activity.getString(name);
    }

    private void quickStart() throws Exception {
        main.start();
        startFromTheCard();
    }

    void startFromTheCard() throws Exception {
        alarmsReady();
        main.list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_start).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void quickStartRunsEachIntervalInOrderToFinished() throws Exception {
        quickStart();
        int prepare = R.string.edit_view_prepare_label, work = R.string.edit_view_work_label, rest = R.string.edit_view_rest_label;
        // Three sets of work and rest, the last rest left out on the last repeat.
        assertEquals(Arrays.asList(step(2, prepare), step(2, work), step(2, rest), step(2, work), step(2, rest),
                step(2, work), step(4, work)), runFor(500));
    }

    @Test
    public void pauseHoldsTheTimeResumeContinuesAndNextSkips() throws Exception {
        quickStart();
        runFor(2);
        main.activity.findViewById(R.id.fab).performClick();
        // While paused, 60 seconds record one unchanged entry, so the time holds.
        assertEquals(Arrays.asList(step(3, R.string.edit_view_prepare_label)), runFor(60));
        main.activity.findViewById(R.id.fab).performClick();
        assertEquals(Arrays.asList(step(2, R.string.edit_view_prepare_label), step(2, R.string.edit_view_work_label)), runFor(4));
        main.activity.findViewById(R.id.next).performClick();
        // Next skips the rest of the work interval, so one second later the step is rest.
        assertEquals(Arrays.asList(step(2, R.string.edit_view_rest_label)), runFor(1));
    }

    @Test
    public void leavingWhileRunningPostsANotificationWhosePauseActionPauses() throws Exception {
        quickStart();
        runFor(2);
        // The activity is paused and stopped while the timer runs, then onUnbind is called by
        // hand.
        main.controller.pause().stop();
        // The host tells the service its last client left.
        main.service.onUnbind(new Intent(main.activity, TimerService.class));
        Notification notification = Shadows.shadowOf(main.service).getLastForegroundNotification();
        // The remote view is inflated and its toggle clicked, which starts a service intent.
        notification.contentView.apply(main.activity.getApplication(), null).findViewById(R.id.notification_toggle).performClick();
        Intent action;
        do {
            action = Shadows.shadowOf(main.activity.getApplication()).getNextStartedService();
        } while (action.getAction() == null);
        // The intent is delivered by hand; the state must then match the paused state seen in the
        // pause test.
        main.service.onStartCommand(action, 0, 1);
        assertEquals(3, timer().getValue().getState());
    }

    @Test
    public void theFinishedRatingFormSendsItsRatingToTheServer() throws Exception {
        quickStart();
        // 500 seconds run the quick start to its end, so the rating bar is on screen.
        runFor(500);
        // Two stars show the form; the bar then changes before Send.
        ((MaterialRatingBar) main.activity.findViewById(R.id.rating_bar)).setRating(2);
        ((MaterialRatingBar) main.activity.findViewById(R.id.rating_bar)).setRating(3);
        ((EditText) main.activity.findViewById(R.id.comment_edit_text)).setText("more sounds");
        main.activity.findViewById(R.id.button_send).performClick();
        // Sending is asynchronous, so the server's ratings are polled before the text and the last
        // rating, 3.0, are checked.
        MainScreenTest.waitFor(() -> !Backend.server().ratings.isEmpty());
        assertEquals("more sounds", Backend.server().ratings.get(0).get("text"));
        assertEquals(3.0, Backend.server().ratings.get(0).get("rating"));
    }
}
