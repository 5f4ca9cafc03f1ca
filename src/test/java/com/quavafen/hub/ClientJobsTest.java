package com.quavafen.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mindtherobot.samples.dialview.DialView;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.storage.FileStore;
import hubstandin.HubStandIn;

/** The client screen's jobs (H15-H22): a saved hub is opened from the hub list and its devices are used against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class ClientJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Console host = new Console();
    private HubStandIn hub;

    @Before
    public void openTheHub() throws Exception {
        hub = new HubStandIn(0).start();
        // The client's ids and key fill the hub entry written into config.json below.
        HubStandIn.Client client = hub.addClient("admin", "");
        QWHAIndexActivity.AgreementVersions versions = new QWHAIndexActivity.AgreementVersions();
        versions.eulaVersion = 1;
        versions.privacyVersion = 6;
        FileStore.writeObject(app, "AgreementVersions", versions);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // NO_WRAP keeps the Base64 key on one line inside the JSON string.
        String key = Base64.encodeToString(client.key, Base64.NO_WRAP);
        try (FileOutputStream out = app.openFileOutput("config.json", 0)) {
            out.write(("{\"Hubs\":[{\"HubName\":\"Home\",\"UserName\":\"admin\",\"ConnectionSettings\":{\"ConnectionType\":2,\"ConnectionParameters\":\"127.0.0.1:"
                    + hub.getPort() + "\",\"IsDebug\":false},\"Key\":\"" + key + "\",\"BridgeKey\":\"" + key + "\",\"Mac\":\"" + String.format("%016X", hub.mac)
                    + "\",\"Permanent\":false,\"UserId\":" + client.userId + ",\"ClientId\":" + client.clientId + ",\"RenewRequired\":false,\"Certified\":true}]}").getBytes());
        }
        // Runs after the try block has closed the file, so the whole config.json is on disk when
        // it is read.
        HubConfigStore.loadSettings(app);
        host.launch();
        host.step("tap Home");
        // Waits for Fan speed's extra text as well as the rows, since h20, h21 and h22 read rows
        // at once without waiting again.
        until(() -> row("Hall thermostat") != null && row("Fan speed").findViewById(R.id.tbNodeExtra).isShown());
    }

    @After
    public void close() throws Exception {
        host.quit();
        hub.close();
    }

    /** Lets the app and the hub talk until the condition holds. */
    private void until(BooleanSupplier condition) throws Exception {
        // Waits 100 ms before each check, so even a condition already true costs one step; the
        // condition must cope with rows not yet shown, for which row() returns null.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            host.step("wait 100");
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("not reached; the screen:\n" + host.screen());
    }

    /** The shown row whose title is the text, or null. */
    private View row(String title) {
        // Only the RecyclerView's attached children are searched, so a row outside the laid-out
        // area is not found and null is returned.
        RecyclerView list = host.top().findViewById(R.id.MainDeviceList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Depth-first over the row's views: a row matches when any TextView in it has exactly the
        // title, so a longer title that merely starts with it does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private View in(String title, int id) {
        // Throws NullPointerException when the row is not shown, which is why conditions inside
        // until check row() first.
        return row(title).findViewById(id);
    }

    private String text(String title, int id) {
        return ((TextView) in(title, id)).getText().toString();
    }

    /** The command went out and the hub's answer has cleared the row's wait indicator. */
    private void confirmed(String title, int waitId) throws Exception {
        // Hidden wait indicator means the command's round trip is over; called after a short wait
        // so the indicator has had time to appear.
        until(() -> !in(title, waitId).isShown());
    }

    @Test
    public void h15_devicesFirstByName_aGroupOpensItsChildren_backReturns() throws Exception {
        String screen = host.screen();
        // Screen text order stands for row order, so comparing indexOf values checks that rows are
        // sorted by name.
        assertTrue(screen.indexOf("Fan speed") < screen.indexOf("Garage light"));
        assertTrue(screen.indexOf("Hall thermostat") < screen.indexOf("Living room"));
        host.step("tap Living room");
        until(() -> row("Ceiling light") != null);
        // The group's screen lists its own title first, right after the activity header line.
        assertTrue(host.screen().startsWith("== QWHAClientActivity\n  Living room"));
        // The first back returns from the group to the top list, the second leaves the client
        // screen altogether.
        host.step("back");
        until(() -> row("Movie night") != null);
        host.step("back");
        assertFalse(host.top() instanceof QWHAClientActivity);
    }

    @Test
    public void h16_switchOffThenOn_eachStateComesBackFromTheHub() throws Exception {
        host.step("tap Living room");
        // Waits until the switch shows on, so the first click is known to turn it off.
        until(() -> row("Ceiling light") != null && ((SwitchView) in("Ceiling light", R.id.btnOnOff)).isOpened());
        // The click goes straight to the switch view rather than through a host step, since the
        // switch sits inside the row.
        in("Ceiling light", R.id.btnOnOff).performClick();
        // The wait lets the command start and the wait indicator appear, so confirmed sees the
        // hub's answer clear it rather than a row that has not started waiting.
        host.step("wait 100");
        confirmed("Ceiling light", R.id.mWait);
        assertFalse(((SwitchView) in("Ceiling light", R.id.btnOnOff)).isOpened());
        in("Ceiling light", R.id.btnOnOff).performClick();
        host.step("wait 100");
        confirmed("Ceiling light", R.id.mWait);
        assertTrue(((SwitchView) in("Ceiling light", R.id.btnOnOff)).isOpened());
    }

    @Test
    public void h17_theDialSetsTheLevel_theRowShowsTheHubsLevel() throws Exception {
        host.step("tap Living room");
        until(() -> row("Floor lamp") != null && in("Floor lamp", R.id.mLevel).isShown());
        host.step("tap Floor lamp");
        // The dial sits in the dialog the row tap opened; it is turned by the difference from its
        // current position, so it ends at 127 whatever its start.
        DialView dial = ShadowDialog.getLatestDialog().findViewById(R.id.mDial);
        dial.getModel().rotate(127 - dial.getModel().getPosition()); // level 1 + 127 of 1..254
        // After back closes the dialog, the row must come to show 50 with its wait indicator gone.
        host.step("back");
        until(() -> ((NumberProgressBar) in("Floor lamp", R.id.mLevel)).getProgress() == 50 && !in("Floor lamp", R.id.mWait).isShown());
    }

    @Test
    public void h18_theSceneRunsOnTheHubAndTurnsTheCeilingLightOff() throws Exception {
        host.step("tap Movie night");
        host.step("wait 100");
        confirmed("Movie night", R.id.mWait);
        host.step("tap Living room");
        until(() -> row("Ceiling light") != null && in("Ceiling light", R.id.btnOnOff).isShown());
        // The scene's effect is read from the group's screen: the ceiling light's switch must now
        // show off.
        assertFalse(((SwitchView) in("Ceiling light", R.id.btnOnOff)).isOpened());
    }

    @Test
    public void h19_thePlugShowsItsPower_andZeroOnceSwitchedOff() throws Exception {
        host.step("tap Living room");
        until(() -> row("TV plug") != null && in("TV plug", R.id.btnOnOff).isShown());
        host.step("tap TV plug");
        until(() -> text("TV plug", R.id.tbNodeExtra).equals("85.500 W"));
        in("TV plug", R.id.btnOnOff).performClick();
        host.step("wait 100");
        confirmed("TV plug", R.id.mWait);
        // Once switched off, the same field must fall to 0.0 mW.
        until(() -> text("TV plug", R.id.tbNodeExtra).equals("0.0 mW"));
    }

    @Test
    public void h20_retryOnAWarnedDeviceBringsItsSwitchBack() throws Exception {
        assertTrue(in("Garage light", R.id.mWarning).isShown());
        assertFalse(in("Garage light", R.id.btnOnOff).isShown());
        // The retry button is found by its localized text, as the host's tap matches texts.
        host.step("tap " + app.getString(R.string.btn_retry));
        until(() -> in("Garage light", R.id.btnOnOff).isShown() && !in("Garage light", R.id.mWarning).isShown());
    }

    @Test
    public void h21_aStatePickedFromTheHubsTableIsShownOnceTheHubTakesIt() throws Exception {
        // The row shows the current state's text; the tap opens a list that must include Medium.
        assertEquals("Low", text("Fan speed", R.id.tbNodeExtra));
        host.step("tap Fan speed");
        assertTrue(host.screen().contains("Medium"));
        host.step("tap High");
        // The row must show High and no wait indicator, so the hub has taken the pick.
        until(() -> text("Fan speed", R.id.tbNodeExtra).equals("High") && !in("Fan speed", R.id.mWait).isShown());
    }

    @Test
    public void h22_coolModeWithTheCoolPointRaisedPastItsMaximum_sendsTheMaximum() throws Exception {
        host.step("tap btnMode");
        // Opens the heat set point editor from the mode panel; the drag below turns its dial.
        host.step("tap tbThermostatHeatSetpoint");
        host.step("drag mDial 0.5 0.1 0.9 0.5 0.5 0.9"); // the set-point dial turns half a turn
        assertTrue(host.screen().contains("[levelEdit: 21.5]"));
        host.step("tap " + app.getString(R.string.T_DONE));
        host.step("tap " + app.getString(R.string.THERMOSTAT_MODE_COOL));
        // Switching to cool shows the cool set point, which starts at 24°C.
        assertEquals("24°C", text("Hall thermostat", R.id.tbThermostatCoolSetpoint));
        for (int i = 0; i < 20; i++) host.step("tap btnPlus"); // 24 °C + 20 x 0.5 °C, above the 32 °C maximum
        assertEquals("32°C", text("Hall thermostat", R.id.tbThermostatCoolSetpoint));
        host.step("tap " + app.getString(R.string.T_OK));
        host.step("wait 100");
        // The thermostat row waits on pWait rather than mWait.
        confirmed("Hall thermostat", R.id.pWait);
        // Reopening the mode panel shows what the row now holds: cool chosen and 32°C kept.
        host.step("tap btnMode");
        assertTrue(((android.widget.RadioButton) in("Hall thermostat", R.id.btnCool)).isChecked());
        assertEquals("32°C", text("Hall thermostat", R.id.tbThermostatCoolSetpoint));
    }
}
