/*
 * Writes a message to the platform log at info level under the caller's tag.
 */
package come.sina.show.util;

import android.util.Log;

/**
 * 日志
 */
public class UtilLog {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
