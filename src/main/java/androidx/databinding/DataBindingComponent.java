package androidx.databinding;

/**
 * The app's binding component. All binding adapters the bindings use are static, so there is
 * nothing to fetch from it.
 */
public interface DataBindingComponent {
}
