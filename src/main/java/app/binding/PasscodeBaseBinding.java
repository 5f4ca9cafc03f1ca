/*
 * Abstract base for a passcode-entry binding: a keyboard view, a tip text view, eight digit text
 * views, two row layouts and a toolbar view. All are public final fields, set once by the
 * constructor. Subclasses pass each view from their inflated layout in parameter order.
 */
package app.binding;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PasscodeBaseBinding extends ViewDataBinding {

    public final KeyboardView keyboardView;
    public final TextView passcodeTip;
    /**
     * The eight digits are separate fields, pwdDigit0 to pwdDigit7, not an array, so code that
     * walks them has to name each one.
     */
    public final TextView pwdDigit0;
    public final TextView pwdDigit1;
    public final TextView pwdDigit2;
    public final TextView pwdDigit3;
    public final TextView pwdDigit4;
    public final TextView pwdDigit5;
    public final TextView pwdDigit6;
    public final TextView pwdDigit7;
    public final LinearLayout setupPasswordLine1;
    public final LinearLayout setupPasswordLine2;
    public final android.view.View toolbar;

    /**
     * The parameters follow the field declaration order, and the constructor only stores them; the
     * local field count goes to ViewDataBinding.
     */
    protected PasscodeBaseBinding(Object bindingComponent, View root, int localFieldCount
            , KeyboardView keyboardView
            , TextView passcodeTip
            , TextView pwdDigit0
            , TextView pwdDigit1
            , TextView pwdDigit2
            , TextView pwdDigit3
            , TextView pwdDigit4
            , TextView pwdDigit5
            , TextView pwdDigit6
            , TextView pwdDigit7
            , LinearLayout setupPasswordLine1
            , LinearLayout setupPasswordLine2
            , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.keyboardView = keyboardView;
        this.passcodeTip = passcodeTip;
        this.pwdDigit0 = pwdDigit0;
        this.pwdDigit1 = pwdDigit1;
        this.pwdDigit2 = pwdDigit2;
        this.pwdDigit3 = pwdDigit3;
        this.pwdDigit4 = pwdDigit4;
        this.pwdDigit5 = pwdDigit5;
        this.pwdDigit6 = pwdDigit6;
        this.pwdDigit7 = pwdDigit7;
        this.setupPasswordLine1 = setupPasswordLine1;
        this.setupPasswordLine2 = setupPasswordLine2;
        this.toolbar = toolbar;
    }

}
