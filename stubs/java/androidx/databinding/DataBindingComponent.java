// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime): holder of binding adapters; this app's layouts need none.
package androidx.databinding;

public interface DataBindingComponent {
}
