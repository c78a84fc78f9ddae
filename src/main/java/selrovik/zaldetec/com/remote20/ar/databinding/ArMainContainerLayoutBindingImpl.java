/*
 * Built from the inflated root: mapBindings collects the views into a 5-slot array, with slot 0
 * the root and slots 1 to 4 taken from sViewsWithIds, and passes them to the base class fields.
 * All state lives in mDirtyFlags, guarded by synchronized(this). invalidateAll and setViewModel
 * set bits and ask for a rebind, executeBindings clears them, and hasPendingBindings reports
 * whether any remain. executeBindings writes to no view.
 */
package selrovik.zaldetec.com.remote20.ar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;

import selrovik.zaldetec.com.remote20.ar.ArViewModel;
import selrovik.zaldetec.com.remote20.ar.BR;
import selrovik.zaldetec.com.remote20.ar.R;

/**
 * Binds an ArViewModel to the AR screen. The layout has no expressions on the model, so a new
 * model only marks dirty bit 0x1; 0x2 is a full rebind.
 */
public class ArMainContainerLayoutBindingImpl extends ArMainContainerLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no expression, at slots 1 to 4 of the 5-slot bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help, 1);
        sViewsWithIds.put(R.id.x_value, 2);
        sViewsWithIds.put(R.id.y_value, 3);
        sViewsWithIds.put(R.id.z_value, 4);
    }

    public ArMainContainerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ArMainContainerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (Slider) bindings[2]
            , (Slider) bindings[3]
            , (Slider) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root, so the runtime can find the binding from the view.
        setRootTag(root);
        // Schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: a full rebind replaces whatever bits were pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
        if (BR.viewModel == variableId) {
            setViewModel((ArViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ArViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR-ed so a pending full rebind (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the binding itself learn that the model changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields, no observable field can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every bit, 0x1 included, because no view depends on the model.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
