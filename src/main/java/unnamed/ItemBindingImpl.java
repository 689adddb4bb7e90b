/*
 * Data binding for an item layout whose only mapped view is its root. It stores the view holder,
 * data and extra values that setVariable passes in. Dirty flags guarded by this object's lock
 * drive hasPendingBindings: markDirty sets them and requests a rebind, and executeBindings clears
 * them without reading the stored values.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGABindingViewHolder;

public class ItemBindingImpl extends ItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work from construction on.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.view.View mboundView0;

    public ItemBindingImpl( @Nullable DataBindingComponent bindingComponent, @NonNull View root)
    {
        // mapBindings gathers the one bound view from root into the array the private constructor
        // reads. includes and viewsWithIds are null, so no included layouts or id-mapped views are
        // collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    private ItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // A local field count of 0 means this binding registers no observable fields.
        super(bindingComponent, root, 0 );

        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the plain tag on the root view; setRootTag then records this binding on root so
        // it can be looked up from the view.
        this.mboundView0.setTag(null);

        setRootTag(root);

        // A new instance starts dirty and has already asked for a rebind.
        markDirty();
    }


    public void markDirty() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings() return true until executeBindings() clears it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids map as 2 to extra, 3 to data and 1 to view holder. Any other id returns false to
        // report the variable was not taken. A non-holder object passed with id 1 throws
        // ClassCastException.
        if (2 == variableId) {
            setExtra(variable);
        }
        else if (3 == variableId) {
            setData(variable);
        }
        else if (1 == variableId) {
            setViewHolder( (cn.bingoogolapple.androidcommon.adapter.BGABindingViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExtra(@Nullable Object extra) {
        this.bindingExtra = extra;
    }

    public void setData(@Nullable Object data) {
        this.bindingData = data;
    }

    public void setViewHolder(@Nullable BGABindingViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
                // Reading and zeroing under the lock that markDirty also takes means a concurrent
                // markDirty either is cleared here or leaves the flags set for the next pass.
                long dirtyFlags = this.mDirtyFlags;
                this.mDirtyFlags = 0;
        }
    }
}
