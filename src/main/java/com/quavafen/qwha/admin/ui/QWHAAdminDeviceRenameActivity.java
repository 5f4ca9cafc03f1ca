/*
 * Lets the user edit a device name and, when an icon is offered, pick an icon from a grid. The
 * caller's inputs come in through public static fields, and confirming passes the trimmed name and
 * the chosen icon key to the static renameCallback. setupListeners fills the text field and, when
 * hasIcon is set, may wait for the hub list and missing icons to load before it builds the grid
 * adapter; bindViews must have set binding first. Back and up close the screen without the
 * callback, but only while the static deviceName is non-empty.
 */
package com.quavafen.qwha.admin.ui;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import java.util.ArrayList;

import app.binding.IconPickerBinding;
import request.IconRequest;
import request.HubListRequest;
import app.icon.DeviceIconRenderer;
import app.icon.IconItem;
import app.protocol.IconSize;
import app.protocol.NameDataPair;

import adapter.IconAdapter;

public final class QWHAAdminDeviceRenameActivity extends BaseHubActivity {
    /**
     * Read as inputs: the initial name, the initial icon key, whether the icon grid is shown, the
     * toolbar bitmap and the receiver of the result.
     */
    public static String deviceName;
    public static String iconPath;
    public static boolean hasIcon;
    public static Bitmap iconBitmap;
    public static QWHAAdminDeviceRenameActivity.RenameCallback renameCallback;

    private IconAdapter iconAdapter = null;
    private IconPickerBinding binding;
    private String selectedIcon;
    private boolean errorShown = false;

    /**
     * Builds the grid from AppManager.cachedItems and redraws the preview for the current
     * selection.
     */
    private void loadIconAdapter() {
        iconAdapter = new IconAdapter(QWHAAdminDeviceRenameActivity.this, AppManager.cachedItems);
        binding.iconGrid.setAdapter(iconAdapter);
        binding.iconView.setImageBitmap(DeviceIconRenderer.getIcon64(selectedIcon));
    }

    private void loadIcons() {
        // A true return means a request is in flight, so the adapter is built in the callback, and
        // only when that request succeeds.
        if(AppManager.requestMissingIcons(IconSize.QWHAIcon64, null, new IconRequest.IconCallback() {
            @Override
            public void onResult(boolean result, NameDataPair[] icons) {
                if(result) {
                    loadIconAdapter();
                }
            }
        })) {
            return;
        }

        loadIconAdapter();
    }

    // First time shows a toast, afterwards an error message
    private void showMessage(int resId) {
        // Only the first message of this screen's life is a toast; every later one goes through
        // showErrorResource.
        if(!errorShown) {
            errorShown = true;
            toastLong(resId);
        }else {
            showErrorResource(resId);
        }
    }

    private void saveName() {
        // Whitespace-only input counts as empty. When hasIcon was false, the icon passed on is
        // null.
        String s = binding.inputText.getText().toString().trim();
        if(s.length() == 0) {
            showMessage(R.string.ERR_EMPTY_NAME);
        }else {
            renameCallback.onRename(s, selectedIcon);
            finish();
        }
    }

    @Override
    protected void setupContent() {
        binding.iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen position on the adapter and notifies it, so the grid can
                // redraw its selection.
                iconAdapter.selectedPosition = position;
                IconItem icon = iconAdapter.getItem(position);
                selectedIcon = icon.key;
                binding.iconView.setImageBitmap(DeviceIconRenderer.getIcon64(selectedIcon));
                iconAdapter.notifyDataSetChanged();
            }
        });
    }

    public void validateAndExit() {
        // Checks the static input name, not the text being typed, so an empty original name blocks
        // leaving even after the user types a new one.
        if(deviceName == null || deviceName.length() == 0) {
            showMessage(R.string.HINT_DEVICE_NAME);
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        validateAndExit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.miConfirm:
                saveName();
                return true;
            case android.R.id.home:
                validateAndExit();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/managing_devices/50_device_name_icon/");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_libre_device_config_name;
    }

    @Override
    protected void setupListeners() {
        if(deviceName != null && deviceName.length() > 0) {
            binding.inputText.setText(deviceName);
        }else {
            binding.inputText.setHint(R.string.HINT_DEVICE_NAME);
        }

        if(hasIcon) {
            selectedIcon = iconPath;
            binding.iconView.setImageBitmap(DeviceIconRenderer.getIcon64(selectedIcon));
            // Loads icons only after the hub list callback when a request was started, and
            // immediately otherwise.
            if(AppManager.loadHubList(new HubListRequest.HubListCallback() {
                @Override
                public void onResult(boolean result, ArrayList<IconItem> icons) {
                    loadIcons();
                }
            })) {
                return;
            }
            loadIcons();
        }else {
            // Without an icon the grid is hidden and selectedIcon stays null.
            binding.iconGrid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews() {
        binding = (IconPickerBinding) DataBindingUtil.setContentView(this, getLayoutResId());
        // The divider binding field is used as the toolbar, and its imgIcon child shows the
        // caller's bitmap if one was given.
        Toolbar topbar = (Toolbar) binding.divider;
        topbar.setTitle(R.string.T_DEVICE_NAME);
        if(iconBitmap != null) {
            ((ImageView)topbar.findViewById(R.id.imgIcon)).setImageBitmap(iconBitmap);
        }
        setSupportActionBar(topbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public interface RenameCallback {
        void onRename(String label, String icon);
    }

}
