/*
 * Shows the paged comment thread of one piece passed in the intent, lets the user like or unlike
 * comments, and posts new comments or replies. loadComments fills the shared comments list. The
 * RefreshLayout's refresh and load-more callbacks drive it through the pageNumber and noMoreData
 * pair. Tapping a top-level comment or a nested reply sets parentId, replyToId and replyToUuid,
 * which postComment sends with the text. A successful post clears them through resetReplyState and
 * starts a refresh. Like taps change the local list at once and ask refreshHandler to redraw,
 * while likeComment tells the server.
 */
package com.obrania.tashequ;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.BaseRecyclerAdapter;
import adapter.RecyclerViewHolder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.BaseActivity;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.obrania.tashequ.bean.CommentBean;
import com.obrania.tashequ.bean.PieceBean;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.JsonUtil;
import com.example.threelibrary.util.TrStatic;

import config.Constants;

import java.util.ArrayList;
import java.util.List;

import log.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    RefreshLayout refreshLayout;
    private Activity activity;
    /**
     * Built over the same comments list that loadComments replaces or extends.
     */
    private BaseRecyclerAdapter<CommentBean> commentAdapter;
    /**
     * Cleared and refilled for page 1 and extended for later pages; the like listeners index into
     * it by row position.
     */
    List<CommentBean> comments = new ArrayList<CommentBean>();
    /**
     * Last page requested. Load-more raises it before the request, and onError lowers it again.
     */
    private int pageNumber = 1;
    /**
     * Set once a page comes back with fewer than 20 items. Only onRefresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Id of the top-level comment being replied to, or -1 when the next post is a new top-level
     * comment.
     */
    int parentId = -1;
    /**
     * Id and uuid of the nested reply being answered. The values -1 and empty mean the post
     * answers the top-level comment itself.
     */
    int replyToId = -1;
    String replyToUuid = "";
    /**
     * Sent as the fun parameter of every request and never changed in this class.
     */
    int funFlag = 1;
    /**
     * Mirrors the edit text. resetReplyState in onCreate sets it to empty before any submit tap
     * can read it.
     */
    String commentContent = "一起聊聊呗";
    EditText editText;
    Button submitButton;
    int pieceId = -1;
    private PieceBean piece;
    /**
     * Stays -1 until the first like tap, so the handler skips redraws before any like. After that
     * it is never reset.
     */
    private int pendingRefreshPosition = -1;
    /**
     * Message 1 redraws the whole list from comments. The like listeners post it, so the redraw
     * runs on a later pass of the main loop instead of inside the click.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(pendingRefreshPosition != -1){
                        commentAdapter.refresh(comments);
                    }
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        activity = this;
        init(this);
        // The piece must come as a Serializable extra named piece; without it getSerializableExtra
        // returns null and getId throws.
        piece = (PieceBean)getIntent().getSerializableExtra("piece");
        pieceId = piece.getId();
        editText = findViewById(R.id.msg_edit_text);
        submitButton = findViewById(R.id.submit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit: the button turns grey for empty text and yellow otherwise.
                commentContent = editText.getText().toString();
                if (commentContent.length() < 1) {
                    submitButton.setBackgroundResource(R.drawable.radius_grey_button);
                } else {
                    submitButton.setBackgroundResource(R.drawable.radius_yellow_button);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is rejected here, but the text that is sent is the
                // untrimmed commentContent.
                if (commentContent.trim().length() == 0) {
                    TrStatic.showToast(activity, "评论内容不能为空");
                    return;
                }
                TrStatic.showToast(activity, "正在提交评论");
                postComment(commentContent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One column in a vertical staggered grid lays the comments out as a plain list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Change animations take no time, so the redraw after a like replaces rows without a
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        commentAdapter = new BaseRecyclerAdapter<CommentBean>(comments) {
            @Override
            protected int getLayoutId(CommentBean bean) {
                return R.layout.comment_item;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, CommentBean bean, int position, int viewType) {
                // Rows are not reused, since the nested reply view below is only ever made visible
                // here and a reused holder could carry another comment's replies.
                holder.setRecyclable(false);
                holder.setText(R.id.nickname, bean.getNickname());
                holder.setText(R.id.content, bean.getContent());
                holder.setImage(R.id.header, bean.getAvatar(), activity);
                holder.setText(R.id.time, bean.getCreated_at());
                holder.setText(R.id.comment_total, bean.getLikes() + "");
                // An islike value of "0" means the user has not liked the comment. Then only the
                // like button (dolike) shows; any other value shows only the unlike button
                // (dellike).
                if (bean.getIslike().equals("0")) {
                    holder.getView(R.id.dellike).setVisibility(View.GONE);
                    holder.getView(R.id.dolike).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.dellike).setVisibility(View.VISIBLE);
                    holder.getView(R.id.dolike).setVisibility(View.GONE);
                }
                // Unlike tells the server with 0, then lowers the local count by one and flips the
                // flag. Example: 5 likes become 4 before the server answers.
                holder.getView(R.id.dellike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeComment(0,bean.getId());
                        // The position is the one captured when the row was bound, so it indexes
                        // comments as they were at that time.
                        comments.get(position).setIslike("0");
                        comments.get(position).setLikes(comments.get(position).getLikes()-1);
                        pendingRefreshPosition = position;
                        Message message = Message.obtain();
                        message.what = 1;
                        refreshHandler.sendMessage(message);
                    }
                });
                // Like mirrors the unlike branch with 1 and +1. Example: 4 likes become 5 and the
                // unlike button shows after the redraw.
                holder.getView(R.id.dolike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeComment(1,bean.getId());
                        comments.get(position).setIslike("1");
                        comments.get(position).setLikes(comments.get(position).getLikes()+1);
                        pendingRefreshPosition = position;
                        Message message = Message.obtain();
                        message.what = 1;
                        refreshHandler.sendMessage(message);

                    }
                });
                // Kept so the nested reply listener can point parentId at this top-level comment.
                final int id = bean.getId();
                // Nested replies exist only for comments whose second-level list is non-empty.
                // That list must not be null.
                if (bean.getSecontList().size() > 0) {
                    CommentListTextView commentListTextView = holder.getCommentListView(R.id.commentlist);
                    commentListTextView.setVisibility(View.VISIBLE);
                    List list = new ArrayList<>();
                    for (int i = 0; i < bean.getSecontList().size(); i++) {
                        CommentBean.SecontListBean secontListBean = (CommentBean.SecontListBean) bean.getSecontList().get(i);
                        // A positive toId marks a reply to another reply, so the entry also
                        // carries the target's nickname and uuid.
                        if(secontListBean.getToId()>0){
                            list.add(new CommentListTextView.CommentInfo()
                            .setId(secontListBean.getId())
                            .setUuid(secontListBean.getUuid())
                            .setComment(secontListBean.getContent())
                            .setNickname(secontListBean.getNickname())
                            .setToNickname(secontListBean.getToNickname()+"")
                            .setToUuid(secontListBean.getToUuid()));
                        }else{
                            list.add(new CommentListTextView.CommentInfo()
                                    .setId(secontListBean.getId())
                                    .setUuid(secontListBean.getUuid())
                                    .setComment(secontListBean.getContent())
                                    .setNickname(secontListBean.getNickname()));
                        }
                    }
                    commentListTextView.setData(list);
                    commentListTextView.setOnCommentListener(new CommentListTextView.OnCommentListener() {
                        @Override
                        public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {
                            LogUtil.log("onCommentItemClick  position = [" + position + "], mInfo = [" + mInfo + "]" + "\r\n");
                            // Replying to a nested reply keeps the thread under the top-level
                            // comment and aims the post at the tapped reply.
                            parentId = id;
                            replyToId = mInfo.getId();
                            replyToUuid = mInfo.getUuid();
                            editText.setHint("回复" + mInfo.getNickname());
                            editText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard, which shows it when it is
                            // hidden.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        @Override
                        public void onOtherClick(View v) {
                            LogUtil.log("onOtherClick" + "\r\n");
                        }

                        @Override
                        public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            LogUtil.log("onToNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]" + "\r\n");
                        }

                        @Override
                        public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                            LogUtil.log("onNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]" + "\r\n");

                        }
                    });
                }
            }
        };
        recyclerView.setAdapter(commentAdapter);
        // Row taps reach onItemClick, which targets a top-level comment.
        commentAdapter.setOnItemClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // onRefresh restarts from page 1. onLoadMore advances pageNumber and loads the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout layout) {
                // A refresh starts over at page 1 and lets load-more run again after the end was
                // reached.
                pageNumber = 1;
                noMoreData = false;
                loadComments(pageNumber);
            }

            @Override
            public void onLoadMore(final RefreshLayout layout) {
                // With a delay of 0 the run is posted to the view's queue and happens after the
                // current callback returns.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once noMoreData is set, no further page is requested.
                        if (noMoreData) {
                            layout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        pageNumber += 1;
                        loadComments(pageNumber);
                        // Load-more ends right after the request is sent, not when the answer
                        // arrives.
                        layout.finishLoadMore();
                    }
                }, 0);
            }


        });
        // Clears the starting values of the reply state and the input before the first load. It
        // must run after editText is found, because it writes to it.
        resetReplyState();
        // First load of page 1 when the screen opens.
        loadComments(pageNumber);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A reply to a top-level comment is aimed at no reply, whatever was tapped before.
        parentId = comments.get(position).getId();
        replyToId = -1;
        replyToUuid = "";
        editText.setHint("回复" + comments.get(position).getNickname());
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 发布评论接口
     */
    public void postComment(String content) {
        // Closed in onFinished, whatever the outcome.
        loadingDialog.open();
        /** 参数列表 */
        RequestParams params = TrStatic.createParams(Constants.BASE_URL+"/postSquareCommit");
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("activity_id", pieceId+"");
        // For a new top-level comment, parent_id, toId and toUuid go out as -1, -1 and empty.
        params.addQueryStringParameter("parent_id", parentId+"");
        params.addQueryStringParameter("toId", replyToId+"");
        params.addQueryStringParameter("toUuid", replyToUuid+"");
        params.addQueryStringParameter("fun", funFlag+"");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(final String jsonString) {
                // The reply target and input are reset, and the list is reloaded to show the post.
                resetReplyState();
                // autoRefresh runs onRefresh, which reloads page 1 so the new comment appears.
                refreshLayout.autoRefresh();
            }

            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                // Returning false keeps any cached answer from being used as the result.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            @Override
            public void onFinished() {
                loadingDialog.close();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
                // The input and the reply target are kept on failure, so the user can submit
                // again.
                TrStatic.showToast(activity, "评论失败");
            }

            @Override
            public int hashCode() {
                // Only logs and keeps the default hash.
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });
    }

    /**
     * 评论列表
     */
    public void loadComments(final int page) {
        // Page and piece id select one page of this piece's comments.
        RequestParams params = TrStatic.createParams("/getCommentList");
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("id", pieceId + "");
        params.addQueryStringParameter("fun", funFlag + "");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(final String jsonString) {
                // An answer for a page past pageNumber was sent before a refresh.
                if (page > pageNumber) {
                    return;
                }
                // The list comes from the data list of the parsed JSON answer.
                List dataList = JsonUtil.parseList(jsonString, CommentBean.class).getDataList();
                // Pages hold 20 items, so a shorter page is taken as the last. Example: 45
                // comments give 20, 20, then 5, and the third page sets the flag. A refresh clears
                // it.
                if (dataList.size() < 20) {
                    noMoreData = true;
                }
                // Page 1 replaces the whole list. Later pages are added to comments and passed to
                // the adapter's append.
                if (page == 1) {
                    comments.clear();
                    comments.addAll(dataList);
                    commentAdapter.refresh(comments);
                } else {
                    comments.addAll(dataList);
                    commentAdapter.append(dataList);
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
                // Runs after success, error or cancel, so refreshLayout.finishRefresh() is called for every
                // load.
                refreshLayout.finishRefresh();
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

    /**
     * Returns the screen to posting a new top-level comment. It clears all reply ids and the typed
     * text, and restores the default hint.
     */
    public void resetReplyState() {
        parentId = -1;
        replyToId = -1;
        replyToUuid = "";
        commentContent = "";
        // Setting the text fires afterTextChanged, which also empties commentContent and turns the
        // button grey.
        editText.setText("");
        editText.setHint("一起聊聊呗");
    }

    /**
     * 动态点赞、取消点赞
     */
    public void likeComment(int setLike,int id) {
        // A setLike of 1 likes and 0 unlikes the comment with that id.
        RequestParams params = TrStatic.createParams(Constants.BASE_URL + "/squarePostLike");
        params.addQueryStringParameter("mId", id+"");
        params.addQueryStringParameter("fun", funFlag + "");
        params.addQueryStringParameter("setlike", setLike + "");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(final String jsonString) {
                // The answer is only logged. The caller has already changed the local count and
                // flag.
                LogUtil.log(jsonString);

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
                // Ends any running refresh animation once the like request finishes.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    @Override
    public void onUserClick(Context context, int pid) {
    }
}
