package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;

import java.util.HashSet;
import java.util.Set;

/**
 * items is a HashSet, so an item equal to one already present is counted once.
 */
public class TotalTimeCalculator {
    final o<Long> totalTime;
    final Set<IntervalEntry> items;
    final LiveData<Integer> repeatCount;

    public TotalTimeCalculator(LiveData<Integer> repeatCount) {
        this.totalTime = new o<>();
        this.items = new HashSet<>();

        this.repeatCount = repeatCount;
        this.totalTime.q(repeatCount, this::onRepeatCountChanged);
    }

    /**
     * Every handler recomputes the whole total and ignores its argument. A changed field therefore
     * replaces its old contribution instead of adding to it.
     */
    private void onDurationChanged(Integer changed) {
        totalTime.p(computeTotal(repeatCount.f(), items));
    }

    private void onRepeatChanged(Integer changed) {
        totalTime.p(computeTotal(repeatCount.f(), items));
    }

    private void onIntervalChanged(Integer changed) {
        totalTime.p(computeTotal(repeatCount.f(), items));
    }

    private void onRestChanged(Integer changed) {
        totalTime.p(computeTotal(repeatCount.f(), items));
    }

    private void onSkipChanged(Boolean changed) {
        totalTime.p(computeTotal(repeatCount.f(), items));
    }

    /**
     * Uses the passed value rather than reading repeatCount again.
     */
    private void onRepeatCountChanged(Integer changed) {
        totalTime.p(computeTotal(changed, items));
    }

    private void unbindItem(IntervalEntry item) {
        totalTime.r(item.getUnit());
        totalTime.r(item.getCount());
        totalTime.r(item.getReps());
        totalTime.r(item.getTick());
        totalTime.r(item.getSkipFinal());
    }

    /**
     * Unit 1 adds reps * tick per pass; any other unit adds count * 1000. Example: repeatCount 3,
     * one item with unit 1, reps 4, tick 500 and skipFinal set gives 2000 + 2000 + 0 = 4000. A
     * repeatCount of 0 or less gives 0, and items with a null field add nothing.
     */
    private static long computeTotal(int repeatCount, Set<IntervalEntry> items) {
        long total = 0;
        long subtotal;

        for (int currentIndex = 0; currentIndex < repeatCount; currentIndex++) {
            for (IntervalEntry item : items) {
                boolean lastPass = currentIndex == (repeatCount - 1);

                // Items marked to skip the final pass are left out of the last repeat
                if (lastPass && item.getSkipFinal().f())
                    continue;

                if (item.getUnit().f() == 1) {
                    Integer reps = item.getReps().f();
                    Integer tick = item.getTick().f();

                    if (reps == null || tick == null)
                        continue;

                    subtotal = reps * tick;
                } else {
                    Integer count = item.getCount().f();

                    if (count == null)
                        continue;

                    subtotal = count * 1000;
                }

                total += subtotal;
            }
        }

        return total;
    }

    public void addItem(IntervalEntry item) {
        items.add(item);
        unbindItem(item);
        totalTime.q(item.getUnit(),  this::onDurationChanged);
        totalTime.q(item.getCount(),  this::onRepeatChanged);
        totalTime.q(item.getReps(),  this::onIntervalChanged);
        totalTime.q(item.getTick(),  this::onRestChanged);
        totalTime.q(item.getSkipFinal(),  this::onSkipChanged);

        // Each item's final mode is tied to repeatCount here; removeItem undoes it with r before
        // dropping the item.
        final o<Integer> finalMode = item.getFinalMode();
        finalMode.q(repeatCount, finalMode::p);
    }

    public LiveData<Long> getTotalTime() {
        return totalTime;
    }

    public void removeItem(IntervalEntry item) {
        item.getFinalMode().r(repeatCount);
        unbindItem(item);
        items.remove(item);

        // Recomputes at once, so the total no longer includes the removed item.
        int currentValue = repeatCount.f();
        totalTime.p(computeTotal(currentValue, items));
    }
}
