/*
 * Sets up the shared Volley helper once, when the application process starts.
 */
package come.sina.show;

import android.app.Application;

import come.sina.show.util.VolleyUtil;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyUtil.initInstance(this);
	}
}
