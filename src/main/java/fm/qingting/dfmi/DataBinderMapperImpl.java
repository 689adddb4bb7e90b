/*
 * Picks the data binding object for an inflated view by its layout resource id. The SparseIntArray
 * turns the one known layout into the local key 1. getDataBinder then checks the root view's tag
 * against the expected layout tag before building an ItemBindingImpl. collectDependencies hands
 * back the base adapters mapper, so ids not known here can be looked up there.
 */
package fm.qingting.dfmi;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import unnamed.ItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout resource id to a local key. SparseIntArray.get returns 0 for a missing id,
     * which is why the keys start at 1.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.bga_adapter_item_databinding_dummy, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view, final int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A key of 0 means the layout is not handled here, so the method falls through and returns
        // null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case  1: {
                    // The tag must match this exact string; any other tag for this layout throws
                    // instead of returning null.
                    if ("layout/bga_adapter_item_databinding_dummy_0".equals(tag)) {
                        return new ItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for bga_adapter_item_databinding_dummy is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
