/*
 * Holds typed references to a floating add button, a RecyclerView, a SearchView and a companion
 * View, all passed in by a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.SearchView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class SearchListBinding extends ViewDataBinding {
  public final FloatingActionButton addButton;

  public final RecyclerView recyclerView;

  public final SearchView searchView;

  public final View emptyView;

  protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addButton, RecyclerView recyclerView, SearchView searchView,
      View emptyView) {
    // The views are stored only after ViewDataBinding has been constructed with the three binding
    // arguments.
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.emptyView = emptyView;
  }
}
