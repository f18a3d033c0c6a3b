/*
 * Builds a message tab with links to system notices, likes and comments, a five-column category
 * grid, and a two-column article list that pages with pull-to-refresh and load-more. loadRemen
 * fetches one page, and parseRemenList either replaces the list on page 1 or appends later pages,
 * setting hasNoMore when a page comes back empty. pageNumber is the shared cursor: refresh resets
 * it to 1, load-more advances it, an error rolls it back, and late answers for pages past it are
 * dropped. Every refresh and load-more also reloads the categories into the list the grid adapter
 * was built on.
 */
package com.obrania.tashequ.tabmain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.tashequ.R;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.notice.DiscussListActivity;
import com.example.threelibrary.notice.LikeListActivity;
import com.example.threelibrary.notice.SystemListActivity;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.JsonParser;
import com.example.threelibrary.util.PageRouter;
import com.jgl.baselibrary.model.RemenBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MessageFragment extends DLazyFragment implements View.OnClickListener {
    /**
     * Static and reassigned on each view creation, so every MessageFragment instance sees the
     * latest preferences and editor.
     */
    protected static SharedPreferences preferences;
    protected static SharedPreferences.Editor preferencesEditor;
    private RefreshLayout refreshLayout;
    /**
     * Backing list of remenAdapter; parseRemenList clears it on page 1 and appends to it for later
     * pages.
     */
    List remenList = new ArrayList();
    List categoryList = new ArrayList();
    List spareList = new ArrayList();

    private RecyclerView categoryRecyclerView;

    private BaseRecyclerAdapter categoryAdapter;

    private BaseRecyclerAdapter remenAdapter;

    /**
     * The highest page requested so far; loadRemen compares each answer's page against it.
     */
    private int pageNumber = 1;
    /**
     * Set when a page returns no items and cleared by refresh; while it is set, load-more shows
     * the no-more footer instead of sending a request.
     */
    private boolean hasNoMore = false;

    private Handler updateHandler;
    private List unusedList = new ArrayList();

    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * Shows the empty text and hides the progress bar on any message; onDestroyViewLazy clears its
     * queued messages of type 1.
     */
    private Handler loadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs remenAdapter to exist first. For example, page 1 with 10 items replaces the list and
     * calls refresh, while page 2 with 0 items sets hasNoMore and appends nothing.
     */
    public void parseRemenList(String result) {
        Collection collection = JsonParser.parseList(result, RemenBean.class).getDataList();
        if (collection.size() == 0) {
            hasNoMore = true;
        }
        if (pageNumber == 1) {
            remenList.clear();
            remenList.addAll(collection);
            remenAdapter.refresh(remenList);
        } else {
            remenList.addAll(collection);
            remenAdapter.loadMore(collection);
        }
    }

    /**
     * Clears and refills the list the grid adapter holds, in place; on failure the old categories
     * stay.
     */
    public void loadCategories () {
        RequestParams params = TrStatic.createParams("/getCategory");
        TrStatic.request(params, new TrStatic.XCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result, int status) {
                ResultBean resultBean = JsonParser.parseList(result, LunBoItemBean.class);
                categoryList.clear();
                categoryList.addAll(resultBean.getDataList());
                categoryAdapter.refresh(categoryList);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }

    /**
     * page is final so the callbacks can compare the page they asked for with the current
     * pageNumber.
     */
    public void loadRemen(final int page) {
        RequestParams params = TrStatic.createParams("/articleListN");
        params.addQueryStringParameter("page", page + "");
        TrStatic.request(params, new TrStatic.XCallBack() {
            @Override
            public void onFinished() {
                // Closes both the refresh and the load-more indicators whichever way the request
                // ends.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }

            @Override
            public void onSuccess(String result, int status) {
                // An answer for a page past pageNumber was sent before a refresh.
                if (page > pageNumber) {
                    return;
                }
                // With status 1 only an answer for page 1 is parsed and later pages are ignored;
                // with any other status every page is parsed.
                if (status == 1) {
                    if (page == 1) {
                        parseRemenList(result);
                    }
                } else {
                    parseRemenList(result);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The next load-more asks for the failed page again.
                if (page == pageNumber) {
                    // For example a failed page 3 leaves pageNumber at 2; if a refresh has already
                    // reset pageNumber to 1, the pages differ and no rollback happens.
                    pageNumber--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }

    /**
     * Sets up a five-column staggered grid over categoryList; it must run before loadCategories,
     * whose callback calls categoryAdapter.refresh.
     */
    public void initCategoryList() {

        categoryRecyclerView = findView(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryList) {
            @Override
            protected int getItemLayoutId(LunBoItemBean model) {
                return com.example.threelibrary.R.layout.category_remen;
            }
            @Override
            protected void onBindItem(SmartViewHolder holder, final List<LunBoItemBean> model, final LunBoItemBean bean, int position, int viewType) {
                holder.setText(com.example.threelibrary.R.id.remen_title, bean.getTitle());
                if (bean.getCoverImg() != null) {
                    holder.setImage(com.example.threelibrary.R.id.category_img,
                            bean.getCoverImg(), getContext());
                }
                TrStatic.bindCategory(holder, bean);

            }

        });

    }
    /**
     * Message 1 and all other messages are handled the same way, with nothing done beyond the base
     * Handler.
     */
    public void initUpdateHandler() {
        updateHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        };
    }



    @Override
    protected View createPreviewView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // setContentView comes before super and all findView calls; the grid and list adapters and
        // the refresh listener are set up before the first loadRemen and loadCategories at the
        // end.
        setContentView(com.example.threelibrary.R.layout.fragment_message);
        super.onCreateViewLazy(savedInstanceState);
        initUpdateHandler();
        preferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        preferencesEditor =
                preferences.edit();

        initCategoryList();
        // Each of the three entries opens its list activity with a title string extra.
        findView(com.example.threelibrary.R.id.SystemListActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "系统通知");
                intent.putExtras(bundle);
                intent.setClass(getContext(), SystemListActivity.class);
                startActivity(intent);
            }
        });


        findView(R.id.bang_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "收到的赞");
                intent.putExtras(bundle);
                intent.setClass(getContext(), LikeListActivity.class);
                startActivity(intent);
            }
        });

        findView(com.example.threelibrary.R.id.DiscussListActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "收到的评论");
                intent.putExtras(bundle);
                intent.setClass(getContext(), DiscussListActivity.class);
                startActivity(intent);
            }
        });


        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A two-column staggered list over remenList; tapping an item's parent view opens it
        // through PageRouter.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(remenAdapter = new BaseRecyclerAdapter<RemenBean>(remenList) {
            @Override
            protected int getItemLayoutId(RemenBean model) {
                return com.example.threelibrary.R.layout.remen;
            }
            @Override
            protected void onBindItem(SmartViewHolder holder, final List<RemenBean> model, final RemenBean bean, int position, int viewType) {
                holder.setText(com.example.threelibrary.R.id.remen_title, bean.getName());
                if (bean.getCoverImg() != null) {
                    holder.setImage(com.example.threelibrary.R.id.remen_img,
                            bean.getCoverImg(), getContext());
                }
                View parentView = holder.findView(com.example.threelibrary.R.id.parent);
                parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageRouter.openRemen(bean);
                    }
                });
            }

        });

        refreshLayout = findView(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets the cursor, the no-more flag and the layout's no-more footer before
                // requesting page 1, so loadRemen drops any late answer for an older, higher page.
                pageNumber = 1;
                hasNoMore = false;
                refreshlayout.resetNoMoreData();
                loadRemen(pageNumber);
                loadCategories();
                // The refresh indicator is closed, marked unsuccessful, right after the requests
                // are sent, without waiting for their answers.
                refreshlayout.finishRefresh(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Once a page has come back empty, no further page is requested until a refresh.
                if (hasNoMore) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // The cursor advances before the request, for example from 1 to 2, so loadRemen's
                // checks compare against the page just asked for.
                pageNumber = pageNumber + 1;
                loadRemen(pageNumber);
                loadCategories();
            }
        });
        // First load of page 1 and of the categories.
        loadRemen(pageNumber);
        loadCategories();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops queued message 1 so loadingHandler does not touch the views after they are
        // destroyed.
        loadingHandler.removeMessages(1);
    }
}
