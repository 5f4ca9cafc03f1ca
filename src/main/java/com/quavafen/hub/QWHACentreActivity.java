/*
 * Lists the hubs saved on the phone in a RecyclerView and lets the user add, open, rename,
 * reorder, reconfigure or delete them. Unread-message summaries arrive from the background service
 * through a Messenger whose Handler fills hubMessages, and each row shows them. Adding a hub by
 * address opens an SSL session and drives a chain of ReaderCallback steps. HubSetupStep reads the
 * hub's status and access list, continueLogin picks passcode entry or a login dialog, LoginStep
 * runs the challenge and response, and SetupSessionStep sends the first admin setup. These steps
 * share hubSession, hubAddress, hubPort and connectingDialog. The hub's reply is then saved as
 * QWHAHubSettings and the user is taken to the rename dialog.
 */
package com.quavafen.hub;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import auth.HubAuthFlow;
import app.binding.CentreAddBindingBase;
import codec.HexCodec;
import app.device.DeviceIdStore;
import app.device.NumberHelper;
import app.dialog.HubConnectionDialog;
import app.dialog.ImageViewerDialog;
import app.dialog.ListChooserDialog;
import app.dialog.UserAccountDialog;
import app.device.lookup.ReaderCallback;
import app.device.lookup.ResultListener;
import codec.HubMessage;
import app.icon.ByteUtils;
import app.protocol.AccessLevel;
import app.protocol.AuthRequest;
import app.protocol.ChallengeResponse;
import app.protocol.ClientInfo;
import app.protocol.ClientPlatform;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionState;
import app.protocol.ConnectionType;
import app.protocol.CountMessage3;
import app.protocol.CounterMessage;
import app.protocol.DeviceKeyMessage;
import app.protocol.EmptyAckMessage2;
import app.protocol.ExtraJsonMessage;
import app.protocol.HubStatus;
import app.protocol.IdResponse;
import app.protocol.IndexedSize;
import app.protocol.KeyExchange;
import app.protocol.MasterKeyMessage;
import app.protocol.MasterKeyMessage2;
import app.protocol.Message1008;
import app.protocol.Message1029;
import app.protocol.Message1040;
import app.protocol.MessageBatch3;
import app.protocol.MessageRegistry;
import app.protocol.SequenceVersion;
import app.protocol.ShutdownMessage;
import app.protocol.StringMessage;
import app.protocol.UserAccessList;
import app.protocol.UserCredentials;
import app.hub.session.DiscoveredHub;
import app.hub.session.ErrorReason;
import app.hub.session.HubConnectionManager;
import app.hub.session.SslHubConnection;

import com.quavafen.qwha.admin.ui.QWHAAdminMainActivity;
import com.quavafen.qwha.admin.ui.widget.ImageWithHotSpotView;
import com.quavafen.qwha.argon2.Argon2;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * onResult (from ResultListener) receives whatever a screen started from here left in
 * AppManager.pendingData, and onHubSettings (from HubSettingsListener) reloads the list whenever
 * the saved hub list changes.
 */
public class QWHACentreActivity extends BaseHubActivity implements ResultListener, HubSettingsListener {

    /**
     * Runs on the main looper, so handleMessage can touch views directly. It holds only a weak
     * reference, so a message still queued does not keep a finished activity reachable.
     */
    private static final class CentreHandler extends Handler {
        private final WeakReference<QWHACentreActivity> activityRef;

        public CentreHandler(QWHACentreActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QWHACentreActivity activity = activityRef.get();
            // Once the activity has been collected, every queued message is dropped, because none
            // of them can reach a screen any more.
            if (activity == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                // Code 5 carries one hub's state in a Bundle: its MAC under "Hub", "Start", the
                // highest index under "Last" and an int array under "Unread". The entry replaces
                // any earlier one for the same MAC, so only the latest report per hub is kept. The
                // whole list is then rebound so the matching row redraws its count.
                case 5: {
                    Bundle bundle = msg.getData();
                    long mac = bundle.getLong("Hub");
                    long start = bundle.getLong("Start");
                    long maxIndex = bundle.getLong("Last");
                    int[] unreadSummary = bundle.getIntArray("Unread");

                    QWHAService.HubState state = new QWHAService.HubState(mac, start, new MessageBatch3(maxIndex, unreadSummary));
                    activity.hubMessages.put(mac, state);
                    activity.hubAdapter.notifyDataSetChanged();
                } break;

                case 6: {
                    // The handler already runs on the main thread, so runOnUiThread runs the
                    // refresh at once rather than posting it.
                    activity.runOnUiThread(() -> refreshAfterSync(activity));

                } break;

                // Codes other than 5 and 6 fall through to the default Handler behaviour.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * Reloads the settings from storage before notifying the adapter, because the adapter
         * reads the hub list fresh on every bind.
         */
        private static void refreshAfterSync(QWHACentreActivity activity) {
            // Hub list changed, reload and show changes
            HubConfigStore.loadSettings(activity.getApplicationContext());
            activity.hubAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filled by bindViews; setupListeners and setupContent dereference it, so bindViews has to run
     * before them.
     */
    private CentreAddBindingBase binding;
    /**
     * Recreated on every setupListeners call, including the one from onNewIntent.
     */
    private HubListAdapter hubAdapter;

    private final CentreHandler uiHandler = new CentreHandler(this);
    /**
     * Handed to the service in onStart so its replies land in uiHandler.
     */
    private final Messenger messenger = new Messenger(uiHandler);
    /**
     * Unread state per hub, keyed by the hub MAC from getMac(). A hub the service has not reported
     * yet has no entry, and openMessageScreen then does nothing for it.
     */
    private final LongSparseArray<QWHAService.HubState> hubMessages = new LongSparseArray<>();

    /**
     * Set by connectToHub. setupAdminAccount reads it to build the static-IP address and
     * SetupSessionStep reads it to store the host key, so both rely on connectToHub having run
     * first.
     */
    private InetAddress hubAddress;
    private int hubPort;

    /**
     * The device-activation dialog, kept so that a logon result or a connection error can close it
     * through dismissConnectingDialog.
     */
    private AlertDialog connectingDialog;
    /**
     * The access list of the hub being set up or logged into, filled when a 1030 or 1029 message
     * arrives. continueLogin, onLogonResult and SetupSessionStep all read it.
     */
    private UserAccessList hubSession;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_centre;
    }

    /**
     * Creates the adapter, shows or hides the add buttons, then either opens a pending message
     * screen or asks about battery optimisation. The adapter must exist before updateHubListView,
     * which calls notifyDataSetChanged on it.
     */
    @Override
    protected void setupListeners() {
        // Make sure app settings are loaded
        HubConfigStore.getSettings(getApplicationContext());

        hubAdapter = new HubListAdapter();
        binding.centreView.setAdapter(hubAdapter);

        updateHubListView();

        // A launch queued by openMessageScreen takes priority, and the battery prompt is skipped
        // on that pass.
        if (QWHAMessageActivity.pendingLaunch != null) {
            startActivity(QWHAMessageActivity.class);
        } else if (!DeviceIdStore.isBatteryUnrestricted(this)) {
            AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

            final QWHACentreActivity activity = this;
            // Ask to disable battery optimization if the app is restricted in battery settings
            d.setTitle(getString(R.string.battery_optimization_title))
                    .setMessage(getString(R.string.battery_optimization_message))
                    .setPositiveButton(getString(R.string.battery_optimization_disable), (dialog, which) -> activity.requestBatteryOptimizationExemption(dialog, which))
                    .setNegativeButton(getString(R.string.battery_optimization_close), (dialog, which) -> dismissDialog(dialog, which))
                    .setIcon(R.drawable.ic_battery_alert)
                    .show();
        }
    }

    /**
     * The dialog and button arguments match DialogInterface.OnClickListener so the method can be
     * passed as a lambda target.
     */
    private void requestBatteryOptimizationExemption(DialogInterface dialog, int which) {
        // From Android 6.0 on, the app asks directly to be exempted, and only when some activity
        // can handle that request. If none can, nothing happens and the dialog stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.quavafen.qwha"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            // On older versions the closest thing is the power usage screen. If no activity can
            // handle it, the dialog is closed and a message explains that there is no setting to
            // change.
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
            } else {
                dialog.dismiss();
                showErrorResource(R.string.battery_optimization_no_setting);
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Redraws the list from the saved settings at once, then asks the service for fresh unread
     * data, which comes back later through uiHandler.
     */
    private void refreshHubs() {
        updateHubListView();

        // Ask the service for fresh hub data
        QWHAService.remoteRefresh(this);
    }

    private void updateHubListView() {
        // With zero hubs the large inline add button is shown and the floating one hidden, and the
        // reverse once at least one hub exists, so exactly one add button is visible.
        if (AppManager.loadHubSettings().getHubs().length == 0) {
            binding.btnAdd.setVisibility(View.VISIBLE);
            binding.addButton.hide();
        } else {
            binding.btnAdd.setVisibility(View.GONE);
            binding.addButton.show();
        }
        hubAdapter.notifyDataSetChanged();
    }

    /**
     * Offers three ways to add a hub; which is the index in the string array, so the order of the
     * array and of the if chain must stay aligned.
     */
    private void showAddHubMenu() {
        showPopupMenu(R.string.TITLE_ADD_HUB,
                new String[] { getString(R.string.CHOICE_ADD_HUB_LOCAL), getString(R.string.CHOICE_ADD_HUB_TEXT), getString(R.string.CHOICE_ADD_HUB_BY_IP) },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Local discovery needs fine location. Request code 0 is the one
                            // onRequestPermissionsResult checks before it opens the wiring guide.
                            if (ContextCompat.checkSelfPermission(QWHACentreActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(QWHACentreActivity.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 0);
                            } else {
                                showWiringGuide();
                            }
                        } else if (which == 1) {
                            showAddHubFromTextDialog();

                        } else if (which == 2) {
                            showAddHubByIpDialog();
                        }
                    }
                });
    }

    /**
     * A ten-line text box without suggestions for pasting a hub's settings as text.
     */
    private void showAddHubFromTextDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay));
        d.setTitle(R.string.TITLE_ADD_HUB);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setSingleLine(false);
        input.setLines(10);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setHorizontalScrollBarEnabled(false);

        // The EditText is wrapped in a FrameLayout because the margins only take effect inside a
        // parent; the same 20 dp pattern is used by the other input dialogs here.
        int dp20 = dp2px(20);
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = dp20;
        p.topMargin = dp20;
        p.rightMargin = dp20;
        p.leftMargin = dp20;
        input.setLayoutParams(p);
        container.addView(input);

        d.setView(container);
        d.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The pasted text is parsed into settings and its key is saved before the hub
                    // enters the list, so a parse failure adds nothing.
                    QWHAHubSettings settings = QWHAHubSettings.fromText(input.getText().toString());
                    settings.saveEncryptedKey(getApplicationContext());

                    AppManager.updateHubSettings(settings);
                    // Show edit dialog
                    showHubSettingsDialog(settings, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                } catch (Exception e) {
                    // Any parse or save failure is shown to the user using the exception's
                    // message.
                    e.printStackTrace();
                    DialogUtils.showErrorText(QWHACentreActivity.this, e.getMessage());
                }
            }
        });

        d.setNegativeButton(R.string.T_Cancel, null);
        d.create().show();
    }

    /**
     * A single-line box for a hub's IP address or host name.
     */
    private void showAddHubByIpDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_PopupOverlay));
        d.setTitle(R.string.TITLE_ADD_HUB);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        int dp20 = dp2px(20);
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = dp20;
        p.topMargin = dp20;
        p.rightMargin = dp20;
        p.leftMargin = dp20;
        input.setLayoutParams(p);
        container.addView(input);

        d.setView(container);
        d.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // InetAddress.getByName accepts a literal address or a host name. If it fails,
                    // the message is shown and no connection starts.
                    InetAddress ip = InetAddress.getByName(input.getText().toString());
                    // Port 80 is used for every hub added by address.
                    connectToHub(ip, 80);

                } catch (Exception e) {
                    e.printStackTrace();

                    DialogUtils.showErrorText(QWHACentreActivity.this, e.getMessage());
                }
            }
        });

        d.setNegativeButton(R.string.T_Cancel, null);
        d.create().show();
    }

    /**
     * Shows the wiring picture and, on Continue, opens the discovery screen. Without a Wi-Fi
     * connection, as judged by hasWifiConnection, it returns without showing anything.
     */
    private void showWiringGuide() {
        if (!hasWifiConnection()) return;

        ImageViewerDialog.showImageDialog(this, R.drawable.wiring_hub,
                R.string.IMAGE_VIEW_HUB_WIRING, R.string.TXT_CONTINUE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(QWHACentreDiscoverActrivity.class);
                    }
                });
    }

    private boolean hasWifiConnection() {
        Context context = getApplicationContext();
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // True whenever the WifiManager exists and returns connection info. Nothing else about the
        // Wi-Fi state is examined.
        return wifiMgr != null && wifiMgr.getConnectionInfo() != null;
    }

    /**
     * Starts a new hub session. Address and port are stored first because later steps read them
     * after the connection is up.
     */
    private void connectToHub(InetAddress ip, int port) {
        hubAddress = ip;
        hubPort = port;

        HubConnectionManager session = new HubConnectionManager(new ConnectionListener() {
            @Override
            public void onStateChanged(HubConnectionManager connection, app.hub.session.ConnectionState state) {
                // The CONNECTED state is moved straight on to NORMAL, which is the state the
                // session is set to once connected.
                if (state == app.hub.session.ConnectionState.CONNECTED) {
                    connection.setState(app.hub.session.ConnectionState.NORMAL);
                }
            }

            @Override
            public void onError(HubConnectionManager connection, ErrorReason reason, String message) {
                // Any connection error closes the activation dialog and resets AppManager's
                // session state, which ends the whole setup or login chain.
                dismissConnectingDialog();
                AppManager.resetState();
            }
        });

        // The connection is created with the session and then attached to it, so the two refer to
        // each other before start().
        SslHubConnection connection = new SslHubConnection(session, hubAddress.getHostAddress(), port);
        session.setConnection(connection);

        // Get access list and decide what login UI to show
        AppManager.startSession(session, new HubSetupStep());
        session.start();
    }

    /**
     * A rename dialog pre-filled with the current name. onDone runs after the rename button
     * whether or not the name changed, and Cancel never runs it.
     */
    final void showHubSettingsDialog(QWHAHubSettings settings, Runnable onDone) {
        final EditText input = new EditText(this);
        input.setText(settings.getHubName());

        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        d.setTitle(R.string.TITLE_MANAGE_HUB);
        d.setCancelable(true);
        d.setPositiveButton(R.string.BTN_RENAME, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed, so "  Kitchen " is saved as "Kitchen", while an entry of
                // only spaces trims to length 0 and leaves the old name in place.
                String name = input.getText().toString().trim();
                if (name.length() > 0) {
                    settings.setHubName(name);
                    AppManager.updateHubSettings(settings);
                }
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        d.setPositiveButtonIcon(getDrawable(R.drawable.check));
        d.setNegativeButton(R.string.T_Cancel, null);
        d.setNegativeButtonIcon(getDrawable(R.drawable.close));
        // The More button that opens showHubMenu appears only when no follow-up action is given,
        // which is the case when the dialog is opened from a list row.
        if (onDone == null) {
            d.setNeutralButton(R.string.T_MORE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showHubMenu(settings);
                }
            });
            d.setNeutralButtonIcon(getDrawable(R.drawable.dots_horizontal));
        }

        int dp20 = dp2px(20);
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = dp20;
        p.topMargin = dp20;
        p.rightMargin = dp20;
        p.leftMargin = dp20;
        input.setLayoutParams(p);
        container.addView(input);

        d.setView(container);
        d.create().show();
    }

    /**
     * A title and message placed in AppManager.pendingData by another screen; onResult shows it as
     * a continue dialog.
     */
    public static class AlertInfo {
        String title;
        String message;

        public AlertInfo(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Called when a screen started from here finishes. The type of AppManager.pendingData decides
     * the next step: a discovered hub is connected to, a passcode is sent, or an alert is shown.
     */
    @Override
    public void onResult(BaseHubActivity activity, boolean startedByMe) {
        if (startedByMe) {
            Object pending = AppManager.pendingData;
            // A discovered hub restarts the whole add flow through connectToHub with the address
            // and port the discovery screen found.
            if (pending instanceof DiscoveredHub) {
                DiscoveredHub hub = (DiscoveredHub) pending;
                // Start new connection to hub with obtained address
                connectToHub(hub.getAddress(), hub.getPort());

            } else if (pending instanceof QWHASetupPasscodeActivity.PasscodeResult) {
                QWHASetupPasscodeActivity.PasscodeResult result = (QWHASetupPasscodeActivity.PasscodeResult) pending;
                // Send passcode to hub
                AppManager.sendRequest(new IndexedSize(result.value, 20220506000000L));

            } else if (pending instanceof AlertInfo) {
                AlertInfo info = (AlertInfo) pending;
                DialogUtils.showContinueDialog(this, info.title, info.message, null);
            }

        } else {
            // Results from screens this activity did not start are only logged.
            System.out.println("Client finished");
        }
    }

    /**
     * Caches the row's views once per inflated row so binding does not search the layout again.
     */
    class HubViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout connectButton;
        public RelativeLayout messageButton;
        public RelativeLayout editButton;
        public TextView nameText;
        public TextView hostText;
        public ImageView iconView;
        public TextView messageCountText;

        public HubViewHolder(View v) {
            super(v);
            connectButton = v.findViewById(R.id.btnconnect);
            messageButton = v.findViewById(R.id.btnmsg);
            editButton = v.findViewById(R.id.btnedit);
            nameText = v.findViewById(R.id.txtClientDisplayName);
            hostText = v.findViewById(R.id.txtHost);
            iconView = v.findViewById(R.id.iconMessage);
            messageCountText = v.findViewById(R.id.textMessageCount);
        }
    }

    /**
     * Has no list of its own: the count and every row are read from AppManager.loadHubSettings()
     * at the moment they are needed, so a notifyDataSetChanged is enough to show changes.
     */
    public class HubListAdapter extends RecyclerView.Adapter<HubViewHolder> {

        @Override
        public HubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QWHACentreActivity.this).inflate(R.layout.activity_centre_item, parent, false);
            return new HubViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return AppManager.loadHubSettings().getHubs().length;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves, so a moved hub takes on the id of its new
            // slot.
            return position;
        }

        @Override
        public void onBindViewHolder(final HubViewHolder holder, final int position) {
            QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
            holder.nameText.setText(hub.getHubName());
            // Only the three connection types handled here set the host label.
            switch (hub.getConnectionSettings().type) {
                case LibreBridge:
                    holder.hostText.setText(R.string.HUB_CONN_TYPE_BRIDGE);
                    break;

                case LibrePortForwarding:
                    holder.hostText.setText(R.string.HUB_CONN_TYPE_PORT_FORWARDING);
                    break;

                case LibreStaticIp:
                    holder.hostText.setText(R.string.HUB_CONN_TYPE_STATIC);
                    break;
            }

            // Set unread message count and icon
            QWHAService.HubState state = hubMessages.get(hub.getMac());
            // The summary is built even when the service has sent nothing for this hub and state
            // is null.
            QWHAService.UnreadSummary summary = new QWHAService.UnreadSummary(state);
            // A positive count is shown padded with one space on each side, and the icon comes
            // from NotificationChannels.alertIcons at maxIndex. A count of zero hides the number
            // and shows the grey outline icon.
            if (summary.maxCount > 0) {
                holder.messageCountText.setVisibility(View.VISIBLE);
                holder.messageCountText.setText(" " + NumberHelper.formatNumber(summary.maxCount) + " ");
                holder.iconView.setImageResource(NotificationChannels.alertIcons[summary.maxIndex]);

            } else {
                holder.messageCountText.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.message_text_outline_grey);
            }

            // Each listener looks the hub up again at click time by the position captured at bind
            // time, rather than holding the object that was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
                    openClientScreen(hub);
                }
            });

            // The row's connect button opens the admin screen, while a tap on the row itself opens
            // the client screen.
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
                    openAdminMain(hub);
                }
            });

            holder.messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
                    openMessageScreen(hub);
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
                    showHubSettingsDialog(hub, null);
                }
            });

            // A long press builds a context menu whose entries depend on where the row sits.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ArrayList<ListChooserDialog.ChooserItem> items = new ArrayList<>();
                    // Move up is offered only below the first row and move down only above the
                    // last. For three hubs, row 0 therefore gets seven entries: control,
                    // management, messages, move down, separator, rename and more.
                    if (position > 0) {
                        items.add(new ListChooserDialog.ChooserItem(getString(R.string.T_MOVE_UP), getDrawable(R.drawable.icon_arrow_drop_up), R.string.T_MOVE_UP));
                    }
                    items.add(new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_CONTROL), getDrawable(R.drawable.icon_access_control), R.string.MENU_HUB_CONTROL));
                    items.add(new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_MANAGEMENT), getDrawable(R.drawable.icon_access_config), R.string.MENU_HUB_MANAGEMENT));
                    items.add(new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_VIEW_MESSAGES), getDrawable(R.drawable.message_text), R.string.MENU_HUB_VIEW_MESSAGES));
                    if (position < AppManager.loadHubSettings().getHubs().length - 1) {
                        items.add(new ListChooserDialog.ChooserItem(getString(R.string.T_MOVE_DOWN), getDrawable(R.drawable.icon_arrow_drop_down), R.string.T_MOVE_DOWN));
                    }
                    items.add(new ListChooserDialog.ChooserItem(null, null));
                    items.add(new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_RENAME), getDrawable(R.drawable.file_document_edit), R.string.MENU_HUB_RENAME));
                    items.add(new ListChooserDialog.ChooserItem(getString(R.string.T_MORE), null, R.string.T_MORE));
                    // The array is final so the click handler can map which back to the entry that
                    // was tapped. Entry positions shift with the row, so the handler goes by each
                    // entry's tag.
                    final ListChooserDialog.ChooserItem[] choices = items.toArray(new ListChooserDialog.ChooserItem[0]);
                    showPopupMenu(R.string.MENU_MY_HOME_HUB, choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Object tag = choices[which].tag;
                            QWHAHubSettings hub = AppManager.loadHubSettings().getHubs()[position];
                            // The click handler returns at once for any entry whose tag is null,
                            // such as the separator.
                            if (tag == null) {
                                return;
                            }

                            QWHAHubSettingsList list;
                            // The tags are the entries' own string resource ids, so each case
                            // matches the label shown.
                            switch ((Integer)tag) {
                                case R.string.MENU_HUB_CONTROL:
                                    openClientScreen(hub);
                                    break;

                                case R.string.MENU_HUB_MANAGEMENT:
                                    openAdminMain(hub);
                                    break;

                                case R.string.MENU_HUB_RENAME:
                                    showHubSettingsDialog(hub, null);
                                    break;

                                case R.string.MENU_HUB_VIEW_MESSAGES:
                                    openMessageScreen(hub);
                                    break;

                                case R.string.T_MORE:
                                    showHubMenu(hub);
                                    break;

                                case R.string.T_MOVE_UP:
                                    // Moves load a fresh copy of the list, swap the entry and save
                                    // the whole list back.
                                    list = AppManager.loadHubSettings();
                                    list.moveUp(position);
                                    AppManager.saveHubSettings(list);
                                    break;

                                case R.string.T_MOVE_DOWN:
                                    list = AppManager.loadHubSettings();
                                    list.moveDown(position);
                                    AppManager.saveHubSettings(list);
                                    break;
                            }
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Asks the hub to drop the current login so an admin can be recovered. It sends a
     * ShutdownMessage on start and waits for message type 1037.
     */
    private class RecoveryLoginStep implements ReaderCallback {

        private QWHAHubExtraInfo hubExtraInfo;

        RecoveryLoginStep(QWHAHubExtraInfo extraInfo) {
            hubExtraInfo = extraInfo;
        }

        @Override
        public void onConnect(HubConnection connection, ReaderCallback prevCallback, boolean resumeState) {
        }

        @Override
        public void onStart(HubConnection connection) {
            connection.send(new ShutdownMessage());
        }

        @Override
        public boolean onCheck(HubConnection connection, HubMessage msg) {
            int msgType = msg.getTypeId();
            if (msgType == 1037) {
                // Go back to login step
                AppManager.removePendingTask(this, false);
                // The access level is forced to admin recovery, so the continueLogin call right
                // after takes the passcode path rather than showing the user list again.
                hubSession.accessLevel = AccessLevel.SESSION_LOGIN_ADMIN_RECOVERY;
                continueLogin(hubExtraInfo);
                return true;
            }

            return false;
        }
    }

    /**
     * Logs one chosen user in. It sends the user name, answers the hub's challenge with a password
     * proof, then registers this phone as a client.
     */
    private class LoginStep implements ReaderCallback {

        /**
         * Kept until the challenge arrives, since the password is only needed to compute the
         * proof.
         */
        private String username;
        private String password;
        /**
         * The last request sent, replaced by the ClientInfo request once the logon is accepted.
         */
        private HubMessage pendingRequest;
        /**
         * Starts as a default object and is replaced when a 1013 message brings the hub's extra
         * data; saveHubFromMessage reads its certified flag.
         */
        private QWHAHubExtraInfo extraInfo = new QWHAHubExtraInfo();
        private long sessionId;

        public LoginStep(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onConnect(HubConnection connection, ReaderCallback prevCallback, boolean resumeState) {
        }

        @Override
        public void onStart(HubConnection connection) {
            // Send username for logon
            pendingRequest = new StringMessage(username);
            connection.send(pendingRequest);
        }

        @Override
        public boolean onCheck(HubConnection connection, HubMessage msg) {
            int msgType = msg.getTypeId();
            // A 1012 challenge is answered only when its serverCounter equals the LogonAccepted
            // ordinal; any other value sends the user back to the login dialog.
            if (msgType == 1012) {
                final ChallengeResponse response = (ChallengeResponse) msg;
                if (response.serverCounter == ConnectionState.LogonAccepted.ordinal()) {
                    // The challenge is taken as an Argon2 hash string, and the proof is worked out
                    // on a new thread so the slow hash does not block the UI.
                    if (response.challenge.startsWith("$argon2")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The random client nonce is as long as the hub's IV, so a 16-byte
                                // ivServer gives a 16-byte pin.
                                byte[] pin = new byte[response.ivServer.length];
                                SecureRandom random = new SecureRandom();
                                random.nextBytes(pin);

                                try {
                                    // Checking the password against the hub's stored hash string
                                    // yields an encoded token. The proof is SHA-256 over the IV,
                                    // then the pin, then the token bytes, and the order of the
                                    // three updates must match what the hub computes.
                                    final String token = Argon2.argon2_verify_hash(response.challenge, password).getEncoded();
                                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                    digest.update(response.ivServer);
                                    digest.update(pin);
                                    digest.update(token.getBytes());
                                    final byte[] challengeResponse = digest.digest();

                                    // Requests are sent from the UI thread, so the result is
                                    // handed back there before AuthRequest goes out with the pin
                                    // and the digest.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppManager.sendRequest(new AuthRequest(20220506000000L, pin, challengeResponse, "RemoteAdmin"));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure while hashing ends the session rather than leaving
                                    // it waiting for an answer.
                                    AppManager.resetState();
                                }
                            }
                        }).start();
                    }

                } else {
                    AppManager.removePendingTask(this, false);
                    continueLogin(extraInfo);
                }

                return true;
            }
            else if (msgType == 1002) {
                // 1002 and 1013 both go through onLogonResult; 1013 first replaces extraInfo with
                // the hub's extra data.
                onLogonResult(connection, (SequenceVersion) msg);
                return true;
            }
            else if (msgType == 1013) {
                ExtraJsonMessage extraMsg = (ExtraJsonMessage) msg;
                try {
                    extraInfo = QWHAHubExtraInfo.deserializeMsgPack(extraMsg.extraJson);
                    onLogonResult(connection, extraMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastLong(e.getMessage());
                    // If that extra data cannot be read, the session is reset.
                    AppManager.resetState(); // Reset if unrecoverable error
                }

                return true;
            }
            else if (msgType == 1008) {
                // A 1008 message carries the hub's saved-client data. This step is removed, the
                // hub is stored, and the session is reset because the login is complete.
                AppManager.removePendingTask(this, true);
                final Message1008 result = (Message1008) msg;
                saveHubFromMessage(result, extraInfo.isCertified());
                AppManager.resetState();

                return true;
            }

            return false;
        }

        /**
         * Closes the activation dialog and records the session number from the response.
         */
        private void onLogonResult(HubConnection connection, SequenceVersion response) {
            dismissConnectingDialog();

            sessionId = response.sequenceNumber;
            // On acceptance the device data is sent as a ClientInfo request, using the same value
            // for two fields and an empty string for the last.
            if (response.major == ConnectionState.LogonAccepted.ordinal()) {
                // Save client info on hub
                final String deviceInfo = DeviceIdStore.getDeviceData();
                connection.send(pendingRequest = new ClientInfo(ClientPlatform.Android, deviceInfo, deviceInfo, ""));

            } else {
                AppManager.removePendingTask(this, false);
                // A refusal with patch above zero returns to the login dialog for another try;
                // patch zero or less ends the session.
                if (response.patch > 0) {
                    continueLogin(extraInfo);

                } else {
                    AppManager.resetState(); // Logon rejected and can't be recovered
                }
            }
        }
    }

    /**
     * The first callback of every connection started by connectToHub. It waits for the access list
     * and the logon result, then branches on the hub's reported state into setup, recovery or
     * memory-card prompts.
     */
    private class HubSetupStep implements ReaderCallback {

        long sessionId;
        QWHAHubExtraInfo extraInfo = new QWHAHubExtraInfo();

        @Override
        public void onConnect(HubConnection connection, ReaderCallback prevCallback, boolean resumeState) {
        }

        @Override
        public void onStart(HubConnection connection) {
        }

        @Override
        public boolean onCheck(HubConnection connection, HubMessage msg) {
            int msgType = msg.getTypeId();
            // Like LoginStep, 1002 and 1013 lead to onLogonResult, and 1013 first replaces
            // extraInfo with the hub's extra data.
            if (msgType == 1002) {
                onLogonResult((SequenceVersion) msg);
                return true;
            }
            else if (msgType == 1013) {
                ExtraJsonMessage extraMsg = (ExtraJsonMessage) msg;
                try {
                    extraInfo = QWHAHubExtraInfo.deserializeMsgPack(extraMsg.extraJson);
                    onLogonResult(extraMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastLong(e.getMessage());
                    AppManager.resetState(); // Reset if unrecoverable error
                }

                return true;
            }
            else if (msgType == 1008) {
                // A 1008 message stores the hub and resets the session; this branch does not
                // return true.
                final Message1008 result = (Message1008) msg;
                saveHubFromMessage(result, extraInfo.isCertified());
                AppManager.resetState();

            } else if (msgType == 1010) {
                IdResponse idResponse = (IdResponse) msg;
                // 1010 shows the hub's error code as a toast and leaves the session as it is.
                toastError(idResponse.value);

            } else if (msgType == 1030) {
                // The access list is kept in hubSession before continueLogin, which reads it
                // straight away.
                hubSession = (UserAccessList) msg;
                continueLogin(extraInfo);
                return true;

            } else if (msgType == 1029) {
                // 1029 brings the access list together with the hub's extra data; if that data
                // cannot be read, the session is reset before continueLogin runs.
                final Message1029 result = (Message1029) msg;

                try {
                    extraInfo = QWHAHubExtraInfo.deserializeMsgPack(result.extraJson);
                    hubSession = result;
                    continueLogin(extraInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    toastLong(e.getMessage());
                    AppManager.resetState(); // Reset if unrecoverable error
                }
                return true;

            } else if (msgType == 1048) {
                // A decision of zero accepts: the activity sends an acknowledgement and asks
                // whether to restart setup. Any other value is shown as an error and the
                // recovery-password prompt opens again.
                int decision = ((CounterMessage)msg).counter;
                if (decision == 0) { // Accepted
                    AppManager.sendRequest(new EmptyAckMessage2());
                    confirmRestartSetup();
                } else { // Denial
                    toastError(decision);
                    resetWithRecoveryPassword();
                }
                return true;

            } else if (msgType == 1050) {
                // Same as 1048, but a refusal reopens the memory-card password prompt instead.
                int decision = ((CountMessage3)msg).count;
                if (decision == 0) { // Accepted
                    AppManager.sendRequest(new EmptyAckMessage2());
                    confirmRestartSetup();
                } else { // Denial
                    toastError(decision);
                    useExistingSdCard();
                }
                return true;

            }

            return false;
        }

        /**
         * Relies on hubSession having been set by a 1030 or 1029 message, because every accepted
         * branch reads its role and access level.
         */
        private void onLogonResult(SequenceVersion response) {
            dismissConnectingDialog();

            sessionId = response.sequenceNumber;
            if (ConnectionState.LogonAccepted.ordinal() == response.major) {
                // A hub ready for setup goes straight to creating the admin account.
                if (hubSession.role == HubStatus.HUB_SETUP_READY) {
                    setupAdminAccount();

                } else if (hubSession.role == HubStatus.HUB_NORMAL) {
                    // A normal hub offers recovery choices only when the session is in
                    // admin-recovery mode; otherwise this branch shows nothing.
                    if (hubSession.accessLevel == AccessLevel.SESSION_LOGIN_ADMIN_RECOVERY) {
                        ListChooserDialog.ChooserItem[] choices = new ListChooserDialog.ChooserItem[] {
                                new ListChooserDialog.ChooserItem(getString(R.string.SETUP_RECOVER_ADMIN), getDrawable(R.drawable.icon_user_super), null),
                                new ListChooserDialog.ChooserItem(getString(R.string.SETUP_RESET_HUB), getDrawable(R.drawable.alert), null)
                        };

                        showPopupMenu(R.string.TITLE_SETUP_HUB, choices, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    recoverAdminAccount();

                                } else if (which == 1) {
                                    showResetDialog();
                                }
                            }
                        });
                    }

                } else if (hubSession.role == HubStatus.HUB_RECOVERY_READY) {
                    // A hub in recovery-ready state asks for the recovery password at once.
                    resetWithRecoveryPassword();
                    
                } else if (hubSession.role == HubStatus.HUB_RECOVERY_CONFLICT) {
                    // The conflict prompt must be confirmed, then the user picks the old recovery
                    // data (password prompt) or the new one (a plain acknowledgement).
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_CONFLICT, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] choices = new String[]{
                                    getString(R.string.SETUP_RECOVERY_OLD),
                                    getString(R.string.SETUP_RECOVERY_NEW),
                            };

                            showPopupMenu(R.string.TITLE_SETUP_HUB, choices, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        resetWithRecoveryPassword();

                                    } else if (which == 1) {
                                        AppManager.sendRequest(new EmptyAckMessage2());
                                    }
                                }
                            });
                        }
                    });

                } else if (hubSession.role == HubStatus.HUB_SD_MISSING) {
                    // With the card missing, index 0 asks for the existing card's password, index
                    // 1 only acknowledges, and index 2 goes to the reset dialog.
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_SD_MISSING, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] choices = new String[]{
                                    getString(R.string.SETUP_SD_MISSING_USE),
                                    getString(R.string.SETUP_SD_MISSING_CHANGE),
                                    getString(R.string.SETUP_RESET_HUB),
                            };

                            showPopupMenu(R.string.TITLE_SETUP_HUB, choices, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        useExistingSdCard();

                                    } else if (which == 1) {
                                        AppManager.sendRequest(new EmptyAckMessage2());
                                        
                                    } else if (which == 2) {
                                        showResetDialog();
                                    }
                                }
                            });
                        }
                    });

                } else if (hubSession.role == HubStatus.HUB_SD_ERROR) {
                    // Card-error and replace-card states show a message and acknowledge once the
                    // user confirms.
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_SD_ERROR, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.sendRequest(new EmptyAckMessage2());
                        }
                    });

                } else if (hubSession.role == HubStatus.HUB_SD_NEED_REPLACE) {
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_SD_NEED_REPLACE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.sendRequest(new EmptyAckMessage2());
                        }
                    });

                } else if (hubSession.role == HubStatus.HUB_CRASH_RECOVERY) {
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_TOO_MANY_CRASHES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The crash menu has a null middle entry, and only the third choice,
                            // index 2, has an action here.
                            showPopupMenu(R.string.TITLE_SETUP_HUB,
                                    new String[] { getString(R.string.SETUP_CRASH_SEND_SD), null, getString(R.string.SETUP_CRASH_CLEAR) },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 2) {
                                                showResetDialog();
                                            }
                                        }
                                    });
                        }
                    });
                }

            } else {
                // Try another user login
                continueLogin(extraInfo);
            }
        }

        /**
         * The entered password is hashed with SHA-256 over its default-charset bytes and sent with
         * this device's data; the user name from the dialog is not used.
         */
        private void recoverAdminAccount() {
            UserAccountDialog.showAccountDialog(QWHACentreActivity.this, new UserAccountDialog.AccountListener() {
                        @Override
                        public void onAccountEntered(String username, String password) {
                            try {
                                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                digest.update(password.getBytes());
                                AppManager.sendRequest(new DeviceKeyMessage(ClientPlatform.Android, DeviceIdStore.getDeviceData(), digest.digest()));
                            }
                            catch (Exception e) {
                                toastLong(e.getMessage());
                            }
                        }
                    }, R.string.SETUP_RECOVER_ADMIN, R.string.SETUP_RECOVERY_MASTER_PASSWORD, false, true);
        }

        /**
         * Sends the SHA-256 of the recovery password as a MasterKeyMessage. A nonzero 1048
         * decision reopens this prompt.
         */
        private void resetWithRecoveryPassword() {
            UserAccountDialog.showAccountDialog(QWHACentreActivity.this, new UserAccountDialog.AccountListener() {
                @Override
                public void onAccountEntered(String username, String password) {
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(password.getBytes());
                        AppManager.sendRequest(new MasterKeyMessage(digest.digest()));
                    }
                    catch (Exception e) {
                        toastLong(e.getMessage());
                    }
                }
            }, R.string.SETUP_TITLE_RECOVERY, R.string.SETUP_RECOVERY_MASTER_PASSWORD, true, true);
        }

        /**
         * Sends the same kind of hash as a MasterKeyMessage2. A nonzero 1050 decision reopens this
         * prompt.
         */
        private void useExistingSdCard() {
            UserAccountDialog.showAccountDialog(QWHACentreActivity.this, new UserAccountDialog.AccountListener() {
                @Override
                public void onAccountEntered(String username, String password) {
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(password.getBytes());
                        AppManager.sendRequest(new MasterKeyMessage2(digest.digest()));
                    }
                    catch (Exception e) {
                        toastLong(e.getMessage());
                    }
                }
            }, R.string.SETUP_TITLE_RECOVERY, R.string.SETUP_RECOVERY_MASTER_PASSWORD, true, true);
        }

        /**
         * Creates the first admin account. It builds the setup request and hands it to
         * SetupSessionStep, which sends it.
         */
        private void setupAdminAccount() {
            UserAccountDialog.showAccountDialog(QWHACentreActivity.this,
                    // The password is hashed with Argon2 off the UI thread
                    new UserAccountDialog.AccountListener() {
                        @Override
                        public void onAccountEntered(final String username, final String password) {
                            // Names matching any of the four built-in account or group names are
                            // refused before anything is hashed.
                            if (!isUsernameAllowed(username)) {
                                showErrorResource(R.string.ERR_USER_BUILT_IN_NAME);
                            } else {
                                AppManager.showLoadingDialog(R.string.DIALOG_WAIT_PASSWORD, null);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The UTF-8 password bytes feed both the Argon2 token and,
                                        // later, the SHA-256 digest, so both are derived from the
                                        // same input.
                                        final byte[] quickKey = password.getBytes(StandardCharsets.UTF_8);
                                        final String token = Argon2.argon2_quick_hash(quickKey).getEncoded();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppManager.dismissLoadingDialog();
                                                // A certified hub is reached through the bridge with
                                                // an empty address. Otherwise the address is a
                                                // static one built from hubAddress, a colon and
                                                // hubPort, so connectToHub must have set both.
                                                ConnectionConfig connectionConfig = extraInfo.isCertified()
                                                        ? new ConnectionConfig(ConnectionType.LibreBridge, "", false)
                                                        : new ConnectionConfig(ConnectionType.LibreStaticIp, hubAddress.getHostAddress() + ":" + NumberHelper.formatInt(hubPort), false);

                                                try {
                                                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                                    digest.update(quickKey);

                                                    // The four built-in names are sent with the request,
                                                    // the same four that isUsernameAllowed refuses.
                                                    Message1040 setup = new Message1040(ClientPlatform.Android, DeviceIdStore.getDeviceData(), new UserCredentials(username, token), connectionConfig, digest.digest(),
                                                            getString(R.string.USERNAME_ADMIN), getString(R.string.USERNAME_ADMIN_GROUP), getString(R.string.USERNAME_USER_GROUP), getString(R.string.USERNAME_GUEST_GROUP));
                                                    // Queued as a pending task rather than sent
                                                    // directly; SetupSessionStep sends it in onStart.
                                                    AppManager.addPendingTask(new SetupSessionStep(setup));

                                                } catch (Exception e) {
                                                    toastLong(e.getMessage());
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    }, R.string.SETUP_ADMIN_ACCOUNT, R.string.PASSWORD_RULE_MASTER, false, false);
        }

        /**
         * Comparison ignores case, so any capitalisation of a built-in name is refused.
         */
        private boolean isUsernameAllowed(String name) {
            return !name.equalsIgnoreCase(getString(R.string.USERNAME_ADMIN)) &&
                   !name.equalsIgnoreCase(getString(R.string.USERNAME_ADMIN_GROUP)) &&
                   !name.equalsIgnoreCase(getString(R.string.USERNAME_USER_GROUP)) &&
                   !name.equalsIgnoreCase(getString(R.string.USERNAME_GUEST_GROUP)) ;
        }

        /**
         * After an accepted decision the user must confirm the restart before the acknowledgement
         * goes to the hub.
         */
        private void confirmRestartSetup() {
            DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_UNFINISH_RESTART, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.sendRequest(new EmptyAckMessage2());
                }
            });
        }
    }

    /**
     * Sends the admin setup request and, on a 1041 reply, stores the new hub. onCheck returns
     * false in every case.
     */
    class SetupSessionStep implements ReaderCallback {

        Message1040 setupRequest;

        public SetupSessionStep(Message1040 setupRequest) {
            this.setupRequest = setupRequest;
        }

        @Override
        public void onConnect(HubConnection connection, ReaderCallback prevCallback, boolean resumeState) {

        }

        @Override
        public void onStart(HubConnection connection) {
            // Send setup request
            connection.send(setupRequest);
        }

        @Override
        public boolean onCheck(HubConnection connection, HubMessage msg) {
            int msgType = msg.getTypeId();
            if (msgType == 1041) {
                // Finish
                AppManager.removePendingTask(this, true);

                KeyExchange info = (KeyExchange) msg;
                // Only an encrypted reply is stored; any other reply resets the session.
                if (info.encrypted) {
                    // The saved connection starts by itself only when the hub reports the session
                    // as authenticated.
                    setupRequest.connection.autoStart = info.authenticated;

                    // Save hub settings to remember connection for next time
                    final QWHAHubSettings settings = new QWHAHubSettings(getApplicationContext(), HexCodec.format(hubSession.timestamp, 16), setupRequest.credentials.userName, info.timeout, info.retryCount, setupRequest.connection, hubSession.timestamp, info.key, info.bridgeKey, info.publicKey, true, connection.getExtraInfo().isCertified());
                    AppManager.updateHubSettings(settings);

                    // Set hub IP to use
                    HubConfigStore.updateHostKeys(getApplicationContext(), settings.getMac(), 0, ByteUtils.bytesToInt(hubAddress.getAddress()));
                    int index = ByteUtils.getWifiNetworkId(getApplicationContext());
                    // The hub is linked to the current Wi-Fi network only when a non-negative
                    // network id is found.
                    if (index >= 0) {
                        HubConfigStore.addWifi(getApplicationContext(), index, settings.getMac());
                    }

                    AppManager.sendRequest(new EmptyAckMessage2());

                    // Show settings dialog to rename hub
                    DialogUtils.showOptionDialog(QWHACentreActivity.this, false, R.string.TITLE_SETUP_HUB, R.string.SETUP_STATE_FINISH, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showHubSettingsDialog(settings, new Runnable() {
                                @Override
                                public void run() {
                                    // Go directly to admin screen after setup
                                    openAdminMain(settings);
                                }
                            });
                        }
                    });

                } else {
                    AppManager.resetState(); // Reset if unrecoverable error
                }
            }

            return false;
        }
    }

    /**
     * A new intent re-runs setupListeners, so a pending message launch queued while this activity
     * was open is picked up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 is the fine-location request made by showAddHubMenu. On grant the wiring guide
        // follows; on denial only a log line is written.
        if (requestCode == 0) {
            String strMessage;
            // Check if the location permission has been granted
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                strMessage = "PERMISSION GRANTED";
                showWiringGuide();

            } else {
                strMessage = "PERMISSION DENIED";
            }

            Log.d("QWHACentreActivity", strMessage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miNew:
                showAddHubMenu();
                return true;

            case R.id.miHelp:
                String baseUrl = "smartphone_app/managing_hubs/";
                // The help path is relative; showHelp resolves it.
                showHelp(baseUrl);
                return true;

            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the content view through data binding and configures the list and toolbar; binding is
     * not set anywhere else.
     */
    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.centreView.setLayoutManager(new LinearLayoutManager(this));
        binding.centreView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        final Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.TITLE_HUB_LIST);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void setupContent() {
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddHubMenu();
            }
        };

        binding.btnAdd.setOnClickListener(ocl);
        binding.addButton.setOnClickListener(ocl);

        // Message types are registered here, when the screen's content is set up.
        MessageRegistry.registerMessages();
    }

    /**
     * Stores the hub described by a 1008 message, keeping the user's name for it when a hub with
     * the same MAC is already saved; a new hub is named after its MAC in hex.
     */
    private void saveHubFromMessage(Message1008 result, boolean certified) {
        // Use existing name if the hub is saved before
        QWHAHubSettings oldSettings = AppManager.loadHubSettings().getHubByMac(result.mac);
        String name = oldSettings == null ? HexCodec.format(result.mac, 16) : oldSettings.getHubName();

        QWHAHubSettings settings = new QWHAHubSettings(getApplicationContext(), name,
                result.username, result.timeout, result.retryCount, result.connection,
                result.mac, result.key, result.bridgeKey, result.publicKey,
                true, certified);
        AppManager.updateHubSettings(settings);

        // Show settings dialog to rename hub
        showHubSettingsDialog(settings, new Runnable() {
            @Override
            public void run() {
                openClientScreen(AppManager.loadHubSettings().getHubByMac(settings.getMac()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending handler messages are dropped so none is handled after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Updates flow only between onStart and onStop; while the screen is hidden, hubMessages
        // keeps its last values.
        QWHAService.remoteSubscribe(getApplicationContext(), messenger);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QWHAService.remoteUnsubscribe(getApplicationContext());
    }

    @Override
    public void onHubSettings(QWHAHubSettingsList settingsList) {
        // The callback may arrive off the main thread, so the view refresh is moved onto it.
        runOnUiThread(() -> refreshHubs());
    }

    /**
     * Entries are picked by index: 0 edits the connection profile, 1 deletes the hub at once
     * without confirmation, 2 is a separator with no action and 3 opens the wiring guide.
     */
    private void showHubMenu(QWHAHubSettings settings) {
        showPopupMenu(R.string.MENU_HUB_MANAGEMENT,
                new ListChooserDialog.ChooserItem[] {
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_EDIT), getDrawable(R.drawable.file_document_edit), null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_DELETE), getDrawable(R.drawable.delete_forever), null),
                        new ListChooserDialog.ChooserItem(null, null, null),
                        new ListChooserDialog.ChooserItem(getString(R.string.MENU_HUB_TROUBLE_SHOOT), getDrawable(R.drawable.tools), null),
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Edit connection profile for this hub
                            HubConnectionDialog.showConnectionDialog(QWHACentreActivity.this,
                                    settings.getConnectionSettings(),
                                    new HubConnectionDialog.ConnectionListener() {
                                        @Override
                                        public void onConnectionChosen(ConnectionConfig connectionConfig) {
                                            // The new profile is written to the settings object
                                            // and then saved through AppManager.
                                            settings.setConnectionSettings(connectionConfig);
                                            AppManager.updateHubSettings(settings);
                                        }
                                    },
                                    true, settings.isCertified());

                        } else
                        if (which == 1) {
                            AppManager.deleteHub(settings);

                        } else if (which == 3) {
                            showWiringGuide();
                        }
                    }
                });
    }

    private void openClientScreen(QWHAHubSettings hub) {
        // pendingData is set only when the start succeeds, so a failed start leaves the previous
        // value in place.
        if (startActivity(QWHAClientActivity.class)) {
            AppManager.pendingData = hub;
        }
    }

    final void openAdminMain(QWHAHubSettings hub) {
        if (startActivity(QWHAAdminMainActivity.class)) {
            AppManager.pendingData = hub;
        }
    }

    private void openMessageScreen(QWHAHubSettings hub) {
        // Opening messages needs a state reported by the service for this hub. Its hub, start and
        // sequence are queued in pendingLaunch for the message screen.
        QWHAService.HubState state = hubMessages.get(hub.getMac());
        if (state != null) {
            if (startActivity(QWHAMessageActivity.class)) {
                QWHAMessageActivity.pendingLaunch = new LaunchInfo(state.hub, state.start, state.unread.sequence);
            }
        }
    }

    /**
     * Shows a picture telling the user to press the button on the radio board. The dialog is
     * stored in connectingDialog, so the logon result or an error closes it.
     */
    private void showActivateDeviceDialog(final Runnable onCancel) {
        // Load and get view reference
        View view = getLayoutInflater().inflate(R.layout.wizard_join_device_activate, null);

        ImageWithHotSpotView iv = view.findViewById(R.id.imageView);
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.nrf52840_dongle);
        iv.setImage(image, 569);

        TextView tv = view.findViewById(R.id.textView);
        tv.setText(R.string.SETUP_PRESS_NRF52840_BUTTON);

        // Create builder with view
        AlertDialog.Builder d = new AlertDialog.Builder(new ContextThemeWrapper(QWHACentreActivity.this, R.style.AppTheme));
        // It cannot be cancelled by touch or back; its only button is labelled Cancel and runs
        // onCancel after closing.
        d.setCancelable(false);
        d.setPositiveButton(R.string.T_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissConnectingDialog();
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
        d.setView(view);

        connectingDialog = d.create();
        connectingDialog.show();
    }

    /**
     * Chooses how to authenticate on the hub. Setup and admin recovery need a board passcode;
     * other access levels show a login dialog listing hubSession.users.
     */
    private void continueLogin(final QWHAHubExtraInfo extraInfo) {
        if (hubSession.accessLevel == AccessLevel.SESSION_LOGIN_ADMIN_RECOVERY || hubSession.accessLevel == AccessLevel.SESSION_LOGIN_SETUP) {
            // For this transceiver the user types the passcode on a separate screen, which returns
            // it through onResult. For any other transceiver the request is sent with value 0 and
            // the activation dialog waits for the board.
            if (extraInfo.getTransceiver().equals("CC2538SERIAL")) {
                // Input passcode
                QWHASetupPasscodeActivity.launchWithTitleRes(this, R.string.SETUP_PASSCODE_TITLE, R.string.SETUP_PASSCODE, "smartphone_app/managing_hubs/add_a_new_hub/");

            } else {
                // Get passcode from the board
                AppManager.sendRequest(new IndexedSize(0, 20220506000000L));
                showActivateDeviceDialog(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling the activation dialog ends the session.
                        AppManager.resetState();
                    }
                });
            }

            // The passcode path returns here so the login dialog below is not also shown.
            return;
        }

        // Show the login dialog
        HubAuthFlow.proceedToLogin(QWHACentreActivity.this,
                hubSession.users,
                new HubAuthFlow.HubAuthCallback() {
                    @Override
                    public void onCancel() {
                        AppManager.resetState(); // Reset if authentication is cancelled
                    }

                    @Override
                    public void onRecovery() {
                        // Each choice queues a new callback step; recovery uses the same extraInfo
                        // so it can come back here with the passcode path.
                        AppManager.addPendingTask(new RecoveryLoginStep(extraInfo));
                    }

                    @Override
                    public void onLogin(String username, String password) {
                        AppManager.addPendingTask(new LoginStep(username, password));
                    }
                });
    }

    /**
     * Safe to call repeatedly: the field is cleared after the first dismiss, so later calls do
     * nothing.
     */
    private void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }
}
