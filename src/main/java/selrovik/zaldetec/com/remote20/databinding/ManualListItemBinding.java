/*
 * Declares typed references to the manual_list_item row views, plus a slot for the
 * ManualItemViewModel bound to the row. It also offers static factories that inflate that layout
 * or attach to a view already inflated from it. Each overload without a component falls through to
 * the one with a component, passing DataBindingUtil's default component. setManual is abstract, so
 * the concrete binding decides how setting a model refreshes the views.
 */
package selrovik.zaldetec.com.remote20.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import selrovik.zaldetec.com.remote20.R;
import selrovik.zaldetec.com.remote20.bindingmodels.ManualItemViewModel;

public abstract class ManualListItemBinding extends ViewDataBinding {
  @NonNull
  public final Button delete;

  @NonNull
  public final RelativeLayout flagRl;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final Button openOrDownload;

  @NonNull
  public final ProgressBar progress;

  /**
   * Model last given to setManual, read back by getManual; null until one is set.
   */
  @Bindable
  protected ManualItemViewModel mManual;

  /**
   * Called only by a subclass: _localFieldCount is how many observable objects the subclass
   * watches, and the five views are stored in the public final fields for direct access.
   */
  protected ManualListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button delete, RelativeLayout flagRl, ImageView imageView17, Button openOrDownload,
      ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.flagRl = flagRl;
    this.imageView17 = imageView17;
    this.openOrDownload = openOrDownload;
    this.progress = progress;
  }

  public abstract void setManual(@Nullable ManualItemViewModel manual);

  @Nullable
  public ManualItemViewModel getManual() {
    return mManual;
  }

  @NonNull
  public static ManualListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManualListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ManualListItemBinding>inflateInternal(inflater, R.layout.manual_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ManualListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManualListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated row is left unattached.
    return ViewDataBinding.<ManualListItemBinding>inflateInternal(inflater, R.layout.manual_list_item, null, false, component);
  }

  @NonNull
  public static ManualListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManualListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the manual_list_item layout id, so the view must come from that
    // layout for the cast to hold.
    return (ManualListItemBinding) bind(component, view, R.layout.manual_list_item);
  }
}
