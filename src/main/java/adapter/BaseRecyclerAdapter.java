/*
 * Lets subclasses implement getLayoutId and convert instead of the library adapter's abstract
 * methods. Each override here only forwards to them, and every row holder is created as a
 * RecyclerViewHolder.
 */
package adapter;

import android.view.View;

import com.example.threelibrary.adapter.SmartViewHolder;

import java.util.Collection;
import java.util.List;

/** com.example.threelibrary.adapter.BaseRecyclerAdapter under the names getLayoutId, convert and append. */
public abstract class BaseRecyclerAdapter<T> extends com.example.threelibrary.adapter.BaseRecyclerAdapter<T> {
    public BaseRecyclerAdapter(Collection<T> items) {
        super(items);
    }

    /**
     * This value is also the row's view type, and the library adapter inflates the view type
     * directly, so it must be a layout resource id.
     */
    protected abstract int getLayoutId(T item);

    protected abstract void convert(RecyclerViewHolder holder, T item, int position, int viewType);

    @Override
    protected int getItemLayoutId(T item) {
        return getLayoutId(item);
    }

    @Override
    protected void onBindItem(SmartViewHolder holder, List<T> list, T item, int position, int viewType) {
        // The cast holds because createViewHolder below creates every holder of this adapter.
        convert((RecyclerViewHolder) holder, item, position, viewType);
    }

    @Override
    protected SmartViewHolder createViewHolder(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public void append(Collection<T> items) {
        loadMore(items);
    }
}
