/*
 * Lists the user's favourited pieces page by page and lets the user remove one. loadCollections
 * fills the shared pieces list from the server. The refresh and load-more callbacks drive it
 * through pageNumber and noMoreData. It also shows a no_content message when the first page is
 * empty. Deletion passes through CollectionAdapter, DeleteClickListener and DeleteConfirmListener,
 * which set deletePosition before calling deleteCollection. On success that index is removed from
 * pieces and the list is redrawn.
 */
package com.obrania.tashequ;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapter.BaseRecyclerAdapter;

import base.BaseActivity;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.obrania.tashequ.bean.PieceBean;
import com.example.threelibrary.util.JsonUtil;
import com.example.threelibrary.util.TrStatic;

import config.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    RefreshLayout refreshLayout;
    private BaseRecyclerAdapter<PieceBean> collectionAdapter;
    /**
     * Backs the adapter. Page 1 refills it, later pages extend it, and a successful delete shrinks
     * it.
     */
    List<PieceBean> pieces = new ArrayList<PieceBean>();
    /**
     * Last page requested. Load-more raises it before the request, and onError lowers it again.
     */
    private int pageNumber = 1;
    /**
     * Set once a page returns fewer than 20 items. Only onRefresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Row index of the most recently confirmed deletion, or -1 before any; read only when the
     * delete answer arrives.
     */
    int deletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        init(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        collectionAdapter = new CollectionAdapter(this, pieces);
        recyclerView.setAdapter(collectionAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout layout) {
                pageNumber = 1;
                noMoreData = false;
                // Also clears the layout's own end-of-list state, so the footer allows loading
                // more again.
                layout.resetNoMoreData();
                loadCollections(pageNumber);
                // Ends the refresh animation at once and marks it unsuccessful, before the request
                // answers. A page-1 success calls finishRefresh again.
                layout.finishRefresh(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout layout) {
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once noMoreData is set, the footer shows the end state and no page is
                        // requested.
                        if (noMoreData) {
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        pageNumber += 1;
                        loadCollections(pageNumber);
                        // Load-more ends right after the request is sent, not when the answer
                        // arrives.
                        layout.finishLoadMore();
                    }
                }, 0);
            }


        });
        // First load of page 1 when the screen opens.
        loadCollections(pageNumber);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 取消收藏接口
     */
    public void deleteCollection(int likeId) {

        /** 参数列表 */
        RequestParams params = TrStatic.createParams(Constants.BASE_URL + "/newcollect");
        // Status 2 with the piece id as likeId asks the server to drop that favourite.
        params.addQueryStringParameter("status", 2 + "");
        params.addQueryStringParameter("likeId", likeId + "");
        params.addQueryStringParameter("fun", 1 + "");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(final String jsonString) {
                TrStatic.showToast(MyCollectionActivity.this, "删除成功");
                // Removes by index, not by object. Example: a deletePosition of 2 drops the third
                // row, and later rows move up one place.
                pieces.remove(deletePosition);
                collectionAdapter.refresh(pieces);
            }

            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel.
                loadingDialog.close();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the row stays in the list and only a log line is written.
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });
    }

    /**
     * 收藏列表
     */
    public void loadCollections(final int page) {
        RequestParams params = TrStatic.createParams("/collectList");
        params.addQueryStringParameter("page", page + "");
        x.http().get(params, new Callback.CacheCallback<String>() {


            @Override
            public void onSuccess(final String jsonString) {
                // An answer for a page past pageNumber was sent before a refresh.
                if (page > pageNumber) {
                    return;
                }
                // The list comes from the data list of the parsed JSON answer.
                List dataList = JsonUtil.parseList(jsonString, PieceBean.class).getDataList();
                // Pages hold 20 items, so a shorter page is taken as the last. Example: 25
                // favourites give 20, then 5, and the second page sets the flag.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }
                if (page == 1) {
                    // An empty first page shows the no_content view, and a filled one hides it.
                    if (dataList.size() == 0) {
                        findView(R.id.no_content).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.no_content)).setText("暂无收藏");
                    } else {
                        findView(R.id.no_content).setVisibility(View.GONE);
                    }
                    pieces.clear();
                    pieces.addAll(dataList);
                    collectionAdapter.refresh(pieces);
                    // Only page-1 success calls refreshLayout.finishRefresh(). Later pages and failures do
                    // not.
                    refreshLayout.finishRefresh();
                } else {
                    // Later pages are added to pieces and passed to the adapter's append. The
                    // no_content view is left as it is.
                    pieces.addAll(dataList);
                    collectionAdapter.append(dataList);
                }

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The next load-more asks for the failed page again.
                if (page == pageNumber) {
                    pageNumber--;
                }
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    @Override
    public void onUserClick(Context context, int id) {

    }
}
