/*
 * Used by the data binding runtime to build the binding for this module's one layout,
 * manual_list_item, and to turn layout tags and BR ids into names. getDataBinder first maps the
 * resource id to a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's
 * tag before constructing ManualListItemBindingImpl. For a layout that is not in the table it
 * returns null, so another mapper can answer, such as the AR module's one that collectDependencies
 * lists.
 */
package selrovik.zaldetec.com.remote20;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selrovik.zaldetec.com.remote20.databinding.ManualListItemBindingImpl;

/**
 * Maps the layouts of the app module to their generated binding classes, and tags and BR ids to
 * their names.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MANUALLISTITEM = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key, so local ids start at 1 and 0 means the layout
   * is not this module's.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_list_item, LAYOUT_MANUALLISTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root that was not inflated through data binding carries no tag and cannot be bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MANUALLISTITEM: {
          if ("layout/manual_list_item_0".equals(tag)) {
            return new ManualListItemBindingImpl(component, view);
          }
          // A tag that is present but not the expected string is rejected rather than bound to the
          // wrong layout variant.
          throw new IllegalArgumentException("The tag for manual_list_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null: this mapper builds no binding from several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same answer as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids not listed in InnerBrLookup give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listing the AR module's mapper lets the merged mapper also resolve the AR layouts.
    result.add(new selrovik.zaldetec.com.remote20.ar.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.downloaded, "downloaded");
      sKeys.put(BR.downloading, "downloading");
      sKeys.put(BR.flag, "flag");
      sKeys.put(BR.manual, "manual");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/manual_list_item_0", R.layout.manual_list_item);
    }
  }
}
