/*
 * Inflates popup_publish into a full-width popup as tall as its content. Both buttons share one
 * handler, which dismisses the popup first and then passes the tapped button's id to the listener.
 */
package popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.threelibrary.R;

/** The publish menu: a tap on one of its two buttons is handed on by the button's id. */
public class PublishPopup extends PopupWindow {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int viewId);
    }

    public PublishPopup(Activity activity) {
        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_publish, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener click = v -> {
            dismiss();
            // With no listener set, a tap still closes the popup and does nothing more.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v.getId());
            }
        };
        getContentView().findViewById(R.id.publish_food_btn_lay).setOnClickListener(click);
        getContentView().findViewById(R.id.publish_circle_btn_lay).setOnClickListener(click);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
