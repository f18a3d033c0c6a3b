/*
 * Logs at info level; log uses the tag tashequ, and logTag uses any tag it is given.
 */
package logging;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        logTag("tashequ", msg);
    }

    public static void logTag(String tag, String msg) {
        Log.i(tag, msg);
    }
}
