/*
 * Shows a two-column list of arts fetched page by page from the path in the api extra, and opens
 * the matching detail list on a tap. onCreate registers with Aria, sets the toolbar title, reads
 * apiPath, builds the adapter over artList and requests page 1. Pull-up raises pageIndex and asks
 * for the next page until a reply under 20 items sets noMoreData. onItemClick passes the tapped
 * ArtBean and a detail path chosen from apiPath to ArtgcwListActivity.
 */
package com.obrania.tashequ.art;

import android.content.Context;
import android.content.Intent;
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

import com.arialyy.aria.core.Aria;
import com.obrania.tashequ.R;
import com.obrania.tashequ.bean.ArtBean;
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

public class ArtlistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by onItemClick, so its order must match the rows, which both come from the same
     * appended replies.
     */
    List<ArtBean> artList = new ArrayList<>();
    private BaseRecyclerAdapter<ArtBean> adapter;
    private int pageIndex = 1; //记录列表页数，刷新或者增加可以判断加载哪页，列表以20个为一页
    private boolean noMoreData = false;
    private TextView contentView;
    private ProgressBar loadingView;
    private String apiPath = "";

    public void loadPage(final int page) {
        RequestParams params = TrStatic.getRequestParams(apiPath);
        params.addQueryStringParameter("page", "" + page);
        // fun=1 is sent with every page request.
        params.addQueryStringParameter("fun", "1");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
               List<ArtBean> dataList = JsonUtil.parseData(result, ArtBean.class).getDataList();
                // Fewer than 20 items marks the last page; for example 7 items stops any further
                // requests.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }

                // The first page is appended like any other; there is no replace step.
                artList.addAll(dataList);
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

        // Registers this activity with Aria's download manager.
        Aria.download(this).register();

        TrStatic.initToolbar(context, R.id.toolbar, true, getIntent().getStringExtra("title"));
        // Must be set before loadPage at the end of onCreate and before any tap, since both read
        // apiPath.
        apiPath = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        adapter = new BaseRecyclerAdapter<ArtBean>(artList) {

            protected int getLayoutId(ArtBean item) {
                return R.layout.remen;
            }

            @Override
            protected void bindItem(RecyclerViewHolder holder, ArtBean item, int position, int viewType) {
                holder.setText(R.id.remen_title, item.getName());
                if (item.getImg() != null) {
                    holder.setImage(R.id.remen_img, item.getImg(), ArtlistActivity.this.context);
                }
            }
        };


        recyclerView.setAdapter(adapter);
        // Routes row taps to onItemClick below.
        adapter.setOnItemClickListener(this);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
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

    /**
     * Opens ArtgcwListActivity for the tapped art. position must index artList.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(context, ArtgcwListActivity.class);
        // The tapped ArtBean goes as the art extra; ArtgcwListActivity reads it back to add art_id
        // and set its title.
        intent.putExtra("art", artList.get(position));
        // The list path picks the detail path: /arts maps to /artList and /jiaoyiwu to
        // /jiaoyiwuList, while any other path adds no api extra.
        if (apiPath.equals("/arts")) {
            intent.putExtra("api", "/artList");
        } else if (apiPath.equals("/jiaoyiwu")) {
            intent.putExtra("api", "/jiaoyiwuList");
        }
        startActivity(intent);
    }
}
