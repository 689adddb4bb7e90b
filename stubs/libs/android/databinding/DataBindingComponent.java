// Stand-in for the data binding runtime (com.android.databinding:library) DataBindingComponent; the app declares no binding adapters.
package android.databinding;

public interface DataBindingComponent {
}
