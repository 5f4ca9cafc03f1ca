/*
 * Drives the configuration screen for one hub device, a RemoteConfig that setupListeners takes
 * from AppManager.pendingData; without one the screen closes at once. refreshViews rebuilds the
 * child endpoint list for the device's mode, counts load endpoints into matchCount and
 * hasMultipleMatches, and sets the header and bottom menu, while hub callbacks either call it or
 * just redraw rows when an event concerns this device. Child screens get their input through
 * static fields or pendingData and come back through onResult, which turns edits into queued hub
 * tasks. Custom-settings actions collect attribute updates per logical id and send each device's
 * list with sendManualRemoteCommands.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.R;

import app.binding.DeviceBinding;
import app.devicecmd.BatchReadStep;
import app.devicecmd.ClearOrUpdateStep;
import app.devicecmd.ForwardReplyStep;
import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.DeviceList;
import app.device.DeviceTypes;
import app.device.EncodedSwitchConfig;
import app.device.TileLayout;
import app.device.UnitState;
import app.device.ZigbeeDevice;
import app.device.lookup.DataListener;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ResultListener;
import app.device.lookup.SlotTable;
import app.device.lookup.SystemListener;
import app.device.lookup.LinkManager;
import app.dialog.ImageViewerDialog;
import app.dialog.ListChooserDialog;
import app.hvac.ConfigFlags;
import app.hvac.RemoteConfig;
import app.hvac.RemoteMapper;
import app.hvac.ThermostatCommands;
import app.hvac.ThermostatHelper;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;
import app.protocol.DeviceEntry;
import app.protocol.EndpointEntry;
import app.protocol.NamedCountMessage;
import app.protocol.IconSize;
import app.protocol.LogicalDeviceIcons;
import app.protocol.NamedItem;
import app.protocol.ShortValueMessage;
import app.protocol.TimestampedRecord;
import app.storage.MenuItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Each listener callback first checks the event's code, mode or time against this device before
 * acting.
 */
public final class QWHAAdminLibreDeviceConfigActivity extends BaseHubActivity implements ResultListener, DataListener, SystemListener, IconListener
{
	private DeviceBinding binding;

	/**
	 * Created only in setupListeners; refreshViews and notifyListChanged dereference it, so they
	 * must not run before that.
	 */
	private DeviceListAdapter adapter = null;
	/**
	 * Snapshot of the remote's slot table taken when the remote settings screen opens;
	 * onAllIconsLoaded compares the edited table against it to decide whether a write is needed.
	 */
	private SlotTable pendingRemote;
	/**
	 * The edited remote configuration, set by loadRemoteConfig before icon loading starts; the
	 * icon callbacks read its config and its optional linked-button state.
	 */
	private QWHAAdminLibreRemoteConfigActivity.ConfigResult remoteFlow;

	/**
	 * True when more than one child endpoint is a load; the adapter then shows rename and icon
	 * controls on each load row.
	 */
	private boolean hasMultipleMatches;
    /**
     * Load count from the last refreshViews run; package-visible because RenameResultListener
     * reads it to choose how to save the label.
     */
    int matchCount;
    /**
     * Replaced by onNodeRegistered when a record with the same time arrives.
     */
    RemoteConfig device;
	/**
	 * Set once removal is confirmed or once finish has deferred to updateDevice, so the next
	 * finish closes the screen.
	 */
	private boolean deviceRemoved = false;

	/**
	 * Help pages that onOptionsItemSelected hands to showHelp, chosen from the device label.
	 */
	public static String HELP_PATH_SWITCH_DIMMER = "smartphone_app/managing_devices/01_hornet_switch_dimmer/#in-wall-plug-in-singlemulti-buttons";
	public static String HELP_PATH_LIBRE_REMOTE = "smartphone_app/managing_devices/05_libre_remote/#change-device-name";
	public static String HELP_PATH_LIBRE_THERMOSTAT = "smartphone_app/managing_devices/10_libre_thermostat/#change-device-name";

    /**
     * Lists the child endpoints of the device; refreshViews swaps in a new items list and then
     * calls notifyDataSetChanged.
     */
    final class DeviceListAdapter extends BaseAdapter {

		private ArrayList<ZigbeeDevice> items;
		private LinearLayout.LayoutParams iconParams = null;

		public DeviceListAdapter( ArrayList<ZigbeeDevice> items)
		{
			this.items = items;
			int width = dp2px(20);
			// One params object, 20 dp square with layout weight 16, is shared by every status
			// icon and progress bar this adapter creates.
			iconParams = new LinearLayout.LayoutParams(width, width, 16f);
		}

		private void addViewIfRoom( LinearLayout strip, ImageView icon)
		{
			// Caps the status strip at three children; a further icon is dropped, while
			// addProgressIndicator adds its bar without this check.
			if (strip.getChildCount() != 3) { strip.addView(icon); }
		}

		private void addProgressIndicator( LinearLayout layout)
		{
			ProgressBar progressBar = createProgressBar();
			layout.addView(progressBar);
		}

		private ImageView createStatusIcon( int d)
		{
			ImageView icon = new ImageView(QWHAAdminLibreDeviceConfigActivity.this);
			icon.setImageResource(d);
			// Setting the margin on the shared params gives every view holding that object,
			// progress bars included, the same 4 dp right margin.
			iconParams.rightMargin = dp2px( 4);
			icon.setLayoutParams( iconParams);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return icon;
		}

		private ProgressBar createProgressBar()
		{
			ProgressBar bar = new ProgressBar(QWHAAdminLibreDeviceConfigActivity.this, null, android.R.attr.progressBarStyleSmall);
			bar.setLayoutParams(iconParams);
			return bar;
		}

		@Override public int getCount() { return items.size(); }
		@Override public Object getItem(int position) { return items.get(position); }
		@Override public long getItemId(int position) { return position; }

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent)
		 {
			 final ZigbeeDevice ze = items.get(position);

			 if (convertView == null)
			 {
				 convertView = LayoutInflater.from(QWHAAdminLibreDeviceConfigActivity.this).inflate(R.layout.activity_admin_libre_device_config_item, parent, false);
			 }

			 // Listeners are rebound on each call because a recycled row would otherwise still act
			 // on the endpoint it showed before.
			 convertView.findViewById(R.id.editDeviceName).setOnClickListener(new EditNameClickListener(QWHAAdminLibreDeviceConfigActivity.this, ze));

			 convertView.findViewById(R.id.btnLogicalProperties).setOnClickListener(new View.OnClickListener()
			 {
				 @Override
				 public void onClick(View v)
				 {
					 if (startActivity(QWHAAdminDeviceAttributesEditorActivity.class))
					 {
						 AppManager.pendingData = new QWHAAdminDeviceAttributesEditorActivity.EditorState(ze, ze.getAttributes());
					 }
				 }
			 });

			 // Name editing and the per-load icon appear only when several loads exist and this
			 // row is one of them; with a single load the header shows that load's icon.
			 if (hasMultipleMatches && ze.isLoad())
			 {
				 convertView.findViewById(R.id.editDeviceName).setVisibility(View.VISIBLE);
				 TextView name = (TextView)convertView.findViewById(R.id.txtDeviceName);
				 name.setText( HubState.getEntityName(ze));
				 // When the entity has no icon the bitmap stays null, which clears any image left
				 // on a recycled row.
				 Bitmap bitmap = null;

				 String icon = HubState.getEntityIcon(ze);
				 if (icon != null)
				 {
					 bitmap = AppManager.getOrFetchIcon( IconSize.QWHAIcon64, icon);
				 }
				 ImageView image = (ImageView)convertView.findViewById(R.id.imgDeviceIcon);
				 image.setImageBitmap( bitmap);
			 }
			 else
			 {
				 convertView.findViewById(R.id.editDeviceName).setVisibility(View.GONE);
			 }

			 ImageView image = (ImageView)convertView.findViewById(R.id.imgDevice);
			 image.setImageBitmap( DeviceIconRenderer.renderIcon(device.label, ze));

			 LinearLayout strip = (LinearLayout)convertView.findViewById(R.id.layoutStatus);
			 // Cleared first so a recycled row keeps no status views from another endpoint.
			 strip.removeAllViews();
			 // The value from getEndpointId is read as flags: bit 0x1000 adds the pending-query
			 // icon, and either bit of 0x6000 adds a progress bar. Example: 0x3000 gives the icon
			 // followed by a spinner.
			 int status = ze.getEndpointId();

			 if ((status & 0x1000) != 0)
			 {
			 	addViewIfRoom( strip, createStatusIcon(R.drawable.icon_status_pending_query));
			 }
			 if ((status & 0x6000) != 0)
			 {
			 	addProgressIndicator( strip);
			 }

			 return convertView;
		}
	}

	/**
	 * Sends one manual command list per logical id; iteration follows HashMap order, so the order
	 * between devices is not fixed.
	 */
	private void applyDeviceMaps( HashMap< Integer, ArrayList<AccessEntry>> map)
	{
		for ( Map.Entry<Integer, ArrayList<AccessEntry>> entry : map.entrySet())
		{
			int key = entry.getKey();
			ArrayList<AccessEntry> list = entry.getValue();
			AppManager.sendManualRemoteCommands( key, list);
		}
	}


    private void applyDecoupleSetting()
    {
		HashMap< Integer, ArrayList<AccessEntry>> map = new HashMap<>();
		// Decouple sends only the per-load updates that addDeviceUpdates builds.
		addDeviceUpdates(map);
		applyDeviceMaps(map);
    }

	/**
	 * Sends the decouple updates plus, when the main load is reachable, a false boolean attribute
	 * built from (0, 18) on it. With no load endpoint the map stays empty and nothing is sent.
	 */
	private void applyDisableSetting()
	{
		HashMap< Integer, ArrayList<AccessEntry>> map = new HashMap<>();

    	ZigbeeDevice main = getMainDevice();

    	if (main != null)
    	{
			addDeviceUpdates(map);

			if (main.isReachable())
			{
				putDeviceUpdate(map, main.getLogicalId(), AttributeUtils.newBoolAttribute((short) 0, (short) 18, false));
			}
		}

		applyDeviceMaps(map);
	}

	/**
	 * For labels DeviceTypes.isSdw accepts, walks the encoded tiles and updates the endpoint
	 * matching each tile that has rows; PDU/PRU labels use tile index 0 only, and other labels add
	 * nothing. Endpoint numbers come from ThermostatCommands.increment on the tile index.
	 */
	private void addDeviceUpdates(HashMap<Integer, ArrayList<AccessEntry>> map)
	{
		ZigbeeDevice main = getMainDevice();

		if (main != null)
		{
			if (DeviceTypes.isSdw(device.label))
			{
				EncodedSwitchConfig config = new EncodedSwitchConfig(device.label);

				int index = 0;

				for (TileLayout attribute : config.entries)
				{
					if (attribute.getRows() != 0)
					{
						byte i = ThermostatCommands.increment(index);
						ZigbeeDevice ze = HubState.getZigbeeEndpoint(device.mode, i);
						addLoadUpdates( map, ze);
					}

					// Counts every tile, skipped ones too, so endpoint numbering follows tile
					// position.
					index++;
				}
			}
			else if (DeviceTypes.isPduOrPru(device.label))
			{
				byte i = ThermostatCommands.increment(0);
				ZigbeeDevice ze = HubState.getZigbeeEndpoint(device.mode, i);
				addLoadUpdates( map, ze);
			}
		}
	}

	/**
	 * Puts int 255 under (0xfc01, 0) for the given endpoint and for the main load, each only when
	 * its status byte is not -1. The main load is added once per tile, but putDeviceUpdate
	 * replaces repeats, leaving one entry. Callers must make sure a main load exists, since it is
	 * dereferenced here.
	 */
	private void addLoadUpdates(HashMap<Integer, ArrayList<AccessEntry>> map, ZigbeeDevice ze)
	{
		ZigbeeDevice main = getMainDevice();

		if (ze != null && ze.getStatusByte() != -1)
		{
			AccessEntry entry = AttributeUtils.newIntAttribute((short) 0xfc01, (short) 0, 255);
			putDeviceUpdate(map, ze.getLogicalId(), entry);
		}

		if (main.getStatusByte() != -1)
		{
			AccessEntry entry2 = AttributeUtils.newIntAttribute((short) 0xfc01, (short) 0, 255);
			putDeviceUpdate(map, main.getLogicalId(), entry2);
		}
	}

	/**
	 * Matches a logical id against the current endpoints of this device's mode; callbacks use it
	 * to ignore events for other devices.
	 */
	private boolean hasDevice( int deviceCode)
    {
        ArrayList<ZigbeeDevice> devices = HubState.getZigbeeEndpointsByProfile(device.mode);

        for (ZigbeeDevice zigbeeDevice : devices)
        {
			if (zigbeeDevice.getLogicalId() == deviceCode) { return true; }
        }

        return false;
    }

    /**
     * Redraws rows only; unlike refreshViews it neither rebuilds the endpoint list nor recounts
     * loads.
     */
    private void notifyListChanged()
    {
		adapter.notifyDataSetChanged();
    }

    /**
     * Makes sure every icon named by the edited remote config is available before writing it.
     * onAllIconsLoaded writes the config only when it changed or is inconsistent, and d then
     * finishes with group updates and the result dialog.
     */
    private void loadDeviceIcons( ArrayList<String> icons)
    {
		try
        {
			AppManager.loadIconsWithFallback( icons, new AppManager.IconLoadCallback()
            {
                // Runs after the config write. A nonzero result shows a toast; otherwise, when the
                // flow carries linked-button state, it rebuilds device groups and queues a group
                // update, and with no state it goes straight to the result dialog.
                private void d( int res)
				{
					if (res != 0 )
					{
						toastLong(res);
					}
					else if (remoteFlow.state != null)
					{
						ArrayList<DeviceList> listList = HubState.getDeviceGroups();

						// Each linked button's device id selects its config entry, whose flags
						// give the endpoint number; that endpoint joins the linked device's group,
						// or a new one-member group is created when none exists.
						for (QWHAAdminLibreRemoteConfigActivity.ButtonState buttonState : remoteFlow.state.linkedDevices)
						{
							EndpointEntry ed = RemoteMapper.findByRemoteId(remoteFlow.config.entry, buttonState.device.getLogicalId());
							ZigbeeDevice ze = HubState.getZigbeeEndpoint(device.mode, ed.flags);
							DeviceList list = LinkManager.findGroup(listList, buttonState.device);

							if (list == null)
							{
								BaseDevice[] devices = new BaseDevice[1];
								devices[0] = ze;
								listList.add( new DeviceList( buttonState.device, devices));
							}
							else
							{
								list.replaceDevice(ze);
							}
						}

						// Groups whose primary device is no longer linked lose this device's
						// endpoints.
						for (DeviceList list : listList)
						{
							if (remoteFlow.state.findLinkedDevice(list.primaryDevice) == null)
							{
								list.removeByAddress(device.mode);
							}
						}

						// Groups emptied by that removal are left out of the new grouping passed
						// to buildGroupUpdate.
						ArrayList<DeviceList> listList2 = new ArrayList<>();

						for (DeviceList list : listList)
						{
							if (list.devices.length > 0) { listList2.add(list); }
						}

						// The slot table for this device's mode is the edited config.
						HashMap<Short, SlotTable> tables = new HashMap<>();
						tables.put(device.mode, remoteFlow.config);
						AppManager.addPendingTask(LinkManager.buildGroupUpdate(new ReaderCallback.ProgressListener()
                        {
                            @Override
                            public void onProgress(int r)
                            {
                                if (r != 0)
                                {
									toastError(r);
                                }
                                else
                                {
                                    showDeviceResult();
                                }
                            }
                        }, HubState.getDeviceGroups(), listList2, tables, new HashMap<>()));
					}
					else
					{
						showDeviceResult();
					}
				}

                @Override
                public void onAllIconsLoaded()
				{
					// Builds a table from only the active entries of the edited config and
					// compares it with the snapshot; when they match and the config is consistent,
					// nothing is written and d never runs.
					SlotTable newTable = new SlotTable( RemoteMapper.withActiveEntries( remoteFlow.config.entry), remoteFlow.config.getSlots());

					newTable.rebuildFiles();

					boolean equals = RemoteMapper.sameConfig( pendingRemote.entry, newTable.entry);

                    if (!equals || remoteFlow.config.isInconsistent())
                    {
						AppManager.addPendingTask( new ClearOrUpdateStep( remoteFlow.config, new ReaderCallback.ProgressListener()
                        {
                            @Override
                            public void onProgress( int r) { d(r); }
                        }));
                    }
                }

                @Override
                public void onIconMissing(String icon)
				{
					// A missing icon is reported, but loading continues for the others.
					toastLong(getString(R.string.ERR_LOAD_ICON, icon));
				}
            });
        }
        catch (Exception e)
        {
			e.printStackTrace();
        }
    }

	/**
	 * For a tile that filters matches, cross-links the endpoint and the main load: each one whose
	 * status byte differs from the other's getEndpointId2 gets that id, masked to 0–255, under
	 * (0xfc01, 0). When the endpoint is changed, the main load's 0xfc02 attributes are copied too
	 * if both have that cluster. Separately, an unreachable endpoint gets the boolean (0, 18) set
	 * to true.
	 */
	private void addUpdatesForDevice(HashMap<Integer, ArrayList<AccessEntry>> deviceMap, boolean filterMatching, ZigbeeDevice ze)
	{
		if (ze != null)
		{
			if (filterMatching)
			{
				ZigbeeDevice main = getMainDevice();

				if (main != null)
				{
					AccessEntry u2;

					if (ze.getStatusByte() != main.getEndpointId2())
					{
						// Masking keeps the value unsigned; a byte of -127 is sent as 129.
						u2 = AttributeUtils.newIntAttribute((short) 0xfc01, (short) 0, main.getEndpointId2() & 0xff);
						putDeviceUpdate(deviceMap, ze.getLogicalId(), u2);

						if (ze.hasCluster((short) 0xfc02) && main.hasCluster((short) 0xfc02))
						{
							ArrayList<AccessEntry> set = new ArrayList<>();
							AttributeUtils.copyMatching(set, main.getAttributes(), (short) 0xfc02);

							for ( AccessEntry u : set) { putDeviceUpdate(deviceMap, ze.getLogicalId(), u); }
						}
					}

					if (main.getStatusByte() != ze.getEndpointId2())
					{
						u2 = AttributeUtils.newIntAttribute((short) 0xfc01, (short) 0, ze.getEndpointId2() & 0xff);
						putDeviceUpdate(deviceMap, main.getLogicalId(), u2);
					}
				}
			}

			if (!ze.isReachable())
			{
				AccessEntry u = AttributeUtils.newBoolAttribute( (short) 0, (short) 18, true);
				putDeviceUpdate(deviceMap, ze.getLogicalId(), u);
			}
		}
	}

	/**
	 * Unlike addDeviceUpdates, every tile is visited: tiles without rows still get the
	 * reachability update but no cross-link. The main load is then marked too when unreachable.
	 */
	private void applyNaSetting()
    {
 		HashMap< Integer, ArrayList<AccessEntry>> deviceMap = new HashMap<>();

        if (DeviceTypes.isSdw(device.label))
		{
			EncodedSwitchConfig config = new EncodedSwitchConfig(device.label);

			int index = 0;

			for (TileLayout attribute : config.entries)
			{
				byte i = ThermostatCommands.increment(index);
				ZigbeeDevice ze = HubState.getZigbeeEndpoint(device.mode, i);
				boolean filterMatching = attribute.getRows() != 0;
				addUpdatesForDevice( deviceMap, filterMatching, ze);
				index++;
			}
		}
		else if (DeviceTypes.isPduOrPru(device.label))
		{
			byte i = ThermostatCommands.increment(0);
			ZigbeeDevice ze = HubState.getZigbeeEndpoint(device.mode, i);
			addUpdatesForDevice( deviceMap, true, ze);
		}

		ZigbeeDevice main = getMainDevice();

		if (main != null)
		{
			if (!main.isReachable())
			{
				AccessEntry u = AttributeUtils.newBoolAttribute( (short) 0, (short) 18, true);
				putDeviceUpdate(deviceMap, main.getLogicalId(),u);
			}
		}

		applyDeviceMaps(deviceMap);
    }

    /**
     * Final step after a remote write and its group updates succeed.
     */
    private void showDeviceResult()
    {
        AdminUserActions.showRemoteBusyDialog( this, null);
    }

	/**
	 * Collects updates per logical id, creating the list on first use. Example: putting two
	 * entries built from the same two keys for one id leaves only the second.
	 */
	private void putDeviceUpdate(HashMap<Integer, ArrayList<AccessEntry>> map, int device, AccessEntry entry)
	{
		ArrayList<AccessEntry> set = map.get( device);

		if (set == null)
		{
			set = new ArrayList<>();
			map.put( device, set);
		}

		boolean found = false;

		// an entry with the same id and flags is replaced, not added twice
		for (int i = 0; i < set.size(); i++)
		{
			AccessEntry existing = set.get(i);

			if (existing.id == entry.id && (existing.flags == entry.flags))
			{
				set.set( i, entry);
				found = true;
				break;
			}
		}

		if (!found) { set.add(entry); }
	}

	private void loadRemoteConfig( QWHAAdminLibreRemoteConfigActivity.ConfigResult session)
    {
		remoteFlow = session;
        // A set first, so an icon named by several slots is requested once.
        HashSet<String> set = new HashSet<>();
		remoteFlow.config.collectNames( set);
        ArrayList<String> icons = new ArrayList<>();
        icons.addAll(set);
        loadDeviceIcons( icons);
    }

    /**
     * Sends the name as a NamedCountMessage for the device code; on success it broadcasts a text
     * event for that code.
     */
    final void sendRename( final String name)
    {
		NamedCountMessage text = new NamedCountMessage(device.code, name);

		AppManager.addPendingTask( new ForwardReplyStep(text, new ReaderCallback.ProgressListener()
        {
			@Override
			public void onProgress(int r)
			{
				if (r != 0) { dialogError(r); }
				else
				{
					EventBroadcaster.broadcastText(device.code, name);
				}
			}
		}));
    }

    /**
     * The string sent is the icon of target's logical id, in a LogicalDeviceIcons message; on
     * success each item is broadcast and the views refresh.
     */
    final void saveDeviceName( BaseDevice target, String icon)
    {
		NamedItem[] items = { new NamedItem(target.getLogicalId(), icon) };
		final LogicalDeviceIcons icons = new LogicalDeviceIcons(items);

		AppManager.addPendingTask( new ForwardReplyStep(icons, new ReaderCallback.ProgressListener()
        {
			@Override
			public void onProgress(int r)
			{
				if (r != 0) { dialogError(r); }
				else
				{
					for (NamedItem item : icons.icons)
					{
						EventBroadcaster.broadcastNamed(item.index, item.name);
					}
					refreshViews();
				}
			}
		}));
    }

	/**
	 * Icon choice is offered with exactly one load, using that load's icon, or with several loads
	 * when the hub id reaches the fixed threshold, using the device label. With no loads there is
	 * no icon, and hasIcon is also passed on as renameRemote.
	 */
	private void openRenameDialog()
	{
		if (startActivity(QWHAAdminDeviceRenameActivity.class))
		{
			QWHAAdminDeviceRenameActivity.deviceName = HubState.getDeviceName(device.code);
			QWHAAdminDeviceRenameActivity.iconBitmap = DeviceIconRenderer.getDefaultIcon(device.label);
			QWHAAdminDeviceRenameActivity.hasIcon = false;

			if (matchCount == 1 )
			{
				QWHAAdminDeviceRenameActivity.hasIcon = true;
				ZigbeeDevice main = getMainDevice();
				QWHAAdminDeviceRenameActivity.iconPath = HubState.getEntityIcon(main);
			}
			else if (matchCount > 1 && AppManager.getHubId() >= 20200606000000L)
			{
				QWHAAdminDeviceRenameActivity.hasIcon = true;
				QWHAAdminDeviceRenameActivity.iconPath = HubState.getLabelOrDefault( device.code, device.label);
			}

			QWHAAdminDeviceRenameActivity.renameCallback = new DeviceRenameListener( this, QWHAAdminDeviceRenameActivity.hasIcon);
		}
	}

	@Override
	protected void bindViews()
	{
		binding = DataBindingUtil.setContentView( this, getLayoutResId());
		binding.navigationView.setItemIconTintList( null);

		Toolbar toolbar = (Toolbar)binding.toolbar;
		toolbar.setTitle( R.string.T_CONFIG_DEVICE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Returns the first load endpoint in HubState order for this mode, or null; this can differ
	 * from refreshViews' primary, which is the last load after sorting.
	 */
	final ZigbeeDevice getMainDevice()
    {
        ArrayList<ZigbeeDevice> devices = HubState.getZigbeeEndpointsByProfile(device.mode);

        for (ZigbeeDevice device : devices)
        {
            if (device.isLoad()) { return device; }
        }

        return null;
    }

    private void openRemoteSettings(DeviceEntry deviceEntry)
    {
		// The read entry is copied with default slots; the resulting table goes to the remote
		// screen through pendingData and is kept as pendingRemote.
		pendingRemote = new SlotTable( RemoteMapper.withDefaultSlots(RemoteMapper.copyWithDefaultSlots(deviceEntry)), deviceEntry);

        if (startActivity(QWHAAdminLibreRemoteConfigActivity.class))
        {
			AppManager.pendingData = pendingRemote;
			AppManager.pendingTag = HubState.getDeviceNameOrId( HubState.getZigbeeNode( pendingRemote.entry.serviceId).code);
			QWHAAdminLibreRemoteConfigActivity.createMode = true;
        }
    }

    /**
     * Special devices show the wiring dialog, legacy devices get a TimestampedRecord with the
     * device time and 60, and others do nothing.
     */
    private void locateDevice()
    {
        if (ConfigFlags.isSpecial(device))
        {
			showWiringDialog();
        }
        else if (ConfigFlags.isLegacy(device))
        {
            TimestampedRecord message = new TimestampedRecord( device.time, (short) 60);
			AppManager.sendRequest( message);
        }
    }

    private void onCustomSettingsClick()
    {
        // With any error bits the summary dialog comes first; its Modify button leads to the same
        // menu.
        int errors = ConfigFlags.computeErrors(device);

        if (errors != 0) { showCustomSettings(errors); }
        else { showCustomMenu(); }
    }

	/**
	 * Applies what a child screen left in pendingData only when it reports a change, and refreshes
	 * the views either way.
	 */
	@Override
	public void onResult(BaseHubActivity activity, boolean changed)
	{
		if (changed)
		{
			if (AppManager.pendingData instanceof SlotTable)
			{
				loadRemoteConfig( new QWHAAdminLibreRemoteConfigActivity.ConfigResult( (SlotTable) AppManager.pendingData, null));
			}
			else if (AppManager.pendingData instanceof QWHAAdminDeviceAttributesEditorActivity.EditorState)
			{
				QWHAAdminDeviceAttributesEditorActivity.EditorState state = (QWHAAdminDeviceAttributesEditorActivity.EditorState)AppManager.pendingData;
				BaseDevice matchingDevice = HubState.getEndpointById(state.device.getLogicalId());

				if (matchingDevice != null)
				{
					ArrayList<AccessEntry> set = new ArrayList<>();

					// Only attributes that already exist on the current endpoint and differ from
					// it are sent; ones it lacks are skipped.
					for (AccessEntry u : state.nodes)
					{
						AccessEntry u_2 = AttributeUtils.findAttribute(matchingDevice.getAttributes(), u.id, u.flags);
						if (u_2 != null && !AttributeUtils.attributesEqual( u, u_2)) { set.add(u); }
					}

					AppManager.sendManualRemoteCommands(matchingDevice.getLogicalId(), set);
				}
			}
			else if (AppManager.pendingData instanceof QWHAAdminLibreRemoteConfigActivity.ConfigResult)
			{
				loadRemoteConfig( (QWHAAdminLibreRemoteConfigActivity.ConfigResult)AppManager.pendingData);
			}
		}

		refreshViews();
	}

    private void updateDevice()
    {
        // Mode 0 takes the update-support check; any other mode checks for an OTA update of this
        // device.
        if (device.mode == 0)
        {
			AdminUserActions.checkUpdateSupport( this);
        }
        else
        {
			AdminUserActions.checkOtaUpdate(this, device);
        }
    }

    private void confirmRemoveDevice()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setTitle(R.string.W_T_CONFIRM);
        builder.setCancelable( true);
        builder.setMessage(R.string.T_CONFIRM_REMOVE_DEVICE);

        DialogInterface.OnClickListener cb = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
				ShortValueMessage message = new ShortValueMessage(device.mode);
				AppManager.sendRequest( message);
                dialog.dismiss();
                // Set before finish so finish skips its update-check detour.
                deviceRemoved = true;
                finish();
            }
        };

        builder.setPositiveButton(R.string.T_OK, cb);
        builder.setNegativeButton(R.string.T_Cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

	/**
	 * Builds parallel lists of labels and action string ids, so the tapped index maps back to an
	 * action.
	 */
	private void showCustomMenu()
    {
        int errors = ConfigFlags.computeErrors(device);

        // Error bit 1 resets errors to 0, giving the same menu as no errors: disable, then
        // decouple.
        if ((errors & 1) != 0)
        {
            errors = 0;
        }

        final ArrayList<ListChooserDialog.ChooserItem> items = new ArrayList<>();
        final ArrayList<Integer> listener = new ArrayList<>();
        ListChooserDialog.ChooserItem loadDecoupled;

        if ((errors & 1) != 0)
        {
            items.add(new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_NA), getDrawable(R.drawable.information)));
			listener.add(R.string.LIBRE_CUSTOM_SETTINGS_SET_NA);

            items.add(new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DISABLE), getDrawable(R.drawable.information)));
			listener.add(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DISABLE);

            loadDecoupled = new ListChooserDialog.ChooserItem( getString( R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DECOUPLE), getDrawable(R.drawable.information));
        }
        else
        {
            // Example: errors 4 gives N/A then decouple; errors 2 gives N/A, disable and decouple.
            if (errors != 0)
            {
                items.add(new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_NA), getDrawable(R.drawable.information)));
				listener.add(R.string.LIBRE_CUSTOM_SETTINGS_SET_NA);
            }

            if ((errors & 4) != 0)
            {
                loadDecoupled = new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DECOUPLE), getDrawable(R.drawable.information));
            }
            else
            {
                items.add(new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DISABLE), getDrawable(R.drawable.information)));
				listener.add(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DISABLE);

                loadDecoupled = new ListChooserDialog.ChooserItem( getString(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DECOUPLE), getDrawable(R.drawable.information));
            }
        }

		// Decouple is always the last item.
		items.add(loadDecoupled);
		listener.add(R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DECOUPLE);

		showPopupMenu(R.string.LIBRE_CUSTOM_SETTINGS_SET_TITLE, items.toArray(new ListChooserDialog.ChooserItem[0]), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch ( listener.get(which))
                {
                case R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DECOUPLE:
                    applyDecoupleSetting();
                    break;
                case R.string.LIBRE_CUSTOM_SETTINGS_SET_LOAD_DISABLE:
                    applyDisableSetting();
                    break;
                case R.string.LIBRE_CUSTOM_SETTINGS_SET_NA:
                    applyNaSetting();
                    break;
                }
			}
		});
    }

    /**
     * Reads ints at keys (0xfc40, 0) and (0xfc40, 1) of the first endpoint carrying 0xfc40 and
     * shows them as the wiring image; Continue then shows a second image built from all of that
     * endpoint's attributes. Any exception while reading or drawing is caught, and then no dialog
     * appears.
     */
    private void showWiringDialog()
    {
		final ZigbeeDevice ze = HubState.getZigbeeEndpointWithAttr( device.mode, (short)0xfc40);

        if (ze != null)
        {
			AccessEntry left = ze.findAttribute((short) 0xfc40, (short) 0);
			AccessEntry right = ze.findAttribute((short) 0xfc40, (short) 1);

			if (left != null)
			{
                try
                {
					int a = AttributeUtils.getInt(left);
					int b = AttributeUtils.getInt(right);
					Bitmap wiring = ThermostatHelper.buildStatusIcons(a, b);

					ImageViewerDialog.showImageDialog( QWHAAdminLibreDeviceConfigActivity.this, wiring, R.string.HVAC_THERMOSTAT_WIRING, R.string.TXT_CONTINUE, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            Bitmap pattern = ThermostatHelper.createStatusBitmap( ze.getAttributes());
							ImageViewerDialog.showImageDialog( QWHAAdminLibreDeviceConfigActivity.this, pattern, R.string.HVAC_THERMOSTAT_SWITCH, R.string.TXT_CONTINUE, null);
                        }
                    });
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Lists one line per set error bit: 4 load disabled, 8 decouple, 2 local button disabled, 1
     * error. Bit 8 is dropped when 4 is set, so 12 shows only the disabled line.
     */
    private void showCustomSettings(int errorCode)
    {
        if ((errorCode & 4) != 0) { errorCode &= ~8; }

        ArrayList<String> items = new ArrayList<>();

        if ((errorCode & 4) != 0)
        {
            items.add(getString(R.string.LIBRE_CUSTOM_SETTINGS_LOAD_DISABLED));
        }

        if ((errorCode & 8) != 0)
        {
            items.add(getString(R.string.LIBRE_CUSTOM_SETTINGS_LOAD_DECOUPLE));
        }

        if ((errorCode & 2) != 0)
        {
            items.add(getString(R.string.LIBRE_CUSTOM_SETTINGS_LOCAL_BUTTON_DISABLE));
        }

        if ((errorCode & 1) != 0)
        {
            items.add(getString(R.string.LIBRE_CUSTOM_SETTINGS_ERROR));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setTitle(R.string.LIBRE_CUSTOM_SETTINGS_VIEW_TITLE);
        builder.setItems( items.toArray(new String[items.size()]), null);
        builder.setPositiveButton(R.string.T_OK, null);
        builder.setNeutralButton(R.string.T_MODIFY, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showCustomMenu();
            }
        });

        builder.show();
    }

	final void refreshViews()
	{
		// The properties button is hidden for everything except remotes and the hub.
		boolean hasChildren = (DeviceTypes.isRemote(device.label) || device.label.equals("HUB"));

		if (!hasChildren) { binding.btnProperties.setVisibility(View.GONE); }

        ArrayList<ZigbeeDevice> endpoints = HubState.getZigbeeEndpointsByProfile(device.mode);

        // A remote lists only endpoint 0x13, when it exists.
        if (DeviceTypes.isRemote(device.label))
        {
            endpoints = new ArrayList<>();
            byte endpoint19id = 0x13;
			ZigbeeDevice endpoint19 = HubState.getZigbeeEndpoint( device.mode, endpoint19id);

            if (endpoint19 != null) { endpoints.add(endpoint19); }
        }

        // Sorted by getEndpointId2 as an unsigned byte, so 0x80 and above come after small ids.
        Collections.sort(endpoints, new Comparator<ZigbeeDevice>()
		{
            @Override
            public int compare(ZigbeeDevice a, ZigbeeDevice b)
            {
                return (a.getEndpointId2() & 0xff) - (b.getEndpointId2() & 0xff);
            }
        });

        matchCount = 0;
        ZigbeeDevice primary = null;

        for (ZigbeeDevice ze : endpoints)
        {
            if (!ze.isLoad()) { continue; }
            matchCount++;
            // After the loop primary is the last load in sorted order.
            primary = ze;
        }

        hasMultipleMatches = matchCount > 1;
		adapter.items = endpoints;

        binding.txtDeviceName.setText( HubState.getDeviceNameOrId( device.code));
        binding.imgDevice.setImageBitmap(DeviceIconRenderer.getDefaultIcon(device.label));

        String label = null;
        Bitmap bitmap = null;

        // The header icon follows the same rule as openRenameDialog: one load gives its icon,
        // several loads on a new enough hub give the device label.
        if (matchCount == 1) { label = HubState.getEntityIcon(primary); }
		else if (matchCount > 1 && AppManager.getHubId() >= 20200606000000L) { label = HubState.getLabel( device.code); }

        if (label != null) { bitmap =  AppManager.getOrFetchIcon(IconSize.QWHAIcon64, label); }
        binding.imgDeviceIcon.setImageBitmap(bitmap);

        Menu menu = binding.navigationView.getMenu();
        // Checks are cleared because the bottom items act as buttons; the selection listener also
        // returns false so none stays selected.
        for (int i = 0; i < menu.size(); i++) menu.getItem(i).setChecked(false);

        if (ConfigFlags.isLegacy(device))
        {
			MenuItems.setItemVisible(menu, R.id.libre_device_locate, true);
			MenuItems.setIconAndTitle(menu, R.id.libre_device_locate, R.drawable.cellphone_sound, R.string.DEVICE_CONFIG_LOCATE);
        }
        else if (ConfigFlags.isSpecial( device))
        {
			MenuItems.setItemVisible(menu, R.id.libre_device_locate, true);
			MenuItems.setIconAndTitle(menu, R.id.libre_device_locate, R.drawable.transit_connection_variant, R.string.DEVICE_CONFIG_WIRING);
        }
		else
		{
			MenuItems.setItemVisible(menu, R.id.libre_device_locate, false);
		}

        MenuItems.setItemVisible(menu, R.id.libre_device_custom, ConfigFlags.isRestricted( device));

        // Flag bit 2 shows the warning item.
        boolean showWarn = ((ConfigFlags.computeFlags(device) & 2) != 0);
		MenuItems.setItemVisible(menu, R.id.libre_device_warning, showWarn);

		adapter.notifyDataSetChanged();
	}

    @Override
	protected void setupContent()
	{
		binding.editDeviceName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){ openRenameDialog(); }
		});

		binding.btnProperties.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DeviceTypes.isRemote( device.label))
				{
					HashSet<Short> modes = new HashSet<>();
					modes.add(device.mode);

					// Reads this remote's entry from the hub; remote settings open only when
					// exactly one entry returns, and other successful counts do nothing.
					AppManager.addPendingTask( new BatchReadStep( modes, new BatchReadStep.ReadListener()
					{
						@Override
						public void onComplete(int result, ArrayList<DeviceEntry> devices)
						{
							if (result == 0 && devices.size() == 1)
							{
								openRemoteSettings( devices.get( 0));
							}
							else if (result != 0)
							{
								dialogError( result);
							}
						}
					}));
				}
				else if ( device.label.equals( "HUB"))
				{
					QWHAAdminPropertyListActivity.showHubProperties( QWHAAdminLibreDeviceConfigActivity.this);
				}
			}
		});

		binding.lvChildDevices.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int what, long id)
			{
				if (startActivity(QWHAAdminDeviceAttributesEditorActivity.class))
				{
					// Tapping a row opens the attribute editor for that endpoint, the same as its
					// properties button.
					ZigbeeDevice ze = adapter.items.get( what);
					AppManager.pendingData = new QWHAAdminDeviceAttributesEditorActivity.EditorState(ze, ze.getAttributes());
				}
			}
		});


		binding.navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.libre_device_custom:
                        onCustomSettingsClick();
                        break;
                    case R.id.libre_device_remove:
                        confirmRemoveDevice();
                        break;
                    case R.id.libre_device_update:
                        updateDevice();
                        break;
                    case R.id.libre_device_locate:
                        locateDevice();
                        break;
                }

                // Returning false keeps the tapped item from being shown as selected.
                return false;
            }
        });
	}

	@Override
	public void onCounter(int count)
	{
		// Closes the screen when the reported value equals this device's code.
		if ((device.code == count)) { finish(); }
	}

	@Override
	public void onIconReceived( IconSize size, String id, byte[] data)
	{
		refreshViews();
	}

	@Override
	public void onNodeRegistered(RemoteConfig deviceCache)
	{
		// Adopts a newer record with the same time but only redraws rows; header and menu update
		// at the next refreshViews.
		if ((deviceCache.time == device.time))
		{
			device = deviceCache;
			notifyListChanged();
		}
	}

	@Override
	public void onCodeReceived( int code)
	{
		if (hasDevice( code)) { notifyListChanged(); }
	}

	@Override
	public void onStatusChanged( ConfigDevice device)
	{
	}

	@Override
	public void onValuePair( int a, int b)
	{
        if (hasDevice( a)) { notifyListChanged(); }
	}


	@Override
	public void onTimestamp(long time)
	{

	}

	@Override
	public void onSettingsChanged(UnitState config)
	{
	}

	@Override
	public void onLabelChanged(int a, String b)
	{
        if (hasDevice( a)) { notifyListChanged(); }
	}

	@Override
	public void onNodeInfo(short mode, long time, byte[] exec, byte code, boolean ok)
	{
	}

	@Override
	public void onNodeRemoved(short mode)
	{
		// Closes the screen when its device's mode is reported removed.
		if (mode == device.mode) { finish(); }
	}

	@Override
	public void onTextEvent( int a, String b)
	{
		if (a == device.code)
		{
			refreshViews();
		}
	}

	@Override
	public void onNamedEvent( int device, String name)
	{
		if (device == this.device.code)
		{
			// Only the header name changes; list and menu are left as they are.
			binding.txtDeviceName.setText( HubState.getDeviceNameOrId( device));
		}
	}

	@Override
	public void onRecordsWritten( int mode, AccessEntry[] nodes)
	{
		if (hasDevice( mode)) { notifyListChanged(); }
	}

	@Override
	public void onRoomNameChanged( int code, String text)
	{
	    if (hasDevice(code)) { notifyListChanged(); }
	}

	@Override
	public void onNodeStatus(long a, int b)
	{
		// Matched by device time instead of logical id.
		if (a == device.time) { notifyListChanged(); }
	}

	@Override
	protected void setupListeners()
    {
		// Requires a RemoteConfig in pendingData; anything else closes the screen.
		Object obj = AppManager.pendingData;

        if (obj instanceof RemoteConfig)
        {
			device = ((RemoteConfig)obj);
			adapter = new DeviceListAdapter( new ArrayList<ZigbeeDevice>());
			binding.lvChildDevices.setAdapter( adapter);
			refreshViews();
			// A device with no stored name opens the rename screen right away.
			if (HubState.getDeviceName( device.code) == null) { openRenameDialog(); }
        }
        else
        {
            finish();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.miHelp:
			{
				boolean has_sdw = DeviceTypes.isSdw( device.label);
				boolean has_pdu = DeviceTypes.isPduOrPru( device.label);
				// The section root is the fallback page when no device type matches.
				String page = "smartphone_app/managing_devices/";
				if (has_sdw || has_pdu) { page = HELP_PATH_SWITCH_DIMMER; }
                else if (DeviceTypes.isRemote( device.label)) { page = HELP_PATH_LIBRE_REMOTE; }
                else if (DeviceTypes.isTmo( device.label)) { page = HELP_PATH_LIBRE_THERMOSTAT; }
                showHelp(page);
                return true;
			}
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRecordUpdate(DeviceAdvertisement advertise)
	{
	}

	/**
	 * Unless removal is confirmed or the detour already ran, flags with bit 8 set, bit 0x20 clear
	 * and no bit of 0x1c000000 route to updateDevice instead of closing. Example: flags 0x08
	 * defers, 0x28 closes.
	 */
	@Override public void finish()
	{
		if (!deviceRemoved)
		{
			int flags = ConfigFlags.computeFlags(device);

			// run the update check once instead of closing when the flags ask for it
			if (((flags & 0x1c000000) == 0) && ((flags & 8) != 0) && ((flags & 0x20) == 0))
			{
				// Set before updateDevice so any later finish call closes normally.
				deviceRemoved = true;
				updateDevice();
				return;
			}
		}

		super.finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected int getLayoutResId() { return R.layout.activity_admin_libre_device_config; }
}
