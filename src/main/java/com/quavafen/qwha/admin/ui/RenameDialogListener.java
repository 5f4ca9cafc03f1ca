/*
 * Turns a name confirmed on the rename screen into a LogicalDeviceNames message for the clicked
 * endpoint's logical id, queues it as a forward-reply task, and lets RenameSaveListener handle the
 * result with the same name and label.
 */
package com.quavafen.qwha.admin.ui;

import com.quavafen.hub.AppManager;

import app.devicecmd.ForwardReplyStep;
import app.protocol.LogicalDeviceNames;
import app.protocol.NamedItem;

class RenameDialogListener implements QWHAAdminDeviceRenameActivity.RenameCallback
{
	final EditNameClickListener listener;

	RenameDialogListener( EditNameClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onRename( final String deviceName, final String label)
	{
		LogicalDeviceNames names = new LogicalDeviceNames(new NamedItem[]{
				new NamedItem( listener.device.getLogicalId(),deviceName)});

		AppManager.addPendingTask( new ForwardReplyStep(names,
				new RenameSaveListener( this, deviceName, label)));
	}
}
