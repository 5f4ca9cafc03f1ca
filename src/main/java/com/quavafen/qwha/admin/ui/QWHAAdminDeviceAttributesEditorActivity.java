/*
 * Shows the attributes of the device being edited as a list grouped by cluster and lets the user
 * open the editor of one row at a time. bindViews and setupListeners both cast
 * AppManager.pendingData to EditorState, so it must hold one before they run. rebuildRows turns
 * state.nodes into the flat rows list that AttributeAdapter draws, and it runs again whenever
 * records are written for this device's logical id. Confirming, or tapping the background, passes
 * a new EditorState with the device and the rebuilt nodes to finish, while some hub callbacks
 * close the screen without one.
 */
package com.quavafen.qwha.admin.ui;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.attribute.editor.AttributeDef;
import app.attribute.editor.AttributeEditor;
import app.attribute.editor.ClusterRegistry;
import app.binding.SimpleListBase;
import app.device.BaseDevice;
import app.device.ConfigDevice;
import app.device.DeviceType;
import app.device.DeviceTypes;
import app.device.UnitState;
import app.device.ZigbeeDevice;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;
import app.hvac.RemoteConfig;
import app.device.lookup.HubState;
import app.device.lookup.SystemListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public final class QWHAAdminDeviceAttributesEditorActivity extends BaseHubActivity implements SystemListener {
   public static String HELP_ROOT = "smartphone_app/managing_devices/";
   public static String HELP_DIMMER_PROPERTIES = "smartphone_app/managing_devices/01_hornet_switch_dimmer/#device-properties";
   public static String HELP_ZIGBEE_PROPERTIES = "smartphone_app/managing_devices/01_hornet_switch_dimmer/#device-properties";
   public static String HELP_THERMOSTAT_TUNING = "smartphone_app/managing_devices/10_libre_thermostat/#fine-tuning-thermostat";
   /**
    * Stays null until bindViews sets it, so setupContent and setupListeners depend on bindViews
    * having run first.
    */
   private SimpleListBase binding = null;
   private QWHAAdminDeviceAttributesEditorActivity.AttributeAdapter adapter = new QWHAAdminDeviceAttributesEditorActivity.AttributeAdapter();
   private EditorState state;
   private BaseDevice device;
   /**
    * Replaced on each rebuildRows with the list that collectAttributeReports fills, and it is what
    * finishWithResult hands back.
    */
   private ArrayList<AccessEntry> nodes;
   /**
    * Flat backing list for the adapter, with each cluster's header row followed by that cluster's
    * attribute rows.
    */
   private ArrayList<AttributeEditor.AttributeValue> rows;
   /**
    * Index into rows of the row whose editor is open, or -1 when no row is selected.
    */
   private int selectedRow;

   public QWHAAdminDeviceAttributesEditorActivity() {
      this.rows = new ArrayList();
      this.selectedRow = -1;
   }

   @Override
   public void onSettingsChanged(UnitState unitState) {
   }

   @Override
   public void onRoomNameChanged(int code, String message) {
   }

   /**
    * The EditorState constructor copies nodes into a new list, so the result does not share this
    * activity's list.
    */
   private void finishWithResult() {
      this.finish(new EditorState(this.device, this.nodes));
   }

   @Override
   protected void setupContent() {
      // A tap on the background confirms in the same way as the confirm menu item.
      this.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            QWHAAdminDeviceAttributesEditorActivity.this.finishWithResult();
         }
      });
   }

   /**
    * Clearing the index alone would not close an open editor, so the list is also redrawn.
    */
   public void resetSelection() {
      this.selectedRow = -1;
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void onStatusChanged(ConfigDevice configDevice) {
   }

   @Override
   public void onRecordsWritten(int logicalId, AccessEntry[] attributes) {
      // Writes for other devices are ignored; the rebuild reads state.nodes rather than the
      // entries passed in here.
      if (logicalId == this.device.getLogicalId()) {
         this.rebuildRows();
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onValuePair(int first, int second) {
   }

   @Override
   public void onCodeReceived(int logicalId) {
      // A code for the device being edited closes the screen without passing an EditorState.
      if (logicalId == this.device.getLogicalId()) {
         this.finish();
      }

   }

   @Override
   public void onNamedEvent(int code, String name) {
   }

   @Override
   public void onTimestamp(long timestamp) {
   }

   @Override
   public void onCounter(int code) {
      // Matches against the Zigbee node of the edited device; when no node is found the screen
      // stays open.
      RemoteConfig node = HubState.getZigbeeNodeOf(this.state.device);
      if (node != null && node.code == code) {
         this.finish();
      }

   }

   /**
    * Groups reports by cluster id into a map, then flattens it in ascending id order: one header
    * row for each cluster that has a name resource, then that cluster's attribute rows.
    */
   private void rebuildRows() {
      boolean isLoad = this.state.device.isLoad();
      // Load attributes are included only for load devices that are not Zigbee compatible.
      boolean includeLoad = isLoad;
      if (this.state.device.isZigbeeCompatible()) {
         includeLoad = false;
      }

      this.nodes = new ArrayList();
      HashMap clusters = new HashMap();
      ClusterRegistry.collectAttributeReports(this.state.nodes, includeLoad, clusters, this.nodes);
      this.rows.clear();
      ArrayList clusterIds = new ArrayList();
      clusterIds.addAll(clusters.keySet());
      // Masking avoids sign problems, e.g. id 0x8000 is -32768 as a short but counts as 32768
      // here, so it sorts after 0x0300 (768) instead of before it. The difference of two values in
      // 0..65535 cannot overflow an int.
      Collections.sort(clusterIds, new Comparator<Short>() {
         @Override
         public int compare(Short first, Short second) {
            // cluster ids are compared as unsigned 16-bit values
            return (first & 0xffff) - (second & 0xffff);
         }
      });
      Iterator clusterIterator = clusterIds.iterator();

      // Ends only through the return when the ids run out, and the inner loop skips ids with no
      // cluster name resource, so those attributes never appear.
      while(true) {
         Short clusterId;
         Integer clusterNameRes;
         do {
            if (!clusterIterator.hasNext()) {
               // Runs once per rebuild, on the complete row list.
               ClusterRegistry.flagLightLinkAttributes(this.device, this.rows);
               return;
            }

            clusterId = (Short)clusterIterator.next();
            clusterNameRes = ClusterRegistry.getClusterNameRes(clusterId);
         } while(clusterNameRes == null);

         // header row for the cluster
         this.rows.add(new AttributeEditor.AttributeValue((AccessEntry)null, new AttributeDef(clusterId, (short)0, clusterNameRes, (AttributeEditor)null), true));
         // The header row above has a null entry and attribute id 0, which is how getView tells it
         // apart from attribute rows.
         ArrayList clusterRows = (ArrayList)clusters.get(clusterId);
         // Within a cluster, rows are ordered by ascending flags of their entry.
         Collections.sort(clusterRows, new Comparator<AttributeEditor.AttributeValue>() {
            @Override
            public int compare(AttributeEditor.AttributeValue first, AttributeEditor.AttributeValue second) {
               return first.device.flags - second.device.flags;
            }
         });
         Iterator rowIterator = clusterRows.iterator();

         while(rowIterator.hasNext()) {
            AttributeEditor.AttributeValue row = (AttributeEditor.AttributeValue)rowIterator.next();
            this.rows.add(row);
         }
      }
   }

   @Override
   public void onLabelChanged(int code, String label) {
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The inflated menu holds the confirm and help items that onOptionsItemSelected handles.
      this.getMenuInflater().inflate(R.menu.menu_ok_help, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home closes without a result, confirm finishes with one, help opens a page, and any other
      // item goes to the base class.
      int itemId = item.getItemId();
      String helpPath;
      if (itemId != android.R.id.home) {
         if (itemId != R.id.miConfirm) {
            if (itemId != R.id.miHelp) {
               return super.onOptionsItemSelected(item);
            }

            helpPath = HELP_ROOT;
            // Only a Zigbee device whose node HubState finds gets a specific page; a label that
            // matches none of the checks keeps HELP_ROOT.
            if (this.device.getDeviceType() == DeviceType.Zigbee) {
               RemoteConfig node = HubState.getZigbeeNode(((ZigbeeDevice)this.device).getNodeId());
               helpPath = HELP_ROOT;
               if (node != null) {
                  if (DeviceTypes.isSdw(node.label) || DeviceTypes.isPduOrPru(node.label)) {
                     helpPath = HELP_DIMMER_PROPERTIES;
                  } else if (DeviceTypes.isRemote(node.label)) {
                     helpPath = HELP_ZIGBEE_PROPERTIES;
                  } else {
                     if (DeviceTypes.isTmo(node.label)) {
                        helpPath = HELP_THERMOSTAT_TUNING;
                     }
                  }
               }
            }

            this.showHelp(helpPath);
            return true;
         }

         this.finishWithResult();
         return true;
      } else {
         this.finish();
         return true;
      }
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_admin_device_attribuites_editor;
   }

   @Override
   public void onTextEvent(int code, String text) {
   }

   @Override
   protected void setupListeners() {
      // The state must be in place before the adapter is attached, because rebuildRows reads
      // state.device and state.nodes.
      this.state = (EditorState)AppManager.pendingData;
      this.rebuildRows();
      this.binding.listView.setAdapter(this.adapter);
   }

   @Override
   public void onRecordUpdate(DeviceAdvertisement advertisement) {
   }

   @Override
   protected void bindViews() {
      // Only the device is taken here; the toolbar title and icon are built from it.
      this.device = ((EditorState)AppManager.pendingData).device;
      SimpleListBase listBinding = (SimpleListBase)DataBindingUtil.setContentView(this, this.getLayoutResId());
      this.binding = listBinding;
      Toolbar toolbar = (Toolbar)listBinding.toolbar;
      toolbar.setTitle(HubState.getEntityName(this.device));
      ((ImageView)toolbar.findViewById(R.id.imgIcon)).setImageBitmap(DeviceIconRenderer.getIconFor(this.device));
      this.setSupportActionBar(toolbar);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setDisplayShowHomeEnabled(true);
   }

   /**
    * Gives one list item per entry in rows, using the position as the item id.
    */
   private final class AttributeAdapter extends BaseAdapter {
      private AttributeAdapter() {
      }

      @Override
      public int getCount() {
         return QWHAAdminDeviceAttributesEditorActivity.this.rows.size();
      }

      @Override
      public Object getItem(int position) {
         return QWHAAdminDeviceAttributesEditorActivity.this.rows.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         boolean selected = false;
         View rowView = convertView;
         // Recycled views are reused, and the layout is inflated only when there is none.
         if (convertView == null) {
            rowView = LayoutInflater.from(QWHAAdminDeviceAttributesEditorActivity.this).inflate(R.layout.node_device_attribute_editor, parent, false);
         }

         RelativeLayout valueLayout = (RelativeLayout)rowView.findViewById(R.id.layoutValue);
         // A click reads the position back from the tag instead of capturing it, so the handler
         // uses the row that the view currently shows.
         valueLayout.setTag(position);
         valueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Integer tag = (Integer)view.getTag();
               // Tapping the selected row again clears the selection. Any other row is selected
               // only if it has an entry, is not disabled and its editor reports it editable, so
               // header rows, whose entry is null, are never selected.
               if (tag == QWHAAdminDeviceAttributesEditorActivity.this.selectedRow) {
                  QWHAAdminDeviceAttributesEditorActivity.this.selectedRow = -1;
               } else {
                  AttributeEditor.AttributeValue value = QWHAAdminDeviceAttributesEditorActivity.this.rows.get(tag);
                  if (value.device != null && !value.disabled) {
                     AttributeDef definition = value.attribute;
                     if (definition.typeInfo.isEditable(QWHAAdminDeviceAttributesEditorActivity.this, value.device, definition)) {
                        QWHAAdminDeviceAttributesEditorActivity.this.selectedRow = tag;
                     } else {
                        QWHAAdminDeviceAttributesEditorActivity.this.selectedRow = -1;
                     }
                  } else {
                     QWHAAdminDeviceAttributesEditorActivity.this.selectedRow = -1;
                  }
               }

               // The whole list is redrawn so that the previously selected row also loses its
               // selected look.
               QWHAAdminDeviceAttributesEditorActivity.AttributeAdapter.this.notifyDataSetChanged();
            }
         });
         AttributeEditor.AttributeValue value = QWHAAdminDeviceAttributesEditorActivity.this.rows.get(position);
         ((TextView)rowView.findViewById(R.id.txtAttrLabel)).setText(value.attribute.nameResId);
         ImageView icon = (ImageView)rowView.findViewById(R.id.id_treenode_icon);
         // A null device marks a cluster header. Its editors and right-hand area are hidden, and
         // it gets less left padding than attribute rows, so attributes appear
         // indented under it.
         if (value.device == null) {
            // Header rows hide the number editor, the confirm control and the right-hand area.
            icon.setImageResource(R.drawable.expand);
            View numberEditor = rowView.findViewById(R.id.numberEditor);
            convertView = rowView.findViewById(R.id.editConfirm);
            View rightLayout = rowView.findViewById(R.id.layoutRight);
            numberEditor.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            rowView.setPadding(3, 3, 3, 3);
         } else {
            // Clears any header icon left on a recycled view before the editor binds the row.
            icon.setImageBitmap(null);
            AttributeEditor editor = value.attribute.typeInfo;
            QWHAAdminDeviceAttributesEditorActivity activity = QWHAAdminDeviceAttributesEditorActivity.this;
            convertView = rowView;
            if (activity.selectedRow == position) {
               selected = true;
            }

            // The editor draws the row in its selected form only when this position matches
            // selectedRow.
            editor.bindView(activity, convertView, value, selected);
            rowView.setPadding(36, 3, 3, 3);
         }

         return rowView;
      }
   }

   /**
    * Carries the device and its entries between screens through AppManager.pendingData and finish.
    */
   public static final class EditorState {
      public BaseDevice device;
      public ArrayList<AccessEntry> nodes;

      public EditorState(BaseDevice device, Collection<AccessEntry> nodes) {
         this.device = device;
         // Copying means later changes to the caller's collection do not reach this state.
         this.nodes = new ArrayList(nodes);
      }
   }
}
