/* Stand-in for the data-binding library (android.databinding.ViewDataBinding): the base of a generated binding, which
 * holds the layout's root view and writes its variables into the views when bindings are executed. */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;
    protected final DataBindingComponent mBindingComponent;

    /**
     * localFieldCount is ignored and no observable listeners are kept, so onFieldChange is never
     * called here.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = bindingComponent;
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Writes the variables set so far into the views. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(root, layoutId, bindingComponent);
    }
}
