/*
 * Shows one hub's notification history in a RecyclerView, newest first, and keeps it in step with
 * the hub over a retrying session. Entries live in two lists kept ascending by hash: persistent
 * messages (mode 0) and live states keyed by source and mode, and the adapter maps row positions
 * onto their merged, reversed order through selectEntry. bindViews takes the hub from the static
 * pendingLaunch; setupListeners then opens the per-hub store, reloads saved entries and starts the
 * session. Incoming batches append entries, and replies fill caches of object names and string
 * bundles that rows request lazily. Unread hashes drive bold rows, the up/down navigation bar and
 * a debounced sync that reports the read position to the hub and to QWHAService.
 */
package com.quavafen.hub;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.binding.MessageListBase;

import app.client.ClientInfo;
import app.device.NumberHelper;
import app.device.ObjectIcons;
import app.device.ObjectId;
import app.hvac.ThermostatHelper;
import app.icon.JsonCodec;
import app.protocol.ConnectionInfo;
import app.protocol.EntityInfoMessage;
import app.protocol.InfoMessage2;
import app.protocol.JsonPayload2;
import app.protocol.LanguageSettings;
import app.protocol.LongInfoMessage;
import app.protocol.LongPairMessage;
import app.protocol.MessageBatch2;
import app.protocol.MessageBatch3;
import app.protocol.ModeCount;
import app.protocol.ReportEntry;
import app.protocol.SecObjectType;
import app.protocol.Severity;
import app.protocol.TimestampMessage;
import app.protocol.TokenRecord;
import app.hub.session.BaseHubSession;
import app.hub.session.ConnectionState;
import app.hub.session.ErrorReason;
import app.hub.session.RetryConnection;
import app.hub.session.SessionListener;
import codec.ByteReader;
import codec.HubMessage;
import app.storage.MenuItems;

public final class QWHAMessageActivity extends BaseHubActivity {

    /**
     * Hand-off from the launching code: bindViews and onNewIntent copy hubMac, readSeq and
     * stateSince out of it and then null it, so it must be set before each start of this activity.
     */
    public static LaunchInfo pendingLaunch;
    private MessageListBase binding;
    private long hubMac;
    private QWHAHubSettings hubSettings;
    private BaseHubSession session;
    private MessageAdapter adapter;
    /**
     * Persistent entries (mode 0), appended in arrival order; the binary searches and selectEntry
     * need this list to stay ascending by hash.
     */
    private ArrayList<ReportEntry> persistList = new ArrayList<>();
    /**
     * Live states whose hash is above readSeq, rebuilt from statesByKey and sorted by hash in
     * rebuildPending.
     */
    private ArrayList<ReportEntry> stateList = new ArrayList<>();
    /**
     * Highest hash the user has seen; entries above it count as unread, and syncReadState raises
     * it to lastSeq once nothing unread remains off screen.
     */
    private long readSeq;
    /**
     * Lower bound for reloading stored states, sent to the hub together with readSeq.
     */
    private long stateSince;
    /**
     * Highest hash received so far, or the batch timestamp when a batch is enabled; it is saved in
     * the store and each reconnect asks for entries after it.
     */
    private long lastSeq;
    /**
     * Scratch buffer shared by every call to encode.
     */
    private ByteReader buffer;
    private MessageDbHelper dbHelper;
    private ProgressBar progressBar;
    /**
     * Cached replies per source object, either a label or another value the binder styles as an
     * error when it is an Integer; pendingObjects below holds keys already requested, with the
     * asking hash, so each is requested once and replayed on reconnect.
     */
    private HashMap<ObjectId, Object> objectValues = new HashMap<>();
    private HashMap<ObjectId, Long> pendingObjects = new HashMap<>();
    /**
     * Same cache and pending pair for string bundles keyed by int id; values are StringBundle
     * instances or non-bundle values.
     */
    private SparseArray<Object> intValues = new SparseArray<>();
    private SparseArray<Long> pendingInts = new SparseArray<>();
    /**
     * One live state per source object and mode; rebuildPending filters it into stateList.
     */
    private HashMap<ItemKey, ReportEntry> statesByKey = new HashMap<>();
    /**
     * Set of unread hashes: a present key means unread, and the Boolean value itself is never
     * read.
     */
    private LongSparseArray<Boolean> unreadKeys = new LongSparseArray<>();
    private LinearLayoutManager layoutManager;
    final DateFormat dateTimeFormat;
    final DateFormat timeFormat;
    private ConnectionState connectionState;
    /**
     * Used only for the delayed read sync, so scheduleSync and onDestroy can clear all of its
     * callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps res_name keys of system entries to string resources; filled by the static block near
     * the end.
     */
    private static HashMap<String, Integer> errorResIds;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notifications;
    }

    /**
     * Date formats capture the device locale at construction; the state starts as DISCONNECTED, so
     * lookups made before the first NORMAL state are only queued.
     */
    public QWHAMessageActivity() {
        lastSeq = 0;
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
        connectionState = ConnectionState.DISCONNECTED;
        buffer = new ByteReader();
    }

    /**
     * Needs hubMac, which bindViews sets, because the store is per hub. Any failure while opening
     * it, loading or starting the session finishes the activity. onNewIntent calls this again
     * after resetting all state for a new hub.
     */
    @Override
    protected void setupListeners() {

        try {

            dbHelper = new MessageDbHelper(hubMac, this);
            loadPersisted();
            initSession();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void bindViews() {

        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        // Subclassed only to log each completed layout.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                System.out.println("onLayoutCompleted");
            }
        };
        binding.messageList.setLayoutManager(layoutManager);
        binding.messageList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        binding.navigationView.setItemIconTintList(null);

        binding.messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Nav buttons and read sync update only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    System.out.println("onScrollStateChanged " + first + "," + last);

                    updateNavButtons();
                    scheduleSync();

                }
            }
        });

        // Hidden until updateNavButtons finds unread entries outside the visible rows.
        binding.navigationView.setVisibility(View.GONE);

        hubMac = pendingLaunch.hubMac;
        readSeq = pendingLaunch.readSeq;
        stateSince = pendingLaunch.stateSince;
        pendingLaunch = null;
        hubSettings = HubConfigStore.getSettings(getApplicationContext()).getHubByMac(hubMac);

        Toolbar toolbar = (Toolbar) binding.toolbar;
        progressBar = (ProgressBar) toolbar.findViewById(R.id.toolbar_progress_bar);
        toolbar.setTitle(hubSettings.getHubName());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    protected void setupContent() {

        // Rows run from the highest hash at position 0 downward, so up looks for the nearest
        // unread hash above the top row and down for the nearest below the bottom row.
        binding.navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.nav_up:
                        int firstViewPos = firstVisiblePosition();
                        if (firstViewPos >= 0 && firstViewPos < totalCount()) {
                            ReportEntry firstViewEntry = entryAt(firstViewPos);
                            // findNextKey returns the smallest unread hash strictly above hash +
                            // 1, which is newer than the top row.
                            Long next = findNextKey(firstViewEntry.hash + 1);
                            if (next != null) {
                                // positionOf turns that hash into its row index in the descending
                                // display.
                                layoutManager.scrollToPosition(positionOf(next));
                            }
                        }
                        break;

                    case R.id.nav_down:
                        int lastViewPos = lastVisiblePosition();
                        if (lastViewPos >= 0 && lastViewPos < totalCount()) {
                            ReportEntry lastViewEntry = entryAt(lastViewPos);
                            // findPrevKey returns the largest unread hash strictly below hash - 1,
                            // older than the bottom row.
                            Long prev = findPrevKey(lastViewEntry.hash - 1);
                            if (prev != null) {
                                layoutManager.smoothScrollToPosition(binding.messageList, null, positionOf(prev));
                            }
                        }
                        break;

                    // With every flag cleared, updateNavButtons reports nothing left, which lets
                    // syncReadState raise readSeq to lastSeq and report it.
                    case R.id.nav_mark_read_all:
                        unreadKeys.clear();
                        updateNavButtons();
                        syncReadState();
                        break;
                }
                // Returning false keeps the bottom bar from showing the tapped item as selected.
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Drops any pending read sync so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);

        if (session != null) {
            session.disconnect();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Only a launch for a different hub resets anything: every per-hub list, cache and the
        // session are dropped before setupListeners rebuilds them for the new hub.
        if (pendingLaunch != null && pendingLaunch.hubMac != hubMac) {

            persistList.clear();
            stateList.clear();
            statesByKey.clear();

            if (session != null) {
                session.disconnect();
                session = null;
            }

            // loadPersisted reloads lastSeq from the new hub's store right after this reset.
            lastSeq = 0;
            objectValues.clear();
            pendingObjects.clear();
            intValues.clear();
            pendingInts.clear();

            hubMac = pendingLaunch.hubMac;
            readSeq = pendingLaunch.readSeq;
            stateSince = pendingLaunch.stateSince;
            pendingLaunch = null;
            hubSettings = HubConfigStore.getSettings(getApplicationContext()).getHubByMac(hubMac);
            getSupportActionBar().setTitle(hubSettings.getHubName());

            setupListeners();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                if (id == R.id.miHelp) {
                    showHelp("smartphone_app/messaging_notification/");
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Finishing on stop means every return to this screen goes through a fresh launch that
        // must set pendingLaunch again.
        finish();
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

        MessageAdapter() {
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(QWHAMessageActivity.this).inflate(R.layout.activity_notification_item, parent, false);
            return new MessageViewHolder(v);
        }

        /**
         * Resolves a row in two parts, source and content, each ending as null (still loading,
         * spinner shown), an Integer (error, white on red) or text. Missed lookups send requests
         * whose replies call notifyDataSetChanged, so the row is bound again once the data
         * arrives.
         */
        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {

            ReportEntry entry = entryAt(position);

            // The timestamp is in seconds and may be fractional: 1.5 becomes 1500 ms.
            Date date = new Date((long)(entry.timestamp * 1000.0));
            Calendar origin = Calendar.getInstance();
            origin.setTime(date);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            boolean read = unreadKeys.get(entry.hash) == null;

            DateFormat format;
            // A timestamp on the same calendar day as now shows the time only; any other day shows
            // date and time.
            if (origin.get(Calendar.YEAR) == now.get(Calendar.YEAR) && origin.get(Calendar.MONTH) == now.get(Calendar.MONTH) && origin.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                format = timeFormat;
            } else {
                format = dateTimeFormat;
            }
            String dateText = format.format(date);
            Object sourceObj = null;
            Object contentObj = null;
            String contentText = null;

            if (read) {
                holder.dateText.setTypeface(null, Typeface.NORMAL);
                holder.contentText.setTypeface(null, Typeface.NORMAL);
            } else {
                holder.dateText.setTypeface(null, Typeface.BOLD);
                holder.contentText.setTypeface(null, Typeface.BOLD);
            }

            holder.dateText.setText(dateText);
            // Both icon arrays are indexed by enum ordinal, so their order must follow Severity
            // and SecObjectType.
            holder.severityIcon.setImageResource(NotificationChannels.alertIcons[entry.level.ordinal()]);
            // A device source with count 0 is the system itself and needs no lookup.
            if (entry.end.unit == SecObjectType.SEC_OBJ_DEVICE && entry.end.count == 0) {
                holder.sourceIcon.setImageResource(R.drawable.icon_obj_system);
                sourceObj = getText(R.string.NOTIFICATION_SOURCE_SYSTEM);
            } else {
                holder.sourceIcon.setImageResource(ObjectIcons.icons[entry.end.unit.ordinal()]);
                sourceObj = resolveObject(entry.end, entry.hash);
            }

            ModeCount target;
            try {
                // The payload is JSON with a res_name key and an optional args array; any
                // exception in this block, such as a missing key, ends in the parse-error text.
                JsonObject json = JsonCodec.parse(entry.payload).getAsJsonObject();
                String resName = json.get("res_name").getAsString();
                if(resName == null) {
                    // An Integer contentObj only selects the error styling; the contentText set
                    // next to it is what gets shown.
                    contentObj = 6;
                    contentText = getString(R.string.NOTIFICATION_TEXT_ERROR_RES_ID, new Object[]{resName});
                } else {
                    StringLookup lookup = null;
                    String text = null;
                    target = entry.start;
                    // System entries take their text from the local errorResIds table; all others
                    // use a string bundle fetched from the hub by entry.end.count.
                    if(target.unit == SecObjectType.SEC_OBJ_DEVICE && target.count == 0) {
                        try {
                            // An unknown key gives null here and unboxing throws, which the catch
                            // below turns into the missing-resource text.
                            int stringId = (errorResIds.get(resName)).intValue();
                            text = getResources().getString(stringId);
                            contentObj = text;
                            lookup = new StringLookup() {
                                @Override
                                public String lookup(String key) {

                                    try {
                                        Integer stringId = errorResIds.get(key);
                                        if (stringId != null) {
                                            return getResources().getString(stringId);
                                        } else {
                                            return null;
                                        }
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }
                            };
                        } catch (Exception e) {
                            contentObj = 6;
                            contentText = getString(R.string.NOTIFICATION_TEXT_ERROR_RES_ID, new Object[]{resName});
                        }
                    } else {
                        Object strings = resolveIntObject(entry.end.count, entry.hash);
                        if (strings == null || strings instanceof Integer) {
                            // still loading, or an error code from the hub
                            contentObj = strings;
                        } else if (strings instanceof StringBundle) {
                            final StringBundle bundle = (StringBundle) strings;
                            text = bundle.values.get(resName);
                            if(text != null) {
                                contentObj = text;
                                lookup = new StringLookup() {
                                    @Override
                                    public String lookup(String key) {
                                        return bundle.values.get(key);
                                    }
                                };
                            } else {
                                contentObj = 6;
                                contentText = getString(R.string.NOTIFICATION_TEXT_ERROR_RES_ID, new Object[]{resName});
                            }
                        }
                    }

                    // Formatting happens only when a lookup was found and args are non-empty;
                    // otherwise the template text is shown as it is.
                    if (lookup != null) {
                        JsonElement argsElem = json.get("args");
                        JsonArray args = null;
                        if (argsElem != null) {
                            args = argsElem.getAsJsonArray();
                        }

                        if (args != null && args.size() > 0) {
                            // buildArgs yields Double for plain numbers, so the template's
                            // specifiers must accept those types; a mismatch throws into the
                            // parse-error path.
                            contentObj = String.format(text, buildArgs(entry.hash, args, lookup));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                contentObj = 1;
                contentText = getString(R.string.NOTIFICATION_TEXT_PARSE_ERROR);
            }

            if (sourceObj == null) {
                holder.sourceProgress.setVisibility(View.VISIBLE);
                holder.sourceText.setText("");
            } else {
                holder.sourceProgress.setVisibility(View.GONE);
                if (sourceObj instanceof Integer) {
                    holder.sourceText.setBackgroundColor(Color.RED);
                    holder.sourceText.setTextColor(Color.WHITE);
                    holder.sourceText.setText(errorMessage((Integer)sourceObj));
                } else {
                    holder.sourceText.setBackgroundColor(Color.TRANSPARENT);
                    // Restores the colors the holder captured, because a recycled row may still
                    // carry the error styling.
                    holder.sourceText.setTextColor(holder.sourceTextColors);
                    holder.sourceText.setText(sourceObj.toString());
                }
            }

            if (contentObj == null) {
                holder.contentProgress.setVisibility(View.VISIBLE);
                holder.contentText.setText("");
            } else {
                holder.contentProgress.setVisibility(View.GONE);
                if (contentObj instanceof Integer) {
                    holder.contentText.setBackgroundColor(Color.RED);
                    holder.contentText.setTextColor(Color.WHITE);
                    if (contentText != null) {
                        holder.contentText.setText(contentText);
                    } else {
                        holder.contentText.setText(errorMessage((Integer)contentObj));
                    }
                } else {
                    holder.contentText.setBackgroundColor(Color.TRANSPARENT);
                    holder.contentText.setTextColor(holder.contentTextColors);
                    holder.contentText.setText(contentObj.toString());
                }
            }

        }

        @Override
        public int getItemCount() {
            // Counts both lists; entryAt maps each position into their merged order.
            return persistList.size() + stateList.size();
        }

    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView sourceText;
        TextView contentText;
        TextView dateText;
        ImageView severityIcon;
        ImageView sourceIcon;
        ProgressBar sourceProgress;
        ProgressBar contentProgress;
        /**
         * Default text colors read when the row is created, used to undo the error colors on
         * recycled rows.
         */
        ColorStateList sourceTextColors;
        ColorStateList contentTextColors;

        public MessageViewHolder(View itemView) {

            super(itemView);

            sourceText = (TextView)itemView.findViewById(R.id.textSource);
            contentText = (TextView)itemView.findViewById(R.id.textContent);
            dateText = (TextView)itemView.findViewById(R.id.textDate);
            severityIcon = (ImageView)itemView.findViewById(R.id.iconSeverity);
            sourceIcon = (ImageView)itemView.findViewById(R.id.iconSource);
            sourceProgress = (ProgressBar)itemView.findViewById(R.id.waitSource);
            contentProgress = (ProgressBar)itemView.findViewById(R.id.waitContent);
            sourceTextColors = sourceText.getTextColors();
            contentTextColors = contentText.getTextColors();
        }
    }

    /**
     * Serializes through the shared buffer and copies out exactly getLength bytes, since the
     * backing array can be longer; the copy has to be taken before the next call reuses the
     * buffer.
     */
    private byte[] encode(ReportEntry entry) {
        buffer.setLength(0L);
        entry.writeTo(buffer);
        int size = (int) buffer.getLength();
        byte[] data = new byte[size];
        System.arraycopy(buffer.getData(), 0, data, 0, size);
        return data;
    }

    /**
     * Builds stateList and the unread flags from what loadPersisted restored before attaching the
     * adapter. The one-shot layout listener waits for the first layout, because updateNavButtons
     * and syncReadState need real visible positions. Session callbacks are passed to the UI thread
     * with runOnUiThread before they touch any list.
     */
    private void initSession() {

        rebuildPending();
        resetUnreadFlags();
        adapter = new MessageAdapter();
        ViewTreeObserver vto = binding.messageList.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                binding.messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        binding.messageList.setAdapter(adapter);
        session = new RetryConnection(getApplicationContext(), Looper.getMainLooper(), hubSettings, new SessionListener() {
            @Override
            public void onResponse(BaseHubSession instance, final HubMessage response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A MessageBatch2 with new entries.
                        if (response.getTypeId() == 20006) {
                            long oldSeq = lastSeq;
                            boolean active = false;
                            boolean update = false;
                            MessageBatch2 batch = (MessageBatch2)response;
                            ReportEntry[] messages = batch.messages;
                            int count = messages.length;

                            for(int i = 0; i < count; ++i) {
                                ReportEntry entry = messages[i];
                                // Entries at or below lastSeq were already handled and are
                                // skipped, so a replayed batch adds nothing twice.
                                if (entry.hash > lastSeq) {
                                    // Mode 0 entries become stored persistent history; any other
                                    // mode updates the live state for its source.
                                    if (entry.mode == 0) {
                                        persistList.add(entry);
                                        dbHelper.savePersist(entry, encode(entry));
                                        if (entry.hash > readSeq) {
                                            unreadKeys.put(entry.hash, Boolean.TRUE);
                                        }
                                    } else {
                                        applyEntry(entry);
                                        active = true;
                                    }

                                    // lastSeq follows each accepted entry, so entries within a
                                    // batch are expected in ascending hash order.
                                    lastSeq = entry.hash;
                                    update = true;
                                }
                            }

                            // applyEntry only updates statesByKey, so stateList is rebuilt once
                            // after the loop.
                            if (active) {
                                rebuildPending();
                            }

                            // An enabled batch moves lastSeq to its timestamp, even past the last
                            // entry hash.
                            if (batch.enabled) {
                                lastSeq = batch.timestamp;
                            }

                            if (oldSeq != lastSeq) {
                                dbHelper.saveLastSeq(lastSeq);
                            }

                            // Nothing new arrived: skip the sync and the redraw.
                            if (!update) {
                                return;
                            }

                            scheduleSync();
                        } else if (response.getTypeId() == 20009) {
                            EntityInfoMessage info = (EntityInfoMessage)response;
                            ObjectId objectId = new ObjectId(info.info);
                            // An id of 0 makes the label the cached answer; otherwise the id is
                            // cached, and the binder shows an Integer value as an error.
                            if (info.id == 0) {
                                objectValues.put(objectId, info.label);
                            } else {
                                objectValues.put(objectId, info.id);
                            }

                            // The request is answered, so onStateChanged will not replay it.
                            pendingObjects.remove(objectId);
                        } else if (response.getTypeId() == 20011) {
                            JsonPayload2 payload = (JsonPayload2)response;
                            // Sequence 0 carries a JSON string bundle; a nonzero sequence is
                            // cached in place of a bundle. A bundle that fails to parse is cached
                            // as the Integer 1, which the binder shows through errorMessage, and
                            // it is not requested again.
                            if (payload.sequence == 0) {
                                try {
                                    JsonObject json = JsonCodec.parse(payload.payload).getAsJsonObject();
                                    StringBundle strings = new StringBundle();
                                    strings.load(json);
                                    intValues.put(payload.entryCount, strings);
                                } catch (Exception e) {
                                    intValues.put(payload.entryCount, 1);
                                }
                            } else {
                                intValues.put(payload.entryCount, payload.sequence);
                            }

                            pendingInts.remove(payload.entryCount);
                        } else {
                            // InfoMessage2 responses are read but change nothing; every type not
                            // handled here returns without a redraw.
                            if (response.getTypeId() == 20004) {
                                InfoMessage2 infoMessage = (InfoMessage2)response;
                                return;
                            }

                            if (response.getTypeId() != 20007) {
                                return;
                            }

                            LongInfoMessage info = (LongInfoMessage)response;
                            boolean update = false;
                            // A new stateSince or readSeq from the hub rebuilds the state list or
                            // the unread flags, and only a change leads to a redraw.
                            if (stateSince != info.id) {
                                stateSince = info.id;
                                rebuildPending();
                                update = true;
                            }

                            if (info.info.seq != readSeq) {
                                readSeq = info.info.seq;
                                resetUnreadFlags();
                                update = true;
                            }

                            if (!update) {
                                return;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDisconnect(BaseHubSession instance, ErrorReason reason, String tag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onPacket(ConnectionInfo info) {
            }

            @Override
            public void onStateChanged(final BaseHubSession instance) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        connectionState = instance.getState();

                        // On reaching NORMAL, the read position and the request for entries after
                        // lastSeq go out first, then every lookup queued while disconnected is
                        // sent again.
                        if (connectionState == ConnectionState.NORMAL) {

                            progressBar.setVisibility(View.GONE);

                            instance.send(new LongPairMessage(readSeq, stateSince));

                            instance.send(new TimestampMessage(lastSeq));

                            // re-request everything that was asked for while disconnected
                            for (Map.Entry<ObjectId, Long> e : pendingObjects.entrySet()) {
                                instance.send(new TokenRecord(new ModeCount(e.getKey().type, e.getKey().id), e.getValue()));
                            }

                            for(int i = 0; i < pendingInts.size(); ++i) {
                                int key = pendingInts.keyAt(i);
                                long value = pendingInts.valueAt(i);
                                instance.send(new LanguageSettings(key, value, ClientInfo.current()));
                            }
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }
        }, "RemoteMessaging", 60);
        session.connect();
    }

    private void onLayoutReady() {
        updateNavButtons();
        scheduleSync();
    }

    /**
     * Converts each JSON arg into a format argument: null gives the NAME_NULL text, numbers become
     * Double, strings and booleans pass through, and objects are resolved by their type field.
     * Unknown shapes give the marker " !? ", so one bad arg does not stop the whole text.
     */
    private Object[] buildArgs(long seq, JsonArray json, StringLookup lookup) {

        Object[] values = new Object[json.size()];

        for(int i = 0; i < values.length; ++i) {
            JsonElement elem = json.get(i);
            String type;
            if (elem.isJsonNull()) {
                values[i] = this.getString(R.string.NAME_NULL);
            } else if(elem.isJsonPrimitive()) {
                JsonPrimitive prim = elem.getAsJsonPrimitive();
                if(prim.isNumber()) {
                    values[i] = prim.getAsDouble();
                } else if(prim.isString()) {
                    values[i] = prim.getAsString();
                } else if(prim.isBoolean()) {
                    values[i] = prim.getAsBoolean();
                } else {
                    values[i] = " !? ";
                }
            } else if (elem.isJsonObject()) {
                JsonObject obj = elem.getAsJsonObject();
                type = obj.get("type").getAsString();
                if (type.equals("string")) {
                    // A name the lookup cannot find gives "!".
                    String string = lookup.lookup(obj.get("name").getAsString());

                    values[i] = string != null ? string : "!";
                } else if(type.equals("unit")) {
                    double value = obj.get("value").getAsDouble();
                    // Celsius values are converted to Fahrenheit when the app does not use
                    // Celsius: 21.5 becomes 21.5 × 9 / 5 + 32 = 70.7, formatted to steps of 0.01.
                    if(obj.get("unit").getAsString().equals("Cel")) {
                        if(ThermostatHelper.usesCelsius()) {
                            values[i] = NumberHelper.formatNumber(value) + this.getString(R.string.thermostat_unit_c);
                        } else {
                            value = value * 9.0 / 5.0 + 32.0;
                            values[i] = NumberHelper.formatToStep(value, 0.01) + this.getString(R.string.thermostat_unit_f);
                        }
                    } else {
                        // Any other unit passes through as a bare number.
                        values[i] = value;
                    }
                } else if (!type.equals("libertas-obj") && !type.equals("libre-obj")) {
                    values[i] = " !? ";
                } else {
                    // obj-type indexes SecObjectType.values(); an out-of-range value throws into
                    // the binder's parse-error path.
                    int ty = obj.get("obj-type").getAsInt();
                    int id = obj.get("value").getAsInt();
                    Object obj2 = resolveObject(new ModeCount(SecObjectType.values()[ty], id), seq);
                    // "?" while the object is still being fetched, "!" when the cached reply is an
                    // Integer error.
                    if (obj2 == null) {
                        values[i] = "?";
                    } else if (obj2 instanceof Integer) {
                        values[i] = "!";
                    } else {
                        values[i] = obj2;
                    }
                }
            } else {
                values[i] = " !? ";
            }
        }

        return values;
    }

    /**
     * States at or below readSeq are read, so they are deleted from the store and from the map;
     * the rest form stateList.
     */
    private void rebuildPending() {

        stateList.clear();
        Iterator iter = statesByKey.entrySet().iterator();

        while(iter.hasNext()) {

            Map.Entry<ItemKey, ReportEntry> entry = (Map.Entry)iter.next();
            ReportEntry item = entry.getValue();
            if (item.hash > readSeq) {
                stateList.add(item);
            } else {
                dbHelper.deleteState(item);
                iter.remove();
            }

        }

        // Ascending by hash is the order the binary searches and selectEntry need; comparing
        // rather than subtracting keeps large long hashes from overflowing an int result.
        Collections.sort(stateList, new Comparator<ReportEntry>() {
            @Override
            public int compare(ReportEntry first, ReportEntry second) {
                return first.hash < second.hash ? -1 : (first.hash > second.hash ? 1 : 0);
            }
        });
    }

    /**
     * Flags as unread every entry above readSeq in both lists, discarding earlier flags.
     */
    private void resetUnreadFlags() {
        unreadKeys.clear();
        markUnreadFrom(persistList);
        markUnreadFrom(stateList);
    }

    /**
     * Returns true when an unread entry exists above the top visible row (hasPrev, for nav_up) or
     * below the bottom one (hasNext, for nav_down) and shows the bar with those buttons set; with
     * neither, or with no rows, the bar is hidden and false is returned.
     */
    private boolean updateNavButtons() {

        boolean hasPrev = false;
        boolean hasNext = false;
        if(totalCount() > 0) {
            int first = firstVisiblePosition();
            int last = lastVisiblePosition();
            ReportEntry firstEntry = entryAt(first);
            ReportEntry lastEntry = entryAt(last);
            if(findNextKey(firstEntry.hash + 1) != null) {
                hasPrev = true;
            }

            if(findPrevKey(lastEntry.hash - 1) != null) {
                hasNext = true;
            }
        }

        if (!hasPrev && !hasNext) {
            binding.navigationView.setVisibility(View.GONE);
            return false;
        } else {
            binding.navigationView.setVisibility(View.VISIBLE);
            Menu menu = binding.navigationView.getMenu();
            MenuItems.setEnabledAndChecked(menu, R.id.nav_down, hasNext);
            MenuItems.setEnabledAndChecked(menu, R.id.nav_up, hasPrev);
            return true;
        }
    }

    /**
     * Marks the rows on screen as read. Only when no unread entry remains off screen and readSeq
     * lags lastSeq is readSeq raised to lastSeq and sent to the hub and QWHAService. With no rows,
     * last is -1 and the loop does nothing.
     */
    private void syncReadState() {

        int first = firstVisiblePosition();
        int last = lastVisiblePosition();
        boolean update = false;

        for (int i = first; i <= last; ++i) {
            ReportEntry entry = entryAt(i);
            if(unreadKeys.get(entry.hash) != null) {
                unreadKeys.remove(entry.hash);
                update = true;
            }
        }

        if(!updateNavButtons() && readSeq < lastSeq) {
            readSeq = lastSeq;
            session.send(new LongPairMessage(readSeq, stateSince));
            QWHAService.remoteUpdate(this, hubSettings.getMac(), stateSince, new MessageBatch3(readSeq, new int[8]));
        }

        if(update) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Debounces the sync: each call cancels the pending one and starts a new 1000 ms wait, so
     * scroll stops less than a second apart lead to one sync. Nothing is posted when there are no
     * rows or readSeq already equals lastSeq.
     */
    private void scheduleSync() {
        handler.removeCallbacksAndMessages(null);
        if(totalCount() > 0 && readSeq != lastSeq) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncReadState();
                }
            }, 1000);
        }

    }

    /**
     * Largest unread hash strictly below after across both lists, or null when neither has one.
     */
    private Long findPrevKey(long after) {
        Long pkey1 = findPrevIn(persistList, after);
        Long pkey2 = findPrevIn(stateList, after);
        Long res;
        if (pkey1 == null) {
            res = pkey2;
        } else if (pkey2 == null) {
            res = pkey1;
        } else {
            res = pkey1 > pkey2 ? pkey1 : pkey2;
        }

        return res;
    }

    /**
     * Starts at the last entry below after and walks toward smaller hashes until one is unread.
     */
    private Long findPrevIn(ArrayList<ReportEntry> list, long after) {
        int pos = lowerIndex(list, after);

        while(true) {
            while(pos >= 0) {
                ReportEntry item = list.get(pos);
                if(unreadKeys.get(item.hash) != null) {
                    return item.hash;
                }

                --pos;
            }

            return null;
        }
    }

    /**
     * Returns the index of the last entry with a hash below after, or -1. A hit at i gives i - 1;
     * a miss turns binarySearch's negative result back into the insertion point and steps one
     * back. For [2, 5, 9] and after 6 the search returns -3, the insertion point is 2, and the
     * result is 1 (hash 5).
     */
    private static int lowerIndex(ArrayList<ReportEntry> list, long after) {

        int index = Collections.binarySearch(list, after, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                ReportEntry o1 = (ReportEntry)obj1;
                Long o2 = (Long)obj2;
                return o1.hash > o2 ? 1 : (o1.hash < o2 ? -1 : 0);
            }
        });
        if (index < 0) {
            index = -index + -1;
        }

        return index - 1;
    }

    /**
     * Returns the index of the first entry with a hash above after, which is also the count of
     * entries at or below it; a hit at i gives i + 1. For [2, 5, 9] and after 5 the result is 2.
     * Hashes within a list are assumed unique.
     */
    private static int upperIndex(ArrayList<ReportEntry> list, long after) {

        int index = Collections.binarySearch(list, after, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2) {
                ReportEntry o1 = (ReportEntry)obj1;
                Long o2 = (Long)obj2;
                return o1.hash > o2 ? 1 : (o1.hash < o2 ? -1 : 0);
            }
        });
        if (index < 0) {
            index = -index + -1;
        } else {
            ++index;
        }

        return index;
    }

    /**
     * Smallest unread hash strictly above after across both lists, or null.
     */
    private Long findNextKey(long after) {

        Long nkey1 = findNextIn(persistList, after);
        Long nkey2 = findNextIn(stateList, after);
        Long result;
        if (nkey1 == null) {
            result = nkey2;
        } else if (nkey2 == null) {
            result = nkey1;
        } else {
            result = nkey1 < nkey2 ? nkey1 : nkey2;
        }

        return result;
    }

    /**
     * Walks upward from the first entry above after until one is unread.
     */
    private Long findNextIn(ArrayList<ReportEntry> list, long after) {

        int pos = upperIndex(list, after);

        while(true) {
            while(pos < list.size()) {
                ReportEntry item = list.get(pos);

                if(unreadKeys.get(item.hash) != null) {
                    return item.hash;
                }

                ++pos;
            }

            return null;
        }
    }

    /**
     * Row index of a hash in the descending display, which is the number of entries with a larger
     * hash. With persist [1, 4, 7] and state [5], hash 5 gives 4 - 2 - 1 = 1, the row right after
     * 7.
     */
    private int positionOf(long val) {
        int index1 = upperIndex(persistList, val);
        int index2 = upperIndex(stateList, val);
        return persistList.size() + stateList.size() - index1 - index2;
    }

    private int totalCount() {
        return persistList.size() + stateList.size();
    }

    /**
     * Keeps one live state per source and mode: a Clear entry removes the stored state and its
     * unread flag, and any other level replaces the previous state and is flagged unread when
     * above readSeq. stateList is not touched here, so callers run rebuildPending afterwards.
     */
    private void applyEntry(ReportEntry entry) {
        ItemKey key = new ItemKey(entry.start, entry.mode);
        if (entry.level == Severity.Clear) {
            ReportEntry old = statesByKey.remove(key);
            dbHelper.deleteState(entry);
            if (old != null) {
                unreadKeys.remove(old.hash);
            }
        } else {
            statesByKey.put(key, entry);
            dbHelper.saveState(entry, encode(entry));
            if (entry.hash > readSeq) {
                unreadKeys.put(entry.hash, Boolean.TRUE);
            }

        }
    }

    /**
     * Falls back to the first partly visible row, then to 0 when nothing is laid out.
     */
    private int firstVisiblePosition() {

        int pos = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        if(pos < 0) {
            pos = this.layoutManager.findFirstVisibleItemPosition();
            if(pos < 0) {
                pos = 0;
            }
        }

        return pos;
    }

    /**
     * Falls back to the last partly visible row, then to the first visible row, and is clamped to
     * the last index, so with no rows it returns -1.
     */
    private int lastVisiblePosition() {

        int pos = this.layoutManager.findLastCompletelyVisibleItemPosition();
        if(pos < 0) {
            pos = this.layoutManager.findLastVisibleItemPosition();
            if(pos < 0) {
                pos = firstVisiblePosition();
            }
        }

        if(pos >= totalCount()) {
            pos = totalCount() - 1;
        }

        return pos;
    }

    private void markUnreadFrom(ArrayList<ReportEntry> list) {
        // upperIndex skips entries at or below readSeq; everything after it is flagged.
        int pos = upperIndex(list, this.readSeq);

        while(pos < list.size()) {
            ReportEntry item = list.get(pos);
            unreadKeys.put(item.hash, Boolean.TRUE);
            ++pos;
        }

    }

    /**
     * Returns null for bytes that fail to decode, and loadPersisted drops such rows.
     */
    static ReportEntry parseEntry(byte[] data) {

        ReportEntry entry = null;
        try {
            ByteReader buf = new ByteReader(data);
            entry = new ReportEntry();
            entry.readFrom(buf);
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Position 0 maps to the largest hash, since k = total - pos picks the (total - pos)-th
     * smallest: with 4 entries, position 0 is k = 4 and position 3 is k = 1.
     */
    private ReportEntry entryAt(int pos) {
        return selectEntry(persistList.size() + stateList.size() - pos, 0, 0);
    }

    // Returns the k-th (1-based) smallest entry of the two sorted lists, starting at the given offsets.
    ReportEntry selectEntry(int k, int persistStart, int stateStart) {
        // Each step discards entries that must rank below the answer and recurses with a smaller
        // k. For persist [1, 4, 7], state [5] and k = 4, the short-state branch drops persist 1
        // and 4, the general step then drops state 5, and 7 is returned.
        int persistSize = persistList.size();
        int stateSize = stateList.size();
        // Once one list is used up, the answer is read directly from the other.
        if (persistStart == persistSize) {
            return stateList.get(stateStart + k - 1);
        }
        if (stateStart == stateSize) {
            return persistList.get(persistStart + k - 1);
        }
        // A k of 0, or k beyond the remaining entries, returns null.
        if (k != 0) {
            int persistLeft = persistSize - persistStart;
            int stateLeft = stateSize - stateStart;
            if (k <= persistLeft + stateLeft) {
                if (k == 1) {
                    ReportEntry persistEntry = persistList.get(persistStart);
                    ReportEntry stateEntry = stateList.get(stateStart);
                    // For k = 1 the smaller head wins; on equal hashes the state entry is
                    // returned.
                    return persistEntry.hash >= stateEntry.hash ? stateEntry : persistEntry;
                }
                int half = k / 2;
                int halfIndex = half - 1;
                // Fewer than half of k remain in the persist list: if its last hash is below the
                // half-th state candidate, all remaining persist entries rank first and the answer
                // is read from the state list at offset k - persistLeft - 1; otherwise half of the
                // state candidates are dropped.
                if (halfIndex >= persistLeft) {
                    long lastPersist = persistList.get(persistSize - 1).hash;
                    int stateNext = stateStart + half;
                    if (lastPersist < stateList.get(stateNext - 1).hash) {
                        return stateList.get(stateStart + (k - persistLeft - 1));
                    }
                    return selectEntry(k - half, persistStart, stateNext);
                }
                // Mirror case for a short state list.
                if (halfIndex >= stateLeft) {
                    long lastState = stateList.get(stateSize - 1).hash;
                    int persistNext = persistStart + half;
                    if (lastState < persistList.get(persistNext - 1).hash) {
                        return persistList.get(persistStart + (k - stateLeft - 1));
                    }
                    return selectEntry(k - half, persistNext, stateStart);
                }
                // General step: compare the half-th remaining entry of each list and drop the
                // first half of the list holding the smaller one.
                int persistNext = half + persistStart;
                long persistHash = persistList.get(persistNext - 1).hash;
                int stateNext = half + stateStart;
                long stateHash = stateList.get(stateNext - 1).hash;
                int rest = k - half;
                if (persistHash < stateHash) {
                    return selectEntry(rest, persistNext, stateStart);
                }
                return selectEntry(rest, persistStart, stateNext);
            }
        }
        return null;
    }

    /**
     * Returns the cached value or null. On a miss the key is marked pending with the asking hash,
     * so repeated binds send one request; it goes out now when connected, or from onStateChanged
     * on reaching NORMAL.
     */
    private Object resolveObject(ModeCount obj, long seq) {

        ObjectId key = new ObjectId(obj);
        Object fromCache = objectValues.get(key);
        if (fromCache == null && !pendingObjects.containsKey(key) ) {
            pendingObjects.put(key, seq);
            if (connectionState == ConnectionState.NORMAL) {
                session.send(new TokenRecord(obj, seq));
            }
        }

        return fromCache;
    }

    /**
     * Same pattern as resolveObject, for string bundles keyed by int id.
     */
    private Object resolveIntObject(int id, long seq) {

        Object fromCache = intValues.get(id);
        if (fromCache == null && pendingInts.get(id) == null) {
            pendingInts.put(id, seq);
            if (connectionState == ConnectionState.NORMAL) {
                session.send(new LanguageSettings(id, seq, ClientInfo.current()));
            }
        }

        return fromCache;
    }

    /**
     * Reads stored rows from last to first, and persistList needs them to end up ascending by
     * hash. States are reloaded only from stateSince on, through applyEntry, so stateList still
     * has to be rebuilt by the caller. lastSeq comes back from the store so the session asks only
     * for newer entries.
     */
    private void loadPersisted() {

        TimedPayload[] persisted = dbHelper.loadMessagesSince("Persist", 0L);

        ReportEntry tmpParsed;
        for(int i = persisted.length - 1; i >= 0; --i) {
            tmpParsed = parseEntry(persisted[i].data);
            if (tmpParsed != null) {
                persistList.add(tmpParsed);
            }
        }

        persisted = dbHelper.loadMessagesSince("State", stateSince);

        for(int i = persisted.length - 1; i >= 0; --i) {
            tmpParsed = parseEntry(persisted[i].data);
            if (tmpParsed != null) {
                applyEntry(tmpParsed);
            }
        }

        lastSeq = dbHelper.getLastSeq();
    }

    /**
     * Resolves a nested "string" arg by key; null means not found.
     */
    private interface StringLookup {
        String lookup(String key);
    }

    /**
     * Strings received from the hub, keyed by res_name.
     */
    static class StringBundle {
        HashMap<String, String> values = new HashMap<>();

        StringBundle() {
        }

        /**
         * Copies each member of the "Strings" object; a missing object throws, and the response
         * handler then caches an error value instead.
         */
        public void load(JsonObject json) {
            JsonObject strings = json.getAsJsonObject("Strings");
            Iterator it = strings.keySet().iterator();

            while(it.hasNext()) {
                String name = (String)it.next();
                String value = strings.get(name).getAsString();
                if(value != null) {
                    values.put(name, value);
                }
            }

        }
    }

    static {

        // Any system res_name not listed here ends in the missing-resource text.
        errorResIds = new HashMap<String, Integer>();

        errorResIds.put("SYS_RESTART", R.string.NOTIFICATION_SYSTEM_SYS_RESTART);
        errorResIds.put("SYS_CLIENT_KEYS_RENEWED", R.string.NOTIFICATION_SYSTEM_SYS_CLIENT_KEYS_RENEWED);
        errorResIds.put("SYS_HUB_UPGRADE_AVAILABLE", R.string.NOTIFICATION_SYS_HUB_UPGRADE_AVAILABLE);
        errorResIds.put("SYS_HORNET_DEVICE_UPGRADE_AVAILABLE", R.string.NOTIFICATION_SYS_HORNET_DEVICE);
        errorResIds.put("SYS_NAT_ERR", R.string.NOTIFICATION_SYS_NAT_ERR);

    }

    /**
     * Key for live states: two keys match when their sources give equal ObjectIds and their modes
     * agree, and hashCode combines the same two parts so it stays consistent with equals.
     */
    static class ItemKey {

        ModeCount source;
        short mode;

        public ItemKey(ModeCount source, short mode) {
            this.source = source;
            this.mode = mode;
        }

        @Override
        public boolean equals(Object obj) {
            ItemKey other = (ItemKey)obj;
            return new ObjectId(other.source).equals(new ObjectId(this.source)) && other.mode == this.mode;
        }

        @Override
        public int hashCode() {
            return new ObjectId(this.source).hashCode() ^ this.mode;
        }
    }
}
