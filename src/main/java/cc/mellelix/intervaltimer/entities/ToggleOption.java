/*
 * Describes one selectable option with a title, a subtitle and a duration in milliseconds. Its
 * observable selected flag is flipped by toggleSelected through postValue, so the change arrives
 * asynchronously.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.lifecycle.MutableLiveData;

public class ToggleOption {
    public final String title;
    public final String subtitle;
    public final long durationMs;
    public final MutableLiveData<Boolean> selected = new MutableLiveData<>(false);

    public ToggleOption(String title, String subtitle, long timeMs) {
        this.title = title;
        this.subtitle = subtitle;
        this.durationMs = timeMs;
    }

    public void toggleSelected() {
        selected.postValue(!selected.getValue());
    }
}
