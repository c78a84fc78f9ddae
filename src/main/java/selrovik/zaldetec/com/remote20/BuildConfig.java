package selrovik.zaldetec.com.remote20;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.niko";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "niko";
  public static final int VERSION_CODE = 1114;
  public static final String VERSION_NAME = "4.1.0b-r61646";
  public static final String APP_ID = "com.example.remote20";
  public static final String VERSION_URL = "https://svn.example/smartphone/appuser/android/branches/boot_version_ex";
  public static final String VERSION_STRING = "20230329-r61646-modified";
  public static final int VERSION_REV = 61646;
  public static final int VERSION_MODIFIED = 0;
}
