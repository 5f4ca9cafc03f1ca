/*
 * Checks that the number, string and date-time editor activities return the values a user sets.
 * Each test builds its activity from an Intent of extras, clicks the activity's buttons as a user
 * would, then reads the result code and the "newvalue" string extra back from the Robolectric
 * shadow. The number test covers stepping past the maximum, the string test covers clearing, and
 * the date-time test covers reading the pickers and clearing.
 */
package com.quavafen.qwha.admin.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavafen.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** A49: the three value editors, started with their extras, return what the user set. */
@RunWith(RobolectricTestRunner.class)
public class ValueEditorsTest {

    /**
     * Intent.setClass returns the same Intent, so the extras the caller put on it reach the
     * activity, now explicitly bound to the test application and the given class. setup() takes
     * the activity through create, start and resume, so its views can be looked up at once.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void numberSteps_clampsAtMaxAndReturnsTextWithCode2() {
        NumberEditorActivity editor = start(NumberEditorActivity.class, new Intent().putExtra("name", "Level")
                .putExtra("oldvalue", "95").putExtra("stepvalue", 10.0).putExtra("minvalue", 0.0).putExtra("maxvalue", 100.0));
        // 95 plus the step of 10 gives 105, above the maximum of 100, so the field is expected to
        // hold the maximum. The ".0" comes from the double extras being written as text.
        editor.findViewById(R.id.btnPlus).performClick();
        assertEquals("100.0", ((EditText) editor.findViewById(R.id.txtNewValue)).getText().toString());
        // Stepping down from the clamped 100 by 10 gives the 90.0 returned below, so the minus
        // step works from the clamped value and not from 105.
        editor.findViewById(R.id.btnMinus).performClick();
        editor.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The number editor is expected to confirm with code 2 and the string editor with code 1.
        // The date-time editor's code is taken from its "responsecode" extra.
        assertEquals(2, shadow.getResultCode());
        assertEquals("90.0", shadow.getResultIntent().getStringExtra("newvalue"));
    }

    @Test
    public void stringCleared_returnsEmptyWithCode1() {
        StringEditorActivity editor = start(StringEditorActivity.class, new Intent().putExtra("name", "Label").putExtra("oldvalue", "Hall"));
        assertEquals("Label", ((TextView) editor.findViewById(R.id.tvName)).getText().toString());
        // Clearing is expected to return an empty string, not a missing extra, so getStringExtra
        // gives "" rather than null.
        editor.findViewById(R.id.btnNull).performClick();
        editor.findViewById(R.id.btnConfirm).performClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        assertEquals("", shadowOf(editor).getResultIntent().getStringExtra("newvalue"));
    }

    @Test
    public void dateTime_returnsEpochOfPickersAndEmptyForNull() {
        DateTimeEditorActivity editor = start(DateTimeEditorActivity.class, new Intent().putExtra("name", "Start")
                .putExtra("value", "2024-03-05 07:30:00").putExtra("responsecode", 7));
        NumberPicker hour = editor.findViewById(R.id.number_hour);
        // The hour picker must be set from the "value" extra when the activity is created, before
        // any click.
        assertEquals(7, hour.getValue());
        editor.findViewById(R.id.btnConfirm).performClick();
        // The reply is epoch milliseconds as text. Reading it back through a default-zone Calendar
        // checks year 2024, day 5 and minute 30 against the pickers' start values.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(Long.parseLong(shadowOf(editor).getResultIntent().getStringExtra("newvalue")));
        assertEquals(7, shadowOf(editor).getResultCode());
        assertEquals(2024, expected.get(Calendar.YEAR));
        assertEquals(5, expected.get(Calendar.DATE));
        assertEquals(30, expected.get(Calendar.MINUTE));

        // A second activity with the same extras keeps the cleared case separate from the first
        // activity's result. Pressing null before confirm must give an empty "newvalue".
        DateTimeEditorActivity cleared = start(DateTimeEditorActivity.class, new Intent().putExtra("name", "Start")
                .putExtra("value", "2024-03-05 07:30:00").putExtra("responsecode", 7));
        cleared.findViewById(R.id.btnNull).performClick();
        cleared.findViewById(R.id.btnConfirm).performClick();
        assertEquals("", shadowOf(cleared).getResultIntent().getStringExtra("newvalue"));
    }
}
