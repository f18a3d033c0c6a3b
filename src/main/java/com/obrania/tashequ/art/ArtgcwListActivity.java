/*
 * Shows a two-column list fetched page by page from the path given in the api extra, narrowed to
 * one art when an art extra is passed. onCreate reads both extras, picks the toolbar title, builds
 * the adapter over gcwList and requests page 1. Each pull-up raises pageIndex and asks for the
 * next page until a short reply sets noMoreData. Every successful reply is appended, and with no
 * refresh wired the list only grows.
 */
package com.obrania.tashequ.art;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.BaseActivity;

import com.obrania.tashequ.R;
import com.obrania.tashequ.bean.ArtBean;
import com.obrania.tashequ.bean.GcwBean;
import com.example.threelibrary.util.JsonUtil;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ArtgcwListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Every reply is appended here, and the adapter is built over it.
     */
    List<GcwBean> gcwList = new ArrayList<>();
    private ArtBean artBean;
    private BaseRecyclerAdapter<GcwBean> adapter;
    /**
     * Highest page asked for; load-more raises it before sending, and a failed request sets it
     * just below the failed page.
     */
    private int pageIndex = 1; //记录列表页数，刷新或者增加可以判断加载哪页，列表以20个为一页
    private boolean noMoreData = false;
    private TextView contentView;
    private ProgressBar loadingView;
    /**
     * Replaced in onCreate by the api extra, before the first loadPage reads it.
     */
    private String apiPath = "";

    public void loadPage(final int page) {
        RequestParams params = TrStatic.getRequestParams(apiPath);
        // art_id is added only when an art was passed in; without one, the request carries only
        // the page.
        if (artBean != null) {
            params.addQueryStringParameter("art_id", "" + artBean.getArtId());
        }

        params.addQueryStringParameter("page", "" + page);
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                List<GcwBean> dataList = JsonUtil.parseData(result, GcwBean.class).getDataList();
                // A reply under 20 items is taken as the last page. Example: 13 items sets
                // noMoreData, so the next pull-up shows the no-more footer and sends nothing.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }

                // There is no page-1 case: the first page is appended too, to the empty list.
                gcwList.addAll(dataList);
                adapter.addData(dataList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The next load-more asks for the failed page again.
                pageIndex = page - 1;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        initActivity(this);
        artBean = (ArtBean) getIntent().getSerializableExtra("art");
        apiPath = getIntent().getStringExtra("api");
        // The toolbar title is the art's name when an art was passed, otherwise the title extra.
        if (null == artBean) {
            TrStatic.initToolbar(context, R.id.toolbar, true, getIntent().getStringExtra("title"));
        } else {
            TrStatic.initToolbar(context, R.id.toolbar, true, artBean.getName());
        }


        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        adapter = new BaseRecyclerAdapter<GcwBean>(gcwList) {

            protected int getLayoutId(GcwBean item) {
                return R.layout.remen;
            }

            @Override
            protected void bindItem(RecyclerViewHolder holder, GcwBean item, int position, int viewType) {
                holder.setText(R.id.remen_title, item.getName());
                if (item.getImg() != null) {
                    holder.setImage(R.id.remen_img, item.getImg(), ArtgcwListActivity.this.context);
                }
            }
        };


        recyclerView.setAdapter(adapter);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Only load-more is wired; there is no refresh, so the list never shrinks or reloads.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout layout) { //上拉加载更多
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMoreData) {  //已作完作品但是最后一条列表加载完后再显示已底
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        pageIndex++;
                        loadPage(pageIndex);
                        // Closed as soon as the request is sent, not when the reply arrives.
                        layout.finishLoadMore();
                    }
                }, 0);
            }
        });

        // Page 1 starts the list; later pages come only from pull-up.
        loadPage(pageIndex);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onEvent(Context context, int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
