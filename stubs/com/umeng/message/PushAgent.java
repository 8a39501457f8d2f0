/*
 * Stand-in for the Umeng push service's client: no served jar has the members MainActivity calls.
 * It keeps one agent per process and logs what it is told; it registers nowhere and uses no network.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;
    private boolean mEnabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
        Log.i(TAG, "enable");
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart, push " + (mEnabled ? "on" : "off"));
    }
}
