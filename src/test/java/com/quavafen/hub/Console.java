/*
 * Plays launcher and system for the app under Robolectric: it keeps its own back stack of
 * ActivityControllers, starts the activities and services the app requests, delivers results and
 * permission grants, and turns command lines into taps, long presses, typing, menu picks, scrolls,
 * touches and waits. Tests create a Console, call launch, then drive it through step and read it
 * through screen and top; quit tears everything down and restores process-wide state so the next
 * launch starts clean. After every command, step calls settle, which runs the main looper and
 * handles queued starts and finishes until nothing changes, and gathers toasts, notifications and
 * outside starts as notes for step to return.
 */
package com.quavafen.hub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import app.hub.session.HubDiscoveryTask;
import app.icon.ByteUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's host: it plays the Android launcher and system under Robolectric. It starts the
 * launcher activity, starts the activities and services the app asks for, delivers results, and
 * lets the user act on the screen by typed lines. After each step it prints the visible texts.
 * Run: mvn -q test-compile exec:java@app   (lines on standard input; "help" lists the commands)
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    public static void main(String[] args) {
        // Runs the interactive run test through JUnit so Robolectric's runner builds the Android
        // environment; the exit code is 0 only when it passed.
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        launch();
        System.out.println(screen());
        // Blank lines and lines starting with # are skipped, so a script fed on standard input can
        // carry comments.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            // A failing command is printed with a "!" and the session goes on; the screen is
            // printed after it either way.
            try {
                System.out.print(step(line));
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            System.out.println(screen());
        }
        quit();
    }

    static final String HELP = "tap TEXT|ID[#N], long TEXT|ID[#N], type [ID] TEXT, menu TITLE|ID, scroll ID, back, wait [MS], start CLASS [NAME=VALUE ...], quit, "
            + "touch TEXT|ID [X Y], drag TEXT|ID X1 Y1 X2 Y2 [...], location LAT LON, notification [N]\n";

    /**
     * One back-stack entry: requestCode is -1 when the starter expects no result, else the code
     * handed back to the caller in finish.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, bottom first; top() is its last entry.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Started services by class name: a second start of the same class reuses the live service and
     * only sends another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> notes = new ArrayList<>();
    /**
     * Last reported text per notification id, so settle reports a notification only when it is new
     * or its text changed.
     */
    private final Map<Integer, String> posted = new HashMap<>();
    /**
     * Number of toasts already turned into notes, compared with ShadowToast's running total in
     * settle.
     */
    private int toasts;
    private Spinner dropdown; // a spinner whose list is open over the screen
    /**
     * Start ids for startCommand, increasing across all services.
     */
    private int startId;
    /**
     * The default uncaught-exception handler from before the app ran, put back by quit.
     */
    private Thread.UncaughtExceptionHandler processHandler;

    /**
     * Starts the app as the launcher does. The system's battery settings screen is there to be started.
     * The phone's Wi-Fi is this machine's own address on a one-address subnet, so the app's discovery
     * broadcast goes to it.
     */
    public void launch() throws Exception {
        // Saved before anything of the app runs, so quit can restore it after the app has set its
        // own crash handler.
        processHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Animations off, as the phone's developer option sets them, and each frame moves the clock by 1 ms:
        // a screen that animates while it starts no longer pushes the clock seconds ahead of the network.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        DhcpInfo dhcp = new DhcpInfo();
        // ipAddress holds the loopback address as an int, and a netmask of -1 has every bit set,
        // so the subnet has one address.
        dhcp.ipAddress = ByteUtils.bytesToInt(InetAddress.getLoopbackAddress().getAddress());
        dhcp.netmask = -1;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // spinners report only changed selections, as on Android
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        // A filter for the battery-optimization request with a package: data URI, so resolving
        // that intent finds the registered settings activity.
        IntentFilter filter = new IntentFilter(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the launcher activity; -1 means no result is expected.
        startActivity(intent, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs one command line; returns what the host itself has to say about it. */
    public String step(String line) throws Exception {
        // With no activity on the stack only start, wait and notification can act; any other
        // command is refused with a note.
        if (top() == null && !line.startsWith("start") && !line.startsWith("wait") && !line.startsWith("notification")) return "[host] the app is closed\n";
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        Spinner open = dropdown;
        // The open spinner list is read and cleared before the command: tap may pick from it, back
        // just closes it, and any other command leaves it closed.
        dropdown = null; // the next action closes a spinner's list
        switch (parts[0]) {
            // With a spinner list open, tap first tries its entries by text and falls back to a
            // view on the screen.
            case "tap": if (!pick(open, arg)) tap(find(arg), false); break;
            case "long": tap(find(arg), true); break;
            case "type": type(arg); break;
            case "menu": menu(arg); break;
            case "scroll": scrollToEnd(find(arg)); break;
            case "back": if (open == null) back(); break;
            // A bare wait is one second.
            case "wait": waitFor(arg.isEmpty() ? 1000 : Integer.parseInt(arg)); break;
            case "start": start(arg); break;
            case "touch": case "drag": touch(arg); break;
            case "location": location(arg); break;
            case "notification": tapNotification(arg); break;
            case "help": return HELP;
            default: return "? " + HELP;
        }
        // Reached only when the command did not throw; otherwise notes gathered so far are kept
        // and come back with the next step.
        settle();
        String said = String.join("", notes);
        notes.clear();
        return said;
    }

    /** Ends the app: every activity and service is destroyed. */
    public void quit() {
        AppManager.resetState(); // the hub session ends with the process, before its screens go
        // Only the top activity is resumed, so only it is paused and stopped; those below were
        // stopped when something started over them.
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1).controller;
            try {
                if (top) controller.pause().stop();
                controller.destroy();
            } catch (RuntimeException e) { // work the app had posted before its session ended; the process ends anyway
                System.out.println("[host] at quit: " + e);
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // Idling once more runs what the destroyed components posted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(processHandler); // the app's crash handler ends with its process
        // The process's own threads end with it: the discovery loop sees its stop within a second, and
        // the socket thread's last callbacks land before the next start, not in it.
        HubDiscoveryTask.stop();
        try {
            long start = System.currentTimeMillis();
            // Sleeps at least 500 ms, and up to 3 s while the discovery task still reports
            // running.
            for (long now = start; now < start + 500 || HubDiscoveryTask.isRunning() && now < start + 3000; now = System.currentTimeMillis()) Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- the system's part ----

    private void startActivity(Intent intent, int requestCode) {
        Activity caller = top();
        // Lifecycle order: the caller pauses, setup creates, starts and resumes the new activity,
        // and only then is the caller stopped.
        if (caller != null) stack.get(stack.size() - 1).controller.pause();
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        try {
            // The intent must name a component; the class is loaded by name, and an unknown class
            // ends in IllegalArgumentException.
            entry.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        stack.add(entry);
        entry.controller.setup();
        if (caller != null) stack.get(stack.size() - 2).controller.stop();
    }

    /** Lets the app run until it waits for the user: posted work, started services and activities, finished activities. */
    public void settle() {
        // Repeats until a pass changes nothing: looper work can start services or finish
        // activities, and each of those can post more work.
        for (boolean busy = true; busy; ) {
            busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                busy = true;
            }
            // At most one finished activity is removed per pass, since finish shifts the indexes;
            // the next pass looks again.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    busy = true;
                    break;
                }
            }
            // New activity starts are handled only in a pass with no services or finishes left to
            // handle.
            if (busy) continue;
            Activity top = top();
            // The top activity's for-result record supplies the request code; the app-wide start
            // list decides whether anything was started.
            ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
            Intent started = shadowOf(app).getNextStartedActivity(); // the same start is listed here too
            if (started != null) {
                // Only the app's own activities join the stack; a permission request is granted,
                // and any other start, such as the battery settings screen, is just noted.
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    startActivity(started, next != null ? next.requestCode : -1);
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    allow(top, started);
                } else {
                    notes.add("[system] " + started.getAction() + (started.getData() != null ? " " + started.getData() : "") + "\n");
                }
                busy = true;
            }
        }
        // Each toast not yet reported becomes a note carrying the latest toast's text.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            notes.add("[toast] " + ShadowToast.getTextOfLatestToast() + "\n");
        }
        Map<Integer, String> shown = new HashMap<>();
        for (StatusBarNotification posting : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = posting.getNotification().extras;
            // Title, text and number together make the line, so a change in the count alone is
            // reported too.
            String text = extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT) + " (" + posting.getNotification().number + ")";
            if (!text.equals(posted.get(posting.getId()))) notes.add("[notification] " + text + "\n");
            shown.put(posting.getId(), text);
        }
        // posted is replaced by what is active now, so a notification that is cancelled and later
        // posted again is reported again.
        posted.clear();
        posted.putAll(shown);
    }

    /** The user taps Allow: the permissions are granted and the requesting activity gets their result. */
    private void allow(Activity requester, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        Intent granted = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]); // all PERMISSION_GRANTED
        notes.add("[system] allowed " + String.join(", ", names) + "\n");
        // The result reaches the requester through the dispatch key Activity uses for
        // requestPermissions, with the request code the shadow recorded.
        shadowOf(requester).internalCallDispatchActivityResult("@android:requestPermissions:", shadowOf(requester).getLastRequestedPermission().requestCode, Activity.RESULT_OK, granted);
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        // The intent is attached before each start so the service reads this start's extras; flags
        // are 0 and the start id grows by one.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Destroys a finished activity; its caller gets the result and, if it is now on top, resumes. */
    private void finish(int index) {
        Entry done = stack.remove(index);
        Activity activity = done.controller.get();
        // Measured after removal: the entry was on top when its index now equals the stack size.
        boolean wasTop = index == stack.size();
        if (wasTop) done.controller.pause().stop();
        done.controller.destroy();
        // An activity started without expecting a result still has its result shown, as a host
        // note.
        if (done.requestCode < 0 && shadowOf(activity).getResultIntent() != null) {
            notes.add("[host] result " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent().getExtras() + "\n");
        }
        // The bottom activity has no caller to return to.
        if (index == 0) return;
        ActivityController<? extends Activity> caller = stack.get(index - 1).controller;
        // The caller restarts, receives the result, then resumes, so onActivityResult runs before
        // onResume.
        if (wasTop) caller.restart();
        if (done.requestCode >= 0) {
            shadowOf(caller.get()).receiveResult(done.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop) caller.resume();
    }

    /** Time passes: the main looper's clock moves in step with real time, while the network threads run. */
    private void waitFor(int ms) throws InterruptedException {
        long start = System.currentTimeMillis();
        // The looper moves by the real time passed, capped at ms, so its clock moves exactly ms in
        // total: a wait of 100 in steps of about 20 ms moves it about five times, the last move by
        // what is left up to 100.
        for (long moved = 0; moved < ms; ) {
            Thread.sleep(20);
            long passed = Math.min(ms, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed - moved));
            moved = passed;
        }
    }

    /** "start CLASS [NAME=VALUE ...]" passes extras as a caller would: a whole number as an int, one with a point as a double, else (or "quoted") text. */
    private void start(String arg) {
        String[] parts = arg.split("\\s+", 2);
        // A name without a dot gets the app's package prepended.
        Intent intent = new Intent().setClassName(app, parts[0].contains(".") ? parts[0] : "com.quavafen.hub." + parts[0]);
        // Each NAME=VALUE pair: n=5 gives an int, x=0.5 a double, s="a b" the text a b (quotes
        // allow spaces and always give text), and 5. stays text.
        Matcher extra = Pattern.compile("(\\w+)=(\"([^\"]*)\"|\\S*)").matcher(parts.length > 1 ? parts[1] : "");
        while (extra.find()) {
            String name = extra.group(1), value = extra.group(2);
            if (extra.group(3) != null) intent.putExtra(name, extra.group(3));
            else if (value.matches("-?\\d+")) intent.putExtra(name, Integer.parseInt(value));
            else if (value.matches("-?\\d*\\.\\d+")) intent.putExtra(name, Double.parseDouble(value));
            else intent.putExtra(name, value);
        }
        startActivity(intent, -1);
    }

    /** The phone's GPS has a fix at the position the user gives; the app's location requests get it. */
    private void location(String arg) {
        // Takes two numbers, latitude then longitude.
        String[] at = arg.split("\\s+");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0]));
        fix.setLongitude(Double.parseDouble(at[1]));
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** The user taps the N-th notification (the first by default): its content intent starts what it names. */
    private void tapNotification(String arg) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // N counts from 1 over the notification manager's active list.
        StatusBarNotification posting = manager.getActiveNotifications()[arg.isEmpty() ? 0 : Integer.parseInt(arg) - 1];
        posting.getNotification().contentIntent.send();
        // An auto-cancel notification is removed after its tap; what its intent started is picked
        // up by the next settle.
        if ((posting.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posting.getTag(), posting.getId());
    }

    // ---- the user's part ----

    /** The newest dialog still showing over the top activity. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && owner == top()) return shown.get(i);
        }
        return null;
    }

    /** A popup window (a menu the app draws itself) still showing. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Only the latest popup is considered, and only while it shows.
        return popup != null && popup.isShowing() ? popup : null;
    }

    private View window() {
        // Popup before dialog before activity: the host reads and acts on the window the user
        // would see on top.
        if (popup() != null) return popup().getContentView().getRootView();
        Dialog dialog = topDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top() != null ? top().getWindow().getDecorView() : null;
    }

    private static String idName(View v) {
        // A view with no id, or an id with no entry name, has no name.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void collect(View v, List<View> out) {
        // A hidden view is skipped with its whole subtree; the rest are listed parent first in
        // tree order, the order screen prints them in.
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * The shown view whose text (or else id name) is the target; failing that, "#N" picks the N-th match,
     * or the N-th shown row or cell of a list or grid with that id.
     */
    private View find(String target) {
        List<View> views = new ArrayList<>();
        collect(window(), views);
        List<View> found = named(views, target);
        int nth = 1;
        int hash = target.lastIndexOf('#');
        // The #N form is tried only when the whole target matches nothing and ends in digits after
        // a # past its first character; "list#3" returns the third shown row when the view named
        // list is a list (not a Spinner) or RecyclerView, else the third view called list.
        if (found.isEmpty() && hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash);
            found = named(views, target);
            View list = found.isEmpty() ? null : found.get(0);
            if (list instanceof AdapterView && !(list instanceof Spinner) || list instanceof RecyclerView) {
                if (((ViewGroup) list).getChildCount() < nth) throw new IllegalArgumentException(target + " shows fewer than " + nth + " rows");
                return ((ViewGroup) list).getChildAt(nth - 1);
            }
        }
        if (found.size() < nth) throw new IllegalArgumentException("nothing shown is called " + target);
        return found.get(nth - 1);
    }

    private static List<View> named(List<View> views, String target) {
        List<View> byText = new ArrayList<>();
        List<View> byId = new ArrayList<>();
        for (View v : views) {
            // Text matches ignore case and surrounding spaces; id names must match exactly.
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(target)) byText.add(v);
            if (target.equals(idName(v))) byId.add(v);
        }
        // Views matched by text win over views matched by id.
        return byText.isEmpty() ? byId : byText;
    }

    /** A tap on a list row is the row's (a long one holds the finger on it), unless a control in the row takes it; a spinner opens its list. */
    private void tap(View v, boolean longPress) {
        View control = null;
        // Walks up from the view to the row of an AdapterView; a clickable view met on the way is
        // a control in the row, which then takes the tap instead.
        for (View row = v; row.getParent() instanceof View && !(v instanceof Spinner); row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView && control == null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                // A tap inside a spinner's shown item opens the spinner itself.
                if (list instanceof Spinner) {
                    v = list;
                    break;
                } else if (!longPress) {
                    // A row tap goes through performItemClick with its position and id, as the
                    // list's item click listener expects.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    hold(v);
                }
                return;
            }
            if (control == null && (longPress ? row.isLongClickable() : row.isClickable())) control = row;
        }
        if (v instanceof Spinner && !longPress && v.isEnabled()) {
            // The spinner's list is only remembered here; screen and the next tap read it through
            // the adapter.
            dropdown = (Spinner) v;
            return;
        }
        View target = v;
        // The tap lands on the nearest clickable (or long-clickable) view at or above the target.
        while (!(longPress ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isEnabled()) {
            notes.add("[host] " + (target instanceof TextView ? ((TextView) target).getText() : idName(target)) + " is not enabled\n");
        } else if (longPress) {
            // A long press goes to the found view itself through hold, not to the clickable
            // ancestor.
            hold(v);
        } else {
            target.performClick();
        }
    }

    /** The entry of an open spinner's list with this text is picked, as the user's choice. */
    private boolean pick(Spinner spinner, String text) {
        for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
            if (entry(spinner, i).equalsIgnoreCase(text)) {
                // With useRealSpinnerSelection set in launch, the listener fires only when the
                // selection changes.
                spinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    /** The texts of an entry of the spinner's list, as its list shows it. */
    private static String entry(Spinner spinner, int position) {
        // Each dropdown view is built fresh from the adapter with no view to reuse.
        return texts(spinner.getAdapter().getDropDownView(position, null, spinner)).trim();
    }

    private static String texts(View v) {
        // Visible TextViews' texts, each followed by a space, parent before children; entry trims
        // the last space.
        String text = v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) text += texts(((ViewGroup) v).getChildAt(i));
        return text;
    }

    /** "type TEXT" fills the focused (or first) field; "type ID TEXT" the field with that id, "type ID" empties it. Without a field, keys go to the screen. */
    private void type(String arg) {
        List<View> views = new ArrayList<>();
        collect(window(), views);
        EditText field = null;
        String text = arg;
        String[] parts = arg.split("\\s+", 2);
        // If the first word is a field's id, that field gets the rest: "type levelEdit 70" writes
        // 70 into levelEdit, while "type presence" writes into the focused field, or the first
        // shown one.
        for (View v : views) {
            if (!(v instanceof EditText)) continue;
            if (parts[0].equals(idName(v))) {
                field = (EditText) v;
                text = parts.length == 2 ? parts[1] : "";
                break;
            }
            if (field == null || v.isFocused()) field = (EditText) v;
        }
        if (field != null && !field.isEnabled()) {
            notes.add("[host] " + idName(field) + " is not enabled\n");
        } else if (field != null) {
            // The field is focused before its text is set, as a user would tap it first.
            field.requestFocus();
            field.setText(text);
        } else {
            // With no field shown, each character becomes key events from the virtual keyboard
            // map, sent to the top activity.
            for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
                top().dispatchKeyEvent(event);
            }
        }
    }

    private Menu optionsMenu() {
        // A fresh menu is built by the activity's own callbacks each time, so items hidden or
        // shown in onPrepareOptionsMenu are read as they are now.
        MenuBuilder menu = new MenuBuilder(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        return menu;
    }

    private void menu(String target) {
        Menu menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String id = item.getItemId() != 0 ? top().getResources().getResourceEntryName(item.getItemId()) : null;
            // Hidden items can't be chosen; a title match ignores case, an id match uses the entry
            // name.
            if (item.isVisible() && (target.equalsIgnoreCase(String.valueOf(item.getTitle())) || target.equals(id))) {
                top().onOptionsItemSelected(item);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + target);
    }

    /**
     * The user swipes to the end of the page and against it; where the page is not laid out, it counts as one screen longer than the view.
     * A list or grid (or the one holding the view) moves on by a screen: its last shown row comes to the top.
     */
    private void scrollToEnd(View v) throws Exception {
        // Moves up to the list or grid holding the view, if any, so naming any row scrolls its
        // list.
        for (View in = v; in.getParent() instanceof View && !(v instanceof AbsListView || v instanceof RecyclerView); in = (View) in.getParent()) {
            if (in.getParent() instanceof AbsListView || in.getParent() instanceof RecyclerView) v = (View) in.getParent();
        }
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollBy(0, Math.max(1, v.getHeight() - 1));
            return;
        } else if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            // Selects the last shown row, or at least the next one, so a list showing one row
            // still moves; measure and layout apply the new position at once.
            list.setSelection(Math.max(list.getFirstVisiblePosition() + 1, list.getLastVisiblePosition()));
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            return;
        }
        Method range = View.class.getDeclaredMethod("computeVerticalScrollRange");
        range.setAccessible(true);
        // View's protected scroll methods are reached by reflection; with a scroll range of 2000
        // and a height of 800, end is 1200.
        int end = Math.max(1, (Integer) range.invoke(v) - v.getHeight());
        Method overScroll = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, boolean.class);
        overScroll.setAccessible(true);
        // The request asks for more than the distance left, so the page stops at the end and
        // overscrolls: in the example, 2000 from the current scroll clamps at 1200.
        overScroll.invoke(v, 0, end + Math.max(1, v.getHeight()), 0, v.getScrollY(), 0, end, 0, 0, true);
    }

    /**
     * "touch TARGET [X Y]": a finger down and up at a point of the view, X Y as fractions of its width and
     * height (its middle if none); "drag TARGET X1 Y1 X2 Y2 ...": down at the first point, moving through
     * the others, up at the last.
     */
    private void touch(String arg) {
        String[] words = arg.split("\\s+");
        int n = 0;
        while (n < words.length - 1 && words[words.length - 1 - n].matches("[0-9.]+")) n++;
        n -= n % 2;
        View v = find(String.join(" ", Arrays.copyOf(words, words.length - n)));
        List<float[]> path = new ArrayList<>();
        for (int i = words.length - n; i < words.length; i += 2) path.add(new float[]{Float.parseFloat(words[i]), Float.parseFloat(words[i + 1])});
        // No point means the middle; a single point is doubled so down and up land at the same
        // place.
        if (path.isEmpty()) path.add(new float[]{0.5f, 0.5f});
        if (path.size() == 1) path.add(path.get(0));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = window();
        long down = SystemClock.uptimeMillis();
        // Each leg between points gets 8 steps: "drag mDial 0.5 0.1 0.9 0.5 0.5 0.9" gives (3 - 1)
        // * 8 + 1 = 17 events, DOWN at 0 and UP at 16, and event 12 lies half way from the second
        // point to the third, at 0.7 0.7.
        for (int i = 0, steps = 8; i < (path.size() - 1) * steps + 1; i++) {
            float[] from = path.get(Math.min(i / steps, path.size() - 1)), to = path.get(Math.min(i / steps + 1, path.size() - 1));
            float f = (i % steps) / (float) steps;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == (path.size() - 1) * steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 10 ms apart from the down time; each point is the fraction of the view's
            // size added to the view's place in the window.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action,
                    at[0] + (from[0] + (to[0] - from[0]) * f) * v.getWidth(), at[1] + (from[1] + (to[1] - from[1]) * f) * v.getHeight(), 0);
            // Sent through the window's root so parents can intercept, as with a real finger.
            window.dispatchTouchEvent(event);
            event.recycle();
            // The looper runs after every event, so posted callbacks such as press checks happen
            // between moves.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A long press: the finger held on the view's middle until the phone's long press fires (a little past the tap and long-press timeouts), then lifted. */
    private void hold(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Taken before the down event, so the up goes to the same window even if the press opened
        // a popup.
        View window = window(); // the finger comes up where it went down, under the menu its press opened
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            // After the down the clock moves past the tap and long-press timeouts plus 100 ms, so
            // the long-press callback runs before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_DOWN ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100 : 0));
        }
    }

    private void back() {
        Dialog dialog = topDialog();
        // Back closes the top-most layer: a popup, else a dialog of the top activity, else the
        // activity itself.
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
    }

    // ---- what the screen shows ----

    /** The visible texts of the top window: texts, fields, unnamed buttons by id, pages, then the menu. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) return "== (no screen)\n";
        // While a spinner's list is open, the screen is only that list.
        if (dropdown != null) {
            out.append("== ").append(top.getClass().getSimpleName()).append(" / list\n");
            for (int i = 0; i < dropdown.getCount(); i++) out.append("  ").append(entry(dropdown, i)).append('\n');
            return out.toString();
        }
        out.append("== ").append(top.getClass().getSimpleName()).append(popup() != null ? " / popup" : topDialog() != null ? " / dialog" : "").append('\n');
        List<View> views = new ArrayList<>();
        collect(window(), views);
        for (View v : views) {
            String line = null;
            if (v instanceof EditText) {
                // A field shows as its id and content, with its hint after it.
                line = "[" + idName(v) + ": " + ((EditText) v).getText() + "]" + (((EditText) v).getHint() != null ? " (" + ((EditText) v).getHint() + ")" : "");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line = ((TextView) v).getText().toString() + (v.isEnabled() ? "" : " (disabled)");
            } else if (v instanceof WebView) {
                line = "[page] " + page(shadowOf((WebView) v).getLastLoadedUrl());
            } else if ((v.isClickable() || !(v instanceof ViewGroup) && !v.getClass().getName().matches("(android|com\\.google)\\..*"))
                    && idName(v) != null && !(v instanceof ViewGroup && hasText((ViewGroup) v))) { // the app's own drawn views act on touches
                line = "[" + idName(v) + "]";
            }
            // Newlines become spaces so each view is one line, which the tests' shows() relies on.
            if (line != null) out.append("  ").append(line.replace('\n', ' ')).append('\n');
        }
        // The options menu is listed only when no dialog is over the activity.
        if (topDialog() == null) {
            Menu menu = optionsMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) items.append(items.length() > 0 ? " | " : "").append(menu.getItem(i).getTitle());
            }
            if (items.length() > 0) out.append("  menu: ").append(items).append('\n');
        }
        return out.toString();
    }

    private static boolean hasText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().length() > 0) return true;
            if (c instanceof ViewGroup && hasText((ViewGroup) c)) return true;
        }
        return false;
    }

    /** A packaged page is shown as its text; any other address as itself. */
    private String page(String url) {
        // Only pages packaged under android_asset are read; any other address is shown as it is,
        // and null stays null.
        if (url == null || !url.startsWith("file:///android_asset/")) return url;
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The head and every tag are dropped and whitespace collapsed; text over 300
            // characters is cut and ends in " ...".
            String text = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)<head>.*?</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
            return text.length() > 300 ? text.substring(0, 300) + " ..." : text;
        } catch (Exception e) {
            return url;
        }
    }
}
