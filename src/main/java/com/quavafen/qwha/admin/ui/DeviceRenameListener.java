/*
 * Handles a confirmed rename from the device-level rename screen. It queues a forward-reply task
 * carrying an EndpointName for the activity's device code, and passes the result, chosen label and
 * renameRemote flag to RenameResultListener.
 */
package com.quavafen.qwha.admin.ui;

import com.quavafen.hub.AppManager;

import app.devicecmd.ForwardReplyStep;
import app.protocol.EndpointName;

class DeviceRenameListener implements QWHAAdminDeviceRenameActivity.RenameCallback
{
	final QWHAAdminLibreDeviceConfigActivity activity;
	/**
	 * Taken from the rename screen's hasIcon flag when the dialog opens.
	 */
	final boolean renameRemote;

	DeviceRenameListener( QWHAAdminLibreDeviceConfigActivity activity, boolean renameRemote)
	{
		this.activity = activity;
		this.renameRemote = renameRemote;
	}

	@Override
	public void onRename( final String name, String label)
	{
		EndpointName command = new EndpointName(activity.device.code, name);

		AppManager.addPendingTask( new ForwardReplyStep(command,
				new RenameResultListener( this, command, label)));
	}
}
