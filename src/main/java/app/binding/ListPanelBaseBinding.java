/*
 * Abstract base for a binding with content, footer and header RelativeLayouts, a ListView and a
 * title text view, each held in a public final field. The constructor takes them in the order
 * content, footer, list, title, header, stores each once, and forwards the local field count to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ListPanelBaseBinding extends ViewDataBinding {

    public final android.widget.RelativeLayout contentLayout;
    public final android.widget.RelativeLayout footerLayout;
    public final android.widget.ListView listView;
    public final android.widget.TextView titleText;
    public final android.widget.RelativeLayout headerLayout;

    protected ListPanelBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout contentLayout
            , android.widget.RelativeLayout footerLayout
            , android.widget.ListView listView
            , android.widget.TextView titleText
            , android.widget.RelativeLayout headerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
    }

}
