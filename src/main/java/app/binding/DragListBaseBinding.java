/*
 * Stores the drag list and toolbar views that DragListViewBinding finds in its layout, so callers
 * can use them as public final fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.draglistview.DragListView;

public abstract class DragListBaseBinding extends ViewDataBinding {

    public final DragListView dragList;
    public final View toolbar;

    /**
     * DragListViewBinding passes bindings[2] as dragList and bindings[1] as toolbar.
     */
    protected DragListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, DragListView dragList, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dragList = dragList;
        this.toolbar = toolbar;
    }


}
