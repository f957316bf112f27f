/*
 * Binds a list of items to data-bound rows in a RecyclerView. Each item's view type doubles as the
 * layout id inflated for it. When a row is bound, the item's payload, extras, bound flag and
 * holder are pushed into binding variables, and the item's callback is kept as the holder's
 * recycle listener. When the row is recycled, the flag is reset, the lifecycle owner is detached
 * and that listener is run once.
 */
package cc.mellelix.intervaltimer.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.entities.ListItem;

import java.util.List;
import java.util.Map;

public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListItem> items;
    private LifecycleOwner lifecycleOwner;

    public EntryAdapter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Replaces the list reference and redraws every row, with no diffing; later changes to the
     * same list appear only after another notify.
     */
    public void submitList(List<ListItem> items) {
        this.items = items;

        this.notifyDataSetChanged();
    }

    /**
     * Rebinding all rows hands the new owner to every visible binding.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never reached
        // before submitList.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem basicItem = items.get(position);

        if (basicItem != null) {
            if (basicItem.onBindListener != null) {
                basicItem.onBindListener.onBind(holder, position);
            }

            if (holder instanceof BindingViewHolder) {
                BindingViewHolder bindingHolder = (BindingViewHolder)holder;

                // postValue delivers true on a later main-thread pass rather than immediately
                // during the bind.
                bindingHolder.isBound.postValue(true);
                bindingHolder.recycleListener = basicItem.callback;
                bindingHolder.binding.setLifecycleOwner(lifecycleOwner);
                // Binding variable ids: 1 receives the bound state, 6 the holder
                bindingHolder.binding.setVariable(1, bindingHolder.isBound);

                // The item's position field is used as the binding variable id for the payload; a
                // value of 0 means no payload is set.
                if (basicItem.position != 0) {
                    bindingHolder.binding.setVariable(basicItem.position, basicItem.payload);
                }

                if (basicItem.extras != null) {
                    // Map<Integer, Object>
                    for (Map.Entry<Integer, Object> entry : basicItem.extras.entrySet()) {
                        bindingHolder.binding.setVariable(entry.getKey(), entry.getValue());
                    }
                }

                bindingHolder.binding.setVariable(6, holder);
                // Applies the bindings now, so the row shows the new item before it is laid out,
                // not a frame later.
                bindingHolder.binding.executePendingBindings();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, so each distinct layout gets its own holder pool.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);

        return new BindingViewHolder(binding, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof BindingViewHolder) {
            BindingViewHolder bindingHolder = (BindingViewHolder)holder;

            // The listener is cleared after one call, so the next bind installs the callback of
            // whatever item the holder shows next.
            bindingHolder.isBound.postValue(false);
            bindingHolder.binding.setLifecycleOwner(null);

            if (bindingHolder.recycleListener != null) {
                bindingHolder.recycleListener.onRecycled(bindingHolder);
                bindingHolder.recycleListener = null;
            }
        }
    }

    public interface OnRecycledListener {
        void onRecycled(RecyclerView.ViewHolder holder);
    }

    /**
     * Pairs a row's binding with its layout id, a bound flag layouts can observe, and an optional
     * listener run when the row is recycled.
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        public final MutableLiveData<Boolean> isBound;
        public final ViewDataBinding binding;
        public final int layoutId;
        public OnRecycledListener recycleListener;

        public BindingViewHolder(ViewDataBinding binding, int layoutId) {
            this(binding, layoutId, null);
        }

        public BindingViewHolder(ViewDataBinding binding, int layoutId, OnRecycledListener recycleListener) {
            super(binding.getRoot());

            this.isBound = new MutableLiveData<>();
            this.binding = binding;
            this.layoutId = layoutId;
            this.recycleListener = recycleListener;
        }
    }
}
