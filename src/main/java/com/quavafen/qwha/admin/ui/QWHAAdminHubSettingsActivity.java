/*
 * Lets the user set the hub's location and time zone. Coordinates come from stored settings or,
 * when either one is zero, from the Android location service. Time zones arrive through a queued
 * DataCallbackStep and fill the TimeZoneView. saveSettings clones the settings, writes the
 * coordinates and the selected zone, and queues the JSON as a ForwardReplyStep; the clone is
 * stored only on a zero reply. autoSaveIfLocated saves without finishing once the zone list has
 * loaded, the stored settings are incomplete, both coordinates are non-zero and a zone is
 * selected. It is retried after each location fix and after the zone list arrives.
 */
package com.quavafen.qwha.admin.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.QWHASettings;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.TimeZoneView;

import app.binding.TimeZoneSettingBinding;
import app.icon.ByteUtils;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.devicecmd.DataCallbackStep;
import app.devicecmd.ForwardReplyStep;
import app.protocol.NamedItem;
import app.protocol.StringMessage2;
import app.device.NumberHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

public class QWHAAdminHubSettingsActivity extends BaseHubActivity {

    private static final String TAG = QWHAAdminHubSettingsActivity.class.getSimpleName();

    private TimeZoneSettingBinding binding;

    /**
     * A zero in either coordinate means "no location" to setupListeners and autoSaveIfLocated. For
     * example, latitude 0.0 with longitude 12.5 still starts a location lookup.
     */
    private double latitude = 0.0, longitude = 0.0;
    private LocationManager locationManager;
    /**
     * Becomes true only in the time-zone callback. Until then a location fix updates the displayed
     * coordinates but never saves.
     */
    private boolean settingsLoaded = false;

    LocationListener locationListener = new LocationListener() {

        // Each fix updates the fields and the two text views, then tries an auto-save.
        public void onLocationChanged(Location loc) {
            applyLocation(loc);
            autoSaveIfLocated();
        }

        // Provider enable and disable events are only logged; locating is not restarted here.
        public void onProviderDisabled(String provider) {
            Log.e(TAG, provider);
        }

        public void onProviderEnabled(String provider) {
            Log.e(TAG, provider);
        }

        public void onStatusChanged(String provider,
                                    int status, Bundle extras) {
        }
    };

    private void autoSaveIfLocated() {
        // All four conditions must hold. The isComplete check keeps a fix from overwriting
        // settings the hub already considers complete.
        if (settingsLoaded && !HubState.getSettings().isComplete()
            && latitude != 0.0 && longitude != 0.0
            && binding.timeZoneView.getSelected() != null) {
            saveSettings(false);
        }
    }

    /**
     * Locating starts only when the GPS or network provider is enabled; otherwise nothing happens
     * and the coordinates stay as they are.
     */
    private void checkLocationProviders() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null
            && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            requestLocationUpdates();
        }
    }

    private void applyLocation(Location loc) {
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();

            // tvTitle shows latitude and tvSummary shows longitude, both in NumberHelper's format.
            binding.tvTitle.setText(NumberHelper.formatNumber(latitude));
            binding.tvSummary.setText(NumberHelper.formatNumber(longitude));
        }
    }

    private void saveSettings(boolean finishOnSuccess) {
        // With no zone selected this returns silently, so the back button cannot save or leave
        // until the zone list has loaded.
        if (binding.timeZoneView.getSelected() == null) {
            return;
        }
        // Edits go to a clone, so HubState keeps the old settings until the hub replies with code
        // 0.
        final QWHASettings updated = HubState.getSettings().clone();
        updated.Latitude = latitude;
        updated.Longitude = longitude;
        updated.TimeZone = binding.timeZoneView.getSelected().name;

        final StringMessage2 cmd = new StringMessage2(updated.toJson());
        AppManager.addPendingTask(new ForwardReplyStep(cmd, new ReaderCallback.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // A non-zero progress value is treated as an error code and shown in a dialog. The
                // stored settings stay unchanged and the screen stays open.
                if (progress != 0) {
                    dialogError(progress);
                } else {
                    HubState.setSettings(updated);
                    if (finishOnSuccess) {
                        finish();
                    }
                }
            }
        }));
    }

    @TargetApi(23)
    private void requestLocationUpdates() {
        // On Android 6 and later, a missing permission for the checked provider triggers a request
        // with code 0 and returns. After a grant, onRequestPermissionsResult re-enters through
        // checkLocationProviders. The check prefers GPS, while the request below prefers the
        // network provider when it is enabled.
        if (ByteUtils.isMarshmallowOrLater()) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    return;
                }
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    return;
                }
            }
        }

        // Requests updates every 1000 ms with no minimum distance. The last known fix, if any, is
        // applied at once rather than waiting for the first update. Any exception, such as a
        // SecurityException without permission, is swallowed.
        try {
            Location location;
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                applyLocation(location);
                autoSaveIfLocated();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void setupContent() {
        binding.timeZoneView.setOnSelectListener(new TimeZoneView.OnSelectListener() {
            @Override
            public void onSelect(NamedItem entry) {
            }
        });

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings(true);
            }
        });

        // Despite the button's name, this only selects the device's default time zone in the view;
        // it does not save.
        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.timeZoneView.select(TimeZone.getDefault());
            }
        });

        // Tapping the header restarts the location lookup.
        binding.viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationProviders();
            }
        });
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        final Toolbar toolbar = (Toolbar) binding.viewSeparator;
        toolbar.setTitle(R.string.DialogSettings_Title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // While the stored settings are incomplete, Back does not leave the screen; it only tries
        // an auto-save, which does not finish either. Leaving then needs the up button or btnBack.
        if (!HubState.getSettings().isComplete()) {
            autoSaveIfLocated();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_hub_settings;
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Unregisters the listener so the location service no longer calls into a destroyed
            // activity.
            locationManager.removeUpdates(locationListener);
        }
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
                // Up saves and then finishes only on a zero reply when the settings are
                // incomplete. Complete settings finish without saving.
                if (!HubState.getSettings().isComplete()) {
                    saveSettings(true);
                } else {
                    this.finish();
                }
                return true;
            case R.id.miHelp:
                this.showHelp("smartphone_app/my_home_and_hub/05_location/");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the one requestLocationUpdates uses. A grant re-checks the providers,
        // and a denial is logged and locating stops.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationProviders();
            } else {
                Log.e(TAG, "location permission denied");
            }
        }
    }

    @Override
    protected void setupListeners() {
        latitude = HubState.getSettings().Latitude;
        longitude = HubState.getSettings().Longitude;

        // Stored coordinates with a zero start a fresh lookup and blank the text; otherwise the
        // stored values are shown and no lookup runs.
        if (latitude == 0.0 || longitude == 0.0) {
            binding.tvTitle.setText("");
            binding.tvSummary.setText("");
            checkLocationProviders();
        } else {
            binding.tvTitle.setText(NumberHelper.formatNumber(latitude));
            binding.tvSummary.setText(NumberHelper.formatNumber(longitude));
        }

        AppManager.addPendingTask(new DataCallbackStep(new DataCallbackStep.DataListener() {
            @Override
            public void onData(NamedItem[] timeZones) {
                ArrayList<NamedItem> list = new ArrayList<>(Arrays.asList(timeZones));
                Collections.sort(list, new Comparator<NamedItem>() {
                    @Override
                    public int compare(NamedItem t0, NamedItem t1) {
                        // Sorts by index first, then by name ignoring case. For example, indexes 2
                        // and 5 put the index-2 zone first; with equal indexes, "athens" comes
                        // before "Berlin".
                        int diff = t0.index - t1.index;
                        if (diff != 0) {
                            return diff;
                        }
                        return t0.name.compareToIgnoreCase(t1.name);
                    }
                });

                binding.timeZoneView.setData(list);
                // Falls back to the device's default zone when the stored name is null, empty, or
                // not found in the loaded list.
                if (HubState.getSettings().TimeZone == null ||
                    HubState.getSettings().TimeZone.length() == 0 ||
                    !binding.timeZoneView.selectByName(HubState.getSettings().TimeZone)) {
                    binding.timeZoneView.select(TimeZone.getDefault());
                }
                // Set only after a zone has been selected, so the auto-save that follows can pass
                // its selection check.
                settingsLoaded = true;
                autoSaveIfLocated();
            }
        }));
    }
}
