// Stand-in for the androidx.databinding runtime (not served here): the component type the
// generated bindings take; the app defines no binding adapters that need one.
package androidx.databinding;

public interface DataBindingComponent {
}
