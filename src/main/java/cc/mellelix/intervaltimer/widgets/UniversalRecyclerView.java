/*
 * Horizontal RecyclerView that owns one EntryAdapter and takes new item lists through setData.
 */
package cc.mellelix.intervaltimer.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.list.EntryAdapter;
import cc.mellelix.intervaltimer.entities.ListItem;

import java.util.List;

public class UniversalRecyclerView extends RecyclerView {

    /**
     * Created before the constructor body runs and installed there, so setData always has an
     * adapter.
     */
    private EntryAdapter adapter = new EntryAdapter(null);

    public UniversalRecyclerView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalRecyclerView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Horizontal and not reversed. Recycling children on detach returns their views to the
        // pool when the view leaves the window.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        manager.setRecycleChildrenOnDetach(true);

        setLayoutManager(manager);
        // Fixed size lets content changes skip re-measuring this view itself.
        setHasFixedSize(true);
        setAdapter(adapter);
    }

    public void setData(List<ListItem> itemList) {
        adapter.submitList(itemList);
        // Forces every visible item to rebind after the new list is handed to the adapter.
        adapter.notifyDataSetChanged();
    }
}
