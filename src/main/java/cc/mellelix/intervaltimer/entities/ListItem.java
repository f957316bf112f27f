/*
 * Describes one immutable row for a RecyclerView list: the payload to show, its view type, its
 * position, and optional extras keyed by integer.
 */
package cc.mellelix.intervaltimer.entities;

import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.list.EntryAdapter;

import java.util.Map;

public class ListItem {
    public final Object payload;
    public final int viewType, position;
    public final Map<Integer, Object> extras;
    /**
     * Both constructors set onBindListener and callback to null, so code that reads them must
     * handle null.
     */
    public final OnBindListener onBindListener;
    public final EntryAdapter.OnRecycledListener callback;

    public interface OnBindListener {
        void onBind(RecyclerView.ViewHolder viewHolder, int position);
    }

    public ListItem(Object payload, int viewType, int position) {
        this.payload = payload;
        this.viewType = viewType;
        this.position = position;
        // With this constructor extras is null rather than an empty map.
        this.extras = null;
        this.onBindListener = null;
        this.callback = null;
    }

    public ListItem(Object payload, int viewType, int position, Map<Integer, Object> extras) {
        this.payload = payload;
        this.viewType = viewType;
        this.position = position;
        this.extras = extras;
        this.onBindListener = null;
        this.callback = null;
    }
}
