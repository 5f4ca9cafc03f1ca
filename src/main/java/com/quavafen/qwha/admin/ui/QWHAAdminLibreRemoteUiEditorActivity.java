/*
 * Lets the user edit one remote button's label and icon, with live previews of both. The hub icon
 * list and any missing 24 px and 64 px icons load in a chain: each step runs at once when its
 * request call returns false, or later from that request's callback. Only the last step fills the
 * grid and fields. A failed icon-list fetch shows a toast and ends the chain, while the icon-size
 * requests go on whether they succeed or not.
 */
package com.quavafen.qwha.admin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import app.binding.IconPickerBaseBinding;
import request.IconRequest;
import request.HubListRequest;
import app.icon.DeviceIconRenderer;
import app.icon.IconItem;
import app.protocol.IconSize;
import app.protocol.NameDataPair;

import adapter.IconAdapter;

import java.util.ArrayList;

/**
 * Edits the label and icon of the ButtonState passed in AppManager.pendingData. It works on a
 * clone and hands that back through finish only on confirm.
 */
public class QWHAAdminLibreRemoteUiEditorActivity extends BaseHubActivity {
    private IconPickerBaseBinding binding;

    /**
     * Clone of the incoming entry, so leaving through home leaves the caller's entry unchanged.
     */
    private QWHAAdminLibreRemoteConfigActivity.ButtonState device;
    /**
     * Starts as the entry's current icon, so confirming without picking a new one keeps that icon.
     */
    private String iconName;
    private IconAdapter iconAdapter=null;

    private void populateFields() {

        // The grid adapter is created only here, at the end of the loading chain, and wraps
        // AppManager.cachedItems as that list stands now.
        iconAdapter=new IconAdapter(QWHAAdminLibreRemoteUiEditorActivity.this,AppManager.cachedItems);
        binding.gridView.setAdapter(iconAdapter);
        iconName=device.name;
        binding.textField.setText(device.label, TextView.BufferType.NORMAL);
        binding.imageView.setImageBitmap(DeviceIconRenderer.getIcon24BW(iconName));
        // The label preview is built from the text just put in the field, so it matches the stored
        // label.
        binding.cropImageView.setImageBitmap(DeviceIconRenderer.createTextMask(binding.textField.getText().toString(), 24, 0xFF000000));
    }

    private void loadIcons() {
        if(AppManager.loadHubList(new HubListRequest.HubListCallback() {
            @Override
            public void onResult(boolean success, ArrayList<IconItem> icons) {
                // On failure the chain stops here, so the grid and fields are never filled.
                if(!success) {
                    toastLong("Error getting icon list!");
                } else {
                    loadSmallIcons();
                }
            }
        })) {

        } else {
            loadSmallIcons();
        }
    }

    private void loadSmallIcons() {
        // load small icons
        if(AppManager.requestMissingIcons(IconSize.QWHAIcon24BW, null, new IconRequest.IconCallback() {
            @Override
            public void onResult(boolean success, NameDataPair[] icons) {
                // Moves on to the large icons whatever success reports.
                loadLargeIcons();
            }
        })) {

        } else {
            loadLargeIcons();
        }
    }

    private void loadLargeIcons() {
        if(AppManager.requestMissingIcons(IconSize.QWHAIcon64, null, new IconRequest.IconCallback() {
            @Override
            public void onResult(boolean success, NameDataPair[] icons) {
                populateFields();
            }
        })) {

        } else {
            populateFields();
        }
    }

    @Override
    protected void setupContent() {
        binding.textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Redraws the label mask on every edit, including when populateFields sets the
                // starting text.
                binding.cropImageView.setImageBitmap(DeviceIconRenderer.createTextMask(binding.textField.getText().toString(), 24, 0xFF000000));
            }
        });

        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedPosition marks the chosen cell; notifyDataSetChanged below redraws the
                // grid to show the mark.
                iconAdapter.selectedPosition = position;
                IconItem iconItem = iconAdapter.getItem(position);
                iconName=iconItem.name;
                binding.imageView.setImageBitmap(DeviceIconRenderer.getIcon24BW(iconName));

                iconAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miConfirm:
                // The label is trimmed first, so a label of only spaces counts as empty and is
                // rejected with a toast while the editor stays open.
                String label=binding.textField.getText().toString().trim();
                if(label.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.NAME_NULL),Toast.LENGTH_SHORT).show();
                } else {
                    device.label=label;
                    device.name=iconName;
                    // The label and icon are written into the clone only here, and the clone is
                    // what goes back to the caller.
                    finish(device);
                }
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/managing_devices/05_libre_remote/#customize-display-");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remotecontrol_displayorder_set;
    }

    @Override
    protected void setupListeners() {
        // AppManager.pendingData must hold a ButtonState when this runs; the caller sets it before
        // launching.
        device=(QWHAAdminLibreRemoteConfigActivity.ButtonState)AppManager.pendingData;
        device=device.clone();
        loadIcons();
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar=(Toolbar) binding.divider;
        toolbar.setTitle(R.string.UIControl_tbEdit_Text);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
