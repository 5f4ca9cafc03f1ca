/*
 * Holds the views of a task configuration screen: a next-button container, a QWHATaskTreeListView
 * task list, and a toolbar typed as a plain View.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.listview.QWHATaskTreeListView;

public abstract class TaskConfigBinding extends ViewDataBinding {
    public final RelativeLayout btConfigNext;
    public final QWHATaskTreeListView lvTaskList;
    public final View toolbar;

    /**
     * The arguments go container, list, toolbar; the subclass takes them from slots 2, 3 and 1.
     */
    protected TaskConfigBinding(Object obj, View view, int i, RelativeLayout relativeLayout, QWHATaskTreeListView qWHATaskTreeListView, View view2) {
        super(obj, view, i);
        this.btConfigNext = relativeLayout;
        this.lvTaskList = qWHATaskTreeListView;
        this.toolbar = view2;
    }
}
