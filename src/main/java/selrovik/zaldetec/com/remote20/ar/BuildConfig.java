package selrovik.zaldetec.com.remote20.ar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.valsavik.niko";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "niko";
}
