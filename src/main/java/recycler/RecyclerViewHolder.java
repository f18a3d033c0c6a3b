/*
 * The holder type that recycler.BaseRecyclerAdapter creates and hands to bindItem; it adds
 * nothing.
 */
package recycler;

import android.view.View;

public class RecyclerViewHolder extends adapter.RecyclerViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
