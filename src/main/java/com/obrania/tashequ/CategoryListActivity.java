/*
 * Shows one category's items as a paged, pull-to-refresh list. Pull-to-refresh resets to page 1,
 * load-more raises the page number and requests the next page, and every answer is filtered in
 * loadCategoryPage before handleListResponse replaces or appends rows. The request callbacks and
 * the refresh listener share pageIndex, noMoreData and items: a failed page lowers pageIndex
 * again, and an empty page stops further load-more requests until the next refresh. The first page
 * is requested at the end of onCreate, after the adapter and refresh layout exist, because the
 * callbacks use both.
 */
package com.obrania.tashequ;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.JsonParser;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import playlist.PlayListController;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class CategoryListActivity extends MActivity {
    private BaseRecyclerAdapter adapter;
    public PlayListController playController;
    SmartRefreshLayout refreshLayout;
    /**
     * The adapter is built over this list, and handleListResponse clears or extends it as pages
     * arrive.
     */
    List items = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * Set by the first empty page and cleared only by a pull-to-refresh.
     */
    private boolean noMoreData = false;
    private String categoryKey = "wuqu";
    /**
     * Highest page requested so far; load-more raises it before sending, and onError lowers it
     * when the current page fails.
     */
    private int pageIndex = 1;
    long maxId = 999999999l;

    public void handleListResponse(String result) {
        List list = JsonParser.parseList(result, LunBoItemBean.class).getDataList();
        // An empty answer on page 4, for example, means the next load-more ends with "no more
        // data" and page 5 is never asked for. On page 1 it still clears the list below.
        if (list.size() == 0) {
            noMoreData = true;
        }
        // The branch follows the current pageIndex when the response arrives; loadCategoryPage
        // drops an answer for a page past it, sent before a refresh.
        if (pageIndex == 1) {
            items.clear();
            items.addAll(list);
            adapter.refresh(items);
        } else {
            items.addAll(list);
            // Only the new page goes to loadMore, while items gets the same rows so a later
            // refresh has the full list.
            adapter.loadMore(list);
        }
    }

    /**
     * The page number goes out as the "page" query string. A failed page leaves the list as it was
     * and is asked again by the next load-more; cancellations do nothing.
     */
    public void loadCategoryPage(final int page) {
        RequestParams params = TrStatic.getRequestParams("/getCategoryList");
        params.addQueryStringParameter("page", page + "");
        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onFinished() {
                // Runs for load-more requests as well, so it also ends any refresh animation still
                // showing.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result, int type) {
                // With pages 1 to 3 loaded and a refresh setting pageIndex to 1, a late page-3
                // answer gives 3 > 1 and is ignored.
                if (page > pageIndex) {
                    return;
                }
                if (type == 1) {
                    // 类型1的结果只用于第一页
                    if (page == 1) {
                        handleListResponse(result);
                    }
                } else {
                    handleListResponse(result);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException ex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With pageIndex 3 and page 3 failing, pageIndex drops to 2, so the next load-more
                // asks for 3 again. If a refresh has already set pageIndex to 1, it stays 1.
                if (page == pageIndex) {
                    pageIndex--;
                }
            }
        });

    }

    @Override
    public void dobusiness(Context mContext, int position) {
        playController.updatePlayingPosition(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.example.threelibrary.R.layout.activity_mp3_xima);
        Minit(this, true);
        WrapRecyclerView recyclerView = findViewById(com.example.threelibrary.R.id.musiclist_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Every item uses the same users_item layout. The intro field repeats the title, and the
        // guanzhu view is hidden in each row.
        adapter = new BaseRecyclerAdapter(items) {
            @Override
            protected int getItemLayoutId(Object o) {
                return layoutFor((LunBoItemBean) o);
            }

            @Override
            protected void onBindItem(SmartViewHolder holder, List payloads, Object item, final int position, int viewType) {
                bindItem(holder, payloads, (LunBoItemBean) item, position, viewType);
            }

            protected int layoutFor(LunBoItemBean item) {
                return com.example.threelibrary.R.layout.users_item;
            }

            protected void bindItem(SmartViewHolder holder, List payloads, LunBoItemBean item, int position, int viewType) {
                TrStatic.bindHolder(holder, item);
                holder.setImage(com.example.threelibrary.R.id.title_img, item.getCoverImg(), thisActivity);
                holder.setText(R.id.item_title, item.getTitle());
                holder.setText(com.example.threelibrary.R.id.intro, item.getTitle());
                SuperTextView superTextView = holder.findView(com.example.threelibrary.R.id.guanzhu);
                superTextView.setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(com.example.threelibrary.R.id.musiclist_refreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh starts again from page 1 and clears both no-more-data states.
                pageIndex = 1;
                noMoreData = false;
                // pageIndex is set to 1 before sending, so answers to older, higher pages are
                // dropped when they arrive.
                loadCategoryPage(pageIndex);
                maxId = 999999999l;
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // A zero delay still posts the work to the view's message queue, so it runs after
                // the current listener call returns.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag reflects responses already received. Once it is set, no further
                        // page is requested.
                        if (noMoreData) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The page number is raised before the request, so this page passes the
                        // page > pageIndex check on success, and onError can roll it back.
                        pageIndex = pageIndex + 1;
                        loadCategoryPage(pageIndex);
                        // The load-more indicator is closed at once; the rows are appended later,
                        // when the answer arrives.
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        loadCategoryPage(1);
    }

    @Override
    protected void onDestroy() {
        Logger.log("子类销毁");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {
            // Any exception from reading the position or updating the controller is swallowed, so
            // super.onResume() is always reached.
            if (musicService != null) {
                playController.updatePlayingPosition(musicService.getCurrentPosition());
            }
        } catch (Exception e) {
        }
        super.onResume();

    }
}
