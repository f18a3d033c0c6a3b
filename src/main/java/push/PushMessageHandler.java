/*
 * Parses the push text as a UmengMsg, copies its bundle map into a Bundle and starts the activity
 * named by its class name with those extras. Any failure, such as bad JSON, an unknown class or a
 * non-number "_int" value, is logged and starts nothing.
 */
package push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.JsonParser;

import java.util.Map;

import logging.LogUtil;

/** Opens the screen that a push names, with its bundle; a key with "_int" is an int without that suffix. */
public class PushMessageHandler {
    public static void handle(Activity activity, String message) {
        try {
            UmengMsg msg = (UmengMsg) JsonParser.parseObject(message, UmengMsg.class).getData();
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : msg.getBundle().entrySet()) {
                // Matches "_int" anywhere in the key and removes every occurrence: count_int with
                // "5" becomes the int extra count=5.
                if (entry.getKey().contains("_int")) {
                    bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
                } else {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            activity.startActivity(new Intent(activity, Class.forName(msg.getActivity())).putExtras(bundle));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
