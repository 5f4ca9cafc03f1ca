/*
 * Lets the user pick a switch on an image taken from the RemoteConfig label in
 * AppManager.pendingData. A tapped index becomes a switch id, which is looked up as a Zigbee
 * endpoint under the config's mode. The screen closes with that device only if the device exists
 * and matches AppManager.pendingRequest; otherwise it stays open.
 */
package com.quavafen.qwha.admin.ui;

import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.SwitchChooserUsView;

import app.binding.HeaderSwitchBindingBase;
import app.device.ZigbeeDevice;
import app.hvac.RemoteConfig;
import app.device.lookup.HubState;

public class QWHAAdminSwitchUsChooserActivity extends BaseHubActivity {
    private SwitchChooserUsView chooserView;

    private RemoteConfig chooserData;
    private HeaderSwitchBindingBase binding = null;

    @Override
    protected void setupContent() {

        chooserView.setOnSelectListener(new SwitchChooserUsView.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // -1: nothing selected
                if (index == -1) {
                    return;
                }

                // For example, index 0 becomes switch id 1 and index 2 becomes switch id 3.
                final byte switchId = indexToSwitchId(index);
                final ZigbeeDevice foundDev = HubState.getZigbeeEndpoint(chooserData.mode, switchId);

                if ((foundDev != null) && (AppManager.pendingRequest.matches(foundDev))) {
                    finish(foundDev);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_switch_chooser_us;
    }

    static byte indexToSwitchId(final int index) {
        return (byte) (index + 1);
    }

    @Override
    protected void setupListeners() {
        // onSelect reads chooserData, so this must be set before any selection can occur.
        chooserData = (RemoteConfig) AppManager.pendingData;
        chooserView.setImagePath(chooserData.label);
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        chooserView = binding.layoutSwitch;
    }
}
