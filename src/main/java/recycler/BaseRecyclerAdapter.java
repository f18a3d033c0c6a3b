/*
 * Adapts adapter.BaseRecyclerAdapter to bindItem. createViewHolder makes each holder a
 * recycler.RecyclerViewHolder, and convert casts back to that type before calling bindItem, so the
 * cast holds for holders made here. setData and addData pass straight to refresh and loadMore.
 */
package recycler;

import android.view.View;

import com.example.threelibrary.adapter.SmartViewHolder;

import java.util.Collection;

/** adapter.BaseRecyclerAdapter under the names bindItem, setData and addData. */
public abstract class BaseRecyclerAdapter<T> extends adapter.BaseRecyclerAdapter<T> {
    public BaseRecyclerAdapter(Collection<T> items) {
        super(items);
    }

    protected abstract void bindItem(RecyclerViewHolder holder, T item, int position, int viewType);

    @Override
    protected void convert(adapter.RecyclerViewHolder holder, T item, int position, int viewType) {
        bindItem((RecyclerViewHolder) holder, item, position, viewType);
    }

    @Override
    protected SmartViewHolder createViewHolder(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public void setData(Collection<T> items) {
        refresh(items);
    }

    public void addData(Collection<T> items) {
        loadMore(items);
    }
}
