// Stand-in for androidx.databinding:databinding-runtime (not served by the registry):
// only the members this app uses. Bindings here have no variables, so a rebind runs at once.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/** Base of the generated binding classes: holds the root and the views of one inflated layout. */
public abstract class ViewDataBinding {

    /** Root view to its binding (what setRootTag records and getBinding reads). */
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();

    private final View mRoot;
    private ViewDataBinding mContainingBinding;

    /**
     * The component and field count are ignored, as this stub tracks no observable fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
        } else if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        executePendingBindings();
    }

    protected void setRootTag(View root) {
        synchronized (sBindings) {
            sBindings.put(root, this);
        }
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other.hasPendingBindings()) {
            other.executeBindings();
        }
    }

    static ViewDataBinding getBinding(View root) {
        synchronized (sBindings) {
            return root == null ? null : sBindings.get(root);
        }
    }

    /**
     * Collects the layout's views: slot 0 is the root, each id in viewsWithIds fills its slot, and
     * each included binding layout (found by its root tag "layout/NAME_0") is bound into its slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // Views tagged binding_N, which the library's tree walk also fills, are not looked up, so
        // such slots stay null.
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (includes != null) {
            for (int i = 0; i < includes.layouts.length; i++) {
                if (includes.layouts[i] == null) {
                    continue;
                }
                View parent = (View) bindings[i];
                if (parent == null) {
                    continue;
                }
                for (int k = 0; k < includes.layouts[i].length; k++) {
                    // This searches the whole subtree, where the library checks only the parent
                    // slot's direct children.
                    View included = findTagged(parent, "layout/" + includes.layouts[i][k] + "_0");
                    if (included != null) {
                        bindings[includes.indexes[i][k]] =
                                DataBindingUtil.bind(bindingComponent, included, includes.layoutIds[i][k]);
                    }
                }
            }
        }
        if (viewsWithIds != null) {
            for (int i = 0; i < viewsWithIds.size(); i++) {
                int index = viewsWithIds.valueAt(i);
                if (bindings[index] == null) {
                    bindings[index] = root.findViewById(viewsWithIds.keyAt(i));
                }
            }
        }
        return bindings;
    }

    private static View findTagged(View view, String tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTagged(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Which binding layouts are included where: per parent slot, their names, slots and layout ids. */
    protected static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
