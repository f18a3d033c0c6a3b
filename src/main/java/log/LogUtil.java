/*
 * Passes messages on to logging.Logger, which logs them at info level.
 */
package log;

import logging.Logger;

public class LogUtil {
    public static void log(String msg) {
        Logger.log(msg);
    }
}
