/*
 * Creates one Volley request queue on the first call; later calls keep the first queue.
 */
package come.sina.show.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the process's one Volley RequestQueue.
 */
public class VolleyUtil {
    private static RequestQueue sRequestQueue;

    public static synchronized void initInstance(Context context) {
        if (sRequestQueue == null) {
            // The application context keeps the queue from being tied to the calling activity.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }
}
