/*
 * Shows and edits the access list that one user or group holds on hub objects, which can be
 * devices, logical devices, scripts, tasks and users. The subject comes in through the static
 * launch method and is copied in bindViews. reloadPermissions reads the subject's permissions from
 * HubState and sorts them, and applyFilter narrows them by the search text into
 * filteredPermissions, which PermissionAdapter draws with one icon per access bit. Tapping a row,
 * or picking a new object from the add menu, opens editPermission. That dialog lets the admin
 * toggle only the bits their own group may grant, then queues a request to add, remove or change
 * the permission. Every RecordListener callback here rebuilds the list.
 */
package com.quavafen.qwha.admin.ui;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.binding.SearchListBaseBinding;

import app.protocol.ScopeBinding;
import app.protocol.SessionMessage;
import app.protocol.SessionWrapperMessage;
import app.protocol.UserGroupList;
import app.protocol.SecObjectType;
import app.protocol.Permission;
import app.protocol.UserRecord;

import app.hvac.RemoteConfig;

import app.device.lookup.HubState;
import app.device.lookup.RecordListener;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.ReaderCallback.ProgressListener;

import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.ZigbeeDevice;
import app.device.DeviceTarget;
import app.device.ObjectId;
import app.device.ObjectIcons;

import app.devicecmd.ForwardReplyStep;

import app.data.DeviceInstance;
import app.data.ParamBinder;

import app.dialog.IconListDialog;
import app.dialog.IconListDialog.IconListItem;
import app.dialog.IconListDialog.IconListListener;
import app.dialog.ListChooserDialog;
import app.dialog.ListChooserDialog.ChooserItem;
import app.dialog.ListChooserDialog.ItemChosenListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class QWHAAdminUserObjectPermissionActivity extends BaseHubActivity
implements
RecordListener {

SearchListBaseBinding binding;

UserRecord subject;

/**
 * Full sorted permission list of the subject, replaced on every reload; filteredPermissions is the
 * subset the list view shows and is cleared and refilled in place.
 */
ArrayList<DeviceTarget> allPermissions;
ArrayList<DeviceTarget> filteredPermissions = new ArrayList<DeviceTarget>();

/**
 * Chooser tag pairing the object key with the category picked in the menu; the two types can
 * differ, and editing starts only when they match.
 */
static class PermissionKey {
	ObjectId key;
	SecObjectType type;
	PermissionKey (ObjectId k, SecObjectType t) {
		key = k;
		type = t;
	}
}

/**
 * The entry order must follow SecObjectType's ordinal order, because the chosen index is compared
 * against those ordinals. In each category an object is offered only if the current group holds a
 * permission on it or has flag 2. Scripts, tasks, users and plain devices are also offered only
 * when the subject has no entry for them yet.
 */
private void showAddPermissionMenu () {
	showPopupMenu(R.string.DIALOG_ADD_PERMISSION,
			new String[] {
		getString(R.string.SEC_OBJ_DEVICE),
		getString(R.string.SEC_OBJ_DEVICE_LOGICAL),
		getString(R.string.SEC_OBJ_SCRIPT),
		getString(R.string.SEC_OBJ_TASK),
		getString(R.string.SEC_OBJ_USER),
	},
	new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ArrayList<ChooserItem> items = new ArrayList<ChooserItem>();
			// The current group's own permissions, keyed by object, decide what it may hand out;
			// curPermissions below holds what the subject already has.
			ArrayList<DeviceTarget> defPermissions = HubState.getUserGroupPermissions(HubState.getCurrentUserGroup());
			// flag 2 of the current user group grants access to every object
			int flags = HubState.getUserGroupFlags(HubState.getCurrentUserGroup());
			HashMap<ObjectId, DeviceTarget> myPermissions = new HashMap<ObjectId, DeviceTarget>();
			for (DeviceTarget p : defPermissions) {
				myPermissions.put(p.toObjectId(), p);
			}
			HashMap<ObjectId, DeviceTarget> curPermissions = new HashMap<ObjectId, DeviceTarget>();
			for (DeviceTarget p : allPermissions) {
				curPermissions.put(p.toObjectId(), p);
			}
			if (which == SecObjectType.SEC_OBJ_DEVICE.ordinal()) {
				ArrayList<RemoteConfig> nodes = HubState.getZigbeeNodes();
				for (RemoteConfig node : nodes) {
					ObjectId key = new ObjectId(node.code, SecObjectType.SEC_OBJ_DEVICE);
					if (curPermissions.containsKey(key)) {
						continue;
					}
					DeviceTarget mP = myPermissions.get(key);
					if (mP != null || (flags & 2) != 0) {
						items.add(new ChooserItem(HubState.getDeviceNameOrId(node.code),
								getDrawable(R.drawable.icon_obj_device), new PermissionKey(key, SecObjectType.SEC_OBJ_DEVICE)));
					}
				}
			} else if (which == SecObjectType.SEC_OBJ_DEVICE_LOGICAL.ordinal()) {
				// A node is offered as a logical device only if it has more than one endpoint and
				// at least one endpoint lacks its own logical permission. When the subject already
				// holds the node, the subject must also lack some bit the current group holds.
				// Example: f = 122880 and p = 8192 give p & f = 8192, which is not f, so the
				// endpoints are checked.
				for (RemoteConfig node : HubState.getZigbeeNodes()) {
					ObjectId key = new ObjectId(node.code, SecObjectType.SEC_OBJ_DEVICE);
					DeviceTarget mP = myPermissions.get(key);
					boolean add = false;
					if (mP != null || (flags & 2) != 0) {
						DeviceTarget curPermission = curPermissions.get(key);
						if (curPermission != null) {
							int p = curPermission.combinedFlags();
							int f = mP != null ? mP.combinedFlags() : 122880;
							if ((p & f) != f) {
								ArrayList<ZigbeeDevice> ep = HubState.getZigbeeEndpointsByProfile(node.mode);
								if (ep.size() > 1) {
									for (BaseDevice p2 : ep) {
										if (curPermissions.get(new ObjectId(p2.getLogicalId(), SecObjectType.SEC_OBJ_DEVICE_LOGICAL)) == null) {
											add = true;
											break;
										}
									}
								}
							}
						} else {
							ArrayList<ZigbeeDevice> ep = HubState.getZigbeeEndpointsByProfile(node.mode);
							if (ep.size() > 1) {
								for (BaseDevice p2 : ep) {
									if (curPermissions.get(new ObjectId(p2.getLogicalId(), SecObjectType.SEC_OBJ_DEVICE_LOGICAL)) == null) {
										add = true;
										break;
									}
								}
							}
						}
					}
					if (add) {
						items.add(new ChooserItem(HubState.getDeviceNameOrId(node.code),
								getDrawable(R.drawable.icon_obj_device), new PermissionKey(key, SecObjectType.SEC_OBJ_DEVICE_LOGICAL)));
					}
				}
				// Same test for device instances, keyed as tasks, with their input devices
				// standing in for endpoints.
				for (DeviceInstance inst : HubState.getAllDeviceStates()) {
					ObjectId key = new ObjectId(inst.config.id, SecObjectType.SEC_OBJ_TASK);
					DeviceTarget mP = myPermissions.get(key);
					boolean add = false;
					if (mP != null || (flags & 2) != 0) {
						DeviceTarget curPermission = curPermissions.get(key);
						if (curPermission != null) {
							int p = curPermission.combinedFlags();
							int f = mP != null ? mP.combinedFlags() : 122880;
							if ((p & f) != f) {
								ArrayList<ConfigDevice> ep = HubState.getInputDevicesByType(inst.config.id);
								if (ep.size() > 1) {
									for (BaseDevice p2 : ep) {
										if (curPermissions.get(new ObjectId(p2.getLogicalId(), SecObjectType.SEC_OBJ_DEVICE_LOGICAL)) == null) {
											add = true;
											break;
										}
									}
								}
							}
						} else {
							ArrayList<ConfigDevice> ep = HubState.getInputDevicesByType(inst.config.id);
							if (ep.size() > 1) {
								for (BaseDevice p2 : ep) {
									if (curPermissions.get(new ObjectId(p2.getLogicalId(), SecObjectType.SEC_OBJ_DEVICE_LOGICAL)) == null) {
										add = true;
										break;
									}
								}
							}
						}
					}
					if (add) {
						items.add(new ChooserItem(inst.config.name, getDrawable(R.drawable.icon_obj_device),
								new PermissionKey(key, SecObjectType.SEC_OBJ_DEVICE_LOGICAL)));
					}
				}
			} else if (which == SecObjectType.SEC_OBJ_SCRIPT.ordinal()) {
				for (ParamBinder scr : HubState.getGroupList()) {
					// Scripts are keyed by their host version cast to int.
					ObjectId key = new ObjectId((int) scr.host.version, SecObjectType.SEC_OBJ_SCRIPT);
					if (curPermissions.containsKey(key)) {
						continue;
					}
					DeviceTarget mP = myPermissions.get(key);
					if (mP != null || (flags & 2) != 0) {
						items.add(new ChooserItem(scr.host.fileName,
								getDrawable(R.drawable.icon_obj_app), new PermissionKey(key, SecObjectType.SEC_OBJ_SCRIPT)));
					}
				}
			} else if (which == SecObjectType.SEC_OBJ_TASK.ordinal()) {
				for (DeviceInstance inst : HubState.getAllDeviceStates()) {
					ObjectId key = new ObjectId(inst.config.id, SecObjectType.SEC_OBJ_TASK);
					if (curPermissions.containsKey(key)) {
						continue;
					}
					DeviceTarget mP = myPermissions.get(key);
					if (mP != null || (flags & 2) != 0) {
						items.add(new ChooserItem(inst.config.name,
								getDrawable(R.drawable.icon_obj_task), new PermissionKey(key, SecObjectType.SEC_OBJ_TASK)));
					}
				}
			} else if (which == SecObjectType.SEC_OBJ_USER.ordinal()) {
				for (Map.Entry<Integer, UserRecord> u : HubState.getUserGroups().entrySet()) {
					ObjectId key = new ObjectId(u.getKey(), SecObjectType.SEC_OBJ_USER);
					if (curPermissions.containsKey(key)) {
						continue;
					}
					DeviceTarget mP = myPermissions.get(key);
					if (mP != null || (flags & 2) != 0) {
						int icon = R.drawable.icon_obj_user;
						// flag 4 marks a group
						if ((u.getValue().accessLevel & 4) != 0) {
							icon = R.drawable.account_group;
						}
						items.add(new ChooserItem(u.getValue().name,
								getDrawable(icon), new PermissionKey(key, SecObjectType.SEC_OBJ_USER)));
					}
				}
			}
			// If the lists produced nothing, a toast reports that nothing more can be added
			// instead of opening an empty chooser.
			if (items.size() > 0) {
				ListChooserDialog.createChooser(QWHAAdminUserObjectPermissionActivity.this, items, new ItemChosenListener() {
					@Override
					public void onItemChosen(ChooserItem item) {
						PermissionKey obj = (PermissionKey) item.tag;
						if (obj.key.type == obj.type) {
							editPermission(subject, obj.key);
						}
					}
				}).show();
			} else {
				toastLong(getString(R.string.ERR_NO_MORE_AVAILABLE));
			}
		}
	});
}

/**
 * Icons for bits the subject holds only through combinedFlags, and not in typeFlags, are drawn at
 * half opacity.
 */
private void addAccessIcon (LinearLayout lay, ImageView icon, int pos, boolean enabled) {
	lay.addView(icon, pos);
	icon.setAlpha(enabled ? 1.0f : 0.5f);
}

/**
 * An item is checked and editable when the bit is in typeFlags. It is checked but disabled when
 * the bit is only in stateFlags. It is unchecked when the bit is in neither. The admin can also
 * toggle it only if their own flags contain the bit.
 */
private void addPermissionItem (ArrayList<IconListItem> items, DeviceTarget access, int flags, int flag1, int name, int icon) {
	boolean enabled = true;
	boolean checked;
	if ((access.typeFlags & flag1) != 0) {
		checked = true;
	} else if ((access.stateFlags & flag1) != 0) {
		checked = true;
		enabled = false;
	} else {
		checked = false;
	}
	boolean canConfig = (flags & flag1) != 0;
	items.add(new IconListItem(getString(name), getDrawable(icon), checked, canConfig && enabled, flag1));
}

/**
 * Builds the toggle dialog for one subject/object pair, limited to what the current group may
 * grant. If the current group has no bits on the object, nothing opens.
 */
private void editPermission (UserRecord user, ObjectId obj) {
	DeviceTarget edit = HubState.getUserGroupPermission(user, obj);
	DeviceTarget myPermission = HubState.getUserGroupPermission(HubState.getCurrentUserGroup(), obj);
	int flags;
	if ((HubState.getUserGroupFlags(HubState.getCurrentUserGroup()) & 2) != 0) {
		// all access bits
		flags = 122880;
	} else {
		flags = myPermission.combinedFlags();
	}
	if (flags == 0) {
		return;
	}
	// access bits: 65536 configure, 8192 read, 16384 write, 32768 remove
	ArrayList<IconListItem> items = new ArrayList<IconListItem>();
	addPermissionItem(items, edit, flags, 65536, R.string.SEC_ACCESS_CONFIG, R.drawable.icon_access_config);
	addPermissionItem(items, edit, flags, 8192, R.string.SEC_ACCESS_READ, R.drawable.icon_access_read);
	addPermissionItem(items, edit, flags, 16384, R.string.SEC_ACCESS_WRITE, R.drawable.icon_access_control);
	addPermissionItem(items, edit, flags, 32768, R.string.SEC_ACCESS_REMOVE, R.drawable.icon_access_remove);
	IconListDialog.createIconListDialog(this, R.string.TITLE_ACCESS, items, new IconListListener() {
		@Override
		public void onIconToggled(IconListItem item) {
		}
		@Override
		public void onDone(List<IconListItem> items) {
			// Only items that are both checked and enabled are taken from the dialog; direct bits the
			// current group cannot grant are kept as they are.
			int fl = edit.typeFlags & ~flags;
			for (IconListItem i : items) {
				int tag = (Integer) i.tag;
				if (i.checked && i.enabled) {
					fl = fl | tag;
				}
			}
			Permission np = new Permission(user.userId, obj.id, obj.type, fl);
			// The message type follows the transition: from no direct bits to some is an add, from
			// some to none is a remove, and anything else is a change. Each queued step reports 0
			// on success, which broadcasts the matching event; any other result is shown as an
			// error toast.
			if (fl != edit.typeFlags) {
				if (edit.typeFlags == 0) {
					AppManager.addPendingTask(new ForwardReplyStep(new ScopeBinding(np), new ProgressListener() {
						@Override
						public void onProgress(int result) {
							if (result == 0) {
								EventBroadcaster.broadcastPermissionAdded(np);
							} else {
								toastError(result);
							}
						}
					}));
				} else if (fl == 0) {
					AppManager.addPendingTask(new ForwardReplyStep(new SessionMessage(np), new ProgressListener() {
						@Override
						public void onProgress(int result) {
							if (result == 0) {
								EventBroadcaster.broadcastPermissionRemoved(np);
							} else {
								toastError(result);
							}
						}
					}));
				} else {
					AppManager.addPendingTask(new ForwardReplyStep(new SessionWrapperMessage(np), new ProgressListener() {
						@Override
						public void onProgress(int result) {
							if (result == 0) {
								EventBroadcaster.broadcastPermissionChanged(np);
							} else {
								toastError(result);
							}
						}
					}));
				}
			}
		}
	}).show();
}

/**
 * Builds one 26dp square icon with a 4dp right margin, so the access icons in a row sit side by
 * side.
 */
private ImageView createAccessIcon (int icn) {
	int dp30x28 = dp2px(26);
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp30x28, dp30x28);
	ImageView iv = new ImageView(this);
	iv.setImageResource(icn);
	lp.rightMargin = dp2px(4);
	iv.setLayoutParams(lp);
	iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	return iv;
}

private int getAccessIcon (DeviceTarget access) {
	// The default icon comes from ObjectIcons.icons indexed by the object type's ordinal. A user
	// record with flag 4 set switches to the group icon. A missing user record keeps the default.
	int icn = ObjectIcons.icons[access.objType.ordinal()];
	if (access.objType == SecObjectType.SEC_OBJ_USER) {
		UserRecord r = HubState.getUserGroup(access.objId);
		if (r != null && (r.accessLevel & 4) != 0) {
			icn = R.drawable.account_group;
		}
	}
	return icn;
}

/**
 * Holds the subject between launch and bindViews, which copies it into the instance field. Opening
 * the screen any other way leaves subject as whatever was last passed, or null, and bindViews then
 * fails on accessLevel.
 */
private static UserRecord pendingSubject;

/**
 * The subject is stored only when startActivity reports success, and the result tells the caller
 * whether the screen opened.
 */
public static boolean launch (BaseHubActivity parent, UserRecord subject) {
	if (parent.startActivity(QWHAAdminUserObjectPermissionActivity.class)) {
		pendingSubject = subject;
		return true;
	} else {
		return false;
	}
}

/**
 * Sorts by object type ordinal first and then by name ignoring case, so rows group by category.
 * applyFilter must run afterwards, because the adapter reads only filteredPermissions.
 */
private void reloadPermissions () {
	ArrayList<DeviceTarget> perm = HubState.getUserGroupPermissions(subject);
	Collections.sort(perm, new Comparator<DeviceTarget>() {
		@Override
		public int compare(DeviceTarget lhs, DeviceTarget rhs) {
			int oC = lhs.objType.ordinal()-rhs.objType.ordinal();
			if (oC != 0) {
				return oC;
			}
			return lhs.name.compareToIgnoreCase(rhs.name);
		}
	});
	allPermissions = perm;
	applyFilter();
}

PermissionAdapter adapter;

/**
 * adapter must already exist, since it is created in setupListeners after the first reload.
 */
private void refresh () {
	reloadPermissions();
	adapter.notifyDataSetChanged();
}

static class ViewHolder {
	protected ImageView icon;
	protected TextView name;
	protected LinearLayout accessLayout;
}

/**
 * Pattern.quote makes the search text literal, so characters such as '.' or '*' match only
 * themselves. A row is kept when its name contains the query anywhere, ignoring case.
 */
private void applyFilter () {
	String query = binding.searchView.getQuery().toString().trim();
	Pattern text = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
	filteredPermissions.clear();
	for (DeviceTarget node : allPermissions) {
		if (text.matcher(node.name).find()) {
			filteredPermissions.add(node);
		}
	}
}

/**
 * Reads filteredPermissions directly, so any change to that list must be followed by
 * notifyDataSetChanged.
 */
class PermissionAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return filteredPermissions.size();
	}
	@Override
	public Object getItem(int position) {
		return filteredPermissions.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DeviceTarget permission = filteredPermissions.get(position);
		final DeviceTarget node = filteredPermissions.get(position);
		// Rows are inflated once and their child views are cached in a ViewHolder tag. Recycled
		// rows reuse those views.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.activity_admin_user_object_permission_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.objectType);
			holder.name = (TextView) convertView.findViewById(R.id.objectName);
			holder.accessLayout = (LinearLayout) convertView.findViewById(R.id.objectAccess);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.icon.setImageResource(getAccessIcon(node));
		holder.name.setText(node.name);
		// Recycled rows still hold the previous row's icons, so they are cleared before the icons
		// for this row are added.
		holder.accessLayout.removeAllViews();
		// One icon is shown per bit in combinedFlags, in the order configure, read, control and
		// remove; p counts the icons placed so far. Example: combinedFlags 0x6000 with typeFlags
		// 0x2000 shows read at full opacity and control dimmed.
		int flags = node.combinedFlags();
		int stFlags = node.typeFlags;
		int p = 0;
		if ((flags & 0x10000) != 0) {
			addAccessIcon(holder.accessLayout,
					createAccessIcon(R.drawable.icon_access_config),
					p, (stFlags & 0x10000) != 0);
			p++;
		}
		if ((flags & 0x2000) != 0) {
			addAccessIcon(holder.accessLayout,
					createAccessIcon(R.drawable.icon_access_read),
					p, (stFlags & 0x2000) != 0);
			p++;
		}
		if ((flags & 0x4000) != 0) {
			addAccessIcon(holder.accessLayout,
					createAccessIcon(R.drawable.icon_access_control),
					p, (stFlags & 0x4000) != 0);
			p++;
		}
		if ((flags & 0x8000) != 0) {
			addAccessIcon(holder.accessLayout,
					createAccessIcon(R.drawable.icon_access_remove),
					p, (stFlags & 0x8000) != 0);
		}
		return convertView;
	}
}

@Override
protected void setupContent() {
	// Each keystroke refilters the current list without reloading from HubState. Submitting the
	// query returns false and does nothing extra.
	binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
		@Override
		public boolean onQueryTextChange(String newText) {
			applyFilter();
			adapter.notifyDataSetChanged();
			return false;
		}
	});
	binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the filtered list, which is the list the view is showing.
			DeviceTarget obj = filteredPermissions.get(position);
			editPermission(subject, obj.toObjectId());
		}
	});
}

/**
 * Each hub event below reloads the subject's permissions from HubState and redraws the list,
 * whatever its payload.
 */
@Override
public void onUserGroupFlags(int result) {
	refresh();
}
@Override
public void onPermissionRemoved(Permission permission) {
	refresh();
}
@Override
public void onUserGroupAdded(UserGroupList users) {
	refresh();
}
@Override
public void onPermissionAdded(Permission grouping) {
	refresh();
}
@Override
public void onUserGroupRemoved(int result) {
	refresh();
}
@Override
public void onRecordIds(int result, int[] ids) {
	refresh();
}
@Override
public void onPermissionChanged(Permission permission) {
	refresh();
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.menu_add_help, menu);
	return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// miNew opens the category menu, miHelp opens the access-control help page, and home closes
	// the screen.
	switch (item.getItemId()) {
	case R.id.miNew:
		showAddPermissionMenu();
		return true;
	case R.id.miHelp:
		showHelp("smartphone_app/users_and_security/35_access_control_list");
		return true;
	case android.R.id.home:
		finish();
		return true;
	}
	return super.onOptionsItemSelected(item);
}
@Override
protected int getLayoutResId() {
	return R.layout.activity_admin_user_object_permission_list;
}
@Override
protected void setupListeners() {
	// Depends on binding and subject set in bindViews. Any exception is only printed, which leaves
	// the list without an adapter.
	try {
		Toolbar toolbar = (Toolbar) binding.toolbar;
		if ((subject.accessLevel & 4) != 0) {
			toolbar.setTitle(R.string.TITLE_PERMISSIONS_GROUP);
		} else {
			toolbar.setTitle(R.string.TITLE_PERMISSIONS_USER);
		}
		reloadPermissions();
		adapter = new PermissionAdapter();
		binding.listView.setAdapter(adapter);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
protected void bindViews() {
	// The layout is bound before anything reads binding, and subject is taken from pendingSubject
	// here. The toolbar title is picked by the subject's flag 4, the same check getAccessIcon
	// uses.
	binding = (SearchListBaseBinding) DataBindingUtil.setContentView(this, getLayoutResId());
	subject = pendingSubject;
	Toolbar toolbar = (Toolbar) binding.toolbar;
	if ((subject.accessLevel & 4) != 0) {
		toolbar.setTitle(R.string.TITLE_PERMISSIONS_GROUP);
	} else {
		toolbar.setTitle(R.string.TITLE_PERMISSIONS_USER);
	}
	setSupportActionBar(toolbar);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setDisplayShowHomeEnabled(true);
}

}
