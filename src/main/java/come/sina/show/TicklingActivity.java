package come.sina.show;

import android.app.Activity;

/**
 * 意见反馈界面：标题来自清单中的 label
 */
public class TicklingActivity extends Activity {
}
