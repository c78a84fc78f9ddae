/*
 * Builds data-binding objects for the app's two bindable layouts. It first maps an Android layout
 * resource id to a small local code, then checks the root view's tag before creating the matching
 * binding class. getLayoutId works the other way, turning a tag string back into a layout resource
 * id, and convertBrIdToString turns a numeric binding-property id into its name. All lookup tables
 * are static, filled once in static initializers, and only read afterwards.
 */
package selrovik.zaldetec.com.remote20.ar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selrovik.zaldetec.com.remote20.ar.databinding.ArMainContainerLayoutBindingImpl;
import selrovik.zaldetec.com.remote20.ar.databinding.ProgressLayoutBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because a lookup miss in the SparseIntArray returns 0, which
   * getDataBinder treats as an unknown layout.
   */
  private static final int LAYOUT_ARMAINCONTAINERLAYOUT = 1;

  private static final int LAYOUT_PROGRESSLAYOUT = 2;

  /**
   * Maps layout resource ids to the local codes above; only the two layouts put in the static
   * block are known here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_main_container_layout, LAYOUT_ARMAINCONTAINERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progress_layout, LAYOUT_PROGRESSLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, so the method skips the tag check and returns null without
    // throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the root view identifies which layout it was inflated from; a known layout
      // whose root has no tag fails here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ARMAINCONTAINERLAYOUT: {
          // The tag must match exactly, including the "_0" suffix; these strings are the same keys
          // held in InnerLayoutIdLookup.
          if ("layout/ar_main_container_layout_0".equals(tag)) {
            return new ArMainContainerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_main_container_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSLAYOUT: {
          if ("layout/progress_layout_0".equals(tag)) {
            return new ProgressLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Covers layouts with several root views. A null or empty array returns null at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; for a known layout a missing tag throws, and every
      // path that does not throw returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag not in the table both give 0, so callers can tell a miss from a real
    // resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id that is not in the table, so unknown ids come back as
    // null rather than failing; for example, 8257536 returns "viewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // This mapper declares no other mappers to consult, so it returns an empty list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * Maps binding-property ids to their names. The ids are sparse, not consecutive, so a
   * SparseArray is used rather than an array indexed by id.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(84);

    static {
      sKeys.put(0, "_all");
      sKeys.put(4, "airMarker");
      sKeys.put(5, "airmakerEnabled");
      sKeys.put(7, "angle");
      sKeys.put(17, "atomizerLabel");
      sKeys.put(25, "bBump");
      sKeys.put(26, "bBumpActive");
      sKeys.put(32, "batteryPercentage");
      sKeys.put(33, "batteryVoltage");
      sKeys.put(35, "blRadar");
      sKeys.put(48, "brRadar");
      sKeys.put(55, "channelIndex");
      sKeys.put(56, "charge");
      sKeys.put(69, "current");
      sKeys.put(95, "drvTemp");
      sKeys.put(102, "error");
      sKeys.put(103, "errorCode");
      sKeys.put(105, "errorMessage");
      sKeys.put(113, "fldRadar");
      sKeys.put(114, "fmRadar");
      sKeys.put(118, "frdRadar");
      sKeys.put(119, "freq");
      sKeys.put(120, "frequency");
      sKeys.put(121, "frontLeft");
      sKeys.put(122, "frontMiddle");
      sKeys.put(123, "frontRight");
      sKeys.put(137, "hasDrv");
      sKeys.put(138, "hasError");
      sKeys.put(161, "incl");
      sKeys.put(177, "lBump");
      sKeys.put(178, "lBumpActive");
      sKeys.put(179, "lLift");
      sKeys.put(180, "lRadar");
      sKeys.put(188, "latitude");
      sKeys.put(191, "lbLift");
      sKeys.put(192, "lbRadar");
      sKeys.put(195, "lfRadar");
      sKeys.put(196, "lifted");
      sKeys.put(197, "lmRadar");
      sKeys.put(200, "longitude");
      sKeys.put(201, "mBump");
      sKeys.put(202, "mBumpActive");
      sKeys.put(205, "maker");
      sKeys.put(210, "message");
      sKeys.put(214, "motionCounter");
      sKeys.put(215, "motionSensor");
      sKeys.put(216, "motorCurrent");
      sKeys.put(217, "motorDrvTemp");
      sKeys.put(218, "motorLabel");
      sKeys.put(219, "motorPwm");
      sKeys.put(220, "motorRpm");
      sKeys.put(221, "motorTemp");
      sKeys.put(233, "noBorder");
      sKeys.put(249, "pitch");
      sKeys.put(262, "pwm");
      sKeys.put(264, "rBump");
      sKeys.put(265, "rBumpActive");
      sKeys.put(266, "rLift");
      sKeys.put(267, "rRadar");
      sKeys.put(268, "rain");
      sKeys.put(271, "rainValue");
      sKeys.put(272, "raining");
      sKeys.put(274, "rbLift");
      sKeys.put(275, "rbRadar");
      sKeys.put(276, "rearLeft");
      sKeys.put(277, "rearMiddle");
      sKeys.put(278, "rearRight");
      sKeys.put(279, "receiverLabel");
      sKeys.put(284, "rfRadar");
      sKeys.put(287, "rmRadar");
      sKeys.put(291, "roll");
      sKeys.put(292, "rotatorLabel");
      sKeys.put(293, "rpm");
      sKeys.put(305, "showPwm");
      sKeys.put(306, "showTemp");
      sKeys.put(310, "signalType");
      sKeys.put(314, "state");
      sKeys.put(317, "status");
      sKeys.put(320, "stop");
      sKeys.put(327, "tilt");
      sKeys.put(330, "timestamp");
      sKeys.put(351, "validPosition");
      sKeys.put(355, "vmeter");
      sKeys.put(8257536, "viewModel");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder: each tag string maps to its layout resource id, so
   * these keys must stay in step with the strings compared there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/ar_main_container_layout_0", R.layout.ar_main_container_layout);
      sKeys.put("layout/progress_layout_0", R.layout.progress_layout);
    }
  }
}
