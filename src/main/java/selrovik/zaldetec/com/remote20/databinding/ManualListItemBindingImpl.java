/*
 * Keeps one list row in step with a ManualItemViewModel. setManual starts observing the model,
 * each property change sets a bit in mDirtyFlags, and executeBindings later reads and clears those
 * bits, updating only the views whose inputs changed. The bits are 0x1 (whole model), 0x2 (flag),
 * 0x4 (downloaded), 0x8 (downloading) and 0x10 (full refresh), shared under synchronized(this)
 * between setters, change callbacks and the binding pass. Clicks on delete and openOrDownload come
 * back through two listener objects into _internalCallbackOnClick, which forwards them to whatever
 * model is current.
 */
package selrovik.zaldetec.com.remote20.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valdalor.winterservice.ui.databinding.BindingUtilsKt;

import selrovik.zaldetec.com.remote20.R;
import selrovik.zaldetec.com.remote20.bindingmodels.BindAdapterKt;
import selrovik.zaldetec.com.remote20.bindingmodels.ManualItemViewModel;
import selrovik.zaldetec.com.remote20.generated.callback.OnClickListener;

public class ManualListItemBindingImpl extends ManualListItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only flag_rl is found by id, landing in slot 6 of the seven-slot bindings array;
        // mapBindings fills the other slots while walking the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flag_rl, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Shown only while the model is downloading, alongside the progress bar.
     */
    @NonNull
    private final TextView mboundView4;
    // click listeners for delete (1) and openOrDownload (2)
    @Nullable
    private final View.OnClickListener mCallback124;
    @Nullable
    private final View.OnClickListener mCallback125;

    public ManualListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size, slots 0 to 6, matching the indexes cast in the next
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ManualListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 means one observed object, the model, tracked as local field 0.
        super(bindingComponent, root, 1
            , (Button) bindings[2]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[1]
            , (Button) bindings[3]
            , (ProgressBar) bindings[5]
            );
        // Tags are cleared once every view has been found.
        this.delete.setTag(null);
        this.imageView17.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.openOrDownload.setTag(null);
        this.progress.setTag(null);
        setRootTag(root);
        // Both listeners are made once and attached only on a full refresh, so swapping models
        // never replaces them.
        mCallback124 = new OnClickListener(this, 1);
        mCallback125 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x10 is part of every mask tested in executeBindings,
                // so it alone refreshes every view and attaches the listeners.
                mDirtyFlags = 0x10L;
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
        // 206: manual
        if (206 == variableId) {
            // A variable of any other type fails with ClassCastException here.
            setManual((ManualItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setManual(@Nullable ManualItemViewModel Manual) {
        // Switches observation from the previous model to this one as local field 0 before the
        // field is replaced.
        updateRegistration(0, Manual);
        this.mManual = Manual;
        synchronized(this) {
            // Bit 0x1 alone is enough, since every mask in executeBindings includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id is reported as no change.
        switch (localFieldId) {
            case 0 :
                return onChangeManual((ManualItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit; true asks for a rebind, false ignores the change.
     */
    private boolean onChangeManual(ManualItemViewModel Manual, int fieldId) {
        // 0: all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 112: flag
        else if (fieldId == 112) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // 92: downloaded
        else if (fieldId == 92) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // 93: downloading
        else if (fieldId == 93) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits
            // for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int manualFlag = 0;
        boolean manualDownloaded = false;
        ManualItemViewModel manual = mManual;
        boolean manualNotDownloading = false;
        String manualDownloadedOpenOpenOrDownloadAndroidStringDownload = null;
        boolean manualDownloading = false;

        // 0x1f covers all five bits, so any pending change enters here.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x15 is model, downloaded or full refresh. If only downloading changed (0x8), this
            // block and its views are skipped, so manualDownloaded staying false cannot hide the
            // delete button.
            if ((dirtyFlags & 0x15L) != 0) {
                    // With no model, downloaded reads false, giving the download label and delete
                    // visibility false.
                    if (manual != null) {
                        // read manual.downloaded
                        manualDownloaded = manual.getDownloaded();
                    }
                if((dirtyFlags & 0x15L) != 0) {
                    if(manualDownloaded) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read manual.downloaded ? open : download
                    manualDownloadedOpenOpenOrDownloadAndroidStringDownload = ((manualDownloaded) ? (openOrDownload.getResources().getString(R.string.open)) : (openOrDownload.getResources().getString(R.string.download)));
                }
            // 0x13 is model, flag or full refresh; a null model leaves the flag at 0.
            if ((dirtyFlags & 0x13L) != 0) {



                    if (manual != null) {
                        // read manual.flag
                        manualFlag = manual.getFlag();
                    }
            }

            // 0x19 is model, downloading or full refresh.
            if ((dirtyFlags & 0x19L) != 0) {


                    if (manual != null) {
                        // read manual.downloading
                        manualDownloading = manual.getDownloading();
                    }
                    // The button is shown exactly when the progress bar and text are not.
                    manualNotDownloading = !manualDownloading;
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            BindingUtilsKt.updateVisibility(this.delete, manualDownloaded);
            TextViewBindingAdapter.setText(this.openOrDownload, manualDownloadedOpenOpenOrDownloadAndroidStringDownload);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.delete.setOnClickListener(mCallback124);
            this.openOrDownload.setOnClickListener(mCallback125);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Receives 0 when there is no model.
            BindAdapterKt.setImage(this.imageView17, manualFlag);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            BindingUtilsKt.updateVisibility(this.mboundView4, manualDownloading);
            BindingUtilsKt.updateVisibility(this.openOrDownload, manualNotDownloading);
            BindingUtilsKt.updateVisibility(this.progress, manualDownloading);
        }
    }

    /**
     * Reads mManual at click time, so a later setManual redirects clicks without new listeners;
     * with no model the click does nothing. Source id 1 is delete, 2 is openOrDownload, and any
     * other id is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // manual != null
        boolean manualJavaLangObjectNull = false;
        // manual
        ManualItemViewModel manual = mManual;
        // manual != null
        manualJavaLangObjectNull = (manual) != (null);



        switch(sourceId) {
            case 1: {
                // manual != null
                if (manualJavaLangObjectNull) {


                    manual.delete(callbackArg_0);
                }
                break;
            }
            case 2: {
                // manual != null
                if (manualJavaLangObjectNull) {


                    manual.openOrDownload(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
