package com.obrania.tashequ;

import static com.obrania.tashequ.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.shizhefei.view.indicator.FixedIndicatorView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void showsFourTabs() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        FixedIndicatorView tabs = home.findViewById(R.id.tabmain_indicator);
        assertEquals(java.util.Arrays.asList("主页", "社区", "发布", "消息", "我"), texts(tabs));
    }
}
