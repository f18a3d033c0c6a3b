package com.obrania.tashequ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.net.URL;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in at the app's base URL and waits for the screens' real background work. */
final class TestUtil {
    private TestUtil() {}

    /** The host as the start prepares it, with the stand-in's seed loaded again for each test. */
    static BackendServer backend() {
        BackendServer server = StartApp.prepareHost();
        server.reset();
        return server;
    }

    /** Idles the main looper until cond holds; xUtils answers on its own threads. */
    static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles while ms of wall-clock time pass. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Pulls up while the stand-in is stopped, so that page's request fails; then starts it again. */
    static void failMore(SmartRefreshLayout layout) {
        StartApp.prepareHost().stop();
        assertTrue(pull(layout, true));
        settle(1500);
        StartApp.prepareHost();
    }

    /** The stand-in's answer to path, read directly. */
    static String get(String path) throws Exception {
        return new String(new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path).openStream().readAllBytes(), "UTF-8");
    }

    /** Row i of the list, laid out. */
    static View row(RecyclerView list, int i) {
        layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static Drawable img(View row) {
        return ((ImageView) row.findViewById(R.id.remen_img)).getDrawable();
    }

    /** The row's image has loaded: xUtils' placeholder, set at once, has no size. */
    static boolean loaded(View row) {
        return img(row) != null && img(row).getIntrinsicWidth() > 0;
    }

    /** Pulls the refresh layout up (more) or down, as the gesture does, once its animations have ended. */
    static boolean pull(SmartRefreshLayout layout, boolean more) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return more ? layout.autoLoadMore() : layout.autoRefresh();
    }

    /** Pulls up the screen's list and waits for n rows. */
    static RecyclerView more(Activity activity, int n) {
        assertTrue(pull(activity.findViewById(R.id.refreshLayout), true));
        return rows(activity, R.id.recyclerView, n);
    }

    /** Called after a short page: the next pull marks the end, and then pulling is refused. */
    static void ends(Activity activity, int n) {
        more(activity, n);
        assertFalse(pull(activity.findViewById(R.id.refreshLayout), true));
    }

    /** The class of the next screen started from the Application's context. */
    static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lays the recycler's rows out and idles until it shows count rows. */
    static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list);
        return list;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The texts a view tree shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
