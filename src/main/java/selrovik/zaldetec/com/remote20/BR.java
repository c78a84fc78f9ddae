package selrovik.zaldetec.com.remote20;

/**
 * Ids of the bindable properties, as the bindings of this module use them.
 */
public class BR {
  public static final int _all = 0;

  public static final int downloaded = 92;

  public static final int downloading = 93;

  public static final int flag = 112;

  public static final int manual = 206;
}
