/*
 * Holds the repeat count, duration and sound unit of a timed block as observable values, along
 * with a total that sums a set of registered Long sources. As a CountSource, getCurrentValue
 * returns the repeats and getTotalValue returns the duration. addSource and removeSource keep the
 * set and the mediator in step. Any source change recomputes the whole sum from the set rather
 * than applying a difference.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.SoundCatalog;
import cc.mellelix.intervaltimer.api.SoundOption;

import java.util.HashSet;
import java.util.Set;

public class TimedSettings implements CountSource {
    private final MutableLiveData<Integer> repeats, duration;
    private final MutableLiveData<SoundOption> unit;
    final MediatorLiveData<Long> total;
    final Set<LiveData<Long>> sources;

    public TimedSettings(int defaultRepeats, int defaultDuration, int durationType) {
        this.repeats = new MutableLiveData<>();
        this.duration = new MutableLiveData<>();
        this.unit = new MutableLiveData<>();
        this.total = new MediatorLiveData<>();
        this.sources = new HashSet<>();

        this.repeats.setValue(defaultRepeats);
        this.duration.setValue(defaultDuration);
        // durationType is used as the lookup key into SoundCatalog.selection to choose the
        // starting unit.
        this.unit.setValue(SoundCatalog.selection.get(durationType));
    }

    /**
     * The new value is ignored; summing every source keeps the total right even when several
     * change.
     */
    private void onSourceChanged(Long newValue) {
        total.setValue(sumSources(sources));
    }

    /**
     * Null values count as zero, e.g. sources holding 30000, null and 15000 sum to 45000.
     */
    private static long sumSources(Set<LiveData<Long>> sources) {
        long sum = 0;
        Long next;

        for (LiveData<Long> item : sources) {
            next = item.getValue();

            if (next != null)
                sum += next;
        }

        return sum;
    }

    @Override
    public MutableLiveData<Integer> getCurrentValue() {
        return repeats;
    }

    @Override
    public MutableLiveData<Integer> getTotalValue() {
        return duration;
    }
    public void addSource(LiveData<Long> source) {
        sources.add(source);
        // Removing the source first lets the same source be added twice, because each method
        // reference is a new observer and MediatorLiveData rejects re-adding a source with a
        // different observer.
        total.removeSource(source);
        total.addSource(source, this::onSourceChanged);
    }

    public MutableLiveData<SoundOption> getUnit() {
        return unit;
    }

    public LiveData<Long> getTotal() {
        return total;
    }

    public void removeSource(LiveData<Long> source) {
        total.removeSource(source);
        sources.remove(source);
        // Recomputes at once because the removed source can no longer trigger onSourceChanged.
        total.setValue(sumSources(sources));
    }
}
