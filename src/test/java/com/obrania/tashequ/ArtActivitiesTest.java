/*
 * Drives ArtlistActivity and ArtgcwListActivity against the backend started in setUp. The tests
 * read toolbar titles and row texts, page to the end and follow the intent that a tapped art
 * sends. The intent tap returns is started as-is, so each test checks both what a list passes on
 * and what the next screen makes of it.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.obrania.tashequ.art.ArtgcwListActivity;
import com.obrania.tashequ.art.ArtlistActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtActivitiesTest {
    @Before
    public void setUp() {
        backend();
    }

    static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Starts a screen with the api and title extras its caller would give; title may be null, as
     * in apiMappingAndArtId.
     */
    static <T extends Activity> T open(Class<T> c, String api, String title) {
        return start(c, new Intent().putExtra("api", api).putExtra("title", title));
    }

    /** Taps the first of n arts; the screen it opens. */
    static Intent tap(Activity a, int n) {
        row(rows(a, R.id.recyclerView, n), 0).performClick();
        // Takes the started intent off the queue, so a later check sees only newer starts.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void artsOpenTheirItems() {
        ArtlistActivity a = open(ArtlistActivity.class, "/arts", "艺术");
        assertEquals("艺术", title(a));
        // Opening the list alone starts nothing.
        assertNull(shadowOf(a).peekNextStartedActivity());
        RecyclerView l = rows(a, R.id.recyclerView, 20);
        assertEquals(2, ((StaggeredGridLayoutManager) l.getLayoutManager()).getSpanCount());
        assertEquals("艺术1", texts(row(l, 0)).get(0));
        idleUntil(() -> loaded(row(l, 0)));
        more(a, 21);
        ends(a, 21);
        Intent g = tap(a, 21);
        // Arts from /arts hand their items the /artList api, and the next screen titles itself
        // with the art's name.
        assertEquals("/artList", g.getStringExtra("api"));
        ArtgcwListActivity b = start(ArtgcwListActivity.class, g);
        assertEquals("艺术1", title(b));
        assertEquals("藏品1-1", texts(row(rows(b, R.id.recyclerView, 20), 0)).get(0));
        more(b, 21);
        ends(b, 21);
    }

    @Test
    public void apiMappingAndArtId() {
        // An art from /jiaoyiwu hands its items /jiaoyiwuList.
        Intent g = tap(open(ArtlistActivity.class, "/jiaoyiwu", null), 3);
        assertEquals("/jiaoyiwuList", g.getStringExtra("api"));
        rows(start(ArtgcwListActivity.class, g), R.id.recyclerView, 4);
        ArtgcwListActivity b = open(ArtgcwListActivity.class, "/jiaoyiwuList", "交易");
        rows(b, R.id.recyclerView, 6);
        assertEquals("交易", title(b));
        // An art from /getCategory still opens ArtgcwListActivity but passes no api extra at all.
        g = tap(open(ArtlistActivity.class, "/getCategory", null), 10);
        assertEquals(ArtgcwListActivity.class.getName(), g.getComponent().getClassName());
        assertFalse(g.hasExtra("api"));
    }
}
