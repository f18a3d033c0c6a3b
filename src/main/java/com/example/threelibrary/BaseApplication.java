package com.example.threelibrary;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.PreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.VideoFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import config.Constants;

import org.xutils.x;

/** The app's Application: HTTP and image loading, the settings store and the backend's address. */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    /** 1 makes back on the home screen end the process after cleaning up. */
    public static int isExitCompletely = 0;
    public static PreferenceUtil settings;
    public FragmentFactory fragmentFactory = new FragmentFactory();

    static {
        // The refresh layout calls its listeners only with a header and a footer in place.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        settings = new PreferenceUtil(this);
        TrStatic.baseUrl = Constants.BASE_URL = getString(R.string.base_url);
    }

    /** Makes the fragments that ForFrameActivity hosts by key. */
    public static class FragmentFactory {
        public Fragment createVideoFragment() {
            return new VideoFragment();
        }
    }
}
