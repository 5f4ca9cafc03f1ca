/*
 * Binds a flat list of task nodes to list rows, each row being either a header with an add button
 * or a labelled configuration value whose widget depends on its value type. getView takes the node
 * at a position, buildView fills a recycled row through a cached ViewHolder, and getView then
 * indents the row by the node's indent. The selectedNode field marks the single row that shows an
 * inline editor. Confirming or clearing a value writes to the node's ConfigNode, resets
 * selectedNode and calls notifyDataSetChanged, so every visible row is rebuilt. Creating, moving
 * and removing values, and refreshing after expansion, are passed to the hosting activity, which
 * is cast to the task editor activity type for those calls.
 */
package ui.tree;

import app.data.ConfigNode;
import app.data.ScriptParameter.PhysicalQuantityParameter;
import app.data.ValueType;
import app.device.BaseDevice;
import app.device.MeasureType;
import app.device.NumberHelper;
import app.device.SceneAction;
import app.device.Unit;
import app.device.UnitSystem;
import app.device.lookup.HubState;
import app.icon.DeviceIconRenderer;
import app.protocol.IconSize;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.QWHAAdminTaskEditorActivity;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TreeNodeAdapter extends BaseAdapter
{
    /**
     * Hosting activity. It supplies dp2px and the inflater, and it receives every create, move,
     * remove and refresh request after being cast to the task editor activity type.
     */
    protected BaseHubActivity activity;
    /**
     * Backing list of nodes, already flattened and ordered for display. Positions from the
     * ListView index straight into this list, and it is held by reference rather than copied.
     */
    private List<TaskNode> nodes;
    private LayoutInflater inflater;

    /**
     * The row whose inline editor is open, matched against each bound node by reference (==).
     * Confirm and clear set it back to null, which closes the editor on the next rebuild.
     */
    public TaskNode selectedNode;

    /**
     * Icon size of 20 dp square, centred vertically, built once in the constructor and passed to
     * SceneAction.bindView for action rows.
     */
    private LinearLayout.LayoutParams iconParams = null;

    /**
     * Nodes whose label is drawn red. Only the presence of a key is checked, the mapped string is
     * not read here, and a null map means nothing is highlighted.
     */
    public HashMap<TaskNode, String> highlights = null;

    public TreeNodeAdapter(ListView tree, BaseHubActivity activity, List<TaskNode> nodes) throws IllegalAccessException
    {
        this.activity = activity;
        this.nodes = nodes;
        inflater = LayoutInflater.from(activity);

        // Converts 20 dp to pixels once so each row bind reuses the same layout params. For
        // example, on a density where 1 dp is 2 px this gives a 40 × 40 px icon.
        int px20 = activity.dp2px(20);
        iconParams = new LinearLayout.LayoutParams(px20, px20, Gravity.CENTER_VERTICAL);
    }

    /**
     * Implements the null button: the node's value becomes null and the editor closes. On the
     * rebuild that follows, a null value makes buildView show the create button in place of the
     * value.
     */
    private void clearValue(final TaskNode node)
    {
        ConfigNode curConfig = node.getConfig();
        curConfig.setValue(null);
        selectedNode = null;
        this.notifyDataSetChanged();
    }

    /**
     * Shows the create button in place of a value and clears the value text. The node goes into
     * the button's tag and the listener reads it back from the clicked view, so a recycled button
     * always acts on the node it was last bound to. Used both when the value is null and when a
     * stored action cannot be decoded.
     */
    private void bindCreateButton(TaskNode node, ViewHolder holder)
    {
        holder.valueText.setText("");
        holder.createButton.setVisibility(View.VISIBLE);
        holder.createButton.setTag(node);
        holder.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                TaskNode node = (TaskNode) itemView.getTag();
                ((QWHAAdminTaskEditorActivity) activity).createValue(node);
            }
        });
    }

    /**
     * Flips the expanded flag only for List or Table nodes that already hold a value. It returns
     * silently on a null node, config or type. After a flip the activity rebuilds the visible node
     * list, because that list is what the adapter displays.
     */
    public void toggleExpand(TaskNode node)
    {
        if (node == null)
        {
            return;
        }

        ConfigNode config = node.getConfigNode();
        if (config == null)
        {
            return;
        }

        ValueType type = config.getType();
        if (type == null)
        {
            return;
        }

        if ((type == ValueType.List) || (type == ValueType.Table))
        {
            if (config.getValue() != null)
            {
                // Only the flag changes here; children are added to or removed from the visible
                // list by the activity's refreshVisibleNodes call that follows.
                node.setExpanded(!node.isExpanded());
                ((QWHAAdminTaskEditorActivity) activity).refreshVisibleNodes();
            }
        }
    }

    /**
     * Fills one row for a node. A recycled convertView is reused with its cached holder. Header
     * nodes return early as an add button, while other nodes reset every optional widget, show the
     * value widget for their type, and open the editor only when the node is selectedNode.
     */
    public View buildView(final TaskNode node, int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // A new row is inflated and all child views are looked up once, then the holder is stored
        // as the row's tag so later binds skip findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.tree_listview_item, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            holder.valueText = (TextView) convertView.findViewById(R.id.id_treenode_value_text);
            holder.physicalUnit = (TextView) convertView.findViewById(R.id.physicalUnit);
            holder.layoutLeft = (RelativeLayout) convertView.findViewById(R.id.layoutLeft);
            holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layoutRight);
            holder.stringEditor = (LinearLayout) convertView.findViewById(R.id.stringEditor);
            holder.numberEditor = (LinearLayout) convertView.findViewById(R.id.numberEditor);
            holder.stringInput = (EditText) convertView.findViewById(R.id.txtStringValue);
            holder.plusButton = (Button) convertView.findViewById(R.id.btnPlus);
            holder.minusButton = (Button) convertView.findViewById(R.id.btnMinus);
            holder.numberInput = (EditText) convertView.findViewById(R.id.txtNumberValue);
            holder.timeEditor = (LinearLayout)convertView.findViewById(R.id.timeonlyEditor);
            holder.hourPicker = (NumberPicker)convertView.findViewById(R.id.number_hour);
            holder.minutePicker = (NumberPicker)convertView.findViewById(R.id.number_minute);;
            holder.secondPicker = (NumberPicker)convertView.findViewById(R.id.number_second);;
            holder.dateTimeEditor = (LinearLayout)convertView.findViewById(R.id.datetimeEditor);
            holder.yearPicker = (NumberPicker)convertView.findViewById(R.id.datetime_year);
            holder.monthPicker = (NumberPicker)convertView.findViewById(R.id.datetime_month);
            holder.dayPicker = (NumberPicker)convertView.findViewById(R.id.datetime_day);
            holder.dateHourPicker = (NumberPicker)convertView.findViewById(R.id.datetime_hour);
            holder.dateMinutePicker = (NumberPicker)convertView.findViewById(R.id.datetime_minute);
            holder.dateSecondPicker = (NumberPicker)convertView.findViewById(R.id.datetime_second);
            holder.contentEditor = (LinearLayout) convertView.findViewById(R.id.contentEditor);
            holder.buttonEditor = (LinearLayout) convertView.findViewById(R.id.buttonEditor);
            holder.addText = (TextView) convertView.findViewById(R.id.btnAdd);
            holder.addImage = (ImageView) convertView.findViewById(R.id.imgAdd);

            holder.createButton = (Button) convertView.findViewById(R.id.btnCreate);
            holder.booleanSwitch = (SwitchView) convertView.findViewById(R.id.btnBoolean);

            // Attached only when the row is inflated, so a recycled row keeps a single watcher
            // instead of gaining one on each bind.
            EditTextWatcher watcher = new EditTextWatcher(holder.stringInput);
            holder.stringInput.addTextChangedListener(watcher);

            holder.upDownButtons = (LinearLayout) convertView.findViewById(R.id.upDownRemoveButtons);
            holder.moveUpButton = (Button) convertView.findViewById(R.id.btnMoveUp);
            holder.moveDownButton = (Button) convertView.findViewById(R.id.btnMoveDown);
            holder.removeButton = (Button) convertView.findViewById(R.id.btnRemove);
            holder.editConfirm = (LinearLayout) convertView.findViewById(R.id.editConfirm);
            holder.nullButton = (Button) convertView.findViewById(R.id.btnNull);
            holder.confirmButton = (Button) convertView.findViewById(R.id.btnConfirm);
            holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.percentageProgress);
            holder.sceneExtra = (RelativeLayout) convertView.findViewById(R.id.sceneExtra);
            holder.sceneAction = (TextView) convertView.findViewById(R.id.txtSceneAction);
            holder.sceneIcon = (LinearLayout) convertView.findViewById(R.id.iconSceneWait);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header rows show only the add-button area, with a plus image, a fixed text colour and
        // the node title. Returning early skips all value widgets; getView still applies the
        // indent.
        if (node.isHeader())
        {
            holder.contentEditor.setVisibility(View.GONE);
            holder.buttonEditor.setVisibility(View.VISIBLE);
            holder.addImage.setBackgroundResource(R.drawable.ic_plus);
            holder.addText.setTextColor(Color.parseColor("#00c29b"));
            holder.addText.setText(node.getTitle());
            return convertView;
        }

        // Recycled rows may have been headers, so the content and button areas are swapped back
        // explicitly.
        holder.contentEditor.setVisibility(View.VISIBLE);
        holder.buttonEditor.setVisibility(View.GONE);

        // icon resource id, -1 when there is none
        int nIcon = node.getIconRes();
        holder.label.setText(node.getTitle());

        // With -1 the icon is made INVISIBLE rather than GONE, so the label stays aligned with
        // rows that do have an icon.
        if (nIcon == -1)
        {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(nIcon);
        }

        ConfigNode curConfig = node.getConfig();

        // Every optional widget is hidden first because a recycled row may still show widgets from
        // the node it last displayed. The branches below turn on only what this node needs.
        holder.booleanSwitch.setVisibility(View.GONE);
        holder.createButton.setVisibility(View.GONE);
        holder.stringEditor.setVisibility(View.GONE);
        holder.numberEditor.setVisibility(View.GONE);
        holder.dateTimeEditor.setVisibility(View.GONE);
        holder.timeEditor.setVisibility(View.GONE);
        holder.upDownButtons.setVisibility(View.GONE);
        holder.deviceIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.physicalUnit.setVisibility(View.GONE);
        holder.sceneExtra.setVisibility(View.GONE);

        // A missing value is shown as a create button in place of the value. The highlight colour
        // and the type-specific widgets below apply only to rows that hold a value.
        if (curConfig.getValue() == null)
        {
            bindCreateButton(node, holder);
        }
        else
        {
            if ((highlights != null) && (highlights.containsKey(node)))
            {
                holder.label.setTextColor(Color.RED);
            }
            else
            {
                holder.label.setTextColor(Color.BLACK);
            }

            // Boolean values are shown as a switch with no value text. The listeners store the
            // strings "true" or "false" on the node taken from the switch's tag and then refresh
            // the list.
            if (curConfig.getType() == ValueType.Boolean)
            {
                holder.valueText.setText("");
                holder.booleanSwitch.setTag(node);
                holder.booleanSwitch.setVisibility(View.VISIBLE);
                holder.booleanSwitch.setOpened(curConfig.isTrueValue());
                holder.booleanSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void onOpened(SwitchView switchView) {
                        TaskNode node = (TaskNode) switchView.getTag();
                        ConfigNode cn = node.getConfigNode();
                        cn.setValue("true");
                        TreeNodeAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onClosed(SwitchView switchView) {
                        TaskNode node = (TaskNode) switchView.getTag();
                        ConfigNode cn = node.getConfigNode();
                        cn.setValue("false");
                        TreeNodeAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                holder.valueText.setText(node.getValueText());
                // The value area is tagged with its node so code outside this method can tell
                // which node the area belongs to.
                holder.layoutRight.setTag(node);

                if (curConfig.getType() == ValueType.Action)
                {
                    // The stored value is a Base64-encoded scene action. A null result means it
                    // could not be decoded, and the row then offers to create a fresh value.
                    SceneAction action = SceneAction.fromBase64(curConfig.getValue());
                    if (action == null)
                    {
                        // the stored action could not be decoded
                        bindCreateButton(node, holder);
                    }
                    else
                    {
                        holder.sceneExtra.setVisibility(View.VISIBLE);
                        holder.deviceIcon.setVisibility(View.VISIBLE);
                        // The action fills its own widgets: the device icon, the action text, the
                        // wait icon area and the progress bar, sized with the shared 20 dp icon
                        // params.
                        action.bindView(activity, iconParams, holder.deviceIcon, null, null, holder.sceneAction, holder.sceneIcon, holder.progressBar);
                    }
                }
                else if (curConfig.getType() == ValueType.Device)
                {
                    try
                    {
                        // The stored value is an endpoint id in text form. Any parse or lookup
                        // failure, or a null device or bitmap, leaves the device icon hidden as
                        // set above.
                        int epid = NumberHelper.parseInt(curConfig.getValue());
                        BaseDevice dev = HubState.getEndpointById(epid);
                        if (dev != null)
                        {
                            Bitmap bitmap = DeviceIconRenderer.getIconFor(dev);
                            if (bitmap != null)
                            {
                                holder.deviceIcon.setVisibility(View.VISIBLE);
                                holder.deviceIcon.setImageBitmap(bitmap);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // ignored, the row is shown without a device icon
                    }
                }
                else if (curConfig.getType() == ValueType.VirtualDevice)
                {
                    try
                    {
                        // For virtual devices the id is turned into a name with getNameOrDefault,
                        // and that name keys the icon fetched at IconSize.QWHAIcon64. Failures
                        // leave the icon hidden.
                        int epid = NumberHelper.parseInt(curConfig.getValue());
                        String desc = HubState.getNameOrDefault(epid);
                        if (desc != null)
                        {
                            Bitmap bitmap = AppManager.getOrFetchIcon(IconSize.QWHAIcon64, desc);
                            if (bitmap != null)
                            {
                                holder.deviceIcon.setVisibility(View.VISIBLE);
                                holder.deviceIcon.setImageBitmap(bitmap);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // ignored, the row is shown without a device icon
                    }
                }
                else if (curConfig.getType() == ValueType.Number)
                {
                    final ConfigNode config = curConfig;
                    // Numbers without a PhysicalQuantity attribute may show a progress bar;
                    // numbers with one show a temperature unit when the unit is a temperature.
                    PhysicalQuantityParameter param = (PhysicalQuantityParameter)config.lookupAttribute("PhysicalQuantity");
                    if (param == null)
                    {
                        if (config.getDescriptor().showsPercentage())
                        {
                            try
                            {
                                double value = NumberHelper.parseDouble(config.getValue());
                                double min = config.getDescriptor().getMin();
                                double max = config.getDescriptor().getMax();
                                // The bar appears only for values inside [min, max]. For example,
                                // with min 0, max 50 and value 20, (20 − 0) × 100 / 50 gives 40,
                                // so the progress is 40. A value outside the range, or a parse
                                // failure, leaves the bar hidden.
                                if ((value >= min) && (value <= max))
                                {
                                    double percentage = (value - min) * 100 / (max - min);
                                    holder.progressBar.setProgress((int)Math.round(percentage));
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception ex)
                            {
                                // ignored, no progress is shown
                            }
                        }
                    }
                    else
                    {
                        Unit unit = param.getPhysicalQuantity();
                        if ((unit != null) && (unit.type == MeasureType.Temperature))
                        {
                            holder.physicalUnit.setVisibility(View.VISIBLE);
                            // Metric units show the Celsius string resource, any other unit system
                            // shows the Fahrenheit one.
                            holder.physicalUnit.setText((Unit.getSystem() == UnitSystem.Metrics) ? R.string.thermostat_unit_c : R.string.thermostat_unit_f);
                        }
                    }
                }
            }
        }

        // The editors and the confirm bar are hidden again, so only the selected row opens one
        // below. editConfirm is hidden here because the earlier reset does not cover it.
        holder.stringEditor.setVisibility(View.GONE);
        holder.numberEditor.setVisibility(View.GONE);
        holder.dateTimeEditor.setVisibility(View.GONE);
        holder.editConfirm.setVisibility(View.GONE);

        // The editor section runs only for the selected node. createConfirm records whether the
        // null and confirm buttons are needed, and nullable decides whether clearing to null is
        // offered.
        if (node == selectedNode)
        {
            ValueType type = node.getConfig().getType();
            ConfigNode config = null;
            boolean createConfirm = false;
            boolean nullable = node.getConfig().isNullable();

            if (type != null)
            {
                if (type == ValueType.String)
                {
                    createConfirm = true;
                    holder.stringEditor.setVisibility(View.VISIBLE);
                    // The editor is tagged with the config it edits, and the cursor is placed
                    // after the existing text so typing appends to it.
                    holder.stringInput.setTag(curConfig);
                    holder.stringInput.setText(curConfig.getValue());
                    holder.stringInput.setSelection(holder.stringInput.length());
                }
                else if (type == ValueType.VirtualDevice)
                {
                    createConfirm = true;
                    holder.stringEditor.setVisibility(View.VISIBLE);
                    holder.stringInput.setTag(curConfig);
                    // Virtual devices edit free text seeded from the displayed value text, not the
                    // stored id. On confirm this text is sent as a message instead of being
                    // stored.
                    holder.stringInput.setText(node.getValueText());
                    holder.stringInput.setSelection(holder.stringInput.length());
                }
                else if (type == ValueType.Number)
                {
                    createConfirm = true;
                    holder.numberEditor.setVisibility(View.VISIBLE);
                    config = node.getConfig();
                    holder.numberInput.setTag(config);
                    holder.numberEditor.setVisibility(View.VISIBLE);
                    holder.numberInput.setText(config.getValue());
                    holder.numberInput.setSelection(holder.numberInput.length());
                    // bind plus/minus button
                    holder.plusButton.setTag(config);
                    // holder is assigned more than once in this method, so the click listeners
                    // cannot capture it directly. This final copy gives them the row's number
                    // input.
                    final ViewHolder anonymousHolder = holder;
                    holder.plusButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            ConfigNode curConfig = (ConfigNode) itemView.getTag();
                            double step = curConfig.getDescriptor().getStep();
                            if (Double.isNaN(step) == false)
                            {
                                // The current text is read at click time, so unconfirmed typing is
                                // included. A NaN step or unparsable text makes the click do
                                // nothing. The result is written both to the input and straight to
                                // the config, without waiting for confirm.
                                double value = NumberHelper.parseNumber(anonymousHolder.numberInput.getText().toString());
                                if (Double.isNaN(value) == false)
                                {
                                    // For example, with a step of 0.5 and text 2, the new value is
                                    // clampToRange(2.5). It is shown in display format and stored in
                                    // storage format.
                                    double newValue = curConfig.getDescriptor().clampToRange(value + step);
                                    anonymousHolder.numberInput.setText(curConfig.getDescriptor().formatValue(newValue));
                                    curConfig.setValue(curConfig.getDescriptor().formatNumber(newValue));
                                }
                            }
                        }
                    });
                    holder.minusButton.setTag(config);
                    holder.minusButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            ConfigNode curConfig = (ConfigNode) itemView.getTag();
                            double step = curConfig.getDescriptor().getStep();
                            if (Double.isNaN(step) == false)
                            {
                                // Same as plus but subtracts the step. For example, with text 3
                                // and a step of 0.5, clampToRange(2.5) is shown and stored.
                                double value = NumberHelper.parseNumber(anonymousHolder.numberInput.getText().toString());
                                if (Double.isNaN(value) == false)
                                {
                                    double newValue = curConfig.getDescriptor().clampToRange(value - step);
                                    anonymousHolder.numberInput.setText(curConfig.getDescriptor().formatValue(newValue));
                                    curConfig.setValue(curConfig.getDescriptor().formatNumber(newValue));
                                }
                            }
                        }
                    });
                }
                else if (type == ValueType.DateTime)
                {
                    // The stored DateTime is in seconds and Calendar works in milliseconds, so
                    // 90.5 becomes 90500 ms. An unparsable value (NaN) leaves the calendar at the
                    // current time.
                    double rawValue = NumberHelper.parseDouble(node.getConfig().getValue());
                    Calendar nowCal = Calendar.getInstance();
                    if (Double.isNaN(rawValue) == false)
                    {
                        nowCal.setTimeInMillis(Math.round(rawValue * 1000));
                    }

                    // The year range runs from the value's year to twenty years after it, so the
                    // current year is always selectable.
                    holder.yearPicker.setMaxValue(nowCal.get(Calendar.YEAR) + 20);
                    holder.yearPicker.setMinValue(nowCal.get(Calendar.YEAR));
                    holder.monthPicker.setMaxValue(12);
                    holder.monthPicker.setMinValue(1);
                    holder.dayPicker.setMaxValue(31);
                    holder.dayPicker.setMinValue(1);
                    holder.dateHourPicker.setMaxValue(23);
                    holder.dateHourPicker.setMinValue(0);
                    holder.dateMinutePicker.setMaxValue(59);
                    holder.dateMinutePicker.setMinValue(0);
                    holder.dateSecondPicker.setMaxValue(59);
                    holder.dateSecondPicker.setMinValue(0);
                    holder.yearPicker.setValue(nowCal.get(Calendar.YEAR));
                    // Calendar months count from 0, so one is added for the picker; the confirm
                    // handler subtracts it again.
                    holder.monthPicker.setValue(nowCal.get(Calendar.MONTH) + 1);
                    holder.dayPicker.setValue(nowCal.get(Calendar.DATE));
                    holder.dateHourPicker.setValue(nowCal.get(Calendar.HOUR_OF_DAY));
                    holder.dateMinutePicker.setValue(nowCal.get(Calendar.MINUTE));
                    holder.dateSecondPicker.setValue(nowCal.get(Calendar.SECOND));

                    holder.dateTimeEditor.setVisibility(View.VISIBLE);
                    createConfirm = true;
                }
                else
                {
                    // Types without their own editor get the confirm bar only when nullable, which
                    // gives them access to the null button.
                    createConfirm = nullable;
                }

                // List elements also get move up, move down and remove buttons. Each button
                // captures this bound node and passes it to the activity.
                if (node.getConfigNode().isListElement())
                {
                    holder.upDownButtons.setVisibility(View.VISIBLE);
                    holder.moveUpButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            ((QWHAAdminTaskEditorActivity)activity).moveUp(node);
                        }
                    });

                    holder.moveDownButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            ((QWHAAdminTaskEditorActivity)activity).moveDown(node);
                        }
                    });

                    holder.removeButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            ((QWHAAdminTaskEditorActivity)activity).removeNode(node);
                        }
                    });
                }
                else
                {
                    holder.upDownButtons.setVisibility(View.GONE);
                }

                if (createConfirm)
                {
                    holder.editConfirm.setVisibility(View.VISIBLE);
                    // Clearing is offered only when the value may be null and is not already null.
                    holder.nullButton.setEnabled((nullable == true) && (node.getConfig().getValue() != null));
                    holder.nullButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            clearValue(node);
                        }
                    });
                    final ViewHolder confirmHolder = holder;
                    holder.confirmButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View itemView)
                        {
                            // Confirm stores the editor content by type and then always closes the
                            // editor and refreshes, even when nothing was stored.
                            ValueType valueType = node.getConfig().getType();

                            if (valueType == ValueType.String)
                            {
                                String newValue = "" + confirmHolder.stringInput.getText();
                                node.getConfig().setValue(newValue);
                            }
                            else if (valueType == ValueType.VirtualDevice)
                            {
                                // For virtual devices the typed text is sent as a message to the
                                // endpoint whose id is the stored value, and the stored value
                                // itself is left unchanged. Parse or send failures are ignored.
                                String message = "" + confirmHolder.stringInput.getText();
                                try
                                {
                                    int epid = NumberHelper.parseInt(node.getConfig().getValue());
                                    AppManager.putMessage(epid, message);
                                }
                                catch (Exception ex)
                                {
                                    // ignored
                                }
                            }
                            else if (valueType == ValueType.Number)
                            {
                                // Unparsable text (NaN) leaves the old value in place. Otherwise
                                // the number is passed through clampToRange and stored in the
                                // descriptor's storage format.
                                double d_value = NumberHelper.parseNumber(confirmHolder.numberInput.getText().toString());
                                if (Double.isNaN(d_value) == false)
                                {
                                    ConfigNode config = node.getConfig();
                                    double numberValue = config.getDescriptor().clampToRange(d_value);
                                    config.setValue(config.getDescriptor().formatNumber(numberValue));
                                }
                            }
                            else if (valueType == ValueType.DateTime)
                            {
                                Calendar cal = Calendar.getInstance();
                                // Rebuilds the date from the pickers, turning the 1–12 month back
                                // into Calendar's 0-based month.
                                cal.set(
                                        confirmHolder.yearPicker.getValue(),
                                        confirmHolder.monthPicker.getValue() - 1,
                                        confirmHolder.dayPicker.getValue(),
                                        confirmHolder.dateHourPicker.getValue(),
                                        confirmHolder.dateMinutePicker.getValue(),
                                        confirmHolder.dateSecondPicker.getValue()
                                );
                                // Milliseconds are divided by 1000.0 to store seconds as a
                                // locale-formatted number, matching the seconds that the editor
                                // parsed when it opened.
                                node.getConfig().setValue(NumberHelper.formatLocale(cal.getTimeInMillis() / 1000.0));
                            }

                            TreeNodeAdapter.this.selectedNode = null;
                            TreeNodeAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * 返回所展示的节点数
     */
    @Override
    public int getCount()
    {
        // Row count equals the size of the flattened node list, so expansion changes appear only
        // after that list is rebuilt.
        return nodes.size();
    }

    /**
     * 返回当前的Node
     */
    @Override
    public Object getItem(int position)
    {
        return nodes.get(position);
    }

    /**
     * 返回所点击Node的Id
     */
    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable across a rebuild of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Padding is applied after buildView on every bind, so a recycled row always takes the
        // current node's indent on the left and 3 px on the other sides.
        TaskNode node = nodes.get(position);
        convertView = buildView(node, position, convertView, parent);
        convertView.setPadding(node.getIndent(), 3, 3, 3);
        return convertView;
    }

    /**
     * 用于显示符合当前的Layout的控件持有类
     */
    private final class ViewHolder
    {
        ImageView icon;
        ImageView deviceIcon;
        TextView label;
        TextView valueText;
        TextView physicalUnit;
        RelativeLayout layoutLeft;
        LinearLayout layoutRight;
        LinearLayout stringEditor;
        LinearLayout numberEditor;
        EditText stringInput;
        Button plusButton;
        Button minusButton;
        EditText numberInput;
        LinearLayout timeEditor;
        NumberPicker hourPicker;
        NumberPicker minutePicker;
        NumberPicker secondPicker;
        LinearLayout dateTimeEditor;
        NumberPicker yearPicker;
        NumberPicker monthPicker;
        NumberPicker dayPicker;
        NumberPicker dateHourPicker;
        NumberPicker dateMinutePicker;
        NumberPicker dateSecondPicker;
        LinearLayout contentEditor;
        LinearLayout buttonEditor;
        TextView addText;
        ImageView addImage;
        Button createButton;
        SwitchView booleanSwitch;
        LinearLayout upDownButtons;
        Button moveUpButton;
        Button moveDownButton;
        Button removeButton;
        LinearLayout editConfirm;
        Button nullButton;
        Button confirmButton;
        NumberProgressBar progressBar;
        RelativeLayout sceneExtra;
        TextView sceneAction;
        LinearLayout sceneIcon;
    }

    /**
     * Keeps the EditText it is attached to; each of its three callbacks takes no action.
     */
    static class EditTextWatcher implements TextWatcher
    {
        EditText editText;

        EditTextWatcher(EditText et)
        {
            editText = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }
}
