/*
 * Keeps a one-time first-login flag in a private preferences file named "show". The flag reads
 * true until setFirstLogin writes false.
 */
package come.sina.show.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 中的设置
 */
public class UtilShareP {
    private static final String KEY_FIRST_LOGIN = "first_login";
    private final SharedPreferences mPreferences;

    public UtilShareP(Context context) {
        mPreferences = context.getSharedPreferences("show", Context.MODE_PRIVATE);
    }

    /**
     * True until setFirstLogin() has been called.
     */
    public boolean isFirstLogin() {
        return mPreferences.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public void setFirstLogin() {
        // commit writes synchronously, so a new instance reading right after this call already
        // sees false.
        mPreferences.edit().putBoolean(KEY_FIRST_LOGIN, false).commit();
    }
}
