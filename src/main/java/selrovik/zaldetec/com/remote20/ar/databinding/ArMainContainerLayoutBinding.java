/*
 * Abstract binding for ar_main_container_layout. It exposes the help view and the three sliders as
 * fields and keeps the last view model. ArMainContainerLayoutBindingImpl fills the fields from the
 * mapped views and implements setViewModel. Callers get an instance from inflate and then use the
 * sliders directly.
 */
package selrovik.zaldetec.com.remote20.ar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;

import selrovik.zaldetec.com.remote20.ar.ArViewModel;
import selrovik.zaldetec.com.remote20.ar.R;

/**
 * Views of ar_main_container_layout exposed as fields: the help sheet and the X/Y/Z sliders.
 */
public abstract class ArMainContainerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout help;

  @NonNull
  public final Slider xValue;

  @NonNull
  public final Slider yValue;

  @NonNull
  public final Slider zValue;

  @Bindable
  protected ArViewModel mViewModel;

  protected ArMainContainerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout help, Slider xValue, Slider yValue, Slider zValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.help = help;
    this.xValue = xValue;
    this.yValue = yValue;
    this.zValue = zValue;
  }

  public abstract void setViewModel(@Nullable ArViewModel viewModel);

  @Nullable
  public ArViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ArMainContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The runtime looks up the layout through the mappers and builds the Impl; the default
    // component is the member-less DataBindingComponent.
    return ViewDataBinding.<ArMainContainerLayoutBinding>inflateInternal(inflater, R.layout.ar_main_container_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
