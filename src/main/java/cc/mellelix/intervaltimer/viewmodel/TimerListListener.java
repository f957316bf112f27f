/*
 * Callbacks from a timer list to its host for clicked, edited and removed entries, recycled view
 * holders, and a row's sound option at a given position.
 */
package cc.mellelix.intervaltimer.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.api.CountSource;
import cc.mellelix.intervaltimer.api.SoundOption;
import cc.mellelix.intervaltimer.entities.IntervalEntry;

public interface TimerListListener {
    void onTimerClick(IntervalEntry entry);

    void onViewRecycled(RecyclerView.ViewHolder holder);

    void onDataChanged(int position, MutableLiveData<SoundOption> soundOption);

    void onRemove(CountSource timer);

    void onEdit(IntervalEntry entry);
}
