// Stand-in for androidx.databinding:databinding-runtime (not served by the registry):
// only the members this app uses.
package androidx.databinding;

/** Marker for the binding adapters component; this app has none. */
public interface DataBindingComponent {
}
