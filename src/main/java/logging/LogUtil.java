/*
 * Logs a throwable with its stack trace at error level under the tag tashequ.
 */
package logging;

import android.util.Log;

public class LogUtil {
    public static void logError(Throwable e) {
        Log.e("tashequ", "error", e);
    }
}
