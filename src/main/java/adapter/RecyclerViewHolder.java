/*
 * A row holder that the package's BaseRecyclerAdapter creates for every row. It gives convert the
 * library holder's recycling switch and view lookup under other names, including a lookup typed as
 * CommentListTextView.
 */
package adapter;

import android.view.View;

import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.CommentListTextView;

public class RecyclerViewHolder extends SmartViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void setRecyclable(boolean recyclable) {
        setIsRecyclable(recyclable);
    }

    public View getView(int id) {
        return findView(id);
    }

    public CommentListTextView getCommentListView(int id) {
        return findView(id);
    }
}
