package come.sina.show;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "come.wei.project.show";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "licai_100115";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
}
