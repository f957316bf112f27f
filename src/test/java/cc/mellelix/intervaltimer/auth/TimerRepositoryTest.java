/*
 * Checks TimerRepository's local store for one user per test instance: payload round trips, the
 * live list it emits, and applying a reorder-and-delete plan from SchedulePlanner. Rows come back
 * highest pos first, which the order assertions rely on. Saves block through Backend.await before
 * the list is read.
 */
package cc.mellelix.intervaltimer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.mellelix.intervaltimer.Backend;
import cc.mellelix.intervaltimer.api.AdvancedPreset;
import cc.mellelix.intervaltimer.api.DataPayload;
import cc.mellelix.intervaltimer.api.IntervalSet;
import cc.mellelix.intervaltimer.api.Loop;
import cc.mellelix.intervaltimer.api.TimerPreset;
import cc.mellelix.intervaltimer.api.UnknownPayload;
import cc.mellelix.intervaltimer.entities.UserPreset;
import cc.mellelix.intervaltimer.util.SchedulePlanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class TimerRepositoryTest {
    static {
        cc.mellelix.intervaltimer.Backend.server();
    }

    /**
     * JUnit makes a new instance per test, so each test reads a user with no rows yet.
     */
    private final String user = "user-" + UUID.randomUUID();

    private UserPreset preset(String name, long pos, DataPayload data) {
        return new UserPreset(UUID.randomUUID().toString(), user, pos, pos, true, false, name, data);
    }

    /**
     * Blocks for the first list observeAll emits, after the saves before it have completed.
     */
    private List<UserPreset> stored() throws InterruptedException {
        return Backend.repository().observeAll(user).subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void savedPresetsComeBackWithTheirPayloads() throws Exception {
        TimerRepository repository = Backend.repository();
        IntervalSet work = new IntervalSet("Work", 40, 0xFFFF0000, 0xFF800000, 0, 1, 5, "en-US", true, 0, 1000, 1, 0, 3, 7);
        IntervalSet rest = new IntervalSet("Rest", 20, 0xFF00FF00, 0xFF008000, 1, 0, 2, null, false, 1, 500, 0, 2, 0, 1);
        AdvancedPreset advanced = new AdvancedPreset(Arrays.asList(new Loop("Main", 3, work, rest), new Loop(null, 1, rest)), 0xFF0000FF, 0xFF000080, 9);
        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
        // Mixed value types, null included, check that the unknown payload's fields survive
        // storage unchanged.
        fields.put("steps", new ArrayList<Object>(Arrays.asList(1L, "two", 3.5, true, null)));
        fields.put("title", "kept");
        UnknownPayload unknown = new UnknownPayload("future-kind", fields);

        // Positions 3, 2 and 1 give the expected read order simple, advanced, unknown.
        Backend.await(repository.saveTimer(preset("simple", 3, new TimerPreset(5, 4, 30, 10, 60))));
        Backend.await(repository.saveTimer(preset("advanced", 2, advanced)));
        Backend.await(repository.saveTimer(preset("unknown", 1, unknown)));

        List<UserPreset> rows = stored();
        assertEquals(Arrays.asList("simple", "advanced", "unknown"), Arrays.asList(rows.get(0).getName(), rows.get(1).getName(), rows.get(2).getName()));
        assertEquals(new TimerPreset(5, 4, 30, 10, 60), rows.get(0).getData());
        AdvancedPreset back = (AdvancedPreset) rows.get(1).getData();
        assertEquals(advanced.loops, back.loops);
        assertEquals(Arrays.asList(0xFF0000FF, 0xFF000080, 9), Arrays.asList(back.finish_color_light, back.finish_color_dark, back.finish_sound_option));
        assertEquals(unknown, rows.get(2).getData());
        assertEquals("future-kind", ((UnknownPayload) rows.get(2).getData()).kind);
    }

    @Test
    public void observedListReemitsAfterInsertAndDelete() throws Exception {
        TimerRepository repository = Backend.repository();
        // The first emission is the fresh user's empty list; each later change should re-emit the
        // whole list.
        TestSubscriber<List<UserPreset>> observer = repository.observeAll(user).subscribeOn(Schedulers.io()).test();
        observer.awaitCount(1);
        assertEquals(0, observer.values().get(0).size());

        UserPreset saved = preset("one", 1, new TimerPreset());
        Backend.await(repository.saveTimer(saved));
        waitFor(observer, 1);

        // A segment holding only the sid removes that row when pushed, which the wait for an empty
        // list confirms.
        Backend.await(repository.pushRecords(Arrays.asList(new SchedulePlanner.Segment(saved.getSid())), 99));
        waitFor(observer, 0);
        observer.dispose();
    }

    /**
     * Needs at least one emitted value already. Until five seconds pass, it checks the size of the
     * latest list and otherwise waits up to 100 ms for one more emission. It copies the values
     * first because emissions arrive on another thread.
     */
    private static void waitFor(TestSubscriber<List<UserPreset>> observer, int size) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<List<UserPreset>> values = new ArrayList<>(observer.values());
            if (values.get(values.size() - 1).size() == size) {
                return;
            }
            observer.awaitCount(values.size() + 1, io.reactivex.observers.BaseTestConsumer.TestWaitStrategy.SLEEP_1MS, 100);
        }
        throw new AssertionError("no list of " + size + " in " + observer.values());
    }

    @Test
    public void reorderAndDeletePlanIsApplied() throws Exception {
        TimerRepository repository = Backend.repository();
        // c has the lowest pos and a the highest, so the plan must move c above a to give the read
        // order c, a.
        UserPreset a = preset("a", 300, new TimerPreset());
        UserPreset b = preset("b", 200, new TimerPreset());
        UserPreset c = preset("c", 100, new TimerPreset());
        for (UserPreset p : Arrays.asList(a, b, c)) {
            Backend.await(repository.saveTimer(p));
        }
        // New order c, a, with b marked for deletion.
        List<SchedulePlanner.Item> items = Arrays.asList(
                new SchedulePlanner.Item(c.getSid(), c.getPos()),
                new SchedulePlanner.Item(a.getSid(), a.getPos()),
                new SchedulePlanner.Item(b.getSid(), true));
        // The count pushRecords returns is expected to equal the number of segments in the plan.
        List<SchedulePlanner.Segment> plan = SchedulePlanner.computeSegments(items, 1000);
        assertEquals(Integer.valueOf(plan.size()), Backend.await(repository.pushRecords(plan, 1000)));

        List<UserPreset> rows = stored();
        assertEquals(Arrays.asList("c", "a"), Arrays.asList(rows.get(0).getName(), rows.get(1).getName()));
        // b is gone and c now has the larger pos, since the list reads highest pos first.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getPos() > rows.get(1).getPos());
    }
}
