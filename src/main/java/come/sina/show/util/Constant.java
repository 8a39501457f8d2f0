/*
 * Holds one shared base web address as a static constant.
 */
package come.sina.show.util;

/**
 * 常量
 **/
public class Constant {
    /**
     * A compile-time constant, so changing it requires recompiling the classes that use it.
     */
    public static final String web_url = "http://portal.example/";
}
