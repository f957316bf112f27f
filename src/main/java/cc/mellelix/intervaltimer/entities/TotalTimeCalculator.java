/*
 * Keeps a live total time for a set of interval entries repeated repeatCount times. Each added
 * entry's unit, count, reps, tick and skip-final values are registered as mediator sources, and a
 * change to any of them, or to the repeat count, recomputes the whole total. Each entry's
 * final-mode mediator also mirrors the repeat count while the entry is in the set. removeItem
 * undoes these links and recomputes.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import cc.mellelix.intervaltimer.api.IntervalSet;

import java.util.HashSet;
import java.util.Set;

public class TotalTimeCalculator {
    final MediatorLiveData<Long> totalTime;
    final Set<IntervalEntry> items;
    final LiveData<Integer> repeatCount;

    public TotalTimeCalculator(LiveData<Integer> repeatCount) {
        this.totalTime = new MediatorLiveData<>();
        this.items = new HashSet<>();

        this.repeatCount = repeatCount;
        // Until repeatCount emits, totalTime holds no value.
        this.totalTime.addSource(repeatCount, this::onRepeatCountChanged);
    }

    /**
     * This handler and the three after it ignore their argument and recompute from the current
     * repeat count, so it does not matter which field changed.
     */
    private void onDurationChanged(Integer changed) {
        totalTime.setValue(computeTotal(repeatCount.getValue(), items));
    }

    private void onRepeatChanged(Integer changed) {
        totalTime.setValue(computeTotal(repeatCount.getValue(), items));
    }

    private void onIntervalChanged(Integer changed) {
        totalTime.setValue(computeTotal(repeatCount.getValue(), items));
    }

    private void onRestChanged(Integer changed) {
        totalTime.setValue(computeTotal(repeatCount.getValue(), items));
    }

    private void onSkipChanged(Boolean changed) {
        totalTime.setValue(computeTotal(repeatCount.getValue(), items));
    }

    private void onRepeatCountChanged(Integer changed) {
        // Uses the value just emitted, which may not yet be visible through
        // repeatCount.getValue().
        totalTime.setValue(computeTotal(changed, items));
    }

    /**
     * Called before re-adding in addItem, so adding an item twice does not fail on
     * already-registered sources with new observers.
     */
    private void unbindItem(IntervalEntry item) {
        totalTime.removeSource(item.getUnit());
        totalTime.removeSource(item.getCount());
        totalTime.removeSource(item.getReps());
        totalTime.removeSource(item.getTick());
        totalTime.removeSource(item.getSkipFinal());
    }

    /**
     * Example with repeatCount 3: an item with count 20 adds 20000 on each pass, giving 60000; a
     * reps item with reps 10, tick 500 and skipFinal true adds 5000 on passes 0 and 1 only, giving
     * 10000; the total is 70000. A repeat count of 0 or less gives 0.
     */
    private static long computeTotal(int repeatCount, Set<IntervalEntry> items) {
        long total = 0;
        long subtotal;

        for (int currentIndex = 0; currentIndex < repeatCount; currentIndex++) {
            for (IntervalEntry item : items) {
                boolean lastPass = currentIndex == (repeatCount - 1);

                // Items marked to skip the final pass are left out of the last repeat
                if (lastPass && item.getSkipFinal().getValue())
                    continue;

                // Reps items contribute reps times tick, and all others contribute count times
                // 1000; an item with a null needed value adds nothing on that pass.
                if (item.getUnit().getValue() == IntervalSet.UNIT_REPS) {
                    Integer reps = item.getReps().getValue();
                    Integer tick = item.getTick().getValue();

                    if (reps == null || tick == null)
                        continue;

                    subtotal = reps * tick;
                } else {
                    Integer count = item.getCount().getValue();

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
        totalTime.addSource(item.getUnit(),  this::onDurationChanged);
        totalTime.addSource(item.getCount(),  this::onRepeatChanged);
        totalTime.addSource(item.getReps(),  this::onIntervalChanged);
        totalTime.addSource(item.getTick(),  this::onRestChanged);
        totalTime.addSource(item.getSkipFinal(),  this::onSkipChanged);

        final MediatorLiveData<Integer> finalMode = item.getFinalMode();
        // The entry's final mode is set to the repeat count each time it changes, until removeItem
        // detaches it.
        finalMode.addSource(repeatCount, finalMode::setValue);
    }

    public LiveData<Long> getTotalTime() {
        return totalTime;
    }

    public void removeItem(IntervalEntry item) {
        // The final-mode link is detached first, so a removed entry stops following the repeat
        // count.
        item.getFinalMode().removeSource(repeatCount);
        unbindItem(item);
        items.remove(item);

        int currentValue = repeatCount.getValue();
        // Recomputes immediately because the removed item's sources no longer trigger updates.
        totalTime.setValue(computeTotal(currentValue, items));
    }
}
