/*
 * Shows one user's mobile clients in a list and lets an admin add, rename and remove them, and
 * view a client's settings text. setupListeners takes a ClientListState from
 * AppManager.pendingData and copies its array into the mutable clients list that ClientAdapter
 * renders. Each hub operation is queued with AppManager.addPendingTask. Its listener treats
 * progress 0 as success, then updates clients and calls notifyDataSetChanged; any other value goes
 * to dialogError. A client whose clientDevice is empty blocks adding another one. That client's
 * settings dialog opens either at startup or when its row is tapped.
 */
package com.quavafen.qwha.admin.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ClientListBaseBinding;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.devicecmd.ForwardReplyStep;
import app.devicecmd.ObjectRequestStep;
import app.devicecmd.RecordRequestStep;
import app.dialog.TextInputDialog;
import app.protocol.ClientInfoEntry;
import app.protocol.ClientNameMessage;
import app.protocol.ClientNameRequest;
import app.protocol.ClientPlatform;
import app.protocol.ClientSettingsReply;
import app.protocol.IntValueMessage;
import app.protocol.SingleRecord;
import app.protocol.UserRecord;
import app.protocol.Value;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.QWHAHubSettings;
import com.quavafen.hub.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class QWHAAdminUserClientListActicity extends BaseHubActivity {

    /**
     * Set in bindViews and read by later setup steps for recyclerView, toolbar and addButton, so
     * bindViews must have run before setupListeners or setupContent touch it.
     */
    ClientListBaseBinding binding;

    /**
     * Hand-off object read from AppManager.pendingData. It holds the user whose clients are shown
     * and the initial client array.
     */
    public static class ClientListState {
        public ClientListState(UserRecord user, ClientInfoEntry[] clients) {
            this.user = user;
            this.clients = clients;
        }

        ClientInfoEntry[] clients;
        UserRecord user;
    }

    /**
     * Only state.user is used after setup, as the owner of new clients and the user written into
     * exported settings.
     */
    ClientListState state;
    /**
     * Working list that ClientAdapter indexes by position. Adds, removes and renames from hub
     * callbacks change this list, not state.clients.
     */
    ArrayList<ClientInfoEntry> clients = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_user_clients;
    }

    @Override
    protected void bindViews() {
        // Inflates the layout, makes it the content view and returns the generated binding in one
        // call.
        binding = DataBindingUtil.setContentView(this, getLayoutResId());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The binding exposes the toolbar view untyped enough to need a cast before it can become
        // the support action bar.
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.activity_admin_user_clients);

        setSupportActionBar(toolbar);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void setupListeners() {
        // Any exception during this setup, such as pendingData not being a ClientListState, is
        // swallowed, and the steps after the failing line are skipped.
        try {
            state = (ClientListState) AppManager.pendingData;

            // addAll copies the entries out of the Arrays.asList view, so this list can grow and
            // shrink independently of the original array.
            clients = new ArrayList<>();
            clients.addAll(Arrays.asList(state.clients));

            adapter = new ClientAdapter();
            binding.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Only the first client with an empty device id gets its settings requested, so at
            // most one settings dialog opens on start. For example, with clients [A "dev1", B "",
            // C ""] only B is requested.
            for (ClientInfoEntry ci : clients) {
                if (ci.clientDevice.length() == 0) {
                    // client has no device id yet
                    requestClientSettings(ci);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void setupContent() {
        // The floating add button and the miNew menu item share the same add flow.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddClientDialog();
            }
        };
        binding.addButton.setOnClickListener(onClick);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the miNew and miHelp items handled below; returning true
        // shows it.
        getMenuInflater().inflate(R.menu.menu_user_list_activity, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miNew:
                showAddClientDialog();
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/users_and_security/30_mobile_devices");
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refuses to add while any client still lacks a device id, so the list holds at most one such
     * client at a time. Otherwise it asks for a name and queues a ClientNameRequest for
     * state.user.userId.
     */
    private void showAddClientDialog() {
        // check whether there is a client without device id
        boolean ok = true;
        for (ClientInfoEntry ci : clients) {
            if (ci.clientDevice.length() == 0) {
                ok = false;
                break;
            }
        }
        if (!ok) {
            DialogUtils.showErrorResourceWithDetail(this, R.string.LogLevel_Error, R.string.ERR_MOBILE_CLIENT_ADD);
            return;
        }

        TextInputDialog.TextResultListener listener = new TextInputDialog.TextResultListener() {
            @Override
            public void onTextEntered(String clientName) {
                // Relies on state having been set by setupListeners; the entered name is sent as
                // typed, without trimming or an empty check.
                ClientNameRequest request = new ClientNameRequest(state.user.userId, clientName);
                ObjectRequestStep requestStep = new ObjectRequestStep(request, new ObjectRequestStep.ObjectListener() {
                    @Override
                    public void onResult(int progress, SingleRecord object) {
                        // On success the hub's new ClientInfoEntry is appended and its settings
                        // are requested right away, so the settings text dialog follows the add.
                        if (progress == 0) {
                            clients.add(object.clientInfo);
                            adapter.notifyDataSetChanged();
                            requestClientSettings(object.clientInfo);
                        } else {
                            dialogError(progress);
                        }
                    }
                });
                AppManager.addPendingTask(requestStep);
            }
        };
        TextInputDialog.showTextInput(this, listener, getString(R.string.ADD_CLIENT), getString(R.string.ADD_CLIENT_HINT), getString(R.string.TOOLSTRIP_ADD));
    }

    /**
     * Sends an IntValueMessage carrying entry.versionMajor. The row is removed locally only after
     * the hub reports progress 0, so a failed removal leaves it in the list.
     */
    private void removeClient(final ClientInfoEntry entry) {
        IntValueMessage vm = new IntValueMessage(entry.versionMajor);
        ForwardReplyStep replyStep = new ForwardReplyStep(vm, new ReaderCallback.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    clients.remove(entry);
                    adapter.notifyDataSetChanged();
                } else {
                    dialogError(progress);
                }
            }
        });
        AppManager.addPendingTask(replyStep);
    }

    /**
     * Fetches the client's key and secret with a RecordRequestStep keyed by entry.versionMajor,
     * then shows them as settings text. Hub name, connection settings, mac, public key and
     * certification come from AppManager.hubSettings; user name and id come from state.user; the
     * client id is entry.versionMajor.
     */
    private void requestClientSettings(final ClientInfoEntry entry) {

        Value value = new Value(entry.versionMajor);
        RecordRequestStep restoreSettingsStep = new RecordRequestStep(value, new RecordRequestStep.RecordListener() {
            @Override
            public void onResult(int progress, ClientSettingsReply record) {
                if (progress == 0) {
                    QWHAHubSettings tmpHs = AppManager.hubSettings;
                    QWHAHubSettings hs = new QWHAHubSettings(getApplicationContext(), tmpHs.getHubName(), state.user.name, state.user.userId, entry.versionMajor,
                            tmpHs.getConnectionSettings(), tmpHs.getMac(), record.clientKey, record.clientSecret, tmpHs.getPublicKey25519(), false, tmpHs.isCertified());

                    // Set on the new copy only; AppManager.hubSettings itself is not modified.
                    hs.setRenewRequired(true);

                    try {
                        // If toText throws IOException, the stack trace is printed and no dialog
                        // appears.
                        final String settingsText = hs.toText();

                        final Context context = QWHAAdminUserClientListActicity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay));
                        builder.setTitle(R.string.TITLE_CLIENT_TEXT);

                        // A fixed ten-line, top-left aligned view. ScrollingMovementMethod lets
                        // long settings text scroll vertically inside those ten lines.
                        TextView view = new TextView(context);
                        view.setSingleLine(false);
                        view.setLines(10);
                        view.setGravity(Gravity.TOP | Gravity.LEFT);
                        view.setHorizontalScrollBarEnabled(false);
                        view.setVerticalScrollBarEnabled(true);
                        view.setMovementMethod(new ScrollingMovementMethod());

                        view.setText(settingsText);

                        // 20 dp is converted to pixels so the margin around the text looks the
                        // same on every screen density. The rename dialog uses the same layout.
                        int margin = dp2px(20);
                        FrameLayout layout = new FrameLayout(context);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = margin;
                        lp.topMargin = margin;
                        lp.rightMargin = margin;
                        lp.leftMargin = margin;
                        view.setLayoutParams(lp);
                        layout.addView(view);

                        builder.setView(layout);

                        builder.setPositiveButton(R.string.BTN_COPY_TEXT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int i) {
                                // Copies exactly the settingsText shown in the dialog, labelled
                                // with LABEL_HUB_CLIENT_DATA.
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(getString(R.string.LABEL_HUB_CLIENT_DATA), settingsText);
                                clipboard.setPrimaryClip(clip);
                                toastLong(R.string.TOAST_HUB_CLIENT_COPIED);
                            }
                        });
                        // This button opens the rename and remove dialog for the same entry, so
                        // both follow-ups are reachable from the settings view.
                        builder.setNegativeButton(R.string.T_MORE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int i) {
                                showRenameDialog(entry);
                            }
                        });

                        builder.create().show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialogError(progress);
                }
            }
        });

        AppManager.addPendingTask(restoreSettingsStep);
    }

    /**
     * The EditText is prefilled with the current name, fully selected so typing replaces it. The
     * positive button renames, the neutral one removes and the negative one just closes. The local
     * name changes only after the hub confirms with progress 0.
     */
    final void showRenameDialog(final ClientInfoEntry client) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(QWHAAdminUserClientListActicity.this, R.style.AppTheme));
        builder.setTitle(R.string.RENAME_CLIENT);

        final EditText text = new EditText(QWHAAdminUserClientListActicity.this);
        text.setText(client.clientName);
        text.selectAll();

        builder.setCancelable(true);
        builder.setPositiveButton(R.string.BTN_RENAME, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = text.getText().toString().trim();
                // A name that is blank after trimming closes the dialog without sending anything.
                if (name.length() > 0) {
                    ClientNameMessage value = new ClientNameMessage(client.versionMajor, name);
                    ForwardReplyStep step = new ForwardReplyStep(value, new ReaderCallback.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            if (progress == 0) {
                                client.clientName = name;
                                adapter.notifyDataSetChanged();
                            } else {
                                dialogError(progress);
                            }
                        }
                    });
                    AppManager.addPendingTask(step);
                }
            }
        });
        builder.setNegativeButton(R.string.T_Cancel, null);
        // Removal starts immediately from this button, with no further confirmation here.
        builder.setNeutralButton(R.string.TOOLSTRIP_REMOVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeClient(client);
            }
        });

        int margin = dp2px(20);
        FrameLayout layout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.leftMargin = margin;
        text.setLayoutParams(lp);
        layout.addView(text);

        builder.setView(layout);
        builder.create().show();
    }

    /**
     * Caches the four item views so binding does not repeat findViewById.
     */
    static class ClientViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView deviceIdText;
        ImageView deviceIcon;
        ImageView currentIcon;

        public ClientViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.clientName);
            deviceIdText = (TextView) view.findViewById(R.id.clientDeviceId);
            deviceIcon = (ImageView) view.findViewById(R.id.clientDevice);
            currentIcon = (ImageView) view.findViewById(R.id.clientIsCurrent);
        }
    }

    ClientAdapter adapter;

    /**
     * Renders the clients field directly, so every change to that list must be followed by
     * notifyDataSetChanged, as each callback here does.
     */
    class ClientAdapter extends RecyclerView.Adapter<ClientViewHolder> {
        @Override
        public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(QWHAAdminUserClientListActicity.this).inflate(R.layout.activity_admin_user_clients_item, parent, false);
            return new ClientViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ClientViewHolder holder, final int position) {
            final ClientInfoEntry entry = clients.get(position);
            // Android and iOS get their own icons; any other platform gets the generic phone icon.
            if (entry.platform == ClientPlatform.Android) {
                holder.deviceIcon.setImageResource(R.drawable.android);
            } else if (entry.platform == ClientPlatform.iOS) {
                holder.deviceIcon.setImageResource(R.drawable.apple);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.cellphone);
            }
            // Marks the client whose versionMajor equals HubState.getHubInfo().clientId. Both
            // branches set visibility because recycled holders keep whatever state the previous
            // row left.
            if (HubState.getHubInfo().clientId == entry.versionMajor) {
                holder.currentIcon.setVisibility(View.VISIBLE);
                holder.currentIcon.setImageResource(R.drawable.check);
            } else {
                holder.currentIcon.setVisibility(View.GONE);
            }
            holder.nameText.setText(entry.clientName);
            holder.deviceIdText.setText(entry.clientDevice);
            // Tapping a client that has a device id opens the rename dialog. A client with an
            // empty device id gets its settings requested again instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ClientInfoEntry entry = clients.get(position);

                    if (entry.clientDevice.length() > 0) {
                        // rename dialog
                        showRenameDialog(entry);
                    } else {
                        // no device id yet, request settings again
                        requestClientSettings(entry);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return clients.size();
        }

        /**
         * Ids equal the row position, so they follow the index rather than a particular client.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
