/*
 * Tests HvacUnitEditorDialog.validateConfig under Robolectric. Each refused ChannelSettings must
 * return false and leave a toast with the matching error string, read through ShadowToast, while
 * an allowed one returns true.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavafen.hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.protocol.ChannelSettings;
import app.protocol.HvacAccessoryType;
import app.protocol.HvacType;

/** The HVAC unit editor's rules beyond "cool or heat": heat pumps pair only with themselves, an evaporative humidifier needs heated air. */
@RunWith(RobolectricTestRunner.class)
public class HvacUnitRulesTest {

    static ChannelSettings unit(HvacType cool, HvacType heat, HvacType aux, HvacAccessoryType accessory, boolean heatAir, boolean auxAir) {
        // The helper takes cool before heat but ChannelSettings takes heat first, so the two are
        // swapped here; heatAir and auxAir fill their own positions and all other arguments are
        // fixed.
        return new ChannelSettings(-1, heat, cool, aux, (byte) 1, (byte) 1, (byte) 1, false, heatAir, true, auxAir, accessory, true);
    }

    @Test
    public void heatPumpMismatchAndHumidifierWithoutHeatedAirAreRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(HvacUnitEditorDialog.validateConfig(screen,
                unit(HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_CONVENTIONAL, HvacType.HVAC_NA, HvacAccessoryType.HVAC_ACC_NA, true, true)));
        assertEquals(screen.getString(R.string.HVAC_ERR_MIS_MATCH), ShadowToast.getTextOfLatestToast());
        assertFalse(HvacUnitEditorDialog.validateConfig(screen,
                unit(HvacType.HVAC_NA, HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_CONVENTIONAL, HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE, false, false)));
        assertEquals(screen.getString(R.string.HVAC_ERR_HUM_NO_HEATING), ShadowToast.getTextOfLatestToast());
        // Both units are heat pumps, so they match, and with heatAir false but auxAir true the
        // evaporative humidifier is accepted.
        assertTrue(HvacUnitEditorDialog.validateConfig(screen,
                unit(HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_HEATPUMP_AIR, HvacType.HVAC_CONVENTIONAL, HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE, false, true)));
    }
}
