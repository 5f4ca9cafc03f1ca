/*
 * Lists hubs that a background discovery task finds and returns the one the user taps to the
 * caller through finish(hub). A Timer fires every 100 ms and posts refreshHubList to the UI
 * thread, which merges hubs with new ids into the list and refreshes the adapter. Back and up only
 * set exiting and stop discovery, and later ticks finish the activity once HubDiscoveryTask
 * reports it is no longer running. onDestroy cancels the timer and stops discovery in case the
 * activity is closed some other way.
 */
package com.quavafen.hub;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import app.binding.HubListBindingBase;
import app.device.NumberHelper;
import app.hub.session.DiscoveredHub;
import app.hub.session.HubDiscoveryTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QWHACentreDiscoverActrivity extends BaseHubActivity {
	/**
	 * A java.util.Timer cannot be rescheduled after cancel(), so once polling stops it stays
	 * stopped for this activity instance.
	 */
	private Timer timer=new Timer();
	private HubListBindingBase binding;
	/**
	 * Hubs in the order they were found, at most one per hub id, as enforced by isNewHub.
	 */
	private ArrayList<DiscoveredHub> hubs=new ArrayList<DiscoveredHub>();
	private HubAdapter adapter=new HubAdapter();
	/**
	 * Set by stopDiscovery. It switches refreshHubList from merging new hubs to waiting for the
	 * discovery task to stop.
	 */
	private boolean exiting;

	/**
	 * Reads the activity's hubs list directly, so notifyDataSetChanged must follow any change to
	 * that list.
	 */
	class HubAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView stateIcon;
			TextView ipView;
			TextView uuidView;
		}
		
		@Override
		public int getCount() {
			return hubs.size();
		}

		@Override
		public Object getItem(int position) {
			return hubs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which stays stable because hubs are only ever
			// appended.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscoveredHub hub = hubs.get(position);
			ViewHolder holder;
			
			// Child views are inflated and looked up only for new rows; recycled rows get their
			// ViewHolder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(QWHACentreDiscoverActrivity.this).inflate(R.layout.activity_centre_discovery_item, parent, false);
				holder = new ViewHolder();
				holder.stateIcon = (ImageView)convertView.findViewById(R.id.hubState);
				holder.ipView =  (TextView)convertView.findViewById(R.id.hubIp);
				holder.uuidView =  (TextView)convertView.findViewById(R.id.hubUuid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// A recycled row must have its icon cleared, or it would keep the config icon of the
			// hub it showed before.
			if (hub.getState().equals("init")) {
				holder.stateIcon.setImageResource(R.drawable.icon_access_config);
			} else {
				holder.stateIcon.setImageBitmap(null);
			}
			holder.ipView.setText(hub.getHostAddress() + ":" + NumberHelper.formatInt(hub.getPort()));
			// Shows the MAC address when the hub has one, and the hub id otherwise.
			holder.uuidView.setText(hub.hasMacAddress() ? hub.getMacAddress() : hub.getHubId().toString());
			return convertView;
		}
	}

	@Override
	protected void setupContent() {
		binding.hubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Polling and discovery stop before the chosen hub is returned, so no refresh runs
				// against a finishing activity.
				timer.cancel();
				HubDiscoveryTask.stop();
				finish(hubs.get(position));
			}
		});
		binding.hubList.setAdapter(adapter);
		// check for new hubs
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshHubList();
					}
				});
			}
		}, 0, 100);
	}

    /**
     * Linear scan comparing hub ids, so each check costs one pass over the current list.
     */
    private boolean isNewHub(DiscoveredHub hubInfo){
		for(DiscoveredHub hub : hubs) {
			if (hub.getHubId().equals(hubInfo.getHubId())) {
				return false;
			}
		}
    	return true;
    }
    
	private void refreshHubList() {
		// After back or up, ticks keep coming until the task reports it has stopped, and only then
		// does the activity close.
		if (exiting) {
			if (!HubDiscoveryTask.isRunning()) {
				timer.cancel();
				finish();
			}
		} else {
            boolean altered = false;
	    	// Only adds hubs; a hub that drops out of getDiscoveredHubs stays in the list.
	    	for (DiscoveredHub hub : HubDiscoveryTask.getDiscoveredHubs()) {
				if (isNewHub(hub)) {
					hubs.add(hub);
					altered = true;
				}
			}
            // The adapter is notified only when something was added, so the list is not redrawn on
            // every 100 ms tick.
            if (altered) {
                adapter.notifyDataSetChanged();
            }
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the activity at once; refreshHubList closes
		// it after discovery stops.
		stopDiscovery();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		HubDiscoveryTask.stop();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_help, menu);
	    return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
            case android.R.id.home:
                stopDiscovery();
		        return true;
		    case R.id.miHelp:
		    	showHelp("smartphone_app/managing_hubs/add_a_new_hub/");
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	private void stopDiscovery() {
		// The flag is set first so that the next tick waits for the task instead of merging more
		// hubs.
		exiting = true;
		HubDiscoveryTask.stop();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_centre_discovery;
	}

	@Override
	protected void setupListeners() {
		// Starts discovery, then refreshes once at once so hubs the task already knows appear
		// before the first timer tick.
		HubDiscoveryTask.start(this);
    	refreshHubList();
	}

	@Override
	protected void bindViews() {
		binding = (HubListBindingBase) DataBindingUtil.setContentView(this, getLayoutResId());
		Toolbar toolbar = (Toolbar) binding.toolbar;
		toolbar.setTitle(R.string.HUB_DISCOVERING);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
}
