/*
 * Main screen of the hub administration mode: it opens a session to the hub whose settings were
 * handed over in AppManager.pendingData, then offers menus for the hub, devices, tasks, groups,
 * scenes, apps and users. Menu choices either start other admin activities or queue request steps
 * with AppManager, whose callbacks report errors or save results. Results from child screens
 * arrive in onResult, again through AppManager.pendingData, and the type of the object found there
 * picks a follow-up step. Node events refresh the device button's notification icon, and finishing
 * the screen resets AppManager's shared state.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.HubConfigStore;
import com.quavafen.hub.ConnectionListener;
import com.quavafen.hub.QWHACentreActivity;
import com.quavafen.hub.QWHAHubSettings;
import com.quavafen.hub.QWHASetupPasscodeActivity;
import com.quavafen.hub.R;

import app.binding.MainMenuBaseBinding;
import app.devicecmd.AdminInitStep;
import app.devicecmd.ForwardReplyStep;
import app.devicecmd.IndexedRequestStep;
import app.devicecmd.MessageDispatcher;
import app.devicecmd.ResultCodeStep;
import app.device.IdSelector;
import app.device.lookup.DataListener;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ResultListener;
import app.dialog.HubConnectionDialog;
import app.dialog.ListChooserDialog;
import app.hub.session.ConnectionState;
import app.hub.session.ErrorReason;
import app.hub.session.HubConnectionManager;
import app.hub.session.SessionSelector;
import app.hvac.ConfigFlags;
import app.hvac.RemoteConfig;
import app.protocol.ClientInfoEntry;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionInfo;
import app.protocol.EmptyResponse;
import app.protocol.SettingsMessage;
import app.protocol.UserRecord;
import app.icon.ByteUtils;
import app.icon.DeviceIconRenderer;

import java.util.ArrayList;
import java.util.HashMap;

public final class QWHAAdminMainActivity extends BaseHubActivity implements ResultListener, DataListener {
    /**
     * Assigned in bindViews; setupContent and updateDeviceIcon dereference it, so both depend on
     * bindViews having run first.
     */
    private MainMenuBaseBinding binding;

    /**
     * Admin rights are read from the entry HubState returns for node 0. The result is true only
     * when that entry exists and bit 0x08 of its computed flags is set, so a missing entry means
     * no rights.
     */
    private static boolean hasAdminRights() {
        final RemoteConfig config = HubState.getZigbeeNode((short) 0);
        return config != null && (ConfigFlags.computeFlags(config) & 8) != 0;
    }

    /**
     * Starts the client list screen for one user and hands the user and client array over as a
     * ClientListState in AppManager.pendingData. The hand-over happens only when startActivity
     * reports success, so a failed start leaves pendingData as it was.
     */
    final void openUserClientList(final UserRecord user, final ClientInfoEntry[] clients) {
        if (startActivity(QWHAAdminUserClientListActicity.class)) {
            AppManager.pendingData = new QWHAAdminUserClientListActicity.ClientListState(user, clients);
        }
    }

    // True when some node has flag 0x08 set and no node has flag 0x20 set
    private static boolean hasDeviceNotification() {
        // Example: nodes with flags 0x08 then 0x28 give false, because the second contains 0x20
        // and returns at once; flags 0x08 then 0x00 give true. A null or empty node list gives
        // false.
        final ArrayList<RemoteConfig> configs = HubState.getZigbeeNodes();
        if (configs != null) {
            boolean result = false;
            for (RemoteConfig config : configs) {
                final int flag = ConfigFlags.computeFlags(config);
                if ((flag & 0x20) != 0) {
                    return false;
                } else {
                    if ((flag & 8) != 0) {
                        result = true;
                    }
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Binds a click listener to each menu button of the layout. The My Home, Devices and Security
     * buttons open popup menus whose nested handlers dispatch on the chosen index, while the task,
     * group, scene and app buttons start their list activity directly.
     */
    @Override
    protected void setupContent() {
        binding.btnMyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The handlers test positions in this array, and the entries built with null text
                // and icon count as positions too, so the handled values are 0, 2, 3, 5 and 7.
                // Adding or removing any entry, including a null one, shifts the indexes the
                // handler below checks.
                final ListChooserDialog.ChooserItem[] items = new ListChooserDialog.ChooserItem[] {
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOME_HUB), getDrawable(R.drawable.router_wireless), R.string.MENU_MY_HOME_HUB),
                        new ListChooserDialog.ChooserItem(null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOME_LOCATION_TIMEZONE), getDrawable(R.drawable.icon_setting_location_black), R.string.MENU_MY_HOME_LOCATION_TIMEZONE),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOME_HVAC), getDrawable(R.drawable.icon_setting_black), R.string.MENU_MY_HOME_HVAC),
                        new ListChooserDialog.ChooserItem(null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOME_HUB_CHECK_UPGRADES), getDrawable(R.drawable.cellphone_arrow_down), R.string.MENU_MY_HOME_HUB_CHECK_UPGRADES),
                        new ListChooserDialog.ChooserItem(null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_HELP), getDrawable(R.drawable.help_circle_outline), R.string.MENU_HELP)};
                showPopupMenu(R.string.MENU_MY_HOME, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Second-level menu for the hub itself. Positions 2 and 6 are null
                            // entries, so the handler below acts on 0, 1, 3, 4, 5 and 7.
                            final ListChooserDialog.ChooserItem[] items = new ListChooserDialog.ChooserItem[] {
                                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOMT_HUB_INFO), getDrawable(R.drawable.router_wireless)),
                                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_MY_HOME_NETWORK), getDrawable(R.drawable.access_point_network)),
                                    new ListChooserDialog.ChooserItem(null, null),
                                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_REBOOT_SOFT), getDrawable(R.drawable.restart)),
                                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_REBOOT_HARD), getDrawable(R.drawable.restart_alert)),
                                    new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_HALT), getDrawable(R.drawable.pause_circle)),
                                    new ListChooserDialog.ChooserItem(null, null),
                                    new ListChooserDialog.ChooserItem(getString(R.string.SETUP_RESET_HUB), getDrawable(R.drawable.close))};
                            showPopupMenu(R.string.MENU_MY_HOME_HUB, items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int which2) {
                                    if (which2 == 0) {
                                        QWHAAdminPropertyListActivity.showHubProperties(QWHAAdminMainActivity.this);
                                    } else if (which2 == 1) {
                                        // The network dialog needs the hub's current network
                                        // config; when AppManager has no hub status, choosing this
                                        // item does nothing.
                                        final ConnectionInfo connectionInfo = AppManager.getHubStatus();
                                        if (connectionInfo != null) {
                                            HubConnectionDialog.showConnectionDialog(QWHAAdminMainActivity.this, connectionInfo.network.config, new HubConnectionDialog.ConnectionListener() {
                                                @Override
                                                public void onConnectionChosen(final ConnectionConfig config) {
                                                    // The chosen connection settings are forwarded to
                                                    // the hub. Only a progress value of 0 stores them
                                                    // locally under the hub's MAC, so a failed change
                                                    // leaves the saved connection untouched.
                                                    AppManager.addPendingTask(new ForwardReplyStep(new SettingsMessage(config), new ReaderCallback.ProgressListener() {
                                                        @Override
                                                        public void onProgress(final int n) {
                                                            if (n == 0) {
                                                                HubConfigStore.setHubConnection(getApplicationContext(), AppManager.hubSettings.getMac(), config);
                                                            }
                                                        }
                                                    }));
                                                }
                                            }, true, AppManager.getHubExtraInfo().isCertified());
                                        }
                                    } else if (which2 == 3) {
                                        showRestartDialog();
                                    } else if (which2 == 4) {
                                        showRebootDialog();
                                    } else if (which2 == 5) {
                                        showHaltDialog();
                                    } else if (which2 == 7) {
                                        showResetDialog();
                                    }
                                }
                            });
                        } else if (which == 2) {
                            startActivity(QWHAAdminHubSettingsActivity.class);
                        } else if (which == 3) {
                            startActivity(QWHAAdminHvacListActivity.class);
                        } else if (which == 5) {
                            // Queues an EmptyResponse through ForwardReplyStep for the upgrade
                            // check; its progress callback ignores the value it receives.
                            AppManager.addPendingTask(new ForwardReplyStep(new EmptyResponse(), new ReaderCallback.ProgressListener() {
                                @Override
                                public void onProgress(final int n) {
                                }
                            }));
                        } else if (which == 7) {
                            showHelp("smartphone_app/my_home_and_hub/");
                        }
                    }
                });
            }
        });
        binding.btnDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The extra popup with the hub upgrade entry appears only when a node flags a
                // notification and node 0 grants admin rights. Otherwise the button goes straight
                // to the device list, the same target as popup index 2.
                if (hasDeviceNotification() && hasAdminRights()) {
                    final ListChooserDialog.ChooserItem[] items = new ListChooserDialog.ChooserItem[] {
                            new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICE_UPGRADE_HUB), getDrawable(R.drawable.cellphone_arrow_down)),
                            new ListChooserDialog.ChooserItem(null, null),
                            new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICE_MANAGE_DEVICES), getDrawable(R.drawable.icon_setting_device_black))};
                    // Index 1 is a null entry, so only 0 and 2 are handled.
                    showPopupMenu(R.string.MENU_MY_HOME_HUB, items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            if (n == 0) {
                                AdminUserActions.checkUpdateSupport(QWHAAdminMainActivity.this);
                            } else if (n == 2) {
                                startActivity(QWHAAdminDeviceListActivity.class);
                            }
                        }
                    });
                } else {
                    startActivity(QWHAAdminDeviceListActivity.class);
                }
            }
        });
        binding.layoutTaskList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(QWHAAdminTaskListActivity.class);
            }
        });
        binding.layoutGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(QWHAAdminGroupListActivity.class);
            }
        });
        binding.btnScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(QWHAAdminSceneListActivity.class);
            }
        });
        binding.layoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The static pickTitle and pickMode are set only after a successful start; a
                // failed start leaves both statics as they were.
                if (startActivity(QWHAAdminAppListActivity.class)) {
                    QWHAAdminAppListActivity.pickTitle = getString(R.string.TXT_APPLICATIONS);
                    QWHAAdminAppListActivity.pickMode = false;
                }
            }
        });
        binding.btnSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ListChooserDialog.ChooserItem[] items = new ListChooserDialog.ChooserItem[] {
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_SECURITY_ADD_CLIENT), getDrawable(R.drawable.cellphone_key)),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_SECURITY_ADD_USER), getDrawable(R.drawable.account_plus)),
                        new ListChooserDialog.ChooserItem(null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_SECURITY_MANAGE_SYSTEM_USERS), getDrawable(R.drawable.account_cog)),
                        new ListChooserDialog.ChooserItem(null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_SECURITY_REMOTE_WEB_LOGIN), getDrawable(R.drawable.icon_setting_web))};
                showPopupMenu(R.string.SETTING_USER_SECURITY, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int index) {
                        if (index == 0) {
                            // Only user groups whose accessLevel has bit 4 clear are offered, and
                            // each chooser item carries the UserRecord itself. A UserRecord that
                            // comes back through AppManager.pendingData is handled in onResult,
                            // which starts the add-client steps.
                            final HashMap<Integer, UserRecord> userGroups = HubState.getUserGroups();
                            final ArrayList<QWHAAdminObjectChooserActivity.ChooserItem> list = new ArrayList<>();
                            for (UserRecord value : userGroups.values()) {
                                if ((value.accessLevel & 4) == 0) {
                                    list.add(new QWHAAdminObjectChooserActivity.ChooserItem(DeviceIconRenderer.getUserIconFor(value), value.name, value));
                                }
                            }
                            QWHAAdminObjectChooserActivity.start(QWHAAdminMainActivity.this, getString(R.string.TITLE_CREATE_CLIENT_FOR_USER), false, list);
                        } else if (index == 1) {
                            AdminUserActions.openUserListGroupTwo(QWHAAdminMainActivity.this);
                        } else if (index == 3) {
                            startActivity(QWHAAdminUserListActivity.class);
                        } else if (index == 5) {
                            final String webUrlString = "http://" + ByteUtils.formatHost(HubState.getHubInfo().network.address);
                            QWHASetupPasscodeActivity.launchWithTitle(QWHAAdminMainActivity.this, R.string.TITLE_WEB_LOGIN_PASSCODE, QWHAAdminMainActivity.this.getString(R.string.TOOLTIP_WEB_LOGIN, webUrlString), "smartphone_app/users_and_security/");
                        }
                    }
                });
            }
        });
    }

    /**
     * Removal, status and registration events each recompute the device icon, because
     * hasDeviceNotification reads the current node list from HubState.
     */
    @Override
    public void onNodeRemoved(final short n) {
        this.updateDeviceIcon();
    }

    public void updateDeviceIcon() {
        // Shows the notification variant of the device image while hasDeviceNotification holds,
        // and the plain image otherwise.
        binding.imgSettingDevice.setImageResource(hasDeviceNotification() ? R.drawable.icon_setting_device_black_w_notify : R.drawable.icon_setting_device_black);
    }

    /**
     * Node info events are ignored here, and the icon is not refreshed for them.
     */
    @Override
    public void onNodeInfo(final short n, final long n2, final byte[] data, final byte b, final boolean b2) {
    }

    @Override
    public void onNodeStatus(final long n, final int n2) {
        this.updateDeviceIcon();
    }

    /**
     * AppManager's shared state is reset after the activity finishes. Every exit path, including
     * the up button and a failed session setup, goes through here and clears it.
     */
    @Override
    public void finish() {
        super.finish();
        AppManager.resetState();
    }

    @Override
    public void onNodeRegistered(final RemoteConfig remoteConfig) {
        this.updateDeviceIcon();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar's up arrow, enabled in bindViews, arrives as android.R.id.home and closes
        // the screen. The help item opens the admin help page, and any other item goes to the base
        // class.
        final int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        }
        if (itemId != R.id.miHelp) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.showHelp("smartphone_app/hub_admin/");
        return true;
    }

    @Override
    public void onResult(final BaseHubActivity baseHubActivity, final boolean b) {
        // Acts only when the child screen reports success. A PasscodeResult sends its value with
        // ResultCodeStep. A UserRecord requests that user's clients by userId to start the
        // add-client flow. An IdSelector resolves its source user through HubState and fetches the
        // client list. Any other object is ignored.
        if (b) {
            final Object pendingData = AppManager.pendingData;
            if (pendingData instanceof QWHASetupPasscodeActivity.PasscodeResult) {
                AppManager.addPendingTask(new ResultCodeStep(((QWHASetupPasscodeActivity.PasscodeResult) pendingData).value, new ReaderCallback.ProgressListener() {
                    @Override
                    public void onProgress(final int n) {
                        // Progress 0 means success and stays silent; any other value is shown as
                        // an error dialog.
                        if (n != 0) {
                            QWHAAdminMainActivity.this.dialogError(n);
                        }
                    }
                }));
            } else if (pendingData instanceof UserRecord) {
                final UserRecord userRecord = (UserRecord) pendingData;
                AppManager.addPendingTask(new IndexedRequestStep(userRecord.userId, new ClientAddCallback(this, userRecord)));
            } else if (pendingData instanceof IdSelector) {
                final UserRecord userGroup = HubState.getUserGroup(((IdSelector) pendingData).source.userId);
                // If HubState does not know the user group for that id, the result is dropped
                // without a message.
                if (userGroup != null) {
                    AdminUserActions.fetchClientList(this, userGroup);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_main;
    }

    @Override
    protected void setupListeners() {
        // The hub to connect to is handed over in AppManager.pendingData as QWHAHubSettings. With
        // anything else there, or if wiring the session throws, the activity finishes at the end
        // of this method.
        final Object pendingData = AppManager.pendingData;
        if (pendingData instanceof QWHAHubSettings) {
            final QWHAHubSettings hubSettings = (QWHAHubSettings) pendingData;
            final HubConnectionManager hubConnectionManager = new HubConnectionManager(new ConnectionListener() {
                @Override
                public void onError(final HubConnectionManager obj, final ErrorReason errorReason, final String s) {
                    String str;
                    // A non-empty message string is shown as given; a null or empty one falls back
                    // to the text getSessionError gives for the reason.
                    if (s == null || s.length() == 0) {
                        str = getSessionError(errorReason);
                    } else {
                        str = s;
                    }
                    QWHAAdminMainActivity.this.toastLong(str);
                    // Every error leaves this screen for the centre activity; only RenewKey also
                    // passes an alert carrying the hub name and the renew-keys text.
                    if (errorReason == ErrorReason.RenewKey) {
                        AppManager.returnToCentreWithData(new QWHACentreActivity.AlertInfo(hubSettings.getHubName(), QWHAAdminMainActivity.this.getString(R.string.SESSION_MSG_RENEW_KEYS)));
                    } else {
                        AppManager.returnToCentre();
                    }
                }

                @Override
                public void onStateChanged(final HubConnectionManager hubConnectionManager, final ConnectionState connectionState) {
                    // NORMAL queues AdminInitStep, and CONNECTED and LOGGING_IN only update the
                    // loading text. DISCONNECTED and any other state change nothing here.
                    if (connectionState == ConnectionState.NORMAL) {
                        AppManager.addPendingTask(new AdminInitStep());
                    } else if (connectionState != ConnectionState.DISCONNECTED) {
                        if (connectionState == ConnectionState.CONNECTED) {
                            AppManager.setLoadingMessage(R.string.STATUS_CONNECTED);
                        } else if (connectionState == ConnectionState.LOGGING_IN) {
                            AppManager.setLoadingMessage(R.string.STATUS_LOGIN);
                        }
                    }
                }
            });
            try {
                // hubSettings is stored in AppManager before the session is built; the network
                // menu later reads the hub MAC from it.
                AppManager.hubSettings = hubSettings;
                // Connection callbacks run on the main looper. The manager gets its connection, is
                // registered with a new MessageDispatcher and gets its loading dialog before
                // start() is called.
                final SessionSelector connection = new SessionSelector(this.getApplicationContext(), Looper.getMainLooper(), hubSettings, hubConnectionManager, "RemoteAdmin", 60);
                hubConnectionManager.setConnection(connection);
                AppManager.startSession(hubConnectionManager, new MessageDispatcher());
                // Cancelling the loading dialog returns to the centre activity.
                AppManager.showLoadingDialog(R.string.TXT_PROG_CONNECT, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        AppManager.returnToCentre();
                    }
                });
                hubConnectionManager.start();
                // A successful start returns here, so the finish call below is skipped; any
                // exception is printed and falls through to it.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Log.d("QWHAAdminMainActivity", "No QWHAHubSettings");
        }
        this.finish();
    }

    @Override
    protected void bindViews() {
        // DataBindingUtil sets the layout as the content view and returns the binding that every
        // other method uses.
        this.binding = DataBindingUtil.setContentView(this, this.getLayoutResId());
        final Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.dialog_config_title);
        this.setSupportActionBar(toolbar);
        // These enable the up arrow that onOptionsItemSelected handles as android.R.id.home.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
