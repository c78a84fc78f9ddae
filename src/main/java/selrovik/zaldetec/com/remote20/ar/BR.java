package selrovik.zaldetec.com.remote20.ar;

/**
 * Ids of the bindable properties, as the bindings of this module and its mapper use them.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 8257536;
}
