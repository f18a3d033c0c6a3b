/*
 * Covers the user's works list and collection list against the test backend: rows and their
 * actions, deleting through a confirm dialog, paging to a short last page, refreshing, retrying a
 * failed page, the empty placeholder, and the login gate on write. Each test starts its own
 * screen. The helper delete wraps the confirm dialog and empty wraps the placeholder check. get
 * reads the server's lists to confirm that a deletion reached it.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {
    /**
     * Both screens show their rows in a list with this id.
     */
    static final int L = R.id.recyclerView;

    @Before
    public void setUp() {
        backend();
    }

    /** Taps 删除 on row i; the warning names the piece; confirms. */
    static void delete(RecyclerView l, int i, String name) {
        row(l, i).findViewById(R.id.del).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog shows the title with the piece's name, the warning and the confirm label, in
        // that order.
        assertEquals(asList("确定要删除" + name, "一旦删除无法恢复", "删除"), texts(d));
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static void empty(Class<? extends Activity> c, String text) {
        TextView v = start(c, null).findViewById(R.id.no_content);
        idleUntil(v::isShown);
        assertEquals(text, v.getText().toString());
    }

    @Test
    public void deletesADraft() throws Exception {
        MyListActivity a = start(MyListActivity.class, null);
        RecyclerView l = rows(a, L, 20);
        // A published work offers only 编辑; a draft also offers 删除.
        assertEquals(asList("作品1", "已发布", "编辑"), texts(row(l, 0)));
        assertEquals(asList("草稿5", "草稿", "编辑", "删除"), texts(row(l, 4)));
        idleUntil(() -> loaded(row(l, 0)));
        delete(l, 4, "草稿5");
        // The loading dialog is up while the delete is pending.
        assertTrue(a.loadingDialog.isShowing());
        // Once the list drops to 19 rows, the toast has shown and the dialog has closed.
        rows(a, L, 19);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.loadingDialog.isShowing());
        // Rows after the deleted one move up, so row 4 now holds 作品6.
        assertEquals("作品6", texts(row(l, 4)).get(0));
        // The server's own list no longer holds the draft.
        assertFalse(get("/myList").contains("草稿5"));
    }

    @Test
    public void deletesACollection() throws Exception {
        MyCollectionActivity a = start(MyCollectionActivity.class, null);
        rows(a, L, 20);
        // The second page of collections holds one row.
        RecyclerView l = more(a, 21);
        assertEquals("收藏21", texts(row(l, 20)).get(0));
        assertEquals(asList("收藏3", "", "删除"), texts(row(l, 2)));
        delete(l, 2, "收藏3");
        // Deleting one of the 21 rows leaves 20.
        rows(a, L, 20);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏4", texts(row(l, 2)).get(0));
        assertFalse(get("/collectList").contains("收藏3"));
    }

    @Test
    public void writeAsksLoginThenPublishes() {
        View w = start(MyListActivity.class, null).findViewById(R.id.write);
        w.performClick();
        // next reads the Application's start queue, where write sends the user to the login
        // choice.
        assertEquals(ChooseLoginActivity.class.getName(), next());
        start(ChooseLoginActivity.class, null).findViewById(R.id.button).performClick();
        w.performClick();
        assertEquals(PublichCircleActivity.class.getName(), next());
    }

    @Test
    public void onlyDraftsDeleteAndShortPageEnds() {
        MyListActivity a = start(MyListActivity.class, null);
        rows(a, L, 20);
        RecyclerView l = more(a, 23);
        // Across all 23 rows, exactly the drafts offer 删除 and exactly the others show 已发布.
        for (int i = 0; i < 23; i++) {
            var t = texts(row(l, i));
            boolean draft = t.get(0).startsWith("草稿");
            assertEquals(draft, t.contains("删除"));
            assertEquals(!draft, t.contains("已发布"));
        }
        assertNull(img(row(l, 22)));
        // The third page held only three rows, so the next pull marks the end.
        ends(a, 23);
    }

    @Test
    public void refreshReplaces() throws Exception {
        MyListActivity a = start(MyListActivity.class, null);
        rows(a, L, 20);
        more(a, 23);
        ends(a, 23);
        get("/insert?status=1&id=1");
        assertTrue(pull(a.findViewById(R.id.refreshLayout), false));
        assertEquals("作品2", texts(row(rows(a, L, 20), 0)).get(0));
        more(a, 22);
        // With one row fewer, the second page holds two rows and the list ends at 22.
        ends(a, 22);
    }

    @Test
    public void failedPageIsAskedAgain() {
        MyListActivity a = start(MyListActivity.class, null);
        rows(a, L, 20);
        // After the failed load-more, the next one must still bring the list to 23.
        failMore(a.findViewById(R.id.refreshLayout));
        more(a, 23);
    }

    @Test
    public void emptyListsShowPlaceholder() throws Exception {
        // Sends 23 insert and 23 newcollect requests, with ids 1 to 23 and likeIds 301 to 323,
        // after which both lists show their placeholders.
        for (int i = 1; i < 24; i++) {
            get("/insert?status=1&id=" + i);
            get("/newcollect?status=2&likeId=" + (i + 300));
        }
        empty(MyListActivity.class, "未有作品");
        empty(MyCollectionActivity.class, "暂无收藏");
    }
}
