/*
 * Response model holding a list of UserPreset entries together with a has_more boolean. Both are
 * stored as given.
 */
package cc.mellelix.intervaltimer.api;

import cc.mellelix.intervaltimer.entities.UserPreset;

import java.util.List;

public class PresetsResponse {

    final public boolean has_more;
    final public List<UserPreset> data;

    public PresetsResponse(boolean has_more, List<UserPreset> data) {
        this.has_more = has_more;
        this.data = data;
    }

    @Override
    public String toString() {
        // The output is labelled GetPresetsResponse, not the class name.
        return ("GetPresetsResponse{" +
                "has_more=" + has_more +
                ", data=" + data +
                '}');
    }

}
