// Replacement for the data-binding compiler's generated DataBindingComponent (this app declares no binding adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
