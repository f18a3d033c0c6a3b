package base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The base of the list screens: their context, view lookup and a loading dialog. */
public class BaseActivity extends AppCompatActivity {
    public Context context;
    public LoadingDialog loadingDialog;

    public void init(Activity activity) {
        context = activity;
        loadingDialog = new LoadingDialog(activity);
    }

    public void initActivity(Activity activity) {
        init(activity);
    }

    public <V extends View> V findView(int id) {
        return findViewById(id);
    }

    /** Told of an event of the screen's, by id. */
    public void onEvent(Context context, int id) {
    }

    /** Told of a tap on a user, by id. */
    public void onUserClick(Context context, int id) {
    }

    /** A progress dialog shown while a change is sent. */
    public static class LoadingDialog extends SweetAlertDialog {
        public LoadingDialog(Context context) {
            super(context, PROGRESS_TYPE);
            setTitleText("加载中");
        }

        public void open() {
            show();
        }

        public void showLoading() {
            show();
        }

        public void close() {
            dismiss();
        }

        public void dismissLoading() {
            dismiss();
        }
    }
}
