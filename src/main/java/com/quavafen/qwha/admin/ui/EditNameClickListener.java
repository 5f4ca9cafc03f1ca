/*
 * Opens the rename screen for one child endpoint from a list row. It fills the rename activity's
 * static fields with that endpoint's current name and icon, and installs a RenameDialogListener
 * that reaches this listener's activity and device.
 */
package com.quavafen.qwha.admin.ui;

import android.view.View;

import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.icon.DeviceIconRenderer;

class EditNameClickListener implements View.OnClickListener
{
	final QWHAAdminLibreDeviceConfigActivity activity;
	final ZigbeeDevice device;

	EditNameClickListener(QWHAAdminLibreDeviceConfigActivity activity, ZigbeeDevice device)
	{
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onClick(View view)
	{
		if (activity.startActivity(QWHAAdminDeviceRenameActivity.class))
		{
			// The static fields are set only when startActivity reports success, so a refused
			// launch leaves earlier values in place.
			QWHAAdminDeviceRenameActivity.deviceName = HubState.getEntityName(device);
			QWHAAdminDeviceRenameActivity.iconBitmap = DeviceIconRenderer.getIconFor(device);
			QWHAAdminDeviceRenameActivity.hasIcon = true;
			QWHAAdminDeviceRenameActivity.iconPath = HubState.getEntityIcon(device);
			QWHAAdminDeviceRenameActivity.renameCallback = new RenameDialogListener( this);
		}
	}
}
