/*
 * Completes an endpoint rename: a nonzero result shows an error dialog; otherwise it broadcasts
 * the new name as a room name for the endpoint's logical id, sends the label as that endpoint's
 * icon through saveDeviceName, and refreshes.
 */
package com.quavafen.qwha.admin.ui;

import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback;

class RenameSaveListener implements ReaderCallback.ProgressListener
{
	final RenameDialogListener dialog;
	final String deviceName;
	final String label;

	RenameSaveListener(RenameDialogListener dialog, String name, String label)
	{
		this.dialog = dialog;
		this.deviceName = name;
		this.label = label;
	}

	@Override
	public void onProgress( int result)
	{
		if (result != 0)
		{
			dialog.listener.activity.dialogError( result);
		}
		else
		{
			EventBroadcaster.broadcastRoomName(dialog.listener.device.getLogicalId(), deviceName);
			dialog.listener.activity.saveDeviceName(dialog.listener.device, label);
			dialog.listener.activity.refreshViews();
		}
	}
}
