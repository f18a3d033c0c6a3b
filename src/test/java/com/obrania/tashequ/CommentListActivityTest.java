/*
 * Drives the comment screen for the piece with id 1 against the test backend. It checks the rows
 * it renders, paging, posting comments and replies, likes, and the blank-text check. Rows are read
 * through v and s, which wait for the adapter to hold the expected count before laying the list
 * out. Tests refresh with pull to see what the server stored. setUp reloads the backend's seed
 * before starting the screen, so every test begins from the same first page.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.obrania.tashequ.bean.PieceBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    CommentListActivity a;

    @Before
    public void setUp() {
        backend();
        // Gson fills only the id from this one-field object; the screen reads the piece from the
        // "piece" extra.
        a = start(CommentListActivity.class, new Intent().putExtra("piece", new Gson().fromJson("{id:1}", PieceBean.class)));
    }

    /** Pulls to refresh or load more; idles until the list changed and the layout is at rest. Returns the changes. */
    static int pull(RefreshLayout l, RecyclerView r, boolean more) {
        // A one-element array lets the anonymous observer count; onChanged and onItemRangeInserted
        // each add one.
        int[] n = {0};
        // Lets earlier work finish before the observer is attached, so changes made before the
        // pull are not counted.
        settle(200);
        r.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                n[0]++;
            }

            public void onItemRangeInserted(int s, int c) {
                n[0]++;
            }
        });
        if (more) l.autoLoadMore(); else l.autoRefresh();
        // Both must hold: the list may change before the layout's animation ends, and a layout at
        // rest alone could mean the request has not answered yet.
        idleUntil(() -> n[0] > 0 && l.getState() == RefreshState.None);
        return n[0];
    }

    /**
     * Unlike TestUtil.pull, which only starts the gesture, this waits for the data and for the
     * layout to come to rest.
     */
    void pull(boolean more) {
        pull(a.refreshLayout, a.findViewById(R.id.recyclerView), more);
    }

    /**
     * Waits for n rows, lays the list out and returns the item view at adapter position i.
     */
    View v(int n, int i) {
        return rows(a, R.id.recyclerView, n).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The texts of row i in order, as one string such as "[name, text, time, ...]"; it expects the
     * 20-row first page.
     */
    String s(int i) {
        return texts(v(20, i)).toString();
    }

    /**
     * Waiting on the dialog keeps the later steps from running while the post is still pending.
     */
    void post(String s) {
        a.editText.setText(s);
        a.submitButton.performClick();
        idleUntil(() -> !a.loadingDialog.isShowing());
    }

    int color() {
        return ((GradientDrawable) a.submitButton.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void pagesThroughComments() {
        // Row 0 lists author, text, time, its replies joined by a newline, the like label and the
        // count.
        assertEquals("[小红, 评论122 支持一下, 2024-05-06 11:33, Lily: 同意\n阿强 回复 Lily: 说得对, 赞, 2]", s(0));
        // Row 6 is already liked by the user, so it offers 取消赞 instead of 赞.
        assertTrue(s(6).endsWith(", 取消赞, 2]"));
        ImageView h = v(20, 0).findViewById(R.id.header);
        idleUntil(() -> h.getDrawable() != null);
        // The second page adds two comments, giving 22 rows; row 21 is the last of them.
        pull(true);
        assertEquals("[小明, 评论101 跳得真好, 2024-05-01 08:00, 老王: 沙发\n小明 回复 老王: 抢到了, 赞, 5]", texts(v(22, 21)).toString());
        // The next pull marks the end, and a further pull is refused.
        ends(a, 22);
        pull(false);
        v(20, 0); // page 1 again, and the end is cleared
        pull(true);
        // After the refresh, load-more is accepted again and reaches the same end.
        ends(a, 22);
    }

    @Test
    public void postsComment() {
        a.editText.setText("好");
        // With a single character typed, the button already shows this fill.
        assertEquals(0xFFFFC107, color());
        post("好看");
        assertEquals("", a.editText.getText().toString());
        // Once posting has emptied the box, the fill changes.
        assertEquals(0xFFBDBDBD, color());
        pull(false);
        assertTrue(s(0).startsWith("[我, 好看, "));
    }

    @Test
    public void repliesToReply() {
        // The second clickable span in row 0's reply text targets Lily, as the hint then shows.
        TextView c = v(20, 0).findViewById(R.id.commentlist);
        ((Spanned) c.getText()).getSpans(0, 99, ClickableSpan.class)[1].onClick(c);
        assertEquals("回复Lily", a.editText.getHint().toString());
        post("嗯");
        // The hint returns to its default after posting, so the reply target is cleared.
        assertEquals("一起聊聊呗", a.editText.getHint().toString());
        pull(false);
        assertTrue(s(0).endsWith("说得对\n我 回复 Lily: 嗯, 赞, 2]"));
    }

    @Test
    public void repliesToComment() {
        TextView c = v(20, 0).findViewById(R.id.commentlist);
        ((Spanned) c.getText()).getSpans(0, 99, ClickableSpan.class)[1].onClick(c);
        // Tapping row 1 replaces the target chosen through the span with that row's author.
        v(20, 1).performClick();
        assertEquals("回复小明", a.editText.getHint().toString());
        post("嗯");
        pull(false);
        assertEquals("[小明, 评论121, 2024-05-06 08:20, 我: 嗯, 赞, 1]", s(1));
    }

    @Test
    public void likesComment() {
        v(20, 1).findViewById(R.id.dolike).performClick();
        assertTrue(s(1).endsWith(", 取消赞, 2]"));
        pull(false);
        // The like survives a refresh, so the server stored it.
        assertTrue(s(1).endsWith(", 取消赞, 2]"));
    }

    @Test
    public void unlikeThenLikeRestoresCount() {
        // Unliking lowers row 6's count from 2 to 1; liking again restores 2.
        v(20, 6).findViewById(R.id.dellike).performClick();
        assertTrue(s(6).endsWith(", 赞, 1]"));
        v(20, 6).findViewById(R.id.dolike).performClick();
        assertTrue(s(6).endsWith(", 取消赞, 2]"));
    }

    @Test
    public void rejectsBlankText() {
        a.editText.setText(" ");
        a.submitButton.performClick();
        // A text of only a space is refused with a toast, and the loading dialog is not shown.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.loadingDialog.isShowing());
    }
}
