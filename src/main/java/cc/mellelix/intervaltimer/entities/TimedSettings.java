package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.q;

import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;

import java.util.HashSet;
import java.util.Set;

public class TimedSettings implements CountSource {
    private final q<Integer> repeats, duration;
    private final q<SoundOption> unit;
    final o<Long> total;
    final Set<LiveData<Long>> sources;

    public TimedSettings(int defaultRepeats, int defaultDuration, int durationType) {
        this.repeats = new q<>();
        this.duration = new q<>();
        this.unit = new q<>();
        this.total = new o<>();
        this.sources = new HashSet<>();

        this.repeats.p(defaultRepeats);
        this.duration.p(defaultDuration);
        // durationType selects the initial unit from SoundCatalog.selection.
        this.unit.p(SoundCatalog.selection.get(durationType));
    }

    /**
     * Re-sums every source instead of adding newValue, so a source's new value replaces its old
     * one.
     */
    private void onSourceChanged(Long newValue) {
        total.p(sumSources(sources));
    }

    /**
     * Null values count as 0 and an empty set sums to 0. Example: 1500, null and 2500 give 4000.
     */
    private static long sumSources(Set<LiveData<Long>> sources) {
        long sum = 0;
        Long next;

        for (LiveData<Long> item : sources) {
            next = item.f();

            if (next != null)
                sum += next;
        }

        return sum;
    }

    @Override
    public q<Integer> getCurrentValue() {
        return repeats;
    }

    @Override
    public q<Integer> getTotalValue() {
        return duration;
    }
    public void addSource(LiveData<Long> source) {
        // sources is a HashSet, so adding an equal source twice keeps one entry and counts it
        // once.
        sources.add(source);
        total.r(source);
        total.q(source, this::onSourceChanged);
    }

    public q<SoundOption> getUnit() {
        return unit;
    }

    public LiveData<Long> getTotal() {
        return total;
    }

    public void removeSource(LiveData<Long> source) {
        total.r(source);
        sources.remove(source);
        // Recomputes at once, so the removed source's value leaves the total.
        total.p(sumSources(sources));
    }
}
