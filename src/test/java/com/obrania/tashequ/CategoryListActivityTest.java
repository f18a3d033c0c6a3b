/*
 * Covers three screens against the backend started in setUp. For CategoryListActivity it checks
 * paging, including its cache and late or failed pages. For Mp3XImaDetailActivity it checks the
 * titled list, the back button and the playing mark. For ForFrameActivity it checks that Frame_Key
 * picks the fragment shown; frame builds that bundle, and page and shown read the fragment and its
 * texts back.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.CommentListActivityTest.*;
import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.example.threelibrary.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {
    /**
     * The list id used by both the category list and the detail screen, as in PlayListController.
     */
    static final int L = R.id.musiclist_recyclerview;

    @Before
    public void setUp() {
        backend();
    }

    ForFrameActivity frame(int key) {
        Bundle b = new Bundle();
        b.putInt("Frame_Key", key);
        // mId and category go in as strings; the fragment receives mId as given and Frame_Key
        // under the int key frame.
        b.putString("mId", "7");
        b.putString("category", "舞蹈");
        return start(ForFrameActivity.class, new Intent().putExtras(b));
    }

    static Fragment page(ForFrameActivity f) {
        return f.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String shown(ForFrameActivity f) {
        return texts(f.findViewById(R.id.fragment_container)).toString();
    }

    @Test
    public void opensCategoryFromList() {
        RecyclerView r = rows(start(CategoryListActivity.class, new Intent()), L, 20);
        // Each row shows the category name twice.
        assertEquals("[分类1, 分类1]", texts(row(r, 0)).toString());
        row(r, 0).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap opens the detail screen with the category's name as its title.
        assertEquals(Mp3XImaDetailActivity.class.getName() + " 分类1", i.getComponent().getClassName() + " " + i.getStringExtra("title"));
    }

    @Test
    public void pagingRules() {
        CategoryListActivity a = start(CategoryListActivity.class, new Intent());
        RecyclerView r = rows(a, L, 20);
        // Load-more adds page 2, taking the list from 20 to 21 rows.
        pull(a.refreshLayout, r, true);
        rows(a, L, 21);
        pull(a.refreshLayout, r, true); // page 3 is empty: no more data
        assertTrue(pull(a.refreshLayout, true)); // marks the end
        assertFalse(pull(a.refreshLayout, true));
        assertEquals(2, pull(a.refreshLayout, r, false)); // the cached page 1, then the network's
        rows(a, L, 20);
        pull(a.refreshLayout, r, true); // the end is cleared; the cached page 2 is dropped
        settle(1000);
        // The list was refreshed to 20 rows, so 21 shows that page 2 was fetched again rather than
        // kept.
        assertEquals(21, r.getAdapter().getItemCount());
        pull(a.refreshLayout, r, true); // page 3, empty again
    }

    @Test
    public void lateAndFailedPages() {
        CategoryListActivity a = start(CategoryListActivity.class, new Intent());
        RecyclerView r = rows(a, L, 20);
        a.loadCategoryPage(2); // as if sent before a refresh: its answer is dropped
        settle(1000);
        assertEquals(20, r.getAdapter().getItemCount());
        // After failMore, a pull still brings the list to 21 rows, so a failed page does not end
        // paging.
        failMore(a.refreshLayout);
        pull(a.refreshLayout, r, true);
        rows(a, L, 21);
    }

    @Test
    public void detailShowsTitledListAndGoesBack() {
        Mp3XImaDetailActivity a = start(Mp3XImaDetailActivity.class, new Intent().putExtra("title", "舞曲精选"));
        Toolbar t = a.findViewById(R.id.toolbar);
        assertEquals("舞曲精选", t.getTitle());
        assertEquals("舞曲8", texts(row(rows(a, L, 8), 7)).get(0));
        // The toolbar's first touchable finishes the screen.
        t.getTouchables().get(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailMarksPlayingRow() {
        ActivityController<Mp3XImaDetailActivity> c = Robolectric.buildActivity(Mp3XImaDetailActivity.class, new Intent().putExtra("title", "")).setup();
        RecyclerView r = rows(c.get(), L, 8);
        // After dobusiness with position 2, row 2 is the selected one.
        c.get().dobusiness(c.get(), 2);
        assertTrue(row(r, 2).isSelected());
        c.pause().resume(); // the bound service plays nothing
        // Resuming takes the mark from MusicService, whose position is -1 when nothing plays, so
        // no row stays selected.
        assertFalse(row(r, 2).isSelected());
    }

    @Test
    public void frameShowsSquareWithItsBundle() {
        ForFrameActivity f = frame(2004);
        Bundle b = page(f).getArguments();
        assertEquals("[广场] 7 2004", shown(f) + " " + b.getString("mId") + " " + b.getInt("frame"));
    }

    @Test
    public void frameKeys() {
        assertEquals("[圈子]", shown(frame(2005)));
        ForFrameActivity f = frame(2007);
        Bundle b = page(f).getArguments();
        // 2007 shows VideoFragment's label with the category; CategoryId and remenType are present
        // as 0, since an absent key would give the default 9, and haokanAdId is set.
        assertEquals("[视频 舞蹈] 0 0 true", shown(f) + " " + b.getInt("CategoryId", 9) + " " + b.getInt("remenType", 9) + " " + b.containsKey("haokanAdId"));
        f = frame(1);
        // An unknown key adds no fragment and shows a toast instead.
        assertNull(page(f));
        assertEquals("缺少页面，请联系管理员", ShadowToast.getTextOfLatestToast());
    }
}
