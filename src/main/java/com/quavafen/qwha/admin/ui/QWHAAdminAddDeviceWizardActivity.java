/*
 * Runs the add-device wizard in a ViewPager whose page 0 always lists DEVICE_TYPES; picking a type
 * installs its WizardPagerAdapter, after an AcceptDialog when the current adapter is not of that
 * type's class. Entering an adapter's last page starts a mainHandler loop that sends device-list
 * requests and shows activation or reset instructions. onNodeInfo collects nodes whose model
 * matches the type's prefixes, and the first one becomes joiningDevice: a ClientConfig is sent and
 * a wait dialog is shown, which onModuleAdded updates until a JOIN_STATE event hands the device to
 * finish. On the thermostat path the chosen HVAC units become pendingDevices, sent inside that
 * ClientConfig.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.ImageWithHotSpotView;
import com.quavafen.qwha.ui.dialogs.AcceptDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.binding.OnboardingPagerBinding;

import app.device.lookup.DataListener;
import app.device.lookup.HubState;
import app.device.lookup.ModuleListener;

import app.device.DeviceTypes;
import app.device.ObjectIcons;

import app.dialog.HvacUnitEditorDialog;
import app.dialog.ThermostatModeDialog;

import app.icon.DeviceIconRenderer;

import app.hvac.RemoteConfig;
import app.hvac.ThermostatHelper;

import app.protocol.AccessEntry;
import app.protocol.AckMessage;
import app.protocol.ChannelSettings;
import app.protocol.ClientConfig;
import app.protocol.HvacType;
import app.protocol.JoinRequestType;
import app.protocol.NamedChannel;
import app.protocol.SecObjectType;
import app.protocol.TimedEvent;
import app.protocol.TypedStatusMessage;

import app.client.ClientInfo;

import app.time.ByteUtil;

public class QWHAAdminAddDeviceWizardActivity extends BaseHubActivity
    implements DataListener, ModuleListener {
  /**
   * Each entry gives the list icon, the title, the model prefixes that onNodeInfo matches against
   * announced models, and the pager adapter class; only prefixes[0] drives the per-kind checks for
   * dialogs, help and needsActivation.
   */
  private static final DeviceType[] DEVICE_TYPES =
      new DeviceType[] {
          new DeviceType(
              R.drawable.devices_in_wall_us,
              R.string.DEV_TYPE_IN_WALL,
              new String[] {"SDW"},
              InWallPagerAdapter.class),
          new DeviceType(
              R.drawable.devices_plugin_sd_us,
              R.string.DEV_TYPE_PLUG_IN,
              new String[] {"PDU", "PRU"},
              SimplePagerAdapter.class),
          new DeviceType(
              R.drawable.devices_thermostat,
              R.string.DEV_TYPE_THERMOSTAT,
              new String[] {"TMO"},
              ThermostatPagerAdapter.class),
          new DeviceType(
              R.drawable.devices_remote,
              R.string.DEV_TYPE_REMOTE,
              new String[] {"RMT"},
              SimplePagerAdapter.class),
          new DeviceType(
              R.drawable.devices_sprinkler,
              R.string.DEV_TYPE_SPRINKLER,
              new String[] {"SPL"},
              SimplePagerAdapter.class)
      };

  /**
   * Delay in milliseconds between join polls and before each activation re-check, so the
   * instructions dialog comes back 30 seconds after Done.
   */
  private static int joinTimeoutMs = 30000;
  private OnboardingPagerBinding binding;
  private Spinner coolSpinner;
  private DeviceTypeAdapter typeAdapter = new DeviceTypeAdapter();
  /**
   * Snapshot of HubState profiles sorted by name; hvacUnitNames holds the same names in the same
   * order plus two trailing entries, and the spinner listeners read both lists.
   */
  ArrayList<NamedChannel> hvacUnits;
  ArrayList<String> hvacUnitNames;
  private JoinedDeviceAdapter joinAdapter = new JoinedDeviceAdapter();
  private Spinner heatSpinner;
  private ThermostatSelection thermostatSelection;
  private ImageTextHolder wiringPage;
  private ImageTextHolder switchPage;
  /**
   * Every delayed poll and activation check is posted here, and removeCallbacksAndMessages(null)
   * drops all of them at once, so any dismissActivateDialog call also stops polling.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private static final AccessEntry[] EMPTY_DEVICES = new AccessEntry[0];
  // Entries sent along with the next join request
  private AccessEntry[] pendingDevices = EMPTY_DEVICES;
  private ArrayList<DeviceType> deviceTypes = null;
  private DeviceType selectedType;
  /**
   * Nodes that match the selected type, one per deviceId, in discovery order; JoinedDeviceAdapter
   * shows this list.
   */
  private ArrayList<PendingDevice> discoveredDevices = new ArrayList<>();
  /**
   * The first discovered device; while it is set, onNodeInfo only watches it for deletion instead
   * of collecting more. The wait dialog's Cancel clears it.
   */
  private PendingDevice joiningDevice;
  private ImageTextHolder inWallWiringPage;
  private AlertDialog activateDialog;
  private AlertDialog joinWaitDialog;
  private JoinWaitViews joinWaitViews;
  /**
   * A value of 1 selects activation instructions and any other value selects reset instructions;
   * showJoinWaitDialog turns 2 into 1 when the joining type code is 79. Being static, the value
   * outlives this activity instance.
   */
  public static byte joinMode;
  private WizardPagerAdapter pagerAdapter = null;
  /**
   * The page goToPage last moved to; the swipe listener compares against it to allow or undo
   * swipes.
   */
  private int currentPage = 0;

  /**
   * Clears every pending mainHandler callback before closing the dialog, so it stops the poll loop
   * and activation timers even when no dialog is open.
   */
  private void dismissActivateDialog() {
    mainHandler.removeCallbacksAndMessages(null);
    if (activateDialog != null) {
      activateDialog.dismiss();
      activateDialog = null;
    }
  }

  /**
   * Linear search by channel id. For -1 or an id not in the list it returns hvacUnits.size(),
   * which is exactly the index of the none entry in hvacUnitNames; with 3 units, an unknown id
   * gives 3.
   */
  private int indexOfHvacUnit(final int unitId) {
    if (unitId != -1) {
      int i = 0;
      for (NamedChannel unit : hvacUnits) {
        if (unit.channel.channelId == unitId) {
          return i;
        }

        i++;
      }
    }

    return hvacUnits.size();
  }

  /**
   * Rebuilds both lists from HubState. Sorting a copy leaves the returned profile list in its own
   * order, and the names are added in sorted order, so spinner position i is hvacUnits.get(i).
   */
  private void loadHvacUnits() {
    ArrayList<NamedChannel> profiles = HubState.getProfiles();
    ArrayList<NamedChannel> result = new ArrayList<>(profiles);
    Collections.sort(
        result,
        new Comparator<NamedChannel>() {
          @Override
          public int compare(final NamedChannel unit1, final NamedChannel unit2) {
            return unit1.name.compareToIgnoreCase(unit2.name);
          }
        });
    hvacUnits = result;
    hvacUnitNames = new ArrayList<>();
    for (NamedChannel unit : hvacUnits) {
      hvacUnitNames.add(unit.name);
    }

    // These two must stay last and in this order: the selection listeners treat size-2 as none
    // (-1) and size-1 as add.
    hvacUnitNames.add(AppManager.getStringById(R.string.HVAC_TYPE_NA));
    hvacUnitNames.add(AppManager.getStringById(R.string.HVAC_UNIT_ADD));
  }

  private void requestDeviceList() {
    AppManager.sendRequest(new AckMessage());
  }

  /**
   * Sends one request now and shows the instructions. Done sends another and, after joinTimeoutMs,
   * repeats the whole method, so the dialog keeps reappearing until something calls
   * dismissActivateDialog and clears the pending post.
   */
  private void scheduleJoinPoll() {
    requestDeviceList();

    showActivateDialog(
        new Runnable() {
          @Override
          public void run() {
            requestDeviceList();

            mainHandler.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    scheduleJoinPoll();
                  }
                },
                joinTimeoutMs);
          }
        });
  }

  /**
   * Runs from scheduleActivationCheck. It always sends a request but shows the instructions only
   * for types that need activation; their Done re-arms the next check.
   */
  private void onActivateTimeout() {
    requestDeviceList();

    if (needsActivation()) {
      showActivateDialog(
          new Runnable() {
            @Override
            public void run() {
              requestDeviceList();
              scheduleActivationCheck(joinTimeoutMs);
            }
          });
    }
  }

  /**
   * Next reads Next when the adapter allows a step, reads Finish when isFinalPage says so, and is
   * hidden otherwise. isFinalPage is false in every adapter here, so the last page has no Next
   * button.
   */
  private void updateWizardButtons() {
    if (pagerAdapter != null) {
      int current = binding.viewPager.getCurrentItem();
      updatePageIndicators(current);
      if (pagerAdapter.hasNext(current)) {
        binding.nextButton.setVisibility(View.VISIBLE);
        binding.nextButton.setText(R.string.WIZARD_NEXT);
      } else if (pagerAdapter.isFinalPage(current)) {
        binding.nextButton.setVisibility(View.VISIBLE);
        binding.nextButton.setText(R.string.WIZARD_FINISH);
      } else {
        binding.nextButton.setVisibility(View.INVISIBLE);
      }

      binding.backButton.setVisibility(pagerAdapter.hasPrevious(current) ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Needs the thermostat page's spinners, so it only works after ThermostatPagerAdapter has built
   * page 1. Both spinners share one adapter over the fresh names, and new listeners are bound to
   * the given selection before the stored ids are reselected.
   */
  final void refreshHvacSpinners(final ThermostatSelection selection) {
    loadHvacUnits();  // Also creates 'hvacUnitNames'
    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hvacUnitNames);
    coolSpinner.setAdapter(adapter);
    heatSpinner.setAdapter(adapter);
    coolSpinner.setOnItemSelectedListener(new CoolUnitSelectionListener(this, selection));
    heatSpinner.setOnItemSelectedListener(new HeatUnitSelectionListener(this, selection));
    selectHvacUnits(selection);
  }

  /**
   * Turns stored ids into positions through indexOfHvacUnit, so -1 or a missing unit lands on the
   * none entry.
   */
  final void selectHvacUnits(final ThermostatSelection selection) {
    coolSpinner.setSelection(indexOfHvacUnit(selection.coolUnitId));
    heatSpinner.setSelection(indexOfHvacUnit(selection.heatUnitId));
  }

  private void setTitleRes(int id) {
    ((Toolbar) binding.toolbarView).setTitle(id);
  }

  /**
   * Chooses the picture, hotspots and text by device kind. The kind comes from the detected
   * joiningDevice's model when there is one, otherwise from the selected type's first prefix.
   * joinMode 1 picks the activation hotspots and texts; other values pick the reset ones.
   * topOffset and the diameters go straight to ImageWithHotSpotView.
   */
  private void showActivateDialog(Runnable whenDone) {
    View view = getLayoutInflater().inflate(R.layout.wizard_join_device_activate, null);
    ImageWithHotSpotView imageView = view.findViewById(R.id.imageView);
    TextView textView = view.findViewById(R.id.textView);

    Point position = null;
    Point position2 = null;
    int diameter = 0;
    int diameter2 = 0;
    int topOffset = 0;
    Bitmap bitmap = null;
    if (joiningDevice != null) {
      // Joining a new device has been detected.
      bitmap = DeviceIconRenderer.getDefaultIcon(joiningDevice.model);
      // A detected device starts from its model's default icon; the plug-in and sprinkler branches
      // swap in their own pictures.
      if (joinMode == 1) {
        if (DeviceTypes.isSdw(joiningDevice.model)) {
          topOffset = 494;
          diameter = 46;
          position = ImageWithHotSpotView.hotSpot1;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_IN_WALL_SWITCH);
        } else if (DeviceTypes.isRemote(joiningDevice.model)) {
          diameter = 42;
          topOffset = 635;
          position = ImageWithHotSpotView.hotSpot2;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_REMOTE);
        } else if (DeviceTypes.isTmo(joiningDevice.model)) {
          topOffset = 1051;
          diameter = 41;
          position = ImageWithHotSpotView.hotSpot5;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_THERMOSTAT);
        } else if (DeviceTypes.isPduOrPru(joiningDevice.model)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_libre_pxu);
          diameter = 15;
          topOffset = 250;
          position = ImageWithHotSpotView.hotSpot7;
          diameter2 = 15;
          position2 = ImageWithHotSpotView.hotSpot8;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_PLUGIN);
        } else if (DeviceTypes.isSplitter(joiningDevice.model)) {
          topOffset = 245;
          diameter = 42;
          bitmap = AppManager.getBitmapById(R.drawable.sprinkler);
          position = ImageWithHotSpotView.hotSpot10;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_SPRINKLER);
        }
      } else { // Otherwise show the reset instructions
        if (DeviceTypes.isSdw(joiningDevice.model)) {
          topOffset = 494;
          diameter = 46;
          position = ImageWithHotSpotView.hotSpot3;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_IN_WALL_SWITCH);
        } else if (DeviceTypes.isRemote(joiningDevice.model)) {
          topOffset = 635;
          diameter = 42;
          position = ImageWithHotSpotView.hotSpot4;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_REMOTE);
        } else if (DeviceTypes.isTmo(joiningDevice.model)) {
          topOffset = 1051;
          diameter = 41;
          position = ImageWithHotSpotView.hotSpot6;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_THERMOSTAT);
        } else if (DeviceTypes.isPduOrPru(joiningDevice.model)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_libre_pxu);
          diameter = 15;
          topOffset = 250;
          position = ImageWithHotSpotView.hotSpot9;
          diameter2 = 15;
          position2 = ImageWithHotSpotView.hotSpot12;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_PLUGIN);
        } else if (DeviceTypes.isSplitter(joiningDevice.model)) {
          topOffset = 245;
          diameter = 42;
          bitmap = AppManager.getBitmapById(R.drawable.sprinkler);
          position = ImageWithHotSpotView.hotSpot10;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_SPRINKLER);
        }
      }
    } else {
      // Activating a pre-selected new device type
      String prefix = selectedType.prefixes[0];
      // Without a detected device every picture comes from drawables, so a prefix that matches no
      // branch leaves bitmap null and the image view untouched.
      if (joinMode == 1) {
        if (DeviceTypes.isSdw(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.almond_f_m);
          topOffset = 494;
          diameter = 46;
          position = ImageWithHotSpotView.hotSpot1;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_IN_WALL_SWITCH);
        } else if (DeviceTypes.isRemote(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_remotecontrol_bg);
          diameter = 42;
          topOffset = 635;
          position = ImageWithHotSpotView.hotSpot2;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_REMOTE);
        } else if (DeviceTypes.isTmo(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_temperaturecontrol_front);
          topOffset = 1051;
          diameter = 41;
          position = ImageWithHotSpotView.hotSpot5;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_THERMOSTAT);
        } else if (DeviceTypes.isPduOrPru(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_libre_pxu);
          diameter = 15;
          topOffset = 250;
          position = ImageWithHotSpotView.hotSpot7;
          diameter2 = 15;
          position2 = ImageWithHotSpotView.hotSpot8;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_PLUGIN);
        } else if (DeviceTypes.isSplitter(prefix)) {
          topOffset = 245;
          bitmap = AppManager.getBitmapById(R.drawable.sprinkler);
          position = ImageWithHotSpotView.hotSpot10;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_ACTIVIATE_SPRINKLER);
        }
      } else { // Otherwise show the reset instructions
        if (DeviceTypes.isSdw(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.almond_f_m);
          topOffset = 494;
          diameter = 46;
          position = ImageWithHotSpotView.hotSpot3;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_IN_WALL_SWITCH);
        } else if (DeviceTypes.isRemote(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_remotecontrol_bg);
          topOffset = 635;
          diameter = 42;
          position = ImageWithHotSpotView.hotSpot4;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_REMOTE);
        } else if (DeviceTypes.isTmo(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_temperaturecontrol_front);
          topOffset = 1051;
          diameter = 41;
          position = ImageWithHotSpotView.hotSpot6;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_THERMOSTAT);
        } else if (DeviceTypes.isPduOrPru(prefix)) {
          bitmap = AppManager.getBitmapById(R.drawable.icon_libre_pxu);
          diameter = 15;
          topOffset = 250;
          position = ImageWithHotSpotView.hotSpot9;
          diameter2 = 15;
          position2 = ImageWithHotSpotView.hotSpot12;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_PLUGIN);
        } else if (DeviceTypes.isSplitter(prefix)) {
          topOffset = 245;
          bitmap = AppManager.getBitmapById(R.drawable.sprinkler);
          position = ImageWithHotSpotView.hotSpot10;
          textView.setText(R.string.T_WIZARD_ADD_DEVICE_RESET_SPRINKLER);
        }
      }
    }

    // Only the plug-in branches set a second diameter, which switches to the two-hotspot image.
    if (bitmap != null) {
      if (diameter2 == 0) {
        imageView.setImageWithHotSpot(bitmap, topOffset, position, diameter);
      } else {
        imageView.setImageWithTwoHotSpots(bitmap, topOffset, position, diameter, position2, diameter2);
      }
    }

    AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
    // The dialog is not cancelable, so Done is the only way out and always runs the follow-up.
    b.setCancelable(false);
    b.setPositiveButton(
        R.string.T_DONE,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            // Dismissing first matters: it clears mainHandler, so doing it after whenDone would
            // drop the delayed post that whenDone just queued.
            dismissActivateDialog();
            if (whenDone != null) {
              whenDone.run();
            }
          }
        });
    b.setView(view);

    // The new dialog is stored in the field so later dismiss calls reach it.
    activateDialog = b.create();
    activateDialog.show();
  }

  /**
   * Starts the join for joiningDevice, which must be set. It picks a join type, sends a
   * ClientConfig carrying any pendingDevices, then opens a non-cancelable wait dialog whose views
   * onModuleAdded fills in.
   */
  private void showJoinWaitDialog() {
    byte joinType;
    // Worked values: type code 79 with joinMode 1 or 2 sends 2, and a 2 is turned into 1 for
    // later; with joinMode 0 it sends 0. Other codes send 3 for 67 and 1 otherwise.
    if (79 == joiningDevice.typeCode) {
      joinType = joinMode == 1 ? (byte) 2 : joinMode;
      if (joinMode == 2) {
        joinMode = 1;
      }
    } else {
      joinType = 67 == joiningDevice.typeCode ? (byte) 3 : (byte) 1;
    }

    ClientConfig config =
        new ClientConfig(
            joiningDevice.deviceId,
            ClientInfo.current(),
            pendingDevices,
            joinType,
            ObjectIcons.portsFor(SecObjectType.SEC_OBJ_DEVICE));
    AppManager.sendRequest(config);
    // Emptied right after sending, so thermostat commands go out with this one request only.
    pendingDevices = EMPTY_DEVICES;
    View view = getLayoutInflater().inflate(R.layout.wizard_join_wait, null);
    ImageView image = view.findViewById(R.id.imgDevice);
    image.setImageBitmap(DeviceIconRenderer.getDefaultIcon(joiningDevice.model));
    TextView device = view.findViewById(R.id.txtDeviceId);
    // Shows the id as hex, the same format the join list uses.
    device.setText(ByteUtil.longToHex(joiningDevice.deviceId, 16));
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
    builder.setCancelable(false);
    builder.setNegativeButton(
        R.string.T_Cancel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel stops the timers, closes the dialogs and frees joiningDevice. The cancelled
            // device stays in discoveredDevices, so onNodeInfo will not pick it again; only a new
            // id can start the next join.
            dismissActivateDialog();
            dismissJoinWaitDialog();
            joiningDevice = null;
          }
        });

    builder.setView(view);
    // Kept so onModuleAdded can update the parent and status text; dismissJoinWaitDialog nulls it
    // together with the dialog.
    joinWaitViews = new JoinWaitViews();
    joinWaitViews.parentText = view.findViewById(R.id.txtParent);
    joinWaitViews.statusText = view.findViewById(R.id.txtStatus);
    joinWaitDialog = builder.create();
    joinWaitDialog.show();

    // nodeIndex stays -1 until onModuleAdded stores one, so reminders are only armed for a device
    // that has not been added yet.
    if (joiningDevice.nodeIndex == -1) {
      scheduleActivationCheck(joinTimeoutMs);
    }
  }

  private void startJoinPolling() {
    scheduleJoinPoll();
  }

  /**
   * False when no type is selected or when DeviceTypes.isSplitter accepts the first prefix; in
   * those cases no activation check is posted and onActivateTimeout shows nothing.
   */
  private boolean needsActivation() {
    return selectedType != null && !DeviceTypes.isSplitter(selectedType.prefixes[0]);
  }

  /**
   * Rebuilds one gray bullet per adapter page on every call and marks pos black; pos must be below
   * getCount().
   */
  private void updatePageIndicators(int pos) {
    if (pagerAdapter != null) {
      TextView[] dots = new TextView[pagerAdapter.getCount()];

      binding.dotsLayout.removeAllViews();
      for (int i = 0; i < dots.length; i++) {
        dots[i] = new TextView(this);
        //noinspection deprecation
        dots[i].setText(Html.fromHtml("&#8226;"));
        dots[i].setTextSize(35);
        dots[i].setTextColor(getResources().getColor(R.color.gray));

        binding.dotsLayout.addView(dots[i]);
      }

      if (dots.length > 0) {
        //noinspection deprecation
        dots[pos].setTextColor(getResources().getColor(R.color.black));
      }
    }
  }

  /**
   * currentPage is set before setCurrentItem so the swipe listener sees the new page as current
   * and leaves it alone. The adapter's onPageSelected then starts or stops polling, and the title
   * falls back to the type-picker title on page 0 or when no type is selected.
   */
  private void goToPage(int index) {
    currentPage = index;
    binding.viewPager.setCurrentItem(index);
    updateWizardButtons();
    pagerAdapter.onPageSelected(index);
    setTitleRes(index == 0 || null == selectedType ? R.string.T_ADD_NEW_DEVICE_TYPE : selectedType.titleRes);
  }

  /**
   * Page 0 of every adapter. A click chooses the type. A thermostat with no HVAC profiles yet is
   * refused with an offer to open the HVAC list. Otherwise, if the current adapter already matches
   * the type's pageClass, the wizard moves straight to page 1; if not, a new adapter is built and
   * installed only after the agreement dialog is accepted.
   */
  private View createTypePage(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.wizard_add_device_types, container, false);
    ListView list = view.findViewById(R.id.lvDeviceType);
    list.setAdapter(typeAdapter);
    list.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          private void onAccepted(WizardPagerAdapter newAdapter, boolean accepted) {
            if (accepted) {
              // The adapter must be on the pager before goToPage(1), because the single-page type
              // picker has no page 1.
              pagerAdapter = newAdapter;
              binding.viewPager.setAdapter(newAdapter);
              goToPage(1);
            }
          }

          @Override
          public void onItemClick(
              final AdapterView<?> parent, final View view, final int position, final long id) {
            selectedType = (DeviceType) typeAdapter.getItem(position);
            boolean goto1 = false;
            WizardPagerAdapter newAdapter = null;
            // selectedType is cleared on this path so that no later callback treats a thermostat
            // as chosen while no profile exists.
            if (DeviceTypes.isTmo(selectedType.prefixes[0]) && HubState.getProfiles().size() == 0) {
              DialogUtils.showOptionDialog(
                  QWHAAdminAddDeviceWizardActivity.this,
                  false,
                  R.string.HVAC_EDITOR_TITLE,
                  R.string.TOOLTIP_CONFIG_HVAC_FIRST,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                      QWHAAdminAddDeviceWizardActivity.this.startActivity(QWHAAdminHvacListActivity.class);
                    }
                  });
              selectedType = null;
              return;
            }
            if (selectedType != null && selectedType.pageClass != null) {
              goto1 = true;
              // Checking isInstance on the current adapter avoids rebuilding the pages and asking
              // for acceptance again when the type keeps the same adapter class; for example,
              // switching from plug-in to remote keeps the SimplePagerAdapter.
              if (!selectedType.pageClass.isInstance(pagerAdapter)) {
                newAdapter = createPagerAdapter(selectedType.pageClass);
              }
            }
            if (goto1) {
              if (newAdapter != null) {
                final WizardPagerAdapter adapter = newAdapter;
                AcceptDialog.show(
                    QWHAAdminAddDeviceWizardActivity.this,
                    R.string.TITLE_READ_TO_THE_END,
                    "file:///android_asset/eula_android.html",
                    accepted -> onAccepted(adapter, accepted));
              } else {
                goToPage(1);
              }
            } else {
              selectedType = null;
            }
          }
        });
    return view;
  }

  /**
   * Builds the page that lists discoveredDevices through joinAdapter; the caller adds it to the
   * container.
   */
  private View createJoinPage(ViewGroup container) {
    View view = getLayoutInflater().inflate(R.layout.wizard_add_device_join, container, false);
    ListView list = view.findViewById(R.id.lvDevices);
    list.setAdapter(joinAdapter);
    View retry = view.findViewById(R.id.btRetry);
    retry.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        });
    return view;
  }

  /**
   * Instantiates one of the three inner adapters by class; any other class yields null.
   */
  private WizardPagerAdapter createPagerAdapter(Class<?> clazz) {
    WizardPagerAdapter newAdapter = null;
    if (clazz == InWallPagerAdapter.class) {
      newAdapter = new InWallPagerAdapter();
    } else if (clazz == ThermostatPagerAdapter.class) {
      newAdapter = new ThermostatPagerAdapter();
    } else if (clazz == SimplePagerAdapter.class) {
      newAdapter = new SimplePagerAdapter();
    }
    return newAdapter;
  }

  /**
   * Clears all pending callbacks first, so this timer replaces any queued poll or check, then
   * posts onActivateTimeout only for types that need activation.
   */
  private void scheduleActivationCheck(final int delay) {
    mainHandler.removeCallbacksAndMessages(null);
    if (needsActivation()) {
      mainHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              onActivateTimeout();
            }
          },
          delay);
    }
  }

  /**
   * Also drops joinWaitViews; onModuleAdded checks joinWaitDialog before touching them.
   */
  private void dismissJoinWaitDialog() {
    if (joinWaitDialog != null) {
      joinWaitDialog.dismiss();
      joinWaitDialog = null;
      joinWaitViews = null;
    }
  }

  /**
   * Next and Back go through the adapter's index rules; an unchanged index means the move is
   * blocked, as on the thermostat unit page when no unit is chosen.
   */
  @Override
  protected void setupListeners() {
    binding.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int current = binding.viewPager.getCurrentItem();
        int next = pagerAdapter.nextIndex(current);
        if (next != current) {
          goToPage(next);
        }
      }
    });
    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int current = binding.viewPager.getCurrentItem();
        int previous = pagerAdapter.previousIndex(current);
        if (current != previous) {
          // Leaving a page closes the instructions and clears mainHandler before the new page's
          // hook runs.
          dismissActivateDialog();
          goToPage(previous);
        }

      }
    });

    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }

      // Allows a swipe only to the page Next or Back would reach from currentPage; anything else
      // snaps back. For example, on thermostat page 1 with both ids -1, a swipe to 2 gets
      // nextIndex 1 and is undone. Moves made by goToPage arrive with i equal to currentPage and
      // pass untouched.
      @Override
      public void onPageSelected(int i) {
        if (null != pagerAdapter && i != currentPage) {
          int target;
          if (i == currentPage + 1) { // Navigate forward
            if (pagerAdapter.hasNext(currentPage)) {
              target = pagerAdapter.nextIndex(currentPage);
              if (target == i) {
                goToPage(target);
                return;
              }
            }
          } else if (i == currentPage - 1) { // Navigate back
            if (pagerAdapter.hasPrevious(currentPage)) {
              target = pagerAdapter.previousIndex(currentPage);
              if (target == i) {
                goToPage(target);
                return;
              }
            }
          }
          // Deny swiping to any other page
          binding.viewPager.setCurrentItem(currentPage);
        }
      }
    });
  }

  @Override
  public void onNodeRemoved(short hour) {}

  /**
   * While a device is joining, only its deletion matters: the open instructions close and, if the
   * device has no node index yet, a fresh activation check is armed. Otherwise the node's model is
   * decoded from data and kept if it starts with any prefix of the selected type; with the plug-in
   * type, a model beginning PRU matches the second prefix.
   */
  @Override
  public void onNodeInfo(
      short hour, long key, byte[] data, byte typeCode, boolean deleted) {
    if (joiningDevice != null) {
      if (joiningDevice.deviceId == key && deleted) {
        if (activateDialog != null) {
          dismissActivateDialog();
          if (joiningDevice.nodeIndex == -1) {
            scheduleActivationCheck(joinTimeoutMs);
          }
        }
      }
    } else if (selectedType != null) {
      // Adding a new device, detect all devices according to selected device type
      boolean found = false;
      String model = DeviceTypes.bytesToString(data);
      for (String prefix : selectedType.prefixes) {
        if (model.startsWith(prefix)) {
          found = true;
          break;
        }
      }
      if (found) {
        PendingDevice device = null;
        // Deduplicates by key, so repeated reports of one node add it only once and start the join
        // only on first sight.
        for (PendingDevice dev : discoveredDevices) {
          if (dev.deviceId == key) {
            device = dev;
            break;
          }
        }
        if (device == null) {
          device = new PendingDevice(key, model, typeCode);
          discoveredDevices.add(device);
          joinAdapter.notifyDataSetChanged();

          // The first new match becomes joiningDevice; the instructions close, clearing the
          // timers, before the join request goes out.
          if (joiningDevice == null) {
            dismissActivateDialog();
            joiningDevice = device;

            showJoinWaitDialog();
          }
        }
      }
    }
  }

  @Override
  public void onNodeStatus(final long key, int count) {
    if (joiningDevice != null) {
      if (joiningDevice.deviceId == key) {}
    }
  }

  /**
   * Closing both dialogs also clears mainHandler, so no poll or check fires after finishing.
   */
  @Override
  public void finish() {
    dismissActivateDialog();
    dismissJoinWaitDialog();
    super.finish();
  }

  @Override
  public void onNodeRegistered(final RemoteConfig config) {
    if (joiningDevice != null) {
      if (joiningDevice.deviceId == config.time) {}
    }
  }

  /**
   * Matches event.token against the joining id and stores event.status as nodeIndex, which stops
   * further activation checks from being armed for this device. While the wait dialog is open it
   * shows the parent node's name and a status text chosen by kind and level.
   */
  @Override
  public void onModuleAdded(final TypedStatusMessage event) {
    if (joiningDevice != null && event.token == joiningDevice.deviceId) {
      joiningDevice.nodeIndex = event.status;

      dismissActivateDialog();
      if (joinWaitDialog != null) {
        RemoteConfig config = HubState.getZigbeeNode(event.status);
        if (config != null) {
          joinWaitViews.parentText.setText(HubState.getDeviceNameOrId(config.code));
        }

        // Levels that are not listed keep -1 and leave the status text as it is.
        int messageId = -1;
        if (event.kind == JoinRequestType.JOIN_REQ_KEY) {
          switch (event.level) {
            case 0:
            case 3: messageId = R.string.T_DEVICE_JOIN_WAIT_TC_KEY; break;
            case 1: messageId = R.string.T_DEVICE_JOIN_WAIT_NWK_KEY; break;
          }
        } else if (event.kind == JoinRequestType.JOIN_REQ_ZDO) {
          switch (event.level) {
            case 2: messageId = R.string.T_DEVICE_JOIN_WAIT_FOR_NODE_DESC; break;
            case 3: messageId = R.string.T_DEVICE_JOIN_WAIT_FOR_POWER_DESC; break;
            case 5:
            case 30: messageId = R.string.T_DEVICE_JOIN_WAIT_FOR_ENDPOINTS; break;
            case 28673:
            case 28674:
            case 28675: messageId = R.string.T_DEVICE_JOIN_READING_DEVICE_DATA; break;
          }
        } else if (event.kind == JoinRequestType.JOIN_STATE) {
          // JOIN_STATE ends the join: both dialogs close and the device goes to finish. messageId
          // stays -1, so the nulled joinWaitViews is not touched below.
          dismissActivateDialog();
          dismissJoinWaitDialog();
          finish( joiningDevice );
        }

        if (messageId != -1) {
          joinWaitViews.statusText.setText(messageId);
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_help,menu);
    return true;
  }

  /**
   * Clears pending mainHandler callbacks so none run against a destroyed activity.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissActivateDialog();
  }

  /**
   * Home goes through finish(), which also closes the dialogs. Help picks a chapter from the first
   * prefix once past page 0; kinds that match none of the four checks use the general chapter.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    switch (itemId) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.miHelp:
        String chapter = "smartphone_app/add_new_device";
        if ( currentPage > 0 && selectedType != null ) {
          String prefix = selectedType.prefixes[0];
          if (DeviceTypes.isSdw(prefix)) {
            chapter = "smartphone_app/add_new_device/01_add_in_wall";
          } else if (DeviceTypes.isRemote(prefix)) {
            chapter = "smartphone_app/add_new_device/15_add_remote";
          } else if (DeviceTypes.isTmo(prefix)) {
            chapter = "smartphone_app/add_new_device/10_add_thermostat";
          } else if (DeviceTypes.isPduOrPru(prefix)) {
            chapter = "smartphone_app/add_new_device/05_add_plugin";
          }
        }
        showHelp(chapter);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * A removal event for the joining id, compared through event.timestamp, ends the wizard with the
   * device wrapped in DeviceJoinResult.
   */
  @Override
  public void onModuleRemoved(final TimedEvent event) {
    if (joiningDevice != null && event.timestamp == joiningDevice.deviceId) {
      dismissActivateDialog();
      finish(new DeviceJoinResult(joiningDevice));
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_admin_add_device_wizard;
  }

  /**
   * Starts with the one-page TypePickerPagerAdapter; deviceTypes is a mutable copy of DEVICE_TYPES
   * that backs the type list.
   */
  @Override
  protected void setupContent() {
    deviceTypes = new ArrayList<>();
    Collections.addAll(deviceTypes, DEVICE_TYPES);
    pagerAdapter = new TypePickerPagerAdapter();
    binding.viewPager.setAdapter(pagerAdapter);
    updateWizardButtons();
  }

  @Override
  protected void bindViews() {
    // Binds the layout; later steps reach every view through binding.
    binding = DataBindingUtil.setContentView(this, getLayoutResId());
    setTitleRes(R.string.T_ADD_NEW_DEVICE_TYPE);
    setSupportActionBar((Toolbar) binding.toolbarView);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }

  /**
   * Views of an image-and-text page, kept so an adapter can fill them when the page is selected.
   */
  private static final class ImageTextHolder {
    ImageView image;
    TextView text;

    ImageTextHolder(ImageView image, TextView text) {
      this.image = image;
      this.text = text;
    }

    void setTextAndResource(int textId, int resId) {
      text.setText(textId);
      image.setImageResource(resId);
    }

    void setTextAndBitmap(int textId, Bitmap bitmap) {
      text.setText(textId);
      image.setImageBitmap(bitmap);
    }
  }

  private static final class JoinWaitViews {
    TextView parentText;
    TextView statusText;
  }

  /**
   * Chosen HVAC channel ids, with -1 for none. One instance is shared by both spinner listeners,
   * the edit buttons, nextIndex and applyHvacWiring, and they change it in place.
   */
  static final class ThermostatSelection {
    int coolUnitId;
    int heatUnitId;

    ThermostatSelection(int coolUnitId, int heatUnitId) {
      this.coolUnitId = coolUnitId;
      this.heatUnitId = heatUnitId;
    }
  }

  /**
   * Reuses convertView and redraws the icon and hex id for each row from discoveredDevices.
   */
  private final class JoinedDeviceAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return discoveredDevices.size();
    }

    @Override
    public Object getItem(int position) {
      return discoveredDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView =
            LayoutInflater.from(QWHAAdminAddDeviceWizardActivity.this)
                .inflate(R.layout.list_item_add_device_join, parent, false);
      }

      ImageView image = convertView.findViewById(R.id.imgDevice);
      TextView text = convertView.findViewById(R.id.txtDeviceId);

      PendingDevice device = discoveredDevices.get(position);
      image.setImageBitmap(DeviceIconRenderer.getDefaultIcon(device.model));
      text.setText(ByteUtil.longToHex(device.deviceId, 16));
      return convertView;
    }
  }

  /**
   * Rows for deviceTypes; the items are DeviceType objects, which the type page's click handler
   * casts.
   */
  private final class DeviceTypeAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return deviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
      return deviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView =
            LayoutInflater.from(QWHAAdminAddDeviceWizardActivity.this)
                .inflate(R.layout.activity_admin_add_device_type_item, parent, false);
      }

      ImageView image = convertView.findViewById(R.id.imgDeviceType);
      TextView text = convertView.findViewById(R.id.txtDeviceType);

      DeviceType device = deviceTypes.get(position);
      image.setImageResource(device.iconRes);
      text.setText(device.titleRes);
      return convertView;
    }
  }

  protected static final class DeviceType {
    int iconRes;
    int titleRes;
    String[] prefixes;
    Class<?> pageClass;

    DeviceType(int iconRes, int titleRes, String[] prefixes, Class<?> pageClass) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.prefixes = prefixes;
      this.pageClass = pageClass;
    }
  }

  /**
   * nodeIndex starts at -1 and is set by onModuleAdded; -1 is the signal that activation checks
   * are still needed.
   */
  public static final class PendingDevice {
    long deviceId;
    public String model;
    public short nodeIndex;
    byte typeCode;

    PendingDevice(long deviceId, String model, byte typeCode) {
      this.deviceId = deviceId;
      this.model = model;
      nodeIndex = -1;
      this.typeCode = typeCode;
    }
  }

  public static final class DeviceJoinResult {
    public PendingDevice device;

    DeviceJoinResult(PendingDevice device) {
      this.device = device;
    }
  }

  /**
   * Linear navigation over getCount() pages built as plain views. nextIndex and previousIndex
   * clamp at the ends and return current when no move is possible, which callers read as blocked.
   */
  private abstract static class WizardPagerAdapter extends PagerAdapter {
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    public int nextIndex(int current) {
      return current < getCount() - 1 ? current+1 : current;
    }

    public int previousIndex(int current) {
      return current > 0 ? current-1 : current;
    }

    public boolean hasNext(int current) {
      return current < getCount() - 1 ;
    }

    public boolean hasPrevious(int current) {
      return current > 0 ;
    }

    public boolean isFinalPage(int current) {
      return false;
    }

    public void onPageSelected(int pagePosition) { }
  }

  /**
   * Two pages, type then join. Each selection clears pendingDevices; page 1 starts polling and
   * page 0 stops it.
   */
  private final class SimplePagerAdapter extends WizardPagerAdapter {
    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = null;
      LayoutInflater inflater = getLayoutInflater();
      if (position == 0) {
        view = createTypePage(inflater, container);
      } else {
        view = createJoinPage(container);
      }
      container.addView(view);
      return view;
    }

    @Override
    public void onPageSelected(int pagePosition) {
      pendingDevices = EMPTY_DEVICES;
      if (pagePosition == 1) {
        startJoinPolling();
      } else {
        dismissActivateDialog();
      }
    }
  }

  /**
   * Three pages: type, wiring picture and join. The wiring page is filled when selected, and
   * polling runs only on page 2.
   */
  private final class InWallPagerAdapter extends WizardPagerAdapter {
    @Override
    public int getCount() {
      return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = null;
      LayoutInflater inflater = getLayoutInflater();
      if (position == 0) {
        view = createTypePage(inflater, container);
      } else if ( 1 == position ) {
        view = inflater.inflate(R.layout.wizard_add_device_image_page, container, false);
        inWallWiringPage =
            new ImageTextHolder(view.findViewById(R.id.image), view.findViewById(R.id.text));
      } else {
        view = createJoinPage(container);
      }
      container.addView(view);
      return view;
    }

    @Override
    public void onPageSelected(int pagePosition) {
      pendingDevices = EMPTY_DEVICES;
      if (pagePosition == 1) {
        inWallWiringPage.setTextAndResource(
                R.string.IN_WALL_CHECK_WIRING, R.drawable.switch_wiring);
      }
      if (pagePosition == 2) {
        startJoinPolling();
      } else {
        dismissActivateDialog();
      }

    }
  }

  /**
   * The single type page used before any type is picked. nextIndex 0 keeps Next from moving, and
   * hasNext is false anyway with one page.
   */
  private final class TypePickerPagerAdapter extends WizardPagerAdapter {
    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public int nextIndex(int current) {
      return 0;  // Can't goto
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = null;
      LayoutInflater inflater = getLayoutInflater();
      view = createTypePage(inflater, container);
      container.addView(view);
      return view;
    }
  }

  /**
   * Five pages: type, HVAC unit choice, wiring picture, switch picture from the built commands,
   * and join. Page 1 creates thermostatSelection and the spinners that the later pages and
   * refreshHvacSpinners rely on.
   */
  private final class ThermostatPagerAdapter extends WizardPagerAdapter {
    @Override
    public int getCount() {
      return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = null;
      LayoutInflater inflater = getLayoutInflater();
      if (position == 0) {
        view = createTypePage(inflater, container);
      } else if (1 == position) {
        // Thermostat
        view = inflater.inflate(R.layout.wizard_add_device_thermostat_hvac, container, false);
        coolSpinner = view.findViewById(R.id.coolUnit);
        heatSpinner = view.findViewById(R.id.heatUnit);
        // HVAC unit pick initialization
        int coolUnit = -1;
        int heatUnit = -1;
        // The default choice walks the profiles in HubState order. The first unit with both roles
        // set wins for both and stops the loop; otherwise the first rx-only unit becomes cool and
        // the first tx-only unit becomes heat. Example: A rx-only, B tx-only, C both gives C for
        // both.
        for (NamedChannel unit : HubState.getProfiles()) {
          if (unit.channel.rxRole != HvacType.HVAC_NA
              && unit.channel.txRole != HvacType.HVAC_NA) {
            coolUnit = heatUnit = unit.channel.channelId;
            break;
          } else if (unit.channel.rxRole != HvacType.HVAC_NA) {
            if (coolUnit == -1) {
              coolUnit = unit.channel.channelId;
            }
          } else if (unit.channel.txRole != HvacType.HVAC_NA) {
            if (heatUnit == -1) {
              heatUnit = unit.channel.channelId;
            }
          }
        }

        view.findViewById(R.id.btnEditCool)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                    // Editing needs a chosen unit (id 0 or more); after a save, the routes for
                    // that channel are refreshed and both spinners are rebuilt.
                    if (thermostatSelection.coolUnitId >= 0) {
                      NamedChannel unit = HubState.getProfile(thermostatSelection.coolUnitId);
                      HvacUnitEditorDialog.createEditorDialog(
                              QWHAAdminAddDeviceWizardActivity.this, unit,
                              new HvacUnitEditorDialog.OnUnitSavedListener() {
                                @Override
                                public void onUnitSaved(final NamedChannel unit) {
                                  HubState.refreshRoutes(unit.channel.channelId);

                                  refreshHvacSpinners(thermostatSelection);
                                }
                              })
                          .show();
                    }
                  }
                });
        view.findViewById(R.id.btnEditHeat)
            .setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                    if (thermostatSelection.heatUnitId >= 0) {
                      NamedChannel unit = HubState.getProfile(thermostatSelection.heatUnitId);
                      HvacUnitEditorDialog.createEditorDialog(
                              QWHAAdminAddDeviceWizardActivity.this, unit,
                              new HvacUnitEditorDialog.OnUnitSavedListener() {
                                @Override
                                public void onUnitSaved(final NamedChannel unit) {
                                  HubState.refreshRoutes(unit.channel.channelId);

                                  refreshHvacSpinners(thermostatSelection);
                                }
                              })
                          .show();
                    }
                  }
                });

        // Created before refreshHvacSpinners, which binds the spinner listeners to this instance.
        thermostatSelection = new ThermostatSelection(coolUnit, heatUnit);
        refreshHvacSpinners(thermostatSelection);
      } else if (2 == position) {
        view = inflater.inflate(R.layout.wizard_add_device_image_page, container, false);
        wiringPage =
            new ImageTextHolder(view.findViewById(R.id.image), view.findViewById(R.id.text));
      } else if (3 == position) {
        view = inflater.inflate(R.layout.wizard_add_device_image_page, container, false);
        switchPage =
            new ImageTextHolder(view.findViewById(R.id.image), view.findViewById(R.id.text));
      } else {
        view = createJoinPage(container);
      }

      container.addView(view);
      return view;
    }

    /**
     * Blocks page 1 while neither a cool nor a heat unit is chosen, and otherwise steps forward
     * one page; for example, ids -1 and 4 allow the move to page 2.
     */
    @Override
    public int nextIndex(int current) {
      return current == 1
              && thermostatSelection.coolUnitId == -1
              && thermostatSelection.heatUnitId == -1
              ? current
              : current + 1;
    }

    /**
     * pendingDevices is not cleared here, unlike in the other adapters, so the commands built on
     * page 3 survive to the join page and go out with the next ClientConfig. Page 3 asks for a
     * mode only when both ids name the same existing profile; otherwise it applies mode 2
     * directly.
     */
    @Override
    public void onPageSelected(int pagePosition) {
      if (pagePosition == 2) {
        wiringPage.setTextAndBitmap(
            R.string.HVAC_THERMOSTAT_WIRING,
            ThermostatHelper.buildStatusIcons(thermostatSelection.coolUnitId, thermostatSelection.heatUnitId));
      } else if (pagePosition == 3) {
        // Check coolUnit and heatUnit
        NamedChannel coolUnit = HubState.getProfile(thermostatSelection.coolUnitId);
        NamedChannel heatUnit = HubState.getProfile(thermostatSelection.heatUnitId);
        if (coolUnit != null
            && heatUnit != null
            && thermostatSelection.coolUnitId == thermostatSelection.heatUnitId) {
          ThermostatModeDialog.showThermostatMode(
              QWHAAdminAddDeviceWizardActivity.this,
              new ThermostatModeDialog.ModeSelectedListener() {
                @Override
                public void onModeSelected(int mode) {
                  applyHvacWiring(mode);
                }
              });
        } else {
          applyHvacWiring(2);
        }
      }

      if (pagePosition == 4) {
        startJoinPolling();
      } else {
        dismissActivateDialog();
      }
    }

    /**
     * Builds commands from whichever channels exist, using null for a missing unit. It keeps them
     * as pendingDevices for showJoinWaitDialog and draws the switch page from the same list.
     */
    private void applyHvacWiring( final int mode ) {
      // Remember commands to send
      NamedChannel coolUnit = HubState.getProfile(thermostatSelection.coolUnitId);
      NamedChannel heatUnit = HubState.getProfile(thermostatSelection.heatUnitId);
      ChannelSettings cool = coolUnit == null ? null : coolUnit.channel;
      ChannelSettings heat = heatUnit == null ? null : heatUnit.channel;
      ArrayList<AccessEntry> cmds = ThermostatHelper.buildCommandList(cool, heat, mode);
      pendingDevices = cmds.toArray(new AccessEntry[0]);
      switchPage.setTextAndBitmap(R.string.HVAC_THERMOSTAT_SWITCH, ThermostatHelper.createStatusBitmap(cmds));
    }
  }

}
