/*
 * Abstract data binding base that declares the view holder, data and extra fields, which the
 * concrete binding fills through its setters and setVariable.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGABindingViewHolder;

public abstract class ItemBinding extends ViewDataBinding {

    protected ItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);

    }

    protected BGABindingViewHolder viewHolder;

    protected Object bindingData;

    protected Object bindingExtra;
}
