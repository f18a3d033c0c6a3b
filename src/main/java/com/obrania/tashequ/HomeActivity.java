/*
 * The app's main screen: four tab pages in a view pager that cannot be swiped, plus a center tab
 * button that opens circle publishing once the login check passes. onCreate wires the tabs, may
 * show the privacy prompt, and queues message 5402 so the handler can pass any push payload from
 * the launch intent to PushMessageHandler. The back button and the handler's message 1 both read
 * isMusicPlaying. When music is playing, back opens an exit dialog that can stop the music
 * service. When it is not, back may clean up and kill the process before the normal back handling.
 */
package com.obrania.tashequ;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.obrania.tashequ.service.MusicService;
import com.obrania.tashequ.tabmain.GuanzhuFragment;
import com.obrania.tashequ.tabmain.MainFragment;
import com.obrania.tashequ.tabmain.MessageFragment;
import com.obrania.tashequ.tabmain.UserFragment;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.util.MessageEvent;
import com.example.threelibrary.util.PrivacyHelper;
import com.example.threelibrary.util.StringChecker;
import com.example.threelibrary.util.TrStatic;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.lang.ref.WeakReference;

import logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

import push.PushMessageHandler;

public class HomeActivity extends MActivity {
    /**
     * Static, so it is shared by all instances: true from onCreate until onDestroy.
     */
    public static boolean isVisible;
    /**
     * Updated by onPageSelected with the selected page index.
     */
    private int currentPage = 0;
    private final int requestCode = 3301;
    /**
     * Decides whether back shows the exit dialog and whether message 1 shows unreadDot.
     */
    public boolean isMusicPlaying=false;
    public long lastBackClickTime=0;
    public long lastExitTime=0;
    Intent musicIntent;
    public ImageView unreadDot;
    private FixedIndicatorView tabIndicator;
    private IndicatorViewPager indicatorPager;
    private View centerView;

    /**
     * Created during construction, so the handler binds to the looper of the thread that builds
     * the activity.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    private class MessageHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the activity alive; once it is
         * cleared, handleMessage does nothing.
         */
        private WeakReference activityRef;
        public MessageHandler(HomeActivity activity) {
            activityRef = new WeakReference(activity);//弱引用，允许回收
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = (HomeActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 5402:
                        // getIntent() here resolves against the enclosing HomeActivity. No extras,
                        // or no push string, ends the handling quietly.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle == null) {
                            return;
                        }
                        String pushMessage = bundle.getString("cn.upush.android.EXTRA");
                        if (pushMessage == null) {
                            return;
                        }
                        PushMessageHandler.handle(activity, pushMessage);
                        break;
                    case 1:
                        if (activity.isMusicPlaying) {
                            // INVISIBLE keeps the dot's space in the layout, so showing it again
                            // does not shift other views.
                            activity.unreadDot.setVisibility(View.VISIBLE);
                        } else {
                            activity.unreadDot.setVisibility(View.INVISIBLE);
                        }
                        break;

                }
            }
        }
    }
    /**
     * 显示退出提示弹窗
     */
    AlertDialog.Builder exitDialogBuilder=null;
    public void showExitDialog(final Context activityContext) {
        if(exitDialogBuilder!=null){
            exitDialogBuilder.setCancelable(true);
        }
        // A new builder is made on every call, and show() at the end creates and displays the
        // dialog from it.
        exitDialogBuilder=new AlertDialog.Builder(activityContext);
        exitDialogBuilder.setTitle("提示")
                .setMessage("音乐播放中，确定退出他社区？")
                .setPositiveButton("回到桌面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the launcher; the activity is not finished, so the
                        // music can keep playing.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);

                    }
                }).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The service is stopped only when musicService is set, and finish() runs either
                // way.
                if(musicService!=null){
                    stopService(musicIntent);
                }
                finish();

            }
        }).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    @Subscribe
    public void onBackPressed() {
        if (isMusicPlaying) {
            showExitDialog(HomeActivity.this);
        } else {
            // The process is killed 200 ms later, after cleanup. The queued kill lets the
            // super.onBackPressed() below start finishing the screen first.
            if (BaseApplication.isExitCompletely == 1) {
                TrStatic.cleanUp();
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 200);
            }
            if (currentPage == 2) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }
    private View.OnClickListener centerClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            Log.i("--->", "点击了1");
            // The listener is attached only to centerView, but the check keeps it from acting on
            // any other view.
            if (v == centerView) {
                Log.i("--->", "点击了2");
                if (TrStatic.checkLogin(true)) {
                    startActivity(new Intent(thisActivity, PublichCircleActivity.class));
                }

            }
        }
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        isVisible=true;
        startDog();
        Minit(this,true);
        TrStatic.getCpuAbi().indexOf("x86");
        TrStatic.getAdId();
        TrStatic.getAppId();
        hasEvenBus = true;
        // Kept so the exit dialog can stop the same service later.
        musicIntent = new Intent(this, MusicService.class);

        // Initialization runs only once, even when the screen is created again.
        if (!PrivacyHelper.isInitialized()) {
           PrivacyHelper.initialize(this);
        }
        final SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
        tabIndicator = findViewById(R.id.tabmain_indicator);
        // The selected tab's text takes the main color, and the other tabs are gray.
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.main), Color.GRAY));
        centerView = getLayoutInflater().inflate(R.layout.tab_main_center, tabIndicator, false);
        tabIndicator.setCenterView(centerView);
        centerView.setOnClickListener(centerClickListener);
        // The indicator and the pager are linked here, so tapping a tab changes the page and the
        // page change moves the indicator.
        indicatorPager = new IndicatorViewPager(tabIndicator, viewPager);

        indicatorPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With swiping off, pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // A limit of 4 covers all three other pages, so no tab fragment is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // The privacy prompt appears while the "friendsMessage" setting is empty.
        if (StringChecker.isEmpty(BaseApplication.settings.getString("friendsMessage"))) {
            showPrivacy();
        }
        // The message is handled after onCreate returns, once the main looper reaches it.
        messageHandler.sendEmptyMessage(5402);
    }
    @Override
    protected void onDestroy() {
        // Cleared here so static readers see the screen as gone.
        isVisible=false;
        // cleanUp runs however the screen ends; a second run after onBackPressed's does no harm.
        TrStatic.cleanUp();

        super.onDestroy();
    }
    @Override
    @Subscribe// 定义方法，并添加此注解
    public void onEvent(MessageEvent event) {
        Logger.logTag("hml", "----" + "onEvent收到了消息：" + event.getType());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The array length sets getCount(). tabIcons has to have the same length and order,
         * because both are indexed by tab position.
         */
        private String[] tabTitles = new String[]{"主页", "社区", "消息", "我"};
        private int[] tabIcons;
        private LayoutInflater inflater;


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Index i gives the icon for tabTitles[i]; the drawable numbers do not follow the tab
            // order.
            tabIcons = new int[]{R.drawable.maintab_1_selector, R.drawable.maintab_3_selector, R.drawable.maintab_2_selector, R.drawable.maintab_4_selector};
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // position must be 0 to 3, matching getCount(). Any other value leaves fragment null.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Each tab fragment gets its own position and has showFrameTitle set to true.
            bundle.putInt("position", position);

            if (position == 0) {
                fragment = new MainFragment();
                bundle.putBoolean("showFrameTitle", true);
            }
            if (position == 1) {
                fragment = new GuanzhuFragment();
                bundle.putBoolean("showFrameTitle", true);
            }
            if (position == 2) {
                bundle.putBoolean("showFrameTitle", true);
                fragment = new MessageFragment();
            }
            if (position == 3) {
                bundle.putBoolean("showFrameTitle", true);
                fragment = new UserFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View getViewForTab(final int position, View convertView, ViewGroup container) {
            //tab界面设置方法
            if (convertView == null) {
                // A recycled convertView is reused. The tab_main root must be a TextView, because
                // of the cast below.
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView text = (TextView) convertView;
            text.setText(tabTitles[position]);
            Drawable drawable = getResources().getDrawable(tabIcons[position]);
            // setCompoundDrawables draws using the drawable's bounds, so without these 50 by 50
            // bounds the icon would have zero size.
            drawable.setBounds(0, 0, 50, 50); // 这里是调整位置
            text.setCompoundDrawables(null, drawable, null, null);
            return convertView;
        }
    }

    /**
     * 进入activity动画
     *
     * @param intent
     */
    @Override
    public void startActivityByAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        // Has to follow startActivity to apply to that transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 进入activity共享图片动画
     *
     * @param intent
     */
    @Override
    public void startActivityByAnim(Intent intent, View ele, String imgUrl, int enterAnim, int exitAnim) {
        // The flag tells the started screen that it opened with a shared element. imgUrl serves as
        // the transition name, which the target view must also carry.
        intent.putExtra("start_with_share_ele", true);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, ele, imgUrl).toBundle());
    }
}
