package com.example.threelibrary;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.MessageEvent;
import com.obrania.tashequ.service.MusicService;

/**
 * The base of the app's screens: the intent's extras in paramBundle, and with Minit(activity, true)
 * the music service bound into musicService.
 */
public class DActivity extends AppCompatActivity {
    public Activity thisActivity;
    public Bundle paramBundle;
    public MusicService musicService;
    /** Set by screens that take events through onEvent. */
    public boolean hasEvenBus = false;
    private ServiceConnection musicConnection;

    public void Minit(Activity activity) {
        Minit(activity, false);
    }

    public void Minit(Activity activity, boolean bindMusic) {
        thisActivity = activity;
        paramBundle = activity.getIntent().getExtras();
        if (bindMusic) {
            musicConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    musicService = ((MusicService.MusicBinder) service).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    musicService = null;
                }
            };
            bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        if (musicConnection != null) {
            unbindService(musicConnection);
        }
        super.onDestroy();
    }

    /** Told the position that the music now plays. */
    public void dobusiness(Context context, int position) {
    }

    public void onEvent(MessageEvent event) {
    }

    /** The page for a frame key that ForFrameActivity does not know itself; none here. */
    public Fragment getForFragment(int frameKey, Bundle bundle) {
        return null;
    }

    public void startActivityByAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityByAnim(Intent intent, View element, String imgUrl, int enterAnim, int exitAnim) {
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, element, imgUrl).toBundle());
    }

    /** Starts the music service, which then keeps running beside the screens. */
    public void startDog() {
        startService(new Intent(this, MusicService.class));
    }

    /** The privacy prompt; agreeing stores friendsMessage, so it shows once. */
    public void showPrivacy() {
        new AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后使用他社区。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> BaseApplication.settings.putString("friendsMessage", "1"))
                .setNegativeButton("不同意", null)
                .show();
    }
}
