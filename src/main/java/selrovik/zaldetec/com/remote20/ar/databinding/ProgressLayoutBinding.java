package selrovik.zaldetec.com.remote20.ar.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * progress_layout, the loading view shown in the AR scene. It has no variables.
 */
public abstract class ProgressLayoutBinding extends ViewDataBinding {
  protected ProgressLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
