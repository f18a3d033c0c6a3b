/*
 * Shows RemenBean rows, each with its name and cover, in a vertical list, fetching them page by
 * page through TrStatic.request. The constructor attaches the adapter and the RefreshLayout
 * listener. setParams must come before load or any pull, because every request is copied from
 * those params. load and refresh start again at page 1, load-more raises the page by one, and each
 * answer is handled by the page it asked for.
 */
package loader;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.JsonParser;
import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.RemenBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of items into a RecyclerView: refresh loads page 1 in place of the list, load-more
 * adds the next page, and an empty page ends paging.
 */
public class ListLoader {
    private final Activity activity;
    private final RefreshLayout refreshLayout;
    private RequestParams params;
    /**
     * The page last requested; refresh and load set it to 1, and each load-more raises it before
     * sending.
     */
    private int page = 1;
    private final BaseRecyclerAdapter<RemenBean> adapter = new BaseRecyclerAdapter<RemenBean>(new ArrayList<>()) {
        @Override
        protected int getItemLayoutId(RemenBean item) {
            return R.layout.remen;
        }

        @Override
        protected void onBindItem(SmartViewHolder holder, List<RemenBean> list, RemenBean item, int position, int viewType) {
            holder.setText(R.id.remen_title, item.getName());
            holder.setImage(R.id.remen_img, item.getCoverImg(), activity);
        }
    };

    public ListLoader(Activity activity, Fragment fragment, RecyclerView recyclerView, RefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                // Clears an earlier end-of-data mark, so load-more works again after a refresh.
                layout.setNoMoreData(false);
                loadPage();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                loadPage();
            }
        });
    }

    /** The request of the list; its "page" parameter is set for each page. */
    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void load() {
        page = 1;
        loadPage();
    }

    private void loadPage() {
        // Kept final so the callback judges the page it asked for, not whatever value page holds
        // once the answer arrives.
        final int requested = page;
        RequestParams pageParams = new RequestParams(params.getUri());
        // Copies every query parameter except page, then adds the current one, so page values
        // never pile up: params type=2&page=5 sent for page 3 become type=2&page=3.
        for (KeyValue pair : params.getQueryStringParams()) {
            if (!"page".equals(pair.key)) {
                pageParams.addQueryStringParameter(pair.key, pair.value);
            }
        }
        pageParams.addQueryStringParameter("page", requested + "");
        TrStatic.request(pageParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List list = JsonParser.parseList(result, RemenBean.class).getDataList();
                // A first page replaces the rows even when it is empty; a later empty page leaves
                // the rows alone and ends paging.
                if (requested == 1) {
                    adapter.refresh(list);
                    refreshLayout.finishRefresh();
                } else if (list.isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    adapter.loadMore(list);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // One callback serves both refresh and load-more, so both are finished as failed
                // to stop whichever one is running.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
