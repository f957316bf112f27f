/*
 * Bundles a repository sync batch with a presets response in two public final fields, so both can
 * travel as one value.
 */
package cc.mellelix.intervaltimer.state;

import cc.mellelix.intervaltimer.api.PresetsResponse;
import cc.mellelix.intervaltimer.auth.TimerRepository;

public class ViewPair {
    public final TimerRepository.SyncBatch first;
    public final PresetsResponse second;
    public ViewPair(TimerRepository.SyncBatch first, PresetsResponse second) {
        this.first = first;
        this.second = second;
    }
}
