/* Stand-in for the data-binding library (android.databinding.DataBindingUtil): inflates a binding layout and hands
 * its root to the app's generated mapper (<package>.DataBinderMapperImpl) and the mappers that one depends on. */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {

    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        sDefaultComponent = component;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        // Unlike the library, which inflates attached and binds the added children, this inflates
        // detached, so a <merge>-rooted layout throws here.
        View view = inflater.inflate(layoutId, parent, false);
        if (parent != null && attachToParent) {
            parent.addView(view);
        }
        return (T) bind(view, layoutId, bindingComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId, DataBindingComponent bindingComponent) {
        for (DataBinderMapper mapper : mappers(root)) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static List<DataBinderMapper> mappers(View root) {
        List<DataBinderMapper> all = new ArrayList<>();
        try {
            // Unlike the library's single static mapper, a new one is made for each bind, named
            // after the context's package.
            DataBinderMapper app = (DataBinderMapper) Class.forName(root.getContext().getPackageName()
                    + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance();
            all.add(app);
            all.addAll(app.collectDependencies());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no data-binding mapper for " + root.getContext().getPackageName(), e);
        }
        return all;
    }
}
