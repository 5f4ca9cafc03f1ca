/*
 * Abstract base for a binding with a confirm-button RelativeLayout, a group list view and a
 * toolbar view, each held in a public final field set once. The constructor only stores them and
 * forwards the local field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GroupListBaseBinding extends ViewDataBinding {

    public final android.widget.RelativeLayout btnConfirm;
    public final com.quavafen.qwha.admin.ui.listview.QWHAGroupListView groupList;
    public final android.view.View toolbar;

    protected GroupListBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout btnConfirm
            , com.quavafen.qwha.admin.ui.listview.QWHAGroupListView groupList
            , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnConfirm = btnConfirm;
        this.groupList = groupList;
        this.toolbar = toolbar;
    }

}
