package com.example.threelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own copy of the items: each item picks its row layout, and a subclass
 * binds the row. A tap on a row goes to the item-click listener, if one is set.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final List<T> list = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Collection<T> items) {
        list.addAll(items);
    }

    protected abstract int getItemLayoutId(T item);

    protected abstract void onBindItem(SmartViewHolder holder, List<T> list, T item, int position, int viewType);

    /** The holder for a new row; the other adapter names hand out their own holder type. */
    protected SmartViewHolder createViewHolder(View itemView) {
        return new SmartViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemLayoutId(list.get(position));
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SmartViewHolder holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, v, holder.getBindingAdapterPosition(), holder.getItemId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindItem(holder, list, list.get(position), position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Shows exactly these items. */
    public BaseRecyclerAdapter<T> refresh(Collection<T> items) {
        List<T> copy = new ArrayList<>(items);
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
        return this;
    }

    /** Adds these items after the ones shown. */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> items) {
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
        return this;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
