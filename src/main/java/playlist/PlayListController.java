/*
 * The constructor only stores the request values. start attaches the adapter to the activity's
 * list, so the activity's layout must already be set. It then asks /getPlayList for page 1 and, on
 * success, refreshes the rows and calls onDataLoaded with the same list. updatePlayingPosition and
 * the binder share playingPosition: each bind colours a title red and marks its row selected only
 * when its position matches.
 */
package playlist;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.JsonParser;
import com.example.threelibrary.util.TrStatic;
import com.obrania.tashequ.service.MusicService;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a category's play list into the screen's musiclist_recyclerview and marks the track that
 * plays.
 */
public class PlayListController {
    private final Activity activity;
    private final String categoryKey;
    private final int mId;
    private final String keyword;
    private final int listType;
    /**
     * -1 matches no row and is the value MusicService reports when nothing plays, so passing that
     * value through clears the mark.
     */
    private int playingPosition = -1;
    private final BaseRecyclerAdapter<LunBoItemBean> adapter = new BaseRecyclerAdapter<LunBoItemBean>(new ArrayList<>()) {
        @Override
        protected int getItemLayoutId(LunBoItemBean item) {
            return R.layout.users_item;
        }

        @Override
        protected void onBindItem(SmartViewHolder holder, List<LunBoItemBean> list, LunBoItemBean item, int position, int viewType) {
            TextView title = holder.setText(R.id.item_title, item.getTitle());
            // Colour and selected state are both set on every bind because rows are reused; a
            // recycled row would otherwise keep the red of the row it showed before.
            title.setTextColor(position == playingPosition ? Color.RED : Color.BLACK);
            holder.itemView.setSelected(position == playingPosition);
            holder.setImage(R.id.title_img, item.getCoverImg(), activity);
        }
    };

    public PlayListController(MusicService musicService, Activity activity, String categoryKey, int mId, String keyword, int listType) {
        this.activity = activity;
        this.categoryKey = categoryKey;
        this.mId = mId;
        this.keyword = keyword;
        this.listType = listType;
    }

    /** Loads the list's first page into the screen. */
    public void start() {
        ((RecyclerView) activity.findViewById(R.id.musiclist_recyclerview)).setAdapter(adapter);
        RequestParams params = TrStatic.createParams("/getPlayList");
        params.addQueryStringParameter("category", categoryKey);
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("keyword", keyword);
        params.addQueryStringParameter("type", listType + "");
        // Only page 1 is ever fetched here; this list does not page further.
        params.addQueryStringParameter("page", "1");
        TrStatic.request(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List list = JsonParser.parseList(result, LunBoItemBean.class).getDataList();
                // The adapter holds the new rows before onDataLoaded is called, so an override
                // sees them already in place.
                adapter.refresh(list);
                onDataLoaded(new CommenCallBackBean(list));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Told of each list that has loaded. */
    protected void onDataLoaded(CommenCallBackBean commonBean) {
    }

    /** Marks the row at position as the one playing. */
    public void updatePlayingPosition(int position) {
        playingPosition = position;
        // Every row is rebound because the old position is not kept; one pass clears the old mark
        // and sets the new one, e.g. moving from 2 to 5 recolours both rows.
        adapter.notifyDataSetChanged();
    }
}
