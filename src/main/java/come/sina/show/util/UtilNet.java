/*
 * Reports whether the device currently has a connected active network.
 */
package come.sina.show.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class UtilNet {
    /**
     * Whether an active network is connected.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case counts as
        // offline.
        return info != null && info.isConnected();
    }
}
