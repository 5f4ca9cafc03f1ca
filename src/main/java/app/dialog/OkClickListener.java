/*
 * Handles the OK press of the hub connection dialog. It builds a ConnectionConfig from the form,
 * keeping the edited config's autoStart flag, or false for a new connection. Only on success does
 * it dismiss the dialog and then notify the listener.
 */
package app.dialog;

import android.view.View;

import app.protocol.ConnectionConfig;

class OkClickListener
	implements android.view.View.OnClickListener
{

	final ShowHandler showHandler;

	OkClickListener(ShowHandler showhandler)
	{
		showHandler = showhandler;
	}

	public void onClick(View view)
	{
		boolean autoStart;
		if(showHandler.connection != null)
			autoStart = showHandler.connection.autoStart;
		else
			autoStart = false;
		ConnectionConfig connectionConfig = HubConnectionDialog.buildHubConnection(showHandler.activity, showHandler.typeSpinner, showHandler.hostField, showHandler.portField, autoStart);
		if(connectionConfig != null)
		{
			showHandler.dialog.dismiss();
			showHandler.listener.onConnectionChosen(connectionConfig);
		}
	}
}
