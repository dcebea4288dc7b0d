/*
 * Maps data binding layout ids to generated binding classes. Only yssdk_assist_item is registered:
 * the single-view lookup checks the root view's tag and builds YssdkAssistItemBindingImpl, while
 * the multi-view lookup only validates a tag and returns null. collectDependencies adds the base
 * adapters mapper so its bindings are consulted too.
 */
package com.torlato.emoji.keyboard;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.search.yhssdk.YssdkAssistItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds;

    static {
        // SparseIntArray returns 0 for unknown keys, so local ids start at 1 and 0 means "not
        // registered here".
        layoutIds = new SparseIntArray(1);
        layoutIds.put(R.layout.yssdk_assist_item,1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root view has no tag cannot be matched to a binding
                // variant.
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == 1) {
                // The tag must equal "layout/yssdk_assist_item_0" exactly; any other tag on this
                // layout throws.
                if("layout/yssdk_assist_item_0".equals(tag)) {
                    return new YssdkAssistItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for yssdk_assist_item is invalid. Received: " + tag);
            }

        }
        // Unregistered layouts return null, leaving them to other mappers.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked, and even a known layout returns null because
            // no multi-view binding is registered.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(1);
        list.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
}
