/*
 * Handles the result of a device rename. A nonzero result shows an error dialog; on success it
 * broadcasts the new label, sends the label as the single load's icon when exactly one load
 * exists, or otherwise sends it as the device name when renameRemote is set, and refreshes.
 */
package com.quavafen.qwha.admin.ui;

import app.device.ZigbeeDevice;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback;
import app.protocol.EndpointName;

class RenameResultListener implements ReaderCallback.ProgressListener
{
	final DeviceRenameListener listener;
	final EndpointName endpoint;
	final String label;

	RenameResultListener(DeviceRenameListener listener, EndpointName cmd, String label)
	{
		this.listener = listener;
		this.endpoint = cmd;
		this.label = label;
	}

	@Override
	public void onProgress( int result)
	{
		if (result != 0)
		{
			listener.activity.dialogError( result);
		}
		else
		{
			EventBroadcaster.broadcastLabel(endpoint.endpointId, endpoint.name);

			// matchCount is the count from the activity's last refreshViews.
			if (listener.activity.matchCount == 1)
			{
				ZigbeeDevice ze = listener.activity.getMainDevice();
				listener.activity.saveDeviceName(ze, label);
			}
			else if (listener.renameRemote)
			{
				listener.activity.sendRename(label);
			}

			listener.activity.refreshViews();
		}
	}
}
