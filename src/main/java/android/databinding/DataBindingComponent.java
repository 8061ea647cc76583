package android.databinding;

/**
 * The binding component a data-binding build generates. The app's bindings only use static
 * binding adapters, so the component has no adapter getters.
 */
public interface DataBindingComponent {
}
