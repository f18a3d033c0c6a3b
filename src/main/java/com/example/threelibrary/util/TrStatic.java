package com.example.threelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.UserInfo;
import com.obrania.tashequ.CategoryListActivity;
import com.obrania.tashequ.Mp3XImaDetailActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Static helpers shared by the screens: requests to the backend, toasts, toolbars, the login check
 * and the taps that open other screens.
 */
public class TrStatic {
    /** The backend's base URL, set by BaseApplication from the app's settings. */
    public static String baseUrl = "";

    /** A request's outcome; onSuccess's int is 1 for xUtils' cached copy, 2 for the network's answer. */
    public interface XCallBack {
        void onSuccess(String result, int type);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    /** A path gets the base URL in front; a full URL stays as it is. */
    public static RequestParams createParams(String url) {
        return new RequestParams(url != null && url.startsWith("http") ? url : baseUrl + url);
    }

    public static RequestParams getRequestParams(String url) {
        return createParams(url);
    }

    public static void request(RequestParams params, final XCallBack callBack) {
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                callBack.onSuccess(result, 1);
                return false;
            }

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    public static void sendRequest(RequestParams params, XCallBack callBack) {
        request(params, callBack);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        showToast(BaseApplication.instance, msg);
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void initToolbar(Context context, int id, boolean back, String title) {
        final Activity activity = (Activity) context;
        Toolbar toolbar = activity.findViewById(id);
        toolbar.setTitle(title);
        if (back) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> activity.finish());
        }
    }

    /** Opens the publish screen once the login check passes. */
    public static void startWrite(boolean openLogin) {
        if (checkLogin(openLogin)) {
            open(new Intent(BaseApplication.instance, PublichCircleActivity.class));
        }
    }

    /** A tap on a category opens its list. */
    public static void bindCategory(SmartViewHolder holder, final LunBoItemBean bean) {
        holder.itemView.setOnClickListener(v -> open(new Intent(BaseApplication.instance, CategoryListActivity.class)
                .putExtra("title", bean.getTitle())));
    }

    /** A tap on a category row opens its play list under the row's title. */
    public static void bindHolder(SmartViewHolder holder, final LunBoItemBean bean) {
        holder.itemView.setOnClickListener(v -> open(new Intent(BaseApplication.instance, Mp3XImaDetailActivity.class)
                .putExtra("title", bean.getTitle())));
    }

    /** With no user stored this is false, and with openLogin the sign-in screen opens. */
    public static boolean checkLogin(boolean openLogin) {
        UserInfo user = (UserInfo) PreferenceUtil.getObject(BaseApplication.instance, "userinfo", UserInfo.class);
        if (user != null && user.getUuid() != null) {
            return true;
        }
        if (openLogin) {
            open(new Intent(BaseApplication.instance, ChooseLoginActivity.class));
        }
        return false;
    }

    /** Starts a screen from the Application's context. */
    public static void open(Intent intent) {
        BaseApplication.instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Drops the images held in memory. */
    public static void cleanUp() {
        x.image().clearMemCache();
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getAdId() {
        return BaseApplication.settings.getString("adId");
    }

    public static String getAppId() {
        return BaseApplication.instance.getPackageName();
    }

    public static void loadImage(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
