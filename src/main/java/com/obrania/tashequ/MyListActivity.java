/*
 * Lists pieces page by page in one column and lets draft pieces be deleted after a confirm dialog.
 * onCreate wires the write button, the recycler view and the refresh layout, then asks loadPage
 * for page 1. Pull-down resets pageIndex and noMoreData and reloads page 1, while pull-up raises
 * pageIndex and asks for the next page unless noMoreData is set. loadPage's callbacks fill
 * pieceList and the adapter and move pageIndex back on failure. A draft row's delete button opens
 * a dialog whose confirm action calls deletePiece, which removes the matching piece only once the
 * server replies.
 */
package com.obrania.tashequ;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.BaseActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrania.tashequ.bean.PieceBean;
import com.example.threelibrary.util.JsonUtil;
import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import recycler.BaseRecyclerAdapter;
import recycler.RecyclerViewHolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Shows the current user's own pieces from "/myList" in one column, with pull-to-refresh and
 * load-more. The adapter is built over pieceList.
 */
public class MyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so a page-1 reply can call resetNoMoreData on it after a refresh.
     */
    RefreshLayout refreshLayout;
    List<PieceBean> pieceList = new ArrayList<>();
    private BaseRecyclerAdapter<PieceBean> adapter;
    /**
     * Highest page asked for so far: load-more raises it before sending, refresh sets it back to
     * 1, and a failed request for the current page lowers it by one.
     */
    private int pageIndex = 1; //记录列表页数，刷新或者增加可以判断加载哪页，列表以20个为一页
    /**
     * Set by any reply shorter than 20 items and read by load-more; only onRefresh clears it.
     */
    private boolean noMoreData = false;
    private LinearLayout writeButton;

    /**
     * Requests one page. Page 1 replaces the list, and any other page is appended. The response
     * arrives later: one for a page past pageIndex, sent before a refresh, is dropped.
     */
    public void loadPage(final int page) {
        RequestParams params = TrStatic.getRequestParams("/myList");
        // Pages count from 1, and page 1 is what onCreate and onRefresh request.
        params.addQueryStringParameter("page", "" + page);
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use a cached copy, so onSuccess sees the
                // network reply.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Example: two load-mores raise pageIndex to 3, then a refresh sets it to 1; when
                // the old page-3 reply lands, 3 > 1 and it is dropped instead of being appended
                // after the fresh page 1.
                if (page > pageIndex) {
                    return;
                }
                List<PieceBean> dataList = JsonUtil.parseData(result, PieceBean.class).getDataList();
                // A page shorter than 20 items is taken as the last one. A refresh clears the flag.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }
                // Page 1 means a first load or a refresh, so the old rows are replaced rather than
                // kept.
                if (page == 1) {
                    pieceList.clear();
                    pieceList.addAll(dataList);
                    // An empty first page shows the no_content view with its message; any
                    // non-empty page 1 hides it again.
                    if (dataList.size() == 0) {
                        findView(R.id.no_content).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.no_content)).setText("未有作品");
                    } else {
                        findView(R.id.no_content).setVisibility(View.GONE);
                    }
                    adapter.setData(pieceList);
                    // Clears a no-more-data footer left by an earlier
                    // finishLoadMoreWithNoMoreData, so pull-up works again on the new list.
                    refreshLayout.resetNoMoreData();
                } else {
                    // Later pages go on the end, in the order their replies arrive.
                    pieceList.addAll(dataList);
                    adapter.addData(dataList);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The next load-more asks for the failed page again.
                if (page == pageIndex) {
                    // The check above keeps a late failure from moving the counter after it has
                    // moved on. Example: pageIndex is 4 and page 4 fails, so it drops to 3 and the
                    // next pull-up asks for 4 again; if a refresh has already reset pageIndex to
                    // 1, the page-4 failure leaves it alone.
                    pageIndex--;
                }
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
        setContentView(R.layout.activity_my_list);
        initActivity(this);
        writeButton = findViewById(R.id.write);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrStatic.startWrite( true);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One span in a vertical staggered grid gives a single-column list.
        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // deletePiece relies on the adapter and this activity sharing pieceList.
        adapter = new PieceAdapter(this, pieceList);

        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout layout) { //上拉加载更多
                // A zero delay still queues the check to run after this callback returns, on the
                // layout's message queue.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once marked, no further page is requested.
                        if (noMoreData) {
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // Raised before the request so onSuccess and onError can compare their
                        // page with it.
                        pageIndex++;
                        loadPage(pageIndex);
                        // The footer closes as soon as the request is sent, not when the reply
                        // arrives.
                        layout.finishLoadMore();
                    }
                }, 0);
            }

            @Override
            public void onRefresh(final RefreshLayout layout) {  //下拉刷新
                // Both values are reset before loading so the page-1 reply passes the page >
                // pageIndex check and load-more can resume.
                pageIndex = 1;
                noMoreData = false;
                loadPage(pageIndex);
                // Closes the header at once, passing false as the success flag, while page 1 is
                // still loading.
                layout.finishRefresh(false);
            }
        });

        // First load of page 1; later pages come only from pull-up.
        loadPage(pageIndex);
    }

    /**
     * Sends status 1 with the piece id to "/insert". On success it removes the piece with that id,
     * wherever the list holds it by then.
     */
    public void deletePiece(int id, final int position){
        // Paired with onFinished, which xUtils calls after success, error or cancel, so the
        // loading dialog closes in each case.
        loadingDialog.showLoading();
        RequestParams params = TrStatic.getRequestParams("/insert");
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("id", id + "");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result+"错误5");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                TrStatic.toast(MyListActivity.this, "删除成功");
                // The piece is found by id, not by position, and only the first match is removed.
                // Example: ids [7, 9, 12] and id 9 removes index 1, leaving [7, 12]; if no id
                // matches, the list is unchanged but still redrawn.
                for (int i = 0; i < pieceList.size(); i++) {
                    if (pieceList.get(i).getId() == id) {
                        pieceList.remove(i);
                        break;
                    }
                }
                adapter.setData(pieceList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed delete is only logged: the row stays, and onFinished still dismisses
                // the dialog.
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");

            }

            @Override
            public void onFinished() {
                loadingDialog.dismissLoading();
                Log.d("tbtbtb", "完成");
            }

        });
    }

    @Override
    public void onEvent(Context context, int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Static, so it reaches the activity only through the activity field, which supplies the image
     * context and deletePiece.
     */
    static class PieceAdapter extends BaseRecyclerAdapter<PieceBean> {
        final MyListActivity activity;


        protected PieceAdapter(MyListActivity activity, Collection mDatas) {
            super(mDatas);
            this.activity = activity;
        }


        /**
         * Every row uses the same layout whatever its item.
         */
        protected int getLayoutId(PieceBean item) {
            return R.layout.piece_item_mylist;
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, PieceBean piece, int position, int viewType) {
            holder.setText(R.id.remen_title, piece.getName());
            // Pieces with a null image skip setImage.
            if (piece.getImage() != null) {
                holder.setImage(R.id.remen_img, piece.getImage(), activity.context);
            }

            // Status 2 shows the draft label and the delete button and hides the published label;
            // status 0 does the reverse below; any other status changes none of these three views
            // here.
            if (piece.getStatus() == 2) {
                holder.setText(R.id.caogao,"草稿").setVisibility(View.VISIBLE);
                holder.findView(R.id.yifabu).setVisibility(View.GONE);
                holder.setText(R.id.del,"删除").setVisibility(View.VISIBLE);
                // A new listener is made on each bind, holding this row's piece and position.
                holder.setText(R.id.del,"删除").setOnClickListener(new DeleteClickListener(this,piece, position));
            }
            // Every row gets the edit label; its click handler does nothing.
            holder.setText(R.id.alter,"编辑").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            if (piece.getStatus() == 0) {
                holder.setText(R.id.yifabu,"已发布").setVisibility(View.VISIBLE);
                holder.setText(R.id.caogao,"草稿").setVisibility(View.GONE);
                holder.findView(R.id.del).setVisibility(View.GONE);
            }

        }

        static class DeleteClickListener implements View.OnClickListener {
            final PieceAdapter pieceAdapter;
            PieceBean bean;
            int position;
            public DeleteClickListener(PieceAdapter pieceAdapter, PieceBean bean, int position){
                this.pieceAdapter = pieceAdapter;
                this.bean = bean;
                // Fixed at bind time; the delete finds the piece by its id, so rows that shift since do no harm.
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                // The delete runs only from this dialog's confirm button, through
                // DeleteConfirmListener.
                new SweetAlertDialog(pieceAdapter.activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定要删除" + bean.getName())
                        .setContentText("一旦删除无法恢复")
                        .setConfirmText("删除")
                        .setConfirmClickListener(new DeleteConfirmListener(this))
                        .show();

            }

            /**
             * Confirm action of the delete dialog. It deletes using the bean id captured when the row was
             * bound.
             */
            static class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
                final DeleteClickListener deleteClickListener;


                DeleteConfirmListener(DeleteClickListener deleteClickListener) {
                    this.deleteClickListener = deleteClickListener;
                }

                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // deletePiece only sends the request; the row goes away later in its
                    // onSuccess, while this dialog is dismissed right away.
                    deleteClickListener.pieceAdapter.activity.deletePiece(deleteClickListener.bean.getId(), deleteClickListener.position);
                    sDialog.dismissWithAnimation();
                }
            }
        }
    }
}
