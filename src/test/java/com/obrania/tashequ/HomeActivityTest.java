/*
 * Exercises the home screen against the test backend: the bottom tabs and their pages, the login
 * gate before publishing, the privacy prompt, and leaving while music plays. It also covers the
 * main tab's banners, categories and write menu, paging of the recommended and message lists, the
 * clean-up on a complete exit, and a start carried by a push extra. setUp reloads the backend and
 * starts one home screen whose tab bar the tests click through. The app starts some screens from
 * the Application's context and some from the activity, so started screens are read from two
 * queues, and nextScreen tries both.
 */
package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.notice.DiscussListActivity;
import com.example.threelibrary.notice.LikeListActivity;
import com.example.threelibrary.notice.SystemListActivity;
import com.example.threelibrary.video.BigVideoActivity;
import com.obrania.tashequ.service.MusicService;
import com.obrania.tashequ.tabmain.MessageFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.cache.LruCache;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;
    private ViewGroup tabs;

    @Before
    public void setUp() {
        backend();
        home = start(HomeActivity.class, new Intent());
        tabs = home.findViewById(R.id.tabmain_indicator);
    }

    /** The next screen started, from the Application's context or from home. */
    private Class<?> nextScreen() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is seen
        // once; the Application's queue is checked first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) intent = shadowOf(home).getNextStartedActivity();
        // Null when neither queue holds a started screen.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirPagesAndColours() {
        assertEquals(Arrays.asList("主页", "社区", "发布", "消息", "我"), texts(tabs));
        // Index 1 of getCompoundDrawables is the top drawable, so the first tab carries an icon
        // above its label.
        assertNotNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[1]);
        ViewPager pager = home.findViewById(R.id.tabmain_viewPager);
        tabs.getChildAt(4).performClick();
        idleUntil(() -> texts(pager).contains("我"));
        // Tab 4 maps to page 3: the centre tab 发布 opens a screen instead of a page, so the tabs
        // after it are one page ahead.
        assertEquals(3, pager.getCurrentItem());
        // The selected tab takes the app's main colour, and the others go gray.
        assertEquals(home.getResources().getColor(R.color.main), ((TextView) tabs.getChildAt(4)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void centreViewAsksForLoginThenOpensPublishing() throws Exception {
        tabs.getChildAt(2).performClick();
        // Without a login, the centre tab sends the user to the login choice.
        assertEquals(ChooseLoginActivity.class, nextScreen());
        ChooseLoginActivity login = start(ChooseLoginActivity.class, new Intent());
        login.findViewById(com.example.threelibrary.R.id.button).performClick();
        // The login button finishes that screen; from then on the centre tab opens publishing.
        assertTrue(login.isFinishing());
        tabs.getChildAt(2).performClick();
        assertEquals(PublichCircleActivity.class, nextScreen());
    }

    @Test
    public void privacyPromptShowsUntilAgreed() {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing stores "1" under friendsMessage, and the write may land after the click, so it
        // is awaited.
        idleUntil(() -> "1".equals(BaseApplication.settings.getString("friendsMessage")));
        // Clears the recorded dialog, so the null check below sees only what the second start
        // shows.
        ShadowAlertDialog.reset();
        start(HomeActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksWhileMusicPlays() throws Exception {
        home.isMusicPlaying = true;
        // With music playing, back opens a choice instead of finishing.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The positive button sends the app to the launcher with a CATEGORY_HOME intent and leaves
        // this screen running.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
        // musicService is set once the service connection arrives; the exit path below stops that
        // service.
        idleUntil(() -> home.musicService != null);
        home.onBackPressed();
        // The negative button finishes the screen and stops MusicService.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(home::isFinishing);
        assertEquals(MusicService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertTrue(home.isFinishing());

        HomeActivity other = start(HomeActivity.class, new Intent());
        // A fresh screen whose flag the test leaves unset finishes on back at once.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void mainTabRoutesBannersCategoriesAndWriting() throws Exception {
        ViewPager banners = home.findViewById(R.id.newfragment_main_pager);
        // The banner data arrives on a background thread; four banners give four indicator dots.
        idleUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.newfragment_main_viewpager_indicator)).getChildCount());
        ((ViewGroup) banners.getAdapter().instantiateItem(banners, 0)).getChildAt(0).performClick();
        // Banner 0 is a video: it starts BigVideoActivity from the Application context with the
        // URL in videoUrl.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoUrl").endsWith("/video/401.mp4"));
        ((ViewGroup) banners.getAdapter().instantiateItem(banners, 3)).getChildAt(0).performClick();
        // Banner 3 starts ForFrameActivity from the activity, passing a frame key and a category.
        Intent other = shadowOf(home).getNextStartedActivity();
        assertEquals(ForFrameActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2007, other.getIntExtra("Frame_Key", 0));
        assertEquals("广场舞", other.getStringExtra("category"));

        // Row 0 of the ten categories opens the category list.
        rows(home, R.id.categoryRecyclerView, 10).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CategoryListActivity.class, nextScreen());
        home.findViewById(R.id.write).performClick();
        assertEquals(ChooseLoginActivity.class, nextScreen());
        // Before login, write shows no menu.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        start(ChooseLoginActivity.class, new Intent()).findViewById(com.example.threelibrary.R.id.button).performClick();
        home.findViewById(R.id.write).performClick();
        // After login, write opens a popup menu; its publish entry closes the menu and opens
        // publishing.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(com.example.threelibrary.R.id.publish_food_btn_lay).performClick();
        assertFalse(menu.isShowing());
        assertEquals(PublichCircleActivity.class, nextScreen());
    }

    @Test
    public void recommendedListRefreshesAndLoadsMore() {
        RecyclerView list = rows(home, R.id.recyclerView, 20);
        // TestUtil.pull returns whether the layout accepted the gesture; load-more adds one row to
        // the 20.
        assertTrue(pull(home.findViewById(R.id.refreshLayout), true));
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(pull(home.findViewById(R.id.refreshLayout), false));
        // A refresh replaces the list with the first 20 rows again.
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    /** The 消息 tab's page, once it shows 20 hot items. */
    private View messagePage() {
        tabs.getChildAt(3).performClick();
        // The page is found through its MessageFragment because other pages also hold views with
        // the ids recyclerView and refreshLayout.
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView();
        RecyclerView hot = page.findViewById(R.id.recyclerView);
        idleUntil(() -> hot.getAdapter().getItemCount() == 20);
        return page;
    }

    @Test
    public void messageTabPagesHotItemsAndOpensNotices() throws Exception {
        View page = messagePage();
        RecyclerView hot = page.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Each of three load-mores is accepted and leaves 22 rows, and the layout is awaited at
        // rest before the next.
        for (int i = 0; i < 3; i++) {
            assertTrue(pull(refresh, true));
            idleUntil(() -> refresh.getState() == RefreshState.None);
            assertEquals(22, hot.getAdapter().getItemCount());
        }
        // The fourth pull is refused because the end has been marked.
        assertFalse(pull(refresh, true));
        assertTrue(pull(refresh, false));
        idleUntil(() -> hot.getAdapter().getItemCount() == 20);
        assertTrue(pull(refresh, true)); // the refresh cleared the end
        idleUntil(() -> hot.getAdapter().getItemCount() == 22);
        // Lays the list out so row 0 has a view holder to click.
        layout(hot);
        // Tapping a hot item opens the video player.
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent).performClick();
        assertEquals(BigVideoActivity.class, nextScreen());

        // The three notice entries and the screens they must open, matched by index.
        int[] notices = {R.id.SystemListActivity, R.id.bang_like, R.id.DiscussListActivity};
        Class<?>[] screens = {SystemListActivity.class, LikeListActivity.class, DiscussListActivity.class};
        for (int i = 0; i < 3; i++) {
            page.findViewById(notices[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // asSubclass throws unless each screen extends SystemListActivity, which the cast
            // relies on.
            SystemListActivity notice = (SystemListActivity) start(screens[i].asSubclass(SystemListActivity.class), intent);
            // The started screen's toolbar shows the entry's own label.
            assertTrue(texts(notice.findViewById(R.id.toolbar)).contains(((TextView) page.findViewById(notices[i])).getText()));
        }
    }

    @Test
    public void messageTabAsksAFailedPageAgain() {
        View page = messagePage();
        RecyclerView hot = page.findViewById(R.id.recyclerView);
        // failMore stops the server so one load-more fails, then brings the server back.
        failMore(page.findViewById(R.id.refreshLayout));
        assertTrue(pull(page.findViewById(R.id.refreshLayout), true));
        // The next load-more asks for the failed page again and brings the list to 22.
        idleUntil(() -> hot.getAdapter().getItemCount() == 22);
    }

    @Test
    public void completeExitCleansUpOnDestroy() throws Exception {
        // Reads xUtils' static image memory cache through reflection, since the field is not
        // reachable from here.
        Field memory = Class.forName("org.xutils.image.ImageLoader").getDeclaredField("MEM_CACHE");
        memory.setAccessible(true);
        LruCache<?, ?> images = (LruCache<?, ?>) memory.get(null);
        // A second home screen, kept in its controller so it can be destroyed later.
        ActivityController<HomeActivity> other = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // Waits until images are cached, so an empty cache below shows the clean-up.
        idleUntil(() -> images.size() > 0);
        // the other images that both home screens ask for load meanwhile, and none after the clean-up
        settle(1000);
        // The flag is static; the finally resets it so later tests see a normal destroy.
        BaseApplication.isExitCompletely = 1;
        try {
            other.destroy();
        } finally {
            BaseApplication.isExitCompletely = 0;
        }
        // A complete exit empties the image memory cache.
        assertEquals(0, images.size());
    }

    @Test
    public void startFromAPushOpensItsScreen() {
        // A plain start opens no further screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The push extra names the screen and a bundle whose keys carry a type suffix; the test
        // expects Frame_Key_int with the string "2005" to become the int extra Frame_Key = 2005.
        HomeActivity pushed = start(HomeActivity.class, new Intent().putExtra("cn.upush.android.EXTRA",
                "{\"activity\":\"com.obrania.tashequ.ForFrameActivity\",\"bundle\":{\"Frame_Key_int\":\"2005\"}}"));
        Intent intent = shadowOf(pushed).getNextStartedActivity();
        assertEquals(ForFrameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2005, intent.getIntExtra("Frame_Key", 0));
    }
}
