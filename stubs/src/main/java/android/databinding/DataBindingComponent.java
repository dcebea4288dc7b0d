/* Stand-in for the data-binding library (android.databinding.DataBindingComponent): the component generated
 * bindings may take; the app declares no binding adapters, so it has no members. */
package android.databinding;

public interface DataBindingComponent {
}
