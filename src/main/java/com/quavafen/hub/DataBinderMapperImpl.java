/*
 * Turns an Android layout resource id plus an inflated view into the matching ViewDataBinding
 * subclass for the androidx data binding library. A static SparseIntArray first maps each R.layout
 * id to a dense local number from 1 to 75, and unknown ids come back as 0 and are turned away.
 * getDataBinder then requires the view to carry a tag and picks one of two switch helpers by
 * splitting the local number into blocks of 50. That helper compares the tag with the expected
 * "layout/<name>_0" string before building the binding, and throws on a mismatch.
 * collectDependencies supplies the library's base adapters mapper as a further mapper. The table
 * is filled once when the class loads and is only read after that.
 */
package com.quavafen.hub;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.GroupListBinding;
import app.binding.ActivityAdminGroupRemotecontrolListBinding;
import app.binding.ActivityAdminLanDeviceConfigBinding;
import app.binding.DeviceBindingImpl;
import app.binding.RemoteControlBinding;
import app.binding.DeviceListBinding;
import app.binding.MainMenuBinding;
import app.binding.PropertiesBinding;
import app.binding.ActivityAdminSceneActionListItemBinding;
import app.binding.ActivityAdminSceneBinding;
import app.binding.SceneListBinding;
import app.binding.DeviceItemBinding;
import app.binding.HeaderSwitchBinding;
import app.binding.ListPageBinding;
import app.binding.ActivityAdminTaskContentEditorEnumerationBinding;
import app.binding.TaskConfigBindingImpl;
import app.binding.TaskConfigBindingImpl2;
import app.binding.TaskListBinding;
import app.binding.UserDetailBinding;
import app.binding.ClientListBinding;
import app.binding.UserGroupListBinding;
import app.binding.UsersBinding;
import app.binding.ActivityAdminUserObjectPermissionListBinding;
import app.binding.CentreAddBinding;
import app.binding.HubListBinding;
import app.binding.DeviceItemBinding2;
import app.binding.RecyclerPageBinding;
import app.binding.WebViewBindingImpl;
import app.binding.HubAccountBindingImpl;
import app.binding.MessageItemBinding;
import app.binding.MessageListBinding;
import app.binding.DragListViewBinding;
import app.binding.IconEditBinding;
import app.binding.PasscodeBinding;
import app.binding.ActivityUserAccountBinding;
import app.binding.AppListBinding;
import app.binding.AttributesFormBinding;
import app.binding.DeviceGridBinding;
import app.binding.DeviceNameBindingImpl;
import app.binding.DeviceTypeBindingImpl;
import app.binding.DeviceUpgradeBinding;
import app.binding.WebViewBinding3;
import app.binding.DialogHelpBinding;
import app.binding.ImageTextBinding2;
import app.binding.DialSettingsBinding;
import app.binding.DialogProgressBinding;
import app.binding.NodeControlBindingImpl;
import app.binding.ThermostatRadioBindingImpl;
import app.binding.LoginBinding;
import app.binding.CredentialsBinding;
import app.binding.GpsTimezoneBinding;
import app.binding.HvacConfigBinding;
import app.binding.HvacListBinding;
import app.binding.HvacStatusBinding;
import app.binding.HubConnectionBinding;
import app.binding.LayoutUserAccountBinding;
import app.binding.DeviceIdBinding;
import app.binding.ListSeparatorBinding;
import app.binding.NodeDeviceAttributeEditorBinding;
import app.binding.DeviceNodeBinding;
import app.binding.NodeDeviceBinding;
import app.binding.NodeStatusBinding;
import app.binding.NodePropertyItemBinding;
import app.binding.SceneItemBindingImpl;
import app.binding.ThermostatBindingImpl;
import app.binding.OnboardingPagerBindingImpl;
import app.binding.TopLineListBinding;
import app.binding.DateTimeEditorBinding;
import app.binding.NumberEditorBinding;
import app.binding.StringValueEditBinding;
import app.binding.TreeNodeValueBinding;
import app.binding.ImageTextBinding;
import app.binding.WizardAddDeviceJoinBinding;
import app.binding.WizardAddDeviceThermostatHvacBinding;
import app.binding.ListViewBinding;

/**
 * Mapper for this app's layouts. It holds no instance state, and every method reads the shared
 * static table, so one instance can serve any number of calls and separate instances behave the
 * same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run densely from 1 to 75 and are used only inside this class. 0 is left
   * unused because SparseIntArray.get returns 0 for a key that was never put, and getDataBinder
   * treats 0 as "not mapped here". The value also chooses the helper: 1 to 50 go to
   * bindingFor1To50 and 51 to 75 go to bindingFor51To75. Renumbering a constant can therefore move
   * its case into a helper that never receives that number, and the layout would then fall through
   * to null.
   */
  private static final int LAYOUT_ACTIVITYADMINADDDEVICETYPEITEM = 1;

  private static final int LAYOUT_ACTIVITYADMINADDDEVICEWIZARD = 2;

  private static final int LAYOUT_ACTIVITYADMINAPPLIST = 3;

  private static final int LAYOUT_ACTIVITYADMINDEVICEATTRIBUITESEDITOR = 4;

  private static final int LAYOUT_ACTIVITYADMINDEVICELIST = 5;

  private static final int LAYOUT_ACTIVITYADMINDEVICELISTITEM = 6;

  private static final int LAYOUT_ACTIVITYADMINGROUPLIST = 7;

  private static final int LAYOUT_ACTIVITYADMINGROUPREMOTECONTROLLIST = 8;

  private static final int LAYOUT_ACTIVITYADMINHUBSETTINGS = 9;

  private static final int LAYOUT_ACTIVITYADMINHVACLIST = 10;

  private static final int LAYOUT_ACTIVITYADMINHVACUNIT = 11;

  private static final int LAYOUT_ACTIVITYADMINHVACUNITITEM = 12;

  private static final int LAYOUT_ACTIVITYADMINLANDEVICECONFIG = 13;

  private static final int LAYOUT_ACTIVITYADMINLIBREDEVICECONFIG = 14;

  private static final int LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGITEM = 15;

  private static final int LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGNAME = 16;

  private static final int LAYOUT_ACTIVITYADMINLIBREREMOTECONFIG = 17;

  private static final int LAYOUT_ACTIVITYADMINLOGICALDEVICECHOOSER = 18;

  private static final int LAYOUT_ACTIVITYADMINMAIN = 19;

  private static final int LAYOUT_ACTIVITYADMINPROPERTYLIST = 20;

  private static final int LAYOUT_ACTIVITYADMINSCENE = 21;

  private static final int LAYOUT_ACTIVITYADMINSCENEACTIONLISTITEM = 22;

  private static final int LAYOUT_ACTIVITYADMINSCENELIST = 23;

  private static final int LAYOUT_ACTIVITYADMINSCENELISTITEM = 24;

  private static final int LAYOUT_ACTIVITYADMINSWITCHCHOOSERUS = 25;

  private static final int LAYOUT_ACTIVITYADMINTASKADD = 26;

  private static final int LAYOUT_ACTIVITYADMINTASKCONTENTSTEP1 = 27;

  private static final int LAYOUT_ACTIVITYADMINTASKCONTENTSTEP2 = 28;

  private static final int LAYOUT_ACTIVITYADMINTASKLIST = 29;

  private static final int LAYOUT_ACTIVITYADMINUSER = 30;

  private static final int LAYOUT_ACTIVITYADMINUSERCLIENTS = 31;

  private static final int LAYOUT_ACTIVITYADMINUSERGROUPS = 32;

  private static final int LAYOUT_ACTIVITYADMINUSERLIST = 33;

  private static final int LAYOUT_ACTIVITYADMINUSEROBJECTPERMISSIONLIST = 34;

  /**
   * Number 35 follows the ACTIVITYADMINUSER constants even though its name continues with TASK.
   * The numbers track the order of the puts in the static block. What matters is that each is
   * unique and agrees with its put and its case.
   */
  private static final int LAYOUT_ACTIVITYADMINTASKCONTENTEDITORENUMERATION = 35;

  private static final int LAYOUT_ACTIVITYCENTRE = 36;

  private static final int LAYOUT_ACTIVITYCENTREDISCOVERY = 37;

  private static final int LAYOUT_ACTIVITYCENTREITEM = 38;

  private static final int LAYOUT_ACTIVITYCLIENT = 39;

  private static final int LAYOUT_ACTIVITYHELP = 40;

  private static final int LAYOUT_ACTIVITYHUBINITSETUP = 41;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONITEM = 42;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONS = 43;

  private static final int LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDER = 44;

  private static final int LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDERSET = 45;

  private static final int LAYOUT_ACTIVITYSETUPPASSWORD = 46;

  private static final int LAYOUT_ACTIVITYUSERACCOUNT = 47;

  /**
   * Numbers 48 to 56 cover the dialog layouts. Like the others, each appears once as a constant,
   * once in the static block and once as a case.
   */
  private static final int LAYOUT_DIALOGACCEPT = 48;

  private static final int LAYOUT_DIALOGHELP = 49;

  /**
   * 50 is the last number handled by bindingFor1To50, since (50 - 1) / 50 is 0.
   */
  private static final int LAYOUT_DIALOGIMAGEVIEWER = 50;

  /**
   * 51 is the first number routed to bindingFor51To75, since (51 - 1) / 50 is 1.
   */
  private static final int LAYOUT_DIALOGLEVEL = 51;

  private static final int LAYOUT_DIALOGPROGRESS = 52;

  private static final int LAYOUT_DIALOGSCENE = 53;

  private static final int LAYOUT_DIALOGTHERMOSTATR = 54;

  private static final int LAYOUT_DIALOGUSERLOGIN = 55;

  private static final int LAYOUT_DIALOGUSERPASSWORDGENERAL = 56;

  private static final int LAYOUT_LAYOUTHUBCONNECTION = 57;

  private static final int LAYOUT_LAYOUTUSERACCOUNT = 58;

  private static final int LAYOUT_LISTITEMADDDEVICEJOIN = 59;

  private static final int LAYOUT_LISTSEPARATOR = 60;

  private static final int LAYOUT_NODEDEVICEATTRIBUTEEDITOR = 61;

  private static final int LAYOUT_NODEDIMMERSWITCH = 62;

  private static final int LAYOUT_NODEGROUP = 63;

  private static final int LAYOUT_NODEMULTISTATE = 64;

  private static final int LAYOUT_NODEPROPERTYITEM = 65;

  private static final int LAYOUT_NODESCENE = 66;

  private static final int LAYOUT_NODETHERMOSTAT = 67;

  /**
   * Numbers 68 to 71 are the four tree item editor layouts. Each returns a different binding class
   * from bindingFor51To75.
   */
  private static final int LAYOUT_TREEITEMDATETIMEEDITOR = 68;

  private static final int LAYOUT_TREEITEMNUMBEREDITOR = 69;

  private static final int LAYOUT_TREEITEMSTRINGEDITOR = 70;

  private static final int LAYOUT_TREEITEMTIMEONLYEDITOR = 71;

  private static final int LAYOUT_WIZARDADDDEVICEIMAGEPAGE = 72;

  private static final int LAYOUT_WIZARDADDDEVICEJOIN = 73;

  private static final int LAYOUT_WIZARDADDDEVICETHERMOSTATHVAC = 74;

  /**
   * 75 is the highest local number, and it equals both the count of constants and the initial
   * capacity of INTERNAL_LAYOUT_ID_LOOKUP. A new layout needs a constant 76, a put in the static
   * block and a case in bindingFor51To75. The division in getDataBinder keeps routing to that
   * helper up to 100. From 101 on the quotient is 2, which has no case, so getDataBinder would
   * return null.
   */
  private static final int LAYOUT_WIZARDADDDEVICETYPES = 75;

  /**
   * Keys are the app's R.layout resource ids and values are the local numbers above. The 75 passed
   * to the constructor is only an initial capacity, and the array grows if more entries are put.
   * Storing primitive ints this way avoids the boxing that a HashMap of Integer to Integer would
   * need.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(75);

  static {
    // Runs once at class load, before any getDataBinder call can read the table. Each put pairs
    // one layout resource with its local number. Putting the same resource id twice keeps only the
    // later number. A resource left out here makes getDataBinder return null for it even though a
    // case exists in a helper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_add_device_type_item, LAYOUT_ACTIVITYADMINADDDEVICETYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_add_device_wizard, LAYOUT_ACTIVITYADMINADDDEVICEWIZARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_app_list, LAYOUT_ACTIVITYADMINAPPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_device_attribuites_editor, LAYOUT_ACTIVITYADMINDEVICEATTRIBUITESEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_device_list, LAYOUT_ACTIVITYADMINDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_device_list_item, LAYOUT_ACTIVITYADMINDEVICELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_group_list, LAYOUT_ACTIVITYADMINGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_group_remotecontrol_list, LAYOUT_ACTIVITYADMINGROUPREMOTECONTROLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_hub_settings, LAYOUT_ACTIVITYADMINHUBSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_hvac_list, LAYOUT_ACTIVITYADMINHVACLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_hvac_unit, LAYOUT_ACTIVITYADMINHVACUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_hvac_unit_item, LAYOUT_ACTIVITYADMINHVACUNITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_lan_device_config, LAYOUT_ACTIVITYADMINLANDEVICECONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_libre_device_config, LAYOUT_ACTIVITYADMINLIBREDEVICECONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_libre_device_config_item, LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_libre_device_config_name, LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_libre_remote_config, LAYOUT_ACTIVITYADMINLIBREREMOTECONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_logical_device_chooser, LAYOUT_ACTIVITYADMINLOGICALDEVICECHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_main, LAYOUT_ACTIVITYADMINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_property_list, LAYOUT_ACTIVITYADMINPROPERTYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_scene, LAYOUT_ACTIVITYADMINSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_scene_action_list_item, LAYOUT_ACTIVITYADMINSCENEACTIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_scene_list, LAYOUT_ACTIVITYADMINSCENELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_scene_list_item, LAYOUT_ACTIVITYADMINSCENELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_switch_chooser_us, LAYOUT_ACTIVITYADMINSWITCHCHOOSERUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_task_add, LAYOUT_ACTIVITYADMINTASKADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_task_content_step1, LAYOUT_ACTIVITYADMINTASKCONTENTSTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_task_content_step2, LAYOUT_ACTIVITYADMINTASKCONTENTSTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_task_list, LAYOUT_ACTIVITYADMINTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_user, LAYOUT_ACTIVITYADMINUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_user_clients, LAYOUT_ACTIVITYADMINUSERCLIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_user_groups, LAYOUT_ACTIVITYADMINUSERGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_user_list, LAYOUT_ACTIVITYADMINUSERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_user_object_permission_list, LAYOUT_ACTIVITYADMINUSEROBJECTPERMISSIONLIST);
    // The resource name activity_admintaskcontent_editor_enumeration uses the same spelling in its
    // case's tag string and error message. All of them must change together if the layout file is
    // renamed.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admintaskcontent_editor_enumeration, LAYOUT_ACTIVITYADMINTASKCONTENTEDITORENUMERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_centre, LAYOUT_ACTIVITYCENTRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_centre_discovery, LAYOUT_ACTIVITYCENTREDISCOVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_centre_item, LAYOUT_ACTIVITYCENTREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_client, LAYOUT_ACTIVITYCLIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hub_init_setup, LAYOUT_ACTIVITYHUBINITSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_item, LAYOUT_ACTIVITYNOTIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifications, LAYOUT_ACTIVITYNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_remotecontrol_displayorder, LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_remotecontrol_displayorder_set, LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDERSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setup_password, LAYOUT_ACTIVITYSETUPPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_account, LAYOUT_ACTIVITYUSERACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_accept, LAYOUT_DIALOGACCEPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_help, LAYOUT_DIALOGHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_image_viewer, LAYOUT_DIALOGIMAGEVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_level, LAYOUT_DIALOGLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_progress, LAYOUT_DIALOGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scene, LAYOUT_DIALOGSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_thermostat_r, LAYOUT_DIALOGTHERMOSTATR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_login, LAYOUT_DIALOGUSERLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_password_general, LAYOUT_DIALOGUSERPASSWORDGENERAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_hub_connection, LAYOUT_LAYOUTHUBCONNECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_account, LAYOUT_LAYOUTUSERACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_add_device_join, LAYOUT_LISTITEMADDDEVICEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_separator, LAYOUT_LISTSEPARATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_device_attribute_editor, LAYOUT_NODEDEVICEATTRIBUTEEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_dimmer_switch, LAYOUT_NODEDIMMERSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_group, LAYOUT_NODEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_multistate, LAYOUT_NODEMULTISTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_property_item, LAYOUT_NODEPROPERTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_scene, LAYOUT_NODESCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.node_thermostat, LAYOUT_NODETHERMOSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tree_item_datetime_editor, LAYOUT_TREEITEMDATETIMEEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tree_item_number_editor, LAYOUT_TREEITEMNUMBEREDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tree_item_string_editor, LAYOUT_TREEITEMSTRINGEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tree_item_timeonly_editor, LAYOUT_TREEITEMTIMEONLYEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_add_device_image_page, LAYOUT_WIZARDADDDEVICEIMAGEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_add_device_join, LAYOUT_WIZARDADDDEVICEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_add_device_thermostat_hvac, LAYOUT_WIZARDADDDEVICETHERMOSTATHVAC);
    // Last put, local number 75. The number of puts must equal the number of constants, or some
    // cases in the helpers can never be reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_add_device_types, LAYOUT_WIZARDADDDEVICETYPES);
  }

  /**
   * Builds the binding for local numbers 1 through 50, each of which has a case below. Each case
   * accepts exactly one tag, "layout/" plus the layout name plus "_0", and returns a new binding
   * built from the component and the root view. Any other tag throws IllegalArgumentException
   * naming the layout and the tag received. A number with no case yields null, but getDataBinder
   * never passes one.
   */
  private ViewDataBinding bindingFor1To50(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Dispatches on the local number from the static block, not on the resource id. The cases
    // follow the numbers in order, 1 to 50.
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYADMINADDDEVICETYPEITEM: {
        // equals is called on the literal, so a tag that is not a String, or is null, simply fails
        // the test and reaches the throw instead of causing a NullPointerException. A tag such as
        // "layout/activity_admin_add_device_type_item_1" also fails, because only the _0 form is
        // accepted.
        if ("layout/activity_admin_add_device_type_item_0".equals(tag)) {
          return new DeviceTypeBindingImpl(bindingComponent, view);
        }
        // Reached when the view belongs to the requested layout id but carries some other tag.
        // String concatenation converts the tag with its toString. For example, passing the root
        // of the help dialog gives "Received: layout/dialog_help_0".
        throw new IllegalArgumentException("The tag for activity_admin_add_device_type_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINADDDEVICEWIZARD: {
        if ("layout/activity_admin_add_device_wizard_0".equals(tag)) {
          // The binding class is chosen by this case alone and need not resemble the layout name.
          // Here the add-device wizard layout yields an OnboardingPagerBindingImpl.
          return new OnboardingPagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_add_device_wizard is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINAPPLIST: {
        if ("layout/activity_admin_app_list_0".equals(tag)) {
          return new AppListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_app_list is invalid. Received: " + tag);
      }
      // The resource name activity_admin_device_attribuites_editor is spelled the same in the
      // static block, in this tag and in the message. Renaming the layout file requires changing
      // all three.
      case  LAYOUT_ACTIVITYADMINDEVICEATTRIBUITESEDITOR: {
        if ("layout/activity_admin_device_attribuites_editor_0".equals(tag)) {
          return new AttributesFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_device_attribuites_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINDEVICELIST: {
        if ("layout/activity_admin_device_list_0".equals(tag)) {
          return new TopLineListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_device_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINDEVICELISTITEM: {
        if ("layout/activity_admin_device_list_item_0".equals(tag)) {
          return new DeviceUpgradeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_device_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINGROUPLIST: {
        if ("layout/activity_admin_group_list_0".equals(tag)) {
          return new GroupListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_group_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINGROUPREMOTECONTROLLIST: {
        if ("layout/activity_admin_group_remotecontrol_list_0".equals(tag)) {
          return new ActivityAdminGroupRemotecontrolListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_group_remotecontrol_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINHUBSETTINGS: {
        if ("layout/activity_admin_hub_settings_0".equals(tag)) {
          return new GpsTimezoneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_hub_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINHVACLIST: {
        if ("layout/activity_admin_hvac_list_0".equals(tag)) {
          return new HvacListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_hvac_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINHVACUNIT: {
        if ("layout/activity_admin_hvac_unit_0".equals(tag)) {
          return new HvacConfigBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_hvac_unit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINHVACUNITITEM: {
        if ("layout/activity_admin_hvac_unit_item_0".equals(tag)) {
          return new HvacStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_hvac_unit_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLANDEVICECONFIG: {
        if ("layout/activity_admin_lan_device_config_0".equals(tag)) {
          return new ActivityAdminLanDeviceConfigBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_lan_device_config is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLIBREDEVICECONFIG: {
        if ("layout/activity_admin_libre_device_config_0".equals(tag)) {
          return new DeviceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_libre_device_config is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGITEM: {
        if ("layout/activity_admin_libre_device_config_item_0".equals(tag)) {
          return new DeviceNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_libre_device_config_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLIBREDEVICECONFIGNAME: {
        if ("layout/activity_admin_libre_device_config_name_0".equals(tag)) {
          return new DeviceGridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_libre_device_config_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLIBREREMOTECONFIG: {
        if ("layout/activity_admin_libre_remote_config_0".equals(tag)) {
          return new RemoteControlBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_libre_remote_config is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINLOGICALDEVICECHOOSER: {
        if ("layout/activity_admin_logical_device_chooser_0".equals(tag)) {
          return new DeviceListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_logical_device_chooser is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINMAIN: {
        if ("layout/activity_admin_main_0".equals(tag)) {
          return new MainMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINPROPERTYLIST: {
        if ("layout/activity_admin_property_list_0".equals(tag)) {
          return new PropertiesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_property_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINSCENE: {
        if ("layout/activity_admin_scene_0".equals(tag)) {
          return new ActivityAdminSceneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_scene is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINSCENEACTIONLISTITEM: {
        if ("layout/activity_admin_scene_action_list_item_0".equals(tag)) {
          return new ActivityAdminSceneActionListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_scene_action_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINSCENELIST: {
        if ("layout/activity_admin_scene_list_0".equals(tag)) {
          return new SceneListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_scene_list is invalid. Received: " + tag);
      }
      // The scene list item layout is bound by DeviceItemBinding, while activity_centre_item uses
      // DeviceItemBinding2. They are separate types, so a caller casting the result must use the
      // class named in its own case.
      case  LAYOUT_ACTIVITYADMINSCENELISTITEM: {
        if ("layout/activity_admin_scene_list_item_0".equals(tag)) {
          return new DeviceItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_scene_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINSWITCHCHOOSERUS: {
        if ("layout/activity_admin_switch_chooser_us_0".equals(tag)) {
          return new HeaderSwitchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_switch_chooser_us is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINTASKADD: {
        if ("layout/activity_admin_task_add_0".equals(tag)) {
          return new ListPageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_task_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINTASKCONTENTSTEP1: {
        if ("layout/activity_admin_task_content_step1_0".equals(tag)) {
          // Step 1 and step 2 of the task content layouts return the distinct classes
          // TaskConfigBindingImpl and TaskConfigBindingImpl2. Swapping these two cases would give
          // each layout the other's binding class.
          return new TaskConfigBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_task_content_step1 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINTASKCONTENTSTEP2: {
        if ("layout/activity_admin_task_content_step2_0".equals(tag)) {
          return new TaskConfigBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_task_content_step2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINTASKLIST: {
        if ("layout/activity_admin_task_list_0".equals(tag)) {
          return new TaskListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_task_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINUSER: {
        if ("layout/activity_admin_user_0".equals(tag)) {
          return new UserDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINUSERCLIENTS: {
        if ("layout/activity_admin_user_clients_0".equals(tag)) {
          return new ClientListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_user_clients is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINUSERGROUPS: {
        if ("layout/activity_admin_user_groups_0".equals(tag)) {
          return new UserGroupListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_user_groups is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINUSERLIST: {
        if ("layout/activity_admin_user_list_0".equals(tag)) {
          return new UsersBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_user_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINUSEROBJECTPERMISSIONLIST: {
        if ("layout/activity_admin_user_object_permission_list_0".equals(tag)) {
          return new ActivityAdminUserObjectPermissionListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admin_user_object_permission_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADMINTASKCONTENTEDITORENUMERATION: {
        if ("layout/activity_admintaskcontent_editor_enumeration_0".equals(tag)) {
          return new ActivityAdminTaskContentEditorEnumerationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_admintaskcontent_editor_enumeration is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCENTRE: {
        if ("layout/activity_centre_0".equals(tag)) {
          return new CentreAddBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_centre is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCENTREDISCOVERY: {
        if ("layout/activity_centre_discovery_0".equals(tag)) {
          return new HubListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_centre_discovery is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCENTREITEM: {
        if ("layout/activity_centre_item_0".equals(tag)) {
          return new DeviceItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_centre_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLIENT: {
        if ("layout/activity_client_0".equals(tag)) {
          return new RecyclerPageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_client is invalid. Received: " + tag);
      }
      // activity_help yields WebViewBindingImpl while dialog_accept yields WebViewBinding3. These
      // are distinct types despite their similar names.
      case  LAYOUT_ACTIVITYHELP: {
        if ("layout/activity_help_0".equals(tag)) {
          return new WebViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHUBINITSETUP: {
        if ("layout/activity_hub_init_setup_0".equals(tag)) {
          return new HubAccountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_init_setup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATIONITEM: {
        if ("layout/activity_notification_item_0".equals(tag)) {
          return new MessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATIONS: {
        if ("layout/activity_notifications_0".equals(tag)) {
          return new MessageListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notifications is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDER: {
        if ("layout/activity_remotecontrol_displayorder_0".equals(tag)) {
          return new DragListViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_remotecontrol_displayorder is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMOTECONTROLDISPLAYORDERSET: {
        if ("layout/activity_remotecontrol_displayorder_set_0".equals(tag)) {
          return new IconEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_remotecontrol_displayorder_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETUPPASSWORD: {
        if ("layout/activity_setup_password_0".equals(tag)) {
          return new PasscodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_setup_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERACCOUNT: {
        if ("layout/activity_user_account_0".equals(tag)) {
          return new ActivityUserAccountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_account is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGACCEPT: {
        if ("layout/dialog_accept_0".equals(tag)) {
          return new WebViewBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_accept is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGHELP: {
        if ("layout/dialog_help_0".equals(tag)) {
          return new DialogHelpBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_help is invalid. Received: " + tag);
      }
      // Local number 50 is the last case this helper can receive. dialog_level, at 51, is handled
      // in bindingFor51To75.
      case  LAYOUT_DIALOGIMAGEVIEWER: {
        if ("layout/dialog_image_viewer_0".equals(tag)) {
          return new ImageTextBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_image_viewer is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case. No exception is thrown in that situation, so the
    // caller just gets null.
    return null;
  }

  /**
   * Follows the same pattern as bindingFor1To50 for local numbers 51 to 75: one expected "_0" tag
   * per case, a new binding on a match, and IllegalArgumentException on any other tag. Numbers 76
   * to 100 would also be routed here by getDataBinder, but they have no case and give null.
   */
  private ViewDataBinding bindingFor51To75(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // First case of this helper, local number 51, reached because (51 - 1) / 50 is 1.
      case  LAYOUT_DIALOGLEVEL: {
        if ("layout/dialog_level_0".equals(tag)) {
          return new DialSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_level is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPROGRESS: {
        if ("layout/dialog_progress_0".equals(tag)) {
          return new DialogProgressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_progress is invalid. Received: " + tag);
      }
      // The dialog_scene layout is bound by NodeControlBindingImpl, while node_scene further down
      // uses SceneItemBindingImpl. The case, not the class name, decides which layout a class
      // serves.
      case  LAYOUT_DIALOGSCENE: {
        if ("layout/dialog_scene_0".equals(tag)) {
          return new NodeControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_scene is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTHERMOSTATR: {
        if ("layout/dialog_thermostat_r_0".equals(tag)) {
          return new ThermostatRadioBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_thermostat_r is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSERLOGIN: {
        if ("layout/dialog_user_login_0".equals(tag)) {
          return new LoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_login is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSERPASSWORDGENERAL: {
        if ("layout/dialog_user_password_general_0".equals(tag)) {
          return new CredentialsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_password_general is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHUBCONNECTION: {
        if ("layout/layout_hub_connection_0".equals(tag)) {
          return new HubConnectionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_hub_connection is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTUSERACCOUNT: {
        if ("layout/layout_user_account_0".equals(tag)) {
          return new LayoutUserAccountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_user_account is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMADDDEVICEJOIN: {
        if ("layout/list_item_add_device_join_0".equals(tag)) {
          return new DeviceIdBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_item_add_device_join is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTSEPARATOR: {
        if ("layout/list_separator_0".equals(tag)) {
          return new ListSeparatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_separator is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEDEVICEATTRIBUTEEDITOR: {
        if ("layout/node_device_attribute_editor_0".equals(tag)) {
          return new NodeDeviceAttributeEditorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_device_attribute_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEDIMMERSWITCH: {
        if ("layout/node_dimmer_switch_0".equals(tag)) {
          // node_dimmer_switch returns DeviceNodeBinding and node_group returns NodeDeviceBinding.
          // The two names differ only in word order but are different classes.
          return new DeviceNodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_dimmer_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEGROUP: {
        if ("layout/node_group_0".equals(tag)) {
          return new NodeDeviceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_group is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEMULTISTATE: {
        if ("layout/node_multistate_0".equals(tag)) {
          return new NodeStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_multistate is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEPROPERTYITEM: {
        if ("layout/node_property_item_0".equals(tag)) {
          return new NodePropertyItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_property_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NODESCENE: {
        if ("layout/node_scene_0".equals(tag)) {
          return new SceneItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_scene is invalid. Received: " + tag);
      }
      case  LAYOUT_NODETHERMOSTAT: {
        if ("layout/node_thermostat_0".equals(tag)) {
          return new ThermostatBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for node_thermostat is invalid. Received: " + tag);
      }
      case  LAYOUT_TREEITEMDATETIMEEDITOR: {
        if ("layout/tree_item_datetime_editor_0".equals(tag)) {
          return new DateTimeEditorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tree_item_datetime_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_TREEITEMNUMBEREDITOR: {
        if ("layout/tree_item_number_editor_0".equals(tag)) {
          return new NumberEditorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tree_item_number_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_TREEITEMSTRINGEDITOR: {
        if ("layout/tree_item_string_editor_0".equals(tag)) {
          return new StringValueEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tree_item_string_editor is invalid. Received: " + tag);
      }
      // tree_item_timeonly_editor returns TreeNodeValueBinding, not the DateTimeEditorBinding used
      // for tree_item_datetime_editor. Results from these two editor layouts therefore cannot be
      // cast to the same type.
      case  LAYOUT_TREEITEMTIMEONLYEDITOR: {
        if ("layout/tree_item_timeonly_editor_0".equals(tag)) {
          return new TreeNodeValueBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tree_item_timeonly_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_WIZARDADDDEVICEIMAGEPAGE: {
        if ("layout/wizard_add_device_image_page_0".equals(tag)) {
          return new ImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for wizard_add_device_image_page is invalid. Received: " + tag);
      }
      case  LAYOUT_WIZARDADDDEVICEJOIN: {
        if ("layout/wizard_add_device_join_0".equals(tag)) {
          return new WizardAddDeviceJoinBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for wizard_add_device_join is invalid. Received: " + tag);
      }
      case  LAYOUT_WIZARDADDDEVICETHERMOSTATHVAC: {
        if ("layout/wizard_add_device_thermostat_hvac_0".equals(tag)) {
          return new WizardAddDeviceThermostatHvacBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for wizard_add_device_thermostat_hvac is invalid. Received: " + tag);
      }
      // Local number 75 is the highest in use. A layout added after it needs its own case here as
      // well as a constant and a put in the static block.
      case  LAYOUT_WIZARDADDDEVICETYPES: {
        if ("layout/wizard_add_device_types_0".equals(tag)) {
          return new ListViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for wizard_add_device_types is invalid. Received: " + tag);
      }
    }
    // Reached only for a number routed to this helper that has no case, such as 76 to 100.
    return null;
  }

  /**
   * Returns the other mappers that the data binding library merges with this one. Only the base
   * adapters mapper from androidx.databinding.library is listed, and a new instance is created on
   * each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added. Adding another dependency only needs another
    // add, because the list grows as needed.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Main lookup for a single root view: it translates the layout id, requires a tag and picks the
   * helper from the number. It returns a new binding when the tag matches. The helper throws
   * IllegalArgumentException when the tag is wrong, and this method throws RuntimeException when
   * the view has no tag. It returns null when the layout id is not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key. So any id not put in the static block,
    // including layouts from other modules or an int that is not a layout at all, gives 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means this class maps no binding for the layout. Skipping the tag check below avoids
    // throwing for a view this class was never asked to bind.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be mapped. It is what the helpers compare
      // with their expected "layout/<name>_0" strings.
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout whose root view has no tag is treated as an error rather than returned
        // as null, so the problem surfaces at this call instead of later.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division splits local numbers into blocks of 50. For 1 the quotient is 0 / 50 = 0,
      // for 50 it is 49 / 50 = 0, for 51 it is 50 / 50 = 1, and for 75 it is 74 / 50 = 1.
      // Subtracting 1 first keeps 50 in the first block. Without it, 50 / 50 would send number 50
      // to the second helper, which has no case for it.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return bindingFor1To50(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return bindingFor51To75(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unmapped layout ids, and for any quotient other than 0 or 1. The current
    // numbers, 1 to 75, never produce such a quotient.
    return null;
  }

  /**
   * Overload for a binding built from several root views. It returns null for a null or empty
   * array. For a mapped id it checks only the first view's tag. There is no switch here, so it
   * returns null whether or not the id is mapped, unless it throws for a missing tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] read below; an empty array would otherwise throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-for-absent lookup as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; tags on the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here. This overload therefore yields no binding for any
    // layout id, mapped or not.
    return null;
  }
}
