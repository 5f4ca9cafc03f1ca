/*
 * Holds everything the hub connection dialog's buttons need: the dialog, the edited config, the
 * activity, the form views and the listener. It attaches their click handlers when the dialog is
 * shown. OkClickListener reads these package-visible fields directly, while the other handler
 * opens a help topic through the activity.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;

import app.protocol.ConnectionConfig;

class ShowHandler
	implements android.content.DialogInterface.OnShowListener
{

	final AlertDialog dialog;
	final ConnectionConfig connection;
	final BaseHubActivity activity;
	final Spinner typeSpinner;
	final EditText hostField;
	final EditText portField;
	final HubConnectionDialog.ConnectionListener listener;

	ShowHandler(AlertDialog alertdialog, ConnectionConfig connectionconfig, BaseHubActivity basehubactivity, Spinner spinner, EditText hostEdit, EditText portEdit, HubConnectionDialog.ConnectionListener connectionlistener)
	{
		dialog = alertdialog;
		connection = connectionconfig;
		activity = basehubactivity;
		typeSpinner = spinner;
		hostField = hostEdit;
		portField = portEdit;
		listener = connectionlistener;
	}

	public void onShow(DialogInterface dialoginterface)
	{
		// Buttons are wired here so that OK only closes the dialog when the input is valid
		dialog.getButton(-1).setOnClickListener(new OkClickListener(this));
		// The button fetched with -3 opens the hub connection settings help topic. Because its
		// click handler is replaced, the click does not close the dialog.
		dialog.getButton(-3).setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View view)
			{
				activity.showHelp("smartphone_app/managing_hubs/hub_connection_settings/");
			}

		});
	}
}
