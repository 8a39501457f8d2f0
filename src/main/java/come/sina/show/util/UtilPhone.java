/*
 * Takes a context when built but keeps nothing and has no other members.
 */
package come.sina.show.util;

import android.content.Context;

/**
 * 手机信息（MainActivity 只创建它）
 */
public class UtilPhone {
    public UtilPhone(Context context) {
    }
}
