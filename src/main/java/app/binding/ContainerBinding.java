/*
 * Exposes three section layouts plus two nested bindings, one for a header include and one for a
 * footer include, so code reaches views inside the included layouts through headerInclude and
 * footerInclude.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {
    public final FieldsBaseBinding footerInclude;
    public final HubConnectionBaseBinding headerInclude;
    public final RelativeLayout sectionOne;
    public final RelativeLayout sectionThree;
    public final RelativeLayout sectionTwo;

    /**
     * The three RelativeLayout arguments map in order to sectionOne, sectionTwo and sectionThree;
     * the nested bindings come last, header before footer.
     */
    protected ContainerBinding(Object obj, View view, int i, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, HubConnectionBaseBinding hubConnectionBaseBinding, FieldsBaseBinding fieldsBaseBinding) {
        super(obj, view, i);
        this.sectionOne = relativeLayout;
        this.sectionTwo = relativeLayout2;
        this.sectionThree = relativeLayout3;
        this.headerInclude = hubConnectionBaseBinding;
        this.footerInclude = fieldsBaseBinding;
    }
}
