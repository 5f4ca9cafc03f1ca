/*
 * Runs under Robolectric and checks that the generated binding classes map their fields to the
 * views of the inflated layout. Each test builds a bare AppCompatActivity, applies the app theme
 * and inflates one layout through DataBindingUtil. It then compares binding fields with
 * findViewById results by identity.
 */
package app.binding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens' layouts inflated through DataBindingUtil come back bound to their binding's fields. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /** The hub list screen (QWHACentreActivity) sets its layout the way the screen does. */
    @Test
    public void hubListLayoutIsBoundToItsFields() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CentreAddBindingBase binding = DataBindingUtil.setContentView(activity, R.layout.activity_centre);

        assertSame(activity.findViewById(R.id.centreview), binding.centreView);
        assertSame(activity.findViewById(R.id.addButton), binding.addButton);
        assertSame(activity.findViewById(R.id.btnadd), binding.btnAdd);
        assertTrue(binding.toolbar instanceof androidx.appcompat.widget.Toolbar);
        // getBinding on the root returns the very binding that setContentView produced, so the
        // root is tagged with it.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    /** The user account screen's form is an included layout with a binding of its own. */
    @Test
    public void includedFormIsBoundToo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Inflated with no parent and not attached, so views are looked up from the binding's root
        // rather than the activity.
        ThreePanelBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.activity_user_account, null, false);

        View root = binding.getRoot();
        // topPanel is the view whose id is btnConfirm; the included form is reached through
        // userForm, a binding of its own.
        assertSame(root.findViewById(R.id.btnConfirm), binding.topPanel);
        assertSame(root.findViewById(R.id.userName), binding.userForm.userName);
        assertSame(root.findViewById(R.id.password), binding.userForm.password);
        assertSame(root.findViewById(R.id.password2), binding.userForm.passwordConfirm);
    }
}
