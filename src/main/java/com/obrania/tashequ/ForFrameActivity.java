/*
 * Hosts a single fragment chosen by the "Frame_Key" int in the launch bundle. Keys 2004, 2005 and
 * 2007 pick the square, circle and video fragments, and any other key goes through getForFragment.
 * The same bundle, with a few keys rewritten, becomes the fragment's arguments before the fragment
 * is added to fragment_container. Without a bundle nothing is added. If no fragment can be made, a
 * toast is shown and the screen stays empty.
 */
package com.obrania.tashequ;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.circle.QuanziFragment;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.util.MessageEvent;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.Subscribe;

public class ForFrameActivity extends DActivity {
    public String mediaId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置使用布局
        setContentView(com.example.threelibrary.R.layout.activity_for_frame);
        Minit(this);

        hasEvenBus = true;

        if (paramBundle != null) {
            // A missing key reads as 0. Zero matches none of the codes below, so it ends up at
            // getForFragment.
            final int frameKey = paramBundle.getInt("Frame_Key");
            mediaId = paramBundle.getString("mId");
            Fragment fragment = null;
            paramBundle.putString("mId", mediaId);
            // The key is stored again under "frame", so the fragment can read which frame it was
            // opened for.
            paramBundle.putInt("frame", frameKey);

            if (2004 == frameKey) {
                fragment = new SquareFragment();
            }

            if (2005 == frameKey) {
                fragment = new QuanziFragment();
            }
            if (2007 == frameKey) {
                paramBundle.putString("intent_String_tabName", "tabName");
                // These reads and writes target the same bundle. Ints that are missing become an
                // explicit 0, and missing strings are stored as null.
                paramBundle.putInt("CategoryId", paramBundle.getInt("CategoryId"));
                paramBundle.putString("category", paramBundle.getString("category"));
                paramBundle.putInt("remenType", paramBundle.getInt("remenType"));
                paramBundle.putString("haokanAdId", paramBundle.getString("haokanAdId"));
                fragment = BaseApplication.instance.fragmentFactory.createVideoFragment();
            }
            // Reached only for keys not handled above, so those three codes never reach
            // getForFragment.
            if (fragment == null) {
                fragment = getForFragment(frameKey, paramBundle);
            }
            if (fragment == null) {
                TrStatic.showToast("缺少页面，请联系管理员");
                return;
            }
            // The fragment receives the same bundle object, including every key written above.
            fragment.setArguments(paramBundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.example.threelibrary.R.id.fragment_container, fragment)
                    .commit();

        }
    }

    @Override
    public void dobusiness(final Context mContext, final int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
    }
}
