/*
 * Shows and reads a form for choosing how to reach a hub: a spinner picks the connection type, and
 * host and port fields appear as that type needs. setupConnectionForm fills the spinner, keeps the
 * array of selectable types in the spinner's tag, and shows or hides the fields on each selection.
 * showConnectionDialog puts the form in an alert dialog and leaves the button wiring to
 * ShowHandler once the dialog is shown. On OK, OkClickListener calls buildHubConnection, which
 * reads the tag and fields back. It either reports invalid input through DialogUtils and returns
 * null, or returns a ConnectionConfig for the ConnectionListener.
 */
package app.dialog;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.QWHAHubSettings;
import com.quavafen.hub.R;

import app.device.NumberHelper;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;

public final class HubConnectionDialog
{

	/**
	 * Returns null after showing an error when the input is invalid; the caller then leaves the
	 * dialog open. The spinner position indexes the types the form listed, which
	 * setupConnectionForm keeps in the spinner's tag.
	 */
	static ConnectionConfig buildHubConnection(BaseHubActivity baseHubActivity, Spinner spinner, EditText hostField, EditText portField, boolean autoStart)
	{
		ConnectionType types[] = (ConnectionType[])spinner.getTag();
		int i = spinner.getSelectedItemPosition();
		// With nothing selected the position is -1, which is rejected with the same error as any
		// other out-of-range position.
		if(i < 0 || i >= types.length)
		{
			DialogUtils.showErrorResource(baseHubActivity, R.string.ERR_HUB_CONNECTION_TYPE);
			return null;
		}
		ConnectionType connectiontype = types[i];
		// A bridge connection needs no address, so its address string stays empty.
		String s = "";
		if(connectiontype == ConnectionType.LibrePortForwarding)
		{
			// The index variable is reused for the port; 0 means validatePort has already shown
			// the port error.
			i = validatePort(baseHubActivity, portField.getText().toString());
			if(i == 0)
				return null;
			// Port forwarding stores a colon followed by the formatted port, with no host.
			s = (new StringBuilder()).append(":").append(NumberHelper.formatInt(i)).toString();
		} else
		if(connectiontype == ConnectionType.LibreStaticIp)
		{
			// The port is checked before the host, so when both are invalid only the port error is
			// shown.
			i = validatePort(baseHubActivity, portField.getText().toString());
			if(i == 0)
				return null;
			String host = hostField.getText().toString().trim();
			if(host.length() == 0)
			{
				DialogUtils.showErrorResource(baseHubActivity, R.string.ERR_HUB_IP);
				return null;
			}
			// Static IP stores the trimmed host, a colon and the formatted port.
			s = (new StringBuilder()).append(host).append(":").append(NumberHelper.formatInt(i)).toString();
		}
		return new ConnectionConfig(connectiontype, s, autoStart);
	}

	/**
	 * Shows the port error for any rejected text, so callers only need to test the result for 0.
	 */
	private static int validatePort(BaseHubActivity baseHubActivity, String s)
	{
		int i = parsePort(s);
		if(i == 0)
			DialogUtils.showErrorResource(baseHubActivity, R.string.ERR_HUB_PORT);
		return i;
	}

	// Returns 0 when the text is not a usable port number
	private static int parsePort(String s)
	{
		int i = 0;
		s = s.trim();
		int j = s.length();
		if(j <= 0)
			return 0;
		try
		{
			// Any text that fails to parse, such as "80a" or a number beyond the int range, gives
			// 0.
			i = Integer.parseInt(s);
		} catch(Exception exception)
		{
			return 0;
		}
		// Only 1 through 65534 are kept; 0, negative numbers and larger values become 0, so 0
		// doubles as the error marker.
		if(i > 0 && i < 65535)
			j = i;
		else
			j = 0;
		return j;
	}

	/**
	 * A type that is not in the array falls back to position 0. With the static-IP-only list, a
	 * bridge config therefore selects static IP.
	 */
	private static int indexOfType(ConnectionType types[], ConnectionType connectiontype)
	{
		for(int i = 0; i < types.length; i++)
			if(types[i] == connectiontype)
				return i;

		return 0;
	}

	public static void setupConnectionForm(BaseHubActivity baseHubActivity, ConnectionConfig connectionconfig, Spinner spinner, EditText hostField, EditText portField, boolean allTypes)
	{
		// Labels and types are parallel: position 0 is bridge, 1 is port forwarding and 2 is
		// static IP.
		Object labels = new CharSequence[] {
				baseHubActivity.getString(R.string.HUB_CONNECTION_TYPE_BRIDGE), baseHubActivity.getString(R.string.HUB_CONNECTION_TYPE_PORT_FWD), baseHubActivity.getString(R.string.HUB_CONNECTION_TYPE_STATIC_IP)
		};
		ConnectionType types[] = {
				ConnectionType.LibreBridge, ConnectionType.LibrePortForwarding, ConnectionType.LibreStaticIp
		};
		Object staticIpLabels = new CharSequence[] {
				baseHubActivity.getString(R.string.HUB_CONNECTION_TYPE_STATIC_IP)
		};
		ConnectionType staticIpTypes[] = {
				ConnectionType.LibreStaticIp
		};
		ArrayAdapter arrayadapter;
		if(allTypes)
		{
			arrayadapter = new ArrayAdapter(baseHubActivity, 17367048, ((Object []) (labels)));
		} else
		{
			// Only a static IP connection can be chosen
			labels = staticIpLabels;
			arrayadapter = new ArrayAdapter(baseHubActivity, 17367048, ((Object []) (labels)));
			types = staticIpTypes;
		}
		arrayadapter.setDropDownViewResource(17367049);
		spinner.setAdapter(arrayadapter);
		// Final copy for the listener, and the spinner's tag for buildHubConnection. It must stay
		// parallel to the adapter's labels, because the selected position indexes it directly.
		final ConnectionType selectableTypes[] = types;
		spinner.setTag(types);
		spinner.setOnItemSelectedListener(((AdapterView.OnItemSelectedListener) (new AdapterView.OnItemSelectedListener() {

			// Shows host and port for static IP, only the port for port forwarding, and neither
			// for bridge or any other type.
			private void updateFields(ConnectionType connectiontype)
			{
				boolean showHost;
				boolean showPort;
				if(connectiontype == ConnectionType.LibrePortForwarding)
				{
					showHost = false;
					showPort = true;
				} else
				if(connectiontype == ConnectionType.LibreStaticIp)
				{
					showHost = true;
					showPort = true;
				} else
				{
					showHost = false;
					showPort = false;
				}
				int i;
				if(showHost)
					i = View.VISIBLE;
				else
					i = View.GONE;
				hostField.setVisibility(i);
				if(showPort)
					i = View.VISIBLE;
				else
					i = View.GONE;
				portField.setVisibility(i);
				// When the port field becomes visible without a usable port, it is filled with 80,
				// so a port type starts from 80 rather than an empty or invalid value.
				if(showPort && parsePort(portField.getText().toString()) == 0)
					portField.setText("80");
			}

			public void onItemSelected(AdapterView adapterview, View view, int i, long l)
			{
				// The position indexes the same array the adapter's labels were built alongside.
				updateFields(selectableTypes[i]);
			}

			public void onNothingSelected(AdapterView adapterview)
			{
				hostField.setVisibility(View.GONE);
				portField.setVisibility(View.GONE);
			}
		})));
		// An existing config selects its type and prefills host and port through QWHAHubSettings.
		// Without one, the first entry is selected and the fields keep whatever text the layout
		// gives them.
		if(connectionconfig != null)
		{
			spinner.setSelection(indexOfType(types, connectionconfig.type));
			hostField.setText(QWHAHubSettings.getHost(connectionconfig));
			portField.setText(NumberHelper.formatInt(QWHAHubSettings.getPort(connectionconfig)));
		} else
		{
			spinner.setSelection(0);
		}
	}

	/**
	 * cancelable adds the Cancel button and also decides whether the dialog can be cancelled at
	 * all. allTypes decides whether all three types are offered or only static IP.
	 */
	public static void showConnectionDialog(BaseHubActivity baseHubActivity, ConnectionConfig connectionconfig, ConnectionListener connectionlistener, boolean cancelable, boolean allTypes)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(baseHubActivity, R.style.AppTheme_PopupOverlay));
		builder.setTitle(R.string.MENU_HUB_EDIT);
		View view = baseHubActivity.getLayoutInflater().inflate(R.layout.layout_hub_connection, null);
		Spinner spinner = (Spinner)view.findViewById(R.id.hubConnectionType);
		EditText hostField = (EditText)view.findViewById(R.id.hubConnectionHost);
		EditText portField = (EditText)view.findViewById(R.id.hubConnectionPort);
		setupConnectionForm(baseHubActivity, connectionconfig, spinner, hostField, portField, allTypes);
		// The OK and help buttons get null listeners here; ShowHandler replaces their click
		// handling once the dialog is shown.
		builder.setPositiveButton(R.string.T_OK, null);
		if(cancelable)
			builder.setNegativeButton(R.string.T_Cancel, null);
		builder.setNeutralButton(R.string.MENU_HELP, null);
		builder.setView(view);
		builder.setCancelable(cancelable);
		AlertDialog alertdialog = builder.create();
		alertdialog.setOnShowListener(new ShowHandler(alertdialog, connectionconfig, baseHubActivity, spinner, hostField, portField, connectionlistener));
		alertdialog.show();
	}

	/**
	 * Receives a validated config, and only after the dialog has been dismissed.
	 */
	public interface ConnectionListener
	{
		void onConnectionChosen(ConnectionConfig connectionconfig);
	}

}
