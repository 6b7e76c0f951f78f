package androidx.databinding;

/**
 * The app's data-binding component: it supplies instance binding adapters, of which the app has none.
 */
public interface DataBindingComponent {
}
