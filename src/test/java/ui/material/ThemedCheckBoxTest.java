/*
 * Builds a ThemedCheckBox in code under a MaterialComponents light theme, with an AttributeSet
 * that holds just one attribute. It attaches the box as an activity's content and compares the
 * colour its button tint list gives for the checked and enabled state. With the flag attribute
 * that colour must equal the theme's colorControlActivated; with an explicit buttonTint it must
 * equal that tint.
 */
package ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.quavafen.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The check box takes the theme's colours when useMaterialThemeColors is set, the explicit buttonTint otherwise. */
@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {

    private static ThemedCheckBox attach(String attr, String value, int attrId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper gives the box a Material theme, so MaterialColors can resolve
        // colorControlActivated from the box's own context.
        Context themed = new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light);
        ThemedCheckBox box = new ThemedCheckBox(themed,
                Robolectric.buildAttributeSet().addAttribute(attrId, value).build());
        activity.setContentView(box);
        // attr is only the assertion message, naming which case failed to attach.
        assertTrue(attr, box.isAttachedToWindow());
        return box;
    }

    @Test
    public void themeColorsWhenFlagSet_explicitTintOtherwise() {
        ThemedCheckBox themedBox = attach("flag", "true", R.attr.useMaterialThemeColors);
        ColorStateList themeTint = CompoundButtonCompat.getButtonTintList(themedBox);
        int activated = MaterialColors.getColor(themedBox, R.attr.colorControlActivated);
        // The order of states in the set does not matter. The fallback of 0 is returned only if no
        // state in the list matches.
        int[] checkedEnabled = {android.R.attr.state_enabled, android.R.attr.state_checked};
        assertEquals(activated, themeTint.getColorForState(checkedEnabled, 0));

        ThemedCheckBox tintedBox = attach("tint", "#ffff0000", R.attr.buttonTint);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(tintedBox);
        // "#ffff0000" parses to opaque red, the same int as Color.RED.
        assertEquals(Color.RED, tint.getColorForState(checkedEnabled, 0));
    }
}
