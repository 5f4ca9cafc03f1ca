/*
 * Feeds a RecyclerView with one row per ObjectNode, choosing a layout from the node's type and
 * status and binding dimmer/switch, thermostat, scene, multistate or group rows. getItemViewType
 * returns a layout resource id, onCreateViewHolder inflates that layout through data binding, and
 * onBindViewHolder fetches the binding back and hands it to the matching bind method. Only one
 * thermostat row can be expanded at a time: toggleExpanded copies its attributes into
 * cachedValues, the expanded controls edit only that buffer, and confirm queues the buffered
 * values on the node's ObjectState and sends them in one OwnerAssignment. Switch, level, aux-heat
 * and reset actions go out at once through the activity.
 */
package com.quavafen.hub;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DeviceNodeBindingBase;
import app.binding.NodeRowBindingBase;
import app.binding.NodeStatusBindingBase;
import app.binding.SceneItemBinding;
import app.binding.ThermostatBinding;
import app.dialog.LevelDialog;
import app.device.NumberHelper;
import app.hvac.ThermostatHelper;
import app.protocol.AccessControlList;
import app.protocol.AccessEntry;
import app.protocol.DeviceListMessage2;
import app.protocol.HvacAccessoryType;
import app.protocol.HvacType;
import app.protocol.OwnerAssignment;
import app.protocol.SecObjectType;

import com.quavafen.qwha.admin.ui.widget.SwitchView;

import java.util.ArrayList;

/**
 * Row view types are layout resource ids, so getNodeLayout alone decides both which layout is
 * inflated and which bind method runs; a node it does not recognise yields 0 and gets an empty
 * placeholder view.
 */
public final class NodeAdapter extends RecyclerView.Adapter<ObjectViewHolder> {
    /**
     * Host activity; every outgoing message, dialog, scroll and help request goes through it, and
     * onBindViewHolder binds nothing while its getSession() is null.
     */
    private QWHAClientActivity activity;
    /**
     * Rows in display order; setNodes stores the caller's list object itself, so later changes to
     * that list show up after the next notify call.
     */
    private ArrayList<ObjectNode> nodes;
    private LayoutInflater inflater;
    /**
     * The thermostat row currently open for editing, or null. Every thermostat edit handler
     * compares its tagged node with this by reference and ignores clicks from any other row, so
     * rows that are not open cannot write into cachedValues.
     */
    private ObjectNode expandedNode;
    /**
     * Per-expansion UI state, replaced with a fresh instance (manualMode false) each time
     * toggleExpanded opens a row; it is null until the first expansion, and the expanded branch of
     * bindThermostat only runs after toggleExpanded has set it.
     */
    private ControlState controlState;
    /**
     * Edit buffer for the expanded thermostat, keyed by object id and attribute id with at most
     * one entry per key. toggleExpanded fills it, the setpoint, mode and humidity handlers change
     * it, and confirm or the next expansion clears it; nothing in it reaches the device until
     * confirm.
     */
    private ArrayList<AttributeValue> cachedValues=new ArrayList<>();

    public NodeAdapter(final QWHAClientActivity activity) {
        super();
        this.activity = activity;
        this.nodes = new ArrayList<>();
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Queued values take precedence over active ones, and active over cached, so a change that was
     * sent but not yet settled is what the expanded panel starts from. Returns null when none of
     * the three stores holds the pair.
     */
    private AttributeValue findRecord(final ObjectState state, final short type ,final short id){
        AttributeValue av=state.findQueued(type,id);
        if(av==null){
            av=state.findActive(type,id);
            if(av==null)
                av=state.findCached(type,id);
        }
        return av;
    }
    /**
     * Fallback icon when the node has no cached bitmap. Root nodes share the icon used for status
     * 0x0201; logical devices with status 0x0006 get their own icon and every other logical device
     * status ends on icon_312; tasks and all remaining types get fixed icons.
     */
    private int getIconResource(final ObjectNode node) {
        if( node.isRoot())
            return R.drawable.icon_296;

        final SecObjectType type=node.getType();
        if(type==SecObjectType.SEC_OBJ_DEVICE_LOGICAL){
            final ObjectState objectState=node.getObjectState();

            // Only status 0x0006 and 0x0201 have dedicated icons; the switch has no default, so
            // the return after it covers every other status.
            switch(objectState.getObject().status){
                case 0x0006:
                    return R.drawable.icon_308;

                case 0x0201:
                    return R.drawable.icon_296;

            }
            return R.drawable.icon_312;

        }
        else if(type==SecObjectType.SEC_OBJ_TASK)
            return R.drawable.icon_318;
        else
            return R.drawable.icon_317;
    }
    /**
     * Chooses the row layout, which also serves as the view type. Root nodes and SEC_OBJ_DEVICE
     * nodes use the group layout and tasks the dimmer/switch layout; logical devices are mapped by
     * status, so 0x0006 and 0x0008 both land on node_dimmer_switch and 0x0012 to 0x0014 on
     * node_multistate.
     */
    private int getNodeLayout(final ObjectNode node) {

        if( node.isRoot())
            return R.layout.node_group;

        final SecObjectType type=node.getType();
        if(type==SecObjectType.SEC_OBJ_DEVICE_LOGICAL){
            final ObjectState objectState=node.getObjectState();

            switch(objectState.getObject().status){
                case 0x0005:
                    return R.layout.node_scene;

                case 0x0006:
                case 0x0008:
                    return R.layout.node_dimmer_switch;

                case 0x0201:
                   return R.layout.node_thermostat;

                case 0x0012:
                case 0x0013:
                case 0x0014:
                    return R.layout.node_multistate;
            }

        }
        else if(type==SecObjectType.SEC_OBJ_TASK)
            return R.layout.node_dimmer_switch;
        else if(type==SecObjectType.SEC_OBJ_DEVICE)
            return R.layout.node_group;

        // Reached for logical devices with any other status and for unlisted types; 0 matches no
        // layout, so onCreateViewHolder supplies a blank View and onBindViewHolder binds nothing
        // for that row.
        return 0;
    }

    /**
     * Linear search of the edit buffer by getObjectId and getAttributeId. It returns null when
     * toggleExpanded found no value for that pair, and callers that call asInt on the result then
     * land in their own catch blocks, leaving the buffer unchanged.
     */
    private AttributeValue findValue(short type,short id){
        for(AttributeValue av:cachedValues){
            if(av.getObjectId()==type && av.getAttributeId()==id)
                return av;

        }
        return null;
    }

    /**
     * Turns a raw attribute into an enum constant by ordinal. A null attribute, a value asInt
     * cannot read, or an index outside the enum (for example -1, or any value at or past
     * values().length) all give HVAC_ACC_NA, because the array access throws and the catch falls
     * through to the final return.
     */
    private static HvacAccessoryType toAccessoryType(final AttributeValue attributeValue){
        if(attributeValue==null)
            return HvacAccessoryType.HVAC_ACC_NA;

       try{
           final int rawValue=attributeValue.asInt();
           return HvacAccessoryType.values()[rawValue];
       }
       catch(Exception ex){

       }
        return HvacAccessoryType.HVAC_ACC_NA;
    }
    /**
     * Same ordinal mapping as toAccessoryType, for HvacType, with HVAC_NA for null, unreadable or
     * out-of-range values; bindThermostat uses HVAC_NA to hide the cool, heat and auto choices.
     */
    private static HvacType toHvacMode(final AttributeValue attributeValue){
        if(attributeValue==null)
            return HvacType.HVAC_NA;

        try{
            final int rawValue=attributeValue.asInt();
            return HvacType.values()[rawValue];
        }
        catch(Exception ex){

        }
        return HvacType.HVAC_NA;
    }
    /**
     * Used for the humidity limits shown in manual mode, e.g. 45 becomes the formatted number
     * followed by a percent sign.
     */
    private static String formatPercent(final int value){
        return NumberHelper.formatInt(value)+"%";
    }
    /**
     * Replaces an existing buffer entry with the same object id and attribute id in place,
     * otherwise appends, so the buffer never holds two entries for one key. A null argument is
     * ignored, which lets toggleExpanded pass findRecord results straight in even when an
     * attribute was not found.
     */
    private void storeValue(final AttributeValue av){
        if(av==null)
            return ;

        for(int i=0;i<cachedValues.size();i++){
            final AttributeValue cvalue=cachedValues.get(i);
            if(cvalue.getObjectId()==av.getObjectId() && cvalue.getAttributeId()==av.getAttributeId()){
                cachedValues.set(i,av);
                return;
            }
        }
        cachedValues.add(av);
    }
    /**
     * Manual-mode handler for the upper limit held in (513, -32765). The new value is raised to at
     * least 10, and the lower limit (513, -32766) is pushed down so the two stay at least 10
     * apart: picking 30 while the lower limit is 25 stores 20 and 30. Only the buffer changes;
     * nothing is sent until confirm.
     */
    private void setCoolSetpoint(final ObjectNode node, final int value){

        final ObjectState objectState=node.getObjectState();

        int newCoolPoint=value;
        if(newCoolPoint<10)
            newCoolPoint=10;

        try{

            // If the lower limit is missing from the buffer this throws, and the catch skips both
            // stores and the refresh.
            final int humidityMin=findValue((short)513,(short)-32766).asInt();
            if(newCoolPoint-humidityMin<10){
                storeValue(new AttributeValue((short)513,(short)-32766 ,newCoolPoint-10));
            }

            final AttributeValue coolValue=new AttributeValue((short)513,(short)-32765 ,newCoolPoint);
            storeValue(coolValue);

            // Rebinds the whole list so the expanded row shows the new limits.
            notifyDataSetChanged();



        }
        catch(Exception ex){

        }

    }

    /**
     * Mirror of setCoolSetpoint for the lower limit (513, -32766): the value is capped at 90 and
     * the upper limit is raised when the gap would drop below 10, so picking 85 while the upper
     * limit is 90 stores 85 and 95.
     */
    private void setHeatSetpoint(final ObjectNode node, final int value){

        final ObjectState objectState=node.getObjectState();

        int newHeatPoint=value;
        if(newHeatPoint>90)
            newHeatPoint=90;

        try{
            // The value named humidityMax is the buffered upper limit; a missing entry aborts the
            // whole update through the catch.
            final int humidityMax=findValue((short)513,(short)-32765).asInt();
            if(humidityMax-newHeatPoint<10){
                final AttributeValue coolValue=new AttributeValue((short)513,(short)-32765 ,newHeatPoint+10);
                storeValue(coolValue);
            }
            final AttributeValue heatValue=new AttributeValue((short)513,(short)-32766 ,newHeatPoint);
            storeValue(heatValue);

            notifyDataSetChanged();

        }
        catch(Exception ex){

        }

    }
    /**
     * Delegates to the activity; both switch-listener call sites pass a rate of 0.
     */
    private void sendLevel(final ObjectNode node, int value,int rate){
        activity.sendDimmerLevelForNode(node,value,rate);
    }
    /**
     * Sends an on/off command as an OwnerAssignment addressed by the node's object id, with an
     * empty entry list and the on state carried as a byte in the AccessControlList. The (6, 0)
     * value is queued first, so bindDimmer shows the new state right away and keeps its wait bar
     * visible while that value stays queued.
     */
    private void sendSwitch(final ObjectNode node, boolean on){
        try{
            ObjectState objectState=node.getObjectState();
            final AccessEntry[] entries={ };

            final AccessControlList acl=new AccessControlList(
                    (byte)0,
                    (byte)AttributeValue.SenderType.ManualRemote.ordinal(),
                    (short)6,
                    on?(byte)1:(byte)0,
                    entries);
            // Queuing before sending lets the row flip on the next bind even though the device has
            // not answered yet.
            AttributeValue onOffValue=new AttributeValue((short)6,(short)0,on);
            objectState.putQueued(onOffValue);

            activity.sendMessage(new OwnerAssignment(node.getObjectId(),acl));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Opens the tapped thermostat row, or closes it if it is already open. Opening is refused
     * while the node has queued values, has non-zero flags, or has no active value for (513, 28);
     * otherwise the buffer is rebuilt from six attributes using findRecord's order, a fresh
     * ControlState is made and the list scrolls to the row. Opening another row replaces the first
     * and discards its unconfirmed edits.
     */
    private void toggleExpanded(final ObjectNode node){
        if(node!=expandedNode){
            final ObjectState objectState=node.getObjectState();
            if(objectState.hasQueued())
                return;
            if(objectState.getFlags()!=0)
                return;
            // An active mode value is required because the expanded panel and confirm both read
            // the mode from the buffer.
            final AttributeValue modeAV=objectState.findActive((short)513,(short)28 );
            if(modeAV==null)
                return;
            // Clearing first keeps the buffer limited to values for the node being expanded.
            cachedValues.clear();

            final AttributeValue av1=findRecord(objectState,(short)513,(short)28);
            final AttributeValue av2=findRecord(objectState,(short)513,(short)18);
            final AttributeValue av3=findRecord(objectState,(short)513,(short)17);
            final AttributeValue av4=findRecord(objectState,(short)513,(short)-32766);
            final AttributeValue av5=findRecord(objectState,(short)513,(short)-32765);
            final AttributeValue av6=findRecord(objectState,(short)513,(short)-32764);

            storeValue(av1);
            storeValue(av2);
            storeValue(av3);
            storeValue(av4);
            storeValue(av5);
            storeValue(av6);

            // expandedNode has to be set before notifyDataSetChanged so bindThermostat draws this
            // row with its panel open.
            expandedNode=node;
            controlState=new ControlState();
            notifyDataSetChanged();
            activity.scrollToNode(expandedNode);
        }
        else{
            // Collapsing leaves cachedValues and controlState as they are; both are replaced on
            // the next expansion.
            expandedNode=null;
            notifyDataSetChanged();
        }

    }
    /**
     * Shows the current choice of a multistate device as text. The index comes from attribute 85
     * of the cluster numbered by the object's status, queued first and cached second, and is used
     * only when it lies in 0 to strings.length - 1: with three strings, 2 shows strings[2] while 3
     * leaves the row waiting.
     */
    protected void bindMultistate(final NodeStatusBindingBase binding, final ObjectNode node) {

        final ObjectState objectState=node.getObjectState();

        // Non-zero flags hide the text and spinner and show the warning layout instead.
        if (objectState.getFlags()==0){
            binding.warningLayout.setVisibility(View.INVISIBLE);
            final String[] strings=node.getObjectState().readStrings(activity);
            AttributeValue avCurrent=null;
            boolean currentValid=false;
            int currentstring =0;
            if(strings!=null){
                  avCurrent=objectState.findQueued(objectState.getObject().status, (short)85);
                if(avCurrent==null)
                    avCurrent=objectState.findCached(objectState.getObject().status, (short)85);
                if(avCurrent!=null){
                    try {
                        final int value = avCurrent.asInt();
                        if (value >= 0 && value < strings.length) {
                            currentstring = value;
                            currentValid = true;

                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            if(currentValid){

                // The spinner still shows while a queued value exists, even though the text
                // already reflects it.
                binding.waitProgress.setVisibility(objectState.hasQueued()?View.VISIBLE:View.INVISIBLE);
                binding.nodeExtraText.setVisibility(View.VISIBLE);
                binding.nodeExtraText.setText(strings[currentstring]);

                binding.rootLayout.setTag(node);
                // The node is read back from the view tag rather than captured, so a recycled view
                // acts on the node it was last bound to.
                binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node!=null)
                            activity.showLevelMenu(node);

                    }
                });

            }
            else {
                // No usable index yet: the spinner stays visible and the text is hidden until a
                // value arrives.
                binding.waitProgress.setVisibility(View.VISIBLE);
                binding.nodeExtraText.setVisibility(View.GONE);
            }
        }
        else{

            binding.nodeExtraText.setVisibility(View.GONE);
            binding.waitProgress.setVisibility(View.GONE);
            binding.warningLayout.setVisibility(View.VISIBLE);
        }


    }
    /**
     * The warning view is hidden for every scene row. While a queued value exists the spinner
     * shows and the click listener is removed, so a tap cannot send another stop command in the
     * meantime; otherwise a tap sends the stop command for the tagged node.
     */
    protected void bindScene(final SceneItemBinding binding, final ObjectNode node) {

        final ObjectState objectState=node.getObjectState();

        binding.mWarning.setVisibility(View.INVISIBLE);

        if(objectState.hasQueued()){
            binding.mWait.setVisibility(View.VISIBLE);
            binding.root.setOnClickListener(null);
        }
        else{
            binding.mWait.setVisibility(View.INVISIBLE);

            binding.root.setTag(node);
            binding.root.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final ObjectNode node=(ObjectNode) v.getTag();
                    if(node!=null)
                        activity.sendStopCommand(node);

                }
            });
        }
    }
    /**
     * Binds rows using node_dimmer_switch, which covers status 6 on/off devices and everything
     * else given that layout, such as status 8 and tasks. Values come from the queued store first
     * and the cached store second, and the wait bar stays on unless the value came from the cache
     * and an active value also exists. Listeners are reattached on every bind.
     */
    protected void bindDimmer(final DeviceNodeBindingBase binding, final ObjectNode node) {

        // Hidden by default; only the power reading further down makes it visible again.
        binding.nodeTextView.setVisibility(View.GONE);

        final ObjectState objectState=node.getObjectState();
        byte flags=objectState.getFlags();
        if(flags==0){
            binding.warningLayout.setVisibility(View.INVISIBLE);
            // Waiting while a command is queued or no active value is known yet
            boolean isWaiting=true;
            short objectType=objectState.getObject().status;
            // Status 6 takes the on/off path with no level bar; any other status takes the level
            // path.
            if(objectType == 6 ){

                binding.levelBar.setVisibility(View.GONE);

                boolean fromCache=false;
                AttributeValue avOnOff=objectState.findQueued((short)6,(short)0);
                if(avOnOff==null){
                    avOnOff=objectState.findCached((short)6,(short)0);
                    fromCache=true;
                }

                if(avOnOff!=null){

                    binding.btnOnOff.setVisibility(View.VISIBLE);
                    try {
                        binding.btnOnOff.setOpened(avOnOff.asBoolean());

                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }

                    if(fromCache)
                        isWaiting=null == objectState.findActive((short)6, (short)0);

                    // Power is shown only when the node supports 2820 and voltage, current and
                    // power all have active values.
                    if(objectState.isSupported((short)2820)){
                        AttributeValue avVoltage=objectState.findActive((short)2820, (short)1285);
                        AttributeValue avCurrent=objectState.findActive((short)2820, (short)1288);
                        AttributeValue avPower=objectState.findActive((short)2820, (short)1291);

                        if(avVoltage!=null && avCurrent!=null && avPower!=null ){

                            try{
                                // The active (6, 0) value decides whether power is shown as zero;
                                // if it is missing this throws and no reading is shown.
                                boolean isOn=objectState.findActive((short)6,(short)0).asBoolean();
                                // The raw power is divided by 10000 and shown in milliwatts below
                                // 1 W: a raw 5000 gives 0.5 W, printed as 500 mW on a 0.1 step,
                                // while 125000 gives 12.5 W on a 0.001 step.
                                double watts = avPower.asInt()/10000.0;
                                if(!isOn)
                                    watts=0;

                                if(watts<1)
                                    binding.nodeTextView.setText(NumberHelper.formatToStep(watts*1000, 0.1)+" mW");
                                else
                                    binding.nodeTextView.setText(NumberHelper.formatToStep(watts,0.001)+" W");

                                binding.nodeTextView.setVisibility(View.VISIBLE);
                            }
                            catch(Exception e){

                            }

                        }
                    }




                }
                else{
                    binding.btnOnOff.setVisibility(View.INVISIBLE);
                }

            }
            else{
                boolean fromCache=false;
                AttributeValue avLevel = objectState.findQueued((short)8, (short)0);
                 if(avLevel==null){
                     avLevel = objectState.findCached((short)8, (short)0);
                     fromCache=true;
                 }

                if(avLevel!=null){
                    try {
                        // isLevelOnly hides the on/off switch; otherwise the switch shows on for
                        // any level above 0.
                        boolean hasOnOff = !objectState.isLevelOnly();
                        binding.btnOnOff.setVisibility(hasOnOff ? View.VISIBLE : View.GONE);
                        if (hasOnOff)
                            binding.btnOnOff.setOpened(avLevel.asInt() > 0);

                        binding.levelBar.setVisibility(View.VISIBLE);
                        // readLevel and readState act as the bottom and top of the scale: with 0
                        // and 254, a level of 127 gives (127 - 0) * 100.0 / 254 = 50.0, and the
                        // bar is set to 50.
                        int min=objectState.readLevel();
                        int max=objectState.readState();
                        double percent=(avLevel.asInt()-min)*100.0/(max-min) ;

                        binding.levelBar.setProgress((int) Math.round(percent));

                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }

                    // As on the on/off path, a level taken from the cache counts as settled only
                    // when an active value exists too.
                    if(fromCache)
                        isWaiting = null == objectState.findActive((short)8,(short)0);

                }
                else{
                    binding.btnOnOff.setVisibility(View.INVISIBLE);
                    binding.levelBar.setVisibility(View.INVISIBLE);
                }

            }



            binding.waitBar.setVisibility(isWaiting?View.VISIBLE:View.INVISIBLE);

        }
        else{

            // Non-zero flags replace every control with the warning layout, which a tap turns into
            // resetNode.
            binding.btnOnOff.setVisibility(View.GONE);
            binding.waitBar.setVisibility(View.GONE);
            binding.levelBar.setVisibility(View.GONE);
            binding.warningLayout.setVisibility(View.VISIBLE);


        }

        binding.btnOnOff.setTag(node);
        // Switch callbacks send immediately rather than buffering: status 8 devices get a level
        // command, 0 to turn off and readState's value to turn on, and every other status gets an
        // on/off OwnerAssignment.
        binding.btnOnOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onClosed(final SwitchView view) {
                final ObjectNode node = (ObjectNode) view.getTag();
                if(node.getObjectState().getObject().status==8)
                    sendLevel(node,0,0);
                else
                    sendSwitch(node,false);

               // Rebinds all rows after the command is handed off so the new state and wait bar
               // are drawn.
               notifyDataSetChanged();

            }
            @Override
            public void onOpened(final SwitchView view) {
                final ObjectNode node=(ObjectNode) view.getTag();
                final ObjectState os=node.getObjectState();
                if(os.getObject().status==8){
                    int level=os.readState();
                    sendLevel(node,level,0);
                }
                else{
                    sendSwitch(node,true);
                }
                notifyDataSetChanged();
            }
        });

        binding.warningLayout.setTag(node);
        binding.warningLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final ObjectNode node=(ObjectNode) v.getTag();
                resetNode(node);

            }
        });
        binding.rootLayout.setTag(node);
        // A row tap opens the dimmer dialog for status 8, and for nodes supporting 2820 also
        // increments a per-node count in DeviceState and schedules a timeout with the activity;
        // both can happen on the same tap.
        binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if(v.getTag()==null)
                    return;
                if(!(v.getTag() instanceof ObjectNode))
                    return;
                final ObjectNode node=(ObjectNode) v.getTag();
                if(node.getObjectState().getObject().status==8){

                    activity.showDimmerDialog(node);
                }

                if(node.getObjectState().isSupported((short)2820)){

                    DeviceState.incrementCount(node.getObjectId(),(short)2820);

                    activity.scheduleTimeout(node.getObjectId(),(short)2820,0);
                }

            }
        });
    }

    /**
     * Brings a node out of the warning state. Only logical devices and tasks with an ObjectState
     * qualify; anything else returns untouched. pruneAfterEvent runs and the flags return to 0
     * before a DeviceListMessage2 requests that one object id again, so the next bind draws the
     * normal controls while the reply is awaited.
     */
    void resetNode(final ObjectNode node) {
        if(node==null)
            return;
        if(node.getType()!= SecObjectType.SEC_OBJ_DEVICE_LOGICAL && node.getType()!=SecObjectType.SEC_OBJ_TASK)
            return;
        final ObjectState state = node.getObjectState();
        if(state==null)
            return;

        state.pruneAfterEvent();
        state.setFlags( (byte)0 );

        final DeviceListMessage2 msg = new DeviceListMessage2(new int[] { node.getObjectId()});
        activity.sendMessage(msg);
        notifyDataSetChanged();
    }
    /**
     * Applies an offset to the buffered heat (18) and cool (17) setpoints, then restores their
     * ranges and the minimum gap. Heat moves only in modes 4 and 1 and cool only in modes 3 and 1,
     * each clamped to limits from attributes 21 to 24 read with findAny. The plus and minus
     * buttons pass 50 and -50; the setpoint dialogs pass 0 to rerun just the clamping after
     * storing a value.
     */
    void adjustSetpoints( final ObjectNode node, short adjust) {


        final AttributeValue avHeat=findValue((short)513, (short)18);
        final AttributeValue avCool=findValue((short)513, (short)17);
        final AttributeValue avMode=findValue((short)513, (short)28);


        // Any missing buffer entry or limit attribute throws in this block and the whole
        // adjustment is skipped.
        try {
            final ObjectState os = node.getObjectState();
            final int mode = avMode.asInt();
            short tempHeat = (short) avHeat.asInt();
            short tempCool = (short) avCool.asInt();

            int tempHeatMax = os.findAny((short)513, (short)22 ).asInt();
            int tempHeatMin = os.findAny((short)513, (short)21 ).asInt();
            int tempCoolMax = os.findAny((short)513, (short)24 ).asInt();
            int tempCoolMin = os.findAny((short)513, (short)23 ).asInt();
            // The minimum gap is ten times attribute 25: a value of 20 requires cool to sit at
            // least 200 above heat.
            final short heatCoolMin =(short)(10*os.findAny((short)513, (short)25 ).asInt());

            short metric = ThermostatHelper.addTemperatureOffset(tempHeat, (short)(0));
            if (mode == 4 ||  mode == 1) {
                metric = ThermostatHelper.addTemperatureOffset(tempHeat,adjust);
                if (metric > tempHeatMax ) metric = (short)tempHeatMax;
                else if (metric < tempHeatMin) metric = (short)tempHeatMin;
            }
            tempHeat = metric;

            metric = ThermostatHelper.addTemperatureOffset(tempCool, (short)(0));

            if (mode == 3 || mode == 1) {
                metric = ThermostatHelper.addTemperatureOffset(tempCool, adjust);
                if (metric > tempCoolMax ) metric = (short)tempCoolMax;
                else if (metric < tempCoolMin) metric = (short)tempCoolMin;
            }
            tempCool = metric;

            // Gap after the offsets; the branches below widen it when it falls under heatCoolMin.
            final short finalTemp=(short)(tempCool-tempHeat);

            // In mode 3 the cool value wins and heat is pushed down: with cool 2300, heat 2200 and
            // a gap of 200, heat becomes 2100. If that puts heat under its minimum, heat is set to
            // the minimum and cool is lifted to keep the gap.
            if (mode == 3) {
                if (finalTemp < heatCoolMin) {
                    tempHeat = (short)(tempCool - heatCoolMin);
                    if (tempHeat > tempHeatMax) {
                        tempHeat = (short)tempHeatMax;
                    } else if (tempHeat < tempHeatMin) {
                        tempHeat = (short)tempHeatMin;
                        tempCool = (short)(tempHeat + heatCoolMin);
                    }
                }
            }
            else if (mode == 4) {
                // In mode 4 heat wins and cool is pushed up; if cool would pass its maximum, it is
                // held there and heat is lowered to keep the gap.
                if (finalTemp < heatCoolMin) {
                    tempCool = (short)(tempHeat + heatCoolMin);
                    if (tempCool > tempCoolMax) {
                        tempCool = (short)tempCoolMax;
                        tempHeat = (short)(tempCool - heatCoolMin);
                    }
                    else if (tempCool < tempCoolMin) {
                        tempCool = (short)tempCoolMin;
                    }
                }
            } else if (mode == 1) {
                // Mode 1 moves both setpoints by the same offset and then resolves a short gap the
                // same way as mode 3, by lowering heat.
                if (finalTemp < heatCoolMin) {
                    tempHeat = (short)(tempCool - heatCoolMin);
                    if (tempHeat > tempHeatMax) {
                        tempHeat = (short)tempHeatMax;
                    } else if (tempHeat < tempHeatMin) {
                        tempHeat = (short)tempHeatMin;
                        tempCool = (short)(tempHeat + heatCoolMin);
                    }
                }
            }

            // A result that still breaks a range after these steps is not stored, so the buffer
            // keeps its previous values and the display does not change.
            if ((tempHeat < tempHeatMin) || (tempHeat > tempHeatMax) || (tempCool < tempCoolMin)
                    || (tempCool > tempCoolMax)) {

            }
            else{

                final AttributeValue heatAvMetric = new AttributeValue(
                        (short)513,
                        (short)18,
                        tempHeat);
                storeValue(heatAvMetric);

                final AttributeValue coolAvMetric = new AttributeValue(
                        (short)513,
                        (short)17,
                        tempCool);
                storeValue(coolAvMetric);
                notifyDataSetChanged();
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Draws the thermostat row: temperature and humidity from the cached store, the mode icon,
     * and, when this node is expandedNode, the editing panel. The panel reads cachedValues rather
     * than the ObjectState, so it shows the user's unconfirmed edits. The edit controls only act
     * for the expanded row, and only confirm and the aux-heat dialog send anything.
     */
    protected void bindThermostat(final ThermostatBinding binding, final ObjectNode node) {

        final ObjectState objectState=node.getObjectState();
        byte flags=objectState.getFlags();
        if(flags==0){
            binding.warningLayout.setVisibility(View.INVISIBLE);

            AttributeValue avTemperature=objectState.findCached((short)513, (short)0);
            AttributeValue avHumidity=objectState.findCached((short)513, (short)-32768);
            // The wait spinner is off only when the mode comes from the active store; a queued
            // mode, a cached-only mode or no mode at all keep it on.
            AttributeValue avMode=objectState.findQueued((short)513, (short)28);
            boolean isQueued=true;
            if(avMode==null){
                avMode=objectState.findActive((short)513, (short)28);
                isQueued=avMode!=null?false:true;
                if(avMode==null){
                    avMode=objectState.findCached((short)513, (short)28);
                    isQueued=true;

                }
            }

            // The temperature decides whether both readings show; humidity alone being missing
            // prints a question mark.
            if(avTemperature!=null){

                binding.temperatureView.setVisibility(View.VISIBLE);
                binding.humidityView.setVisibility(View.VISIBLE);

                try{
                    final int nTemp=avTemperature.asInt();
                    binding.temperatureView.setText(ThermostatHelper.formatTemperature((short)nTemp));
                    if(avHumidity!=null)
                        binding.humidityView.setText(NumberHelper.formatInt(avHumidity.asInt())+"%");
                    else
                        binding.humidityView.setText("?");
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }

            }
            else{

                binding.temperatureView.setVisibility(View.INVISIBLE);
                binding.humidityView.setVisibility(View.INVISIBLE);
            }



            binding.waitProgress.setVisibility(isQueued?View.VISIBLE:View.INVISIBLE);

            if(avMode!=null){
                binding.modeLayout.setVisibility(View.VISIBLE);

                try{

                    final int nMode=avMode.asInt();
                    // Modes 0, 7, 4, 1 and 3 are the ones the radios below can set; any other
                    // value leaves the previous background in place.
                    if (nMode==0) binding.modeLayout.setBackgroundResource(R.drawable.icon_off_check);
                    else if (nMode == 7) binding.modeLayout.setBackgroundResource(R.drawable.icon_fan_check);
                    else if (nMode == 4) binding.modeLayout.setBackgroundResource(R.drawable.icon_heat_check);
                    else if (nMode == 1) binding.modeLayout.setBackgroundResource(R.drawable.icon_auto_check);
                    else if (nMode == 3) binding.modeLayout.setBackgroundResource(R.drawable.icon_cool_check);
                    binding.modeLayout.setTag(node);
                    // Tapping the mode icon opens or closes the panel through toggleExpanded.
                    binding.modeLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View v) {

                            final ObjectNode node = (ObjectNode) v.getTag();
                            toggleExpanded(node);
                        }
                    });

                    if(expandedNode==node){

                        binding.mainLayout.setVisibility(View.VISIBLE);

                        final AttributeValue heatSystem =objectState.findCached((short)-960, (short)2);
                        final AttributeValue coolSystem=objectState.findCached((short)-960, (short)3);
                        final AttributeValue auxHeatSystem=objectState.findCached((short)-960, (short)4);
                        final AttributeValue humidifierSystem=objectState.findCached((short)-960, (short)11);
                        // allowManualFan needs (-960, 10) in the cache; without it this throws,
                        // the catch skips the rest of the panel setup, and the listeners after the
                        // catch are still attached.
                        final boolean allowManualFan=0 != objectState.findCached((short)-960, (short)10).asInt();



                        final HvacType heatType = toHvacMode(heatSystem);
                        final HvacType coolType = toHvacMode(coolSystem);

                        boolean showCool = (coolType != HvacType.HVAC_NA);
                        boolean showHeat = (heatType != HvacType.HVAC_NA);
                        // Auto is offered only when both a heat system and a cool system map to
                        // something other than HVAC_NA.
                        boolean showAuto = (coolType != HvacType.HVAC_NA && heatType != HvacType.HVAC_NA);
                        boolean showFan =allowManualFan;
                        binding.coolLayout.setVisibility(showCool?View.VISIBLE:View.GONE);
                        binding.heatLayout.setVisibility(showHeat?View.VISIBLE:View.GONE);
                        binding.autoLayout.setVisibility(showAuto?View.VISIBLE:View.GONE);
                        binding.fanLayout.setVisibility(showFan?View.VISIBLE:View.GONE);


                        final HvacAccessoryType humidifierType = toAccessoryType(humidifierSystem);
                        // The humidifier choice appears only for the two humidifier accessory
                        // types; confirm uses the same test to decide whether to send the humidity
                        // limits.
                        boolean showHumidify = humidifierType == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE || humidifierType == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM;
                        binding.humidifierLayout.setVisibility(showHumidify?View.VISIBLE:View.GONE);

                        final AttributeValue opModeAttribute=findValue((short)513, (short)28);
                        final AttributeValue nHeatSetpoint=findValue((short)513, (short)18);
                        final AttributeValue nCoolSetpoint=findValue((short)513, (short)17);

                        // Manual mode reuses the two setpoint views for the buffered humidity
                        // limits, shown as percents.
                        if(controlState.manualMode){
                            binding.humidifierRadio.setChecked(true);
                            binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_humidity_low);
                            binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_humidity_high);
                            AttributeValue humidityMin=findValue((short)513,(short)-32766);
                            AttributeValue humidityMax=findValue((short)513,(short)-32765);
                            binding.heatSetpointView.setText(formatPercent(humidityMin.asInt()));
                            binding.coolSetpointView.setText(formatPercent(humidityMax.asInt()));

                        }
                        else{
                            binding.humidifierRadio.setChecked(false);
                        }
                        // Each mode radio is set on its own, so exactly one of off, fan, heat,
                        // auto and cool is checked for modes 0, 7, 4, 1 and 3; outside manual mode
                        // the mode also decides which setpoints are shown and highlighted.
                        final int nMode2=opModeAttribute.asInt();

                        if (nMode2==0) {
                            binding.offRadio.setChecked(true);
                            if(!controlState.manualMode){
                                binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                                binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);
                                binding.heatSetpointView.setText("");
                                binding.coolSetpointView.setText("");
                            }
                        }
                        else{
                            binding.offRadio.setChecked(false);
                        }
                        if (nMode2 == 7){
                            binding.fanRadio.setChecked(true);
                            if(!controlState.manualMode){
                                binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                                binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);
                                binding.heatSetpointView.setText("");
                                binding.coolSetpointView.setText("");
                            }
                        }
                        else{
                            binding.fanRadio.setChecked(false);
                        }
                        if (nMode2 == 4){
                            binding.heatRadio.setChecked(true);
                            if(!controlState.manualMode){
                                binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4_blue);
                                binding.heatSetpointView.setText(ThermostatHelper.formatTemperature((short)nHeatSetpoint.asInt()));


                                // In mode 4 the second view shows the aux heat state from buffered
                                // (513, -32764) instead of a cool setpoint when the cool system is
                                // an air or geothermal heat pump and an aux heat system is known.
                                final HvacType coolSystem2 = toHvacMode(coolSystem);
                                final HvacType auxType = toHvacMode(auxHeatSystem);
                                if ((coolSystem2 == HvacType.HVAC_HEATPUMP_AIR || coolSystem2 == HvacType.HVAC_HEATPUMP_GEO_THERMAL) && (auxType != HvacType.HVAC_NA)) {
                                    AttributeValue auxHeatValue=findValue((short)513, (short)-32764);
                                    if(auxHeatValue.asBoolean()){

                                        binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_on_blue_24);
                                        binding.coolSetpointView.setText(R.string.THERMOSTAT_AUX_HEAT_ON);
                                    }
                                    else{

                                        binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_off_blue_24);
                                        binding.coolSetpointView.setText(R.string.THERMOSTAT_AUX_HEAT_OFF);
                                    }

                                } else {
                                    binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5);
                                    binding.coolSetpointView.setText("");

                                }
                            }
                        }
                        else
                            binding.heatRadio.setChecked(false);

                        if (nMode2 == 1){
                            binding.autoRadio.setChecked(true);
                            if(!controlState.manualMode){
                                binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4_blue);
                                binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5_blue);
                                binding.heatSetpointView.setText(ThermostatHelper.formatTemperature((short)nHeatSetpoint.asInt()));
                                binding.coolSetpointView.setText(ThermostatHelper.formatTemperature((short)nCoolSetpoint.asInt()));
                            }
                        }
                        else
                            binding.autoRadio.setChecked(false);

                        if (nMode2 == 3) {
                            binding.coolRadio.setChecked(true);
                            if(!controlState.manualMode){
                                binding.heatSetpointIcon.setBackgroundResource(R.drawable.icon_fire_4);
                                binding.coolSetpointIcon.setBackgroundResource(R.drawable.icon_snow_5_blue);
                                binding.heatSetpointView.setText("");
                                binding.coolSetpointView.setText(ThermostatHelper.formatTemperature((short)nCoolSetpoint.asInt()));
                            }
                        }

                        else
                            binding.coolRadio.setChecked(false);

                        // The help radio acts as a button and is unchecked on each bind of the
                        // open panel.
                        binding.helpRadio.setChecked(false);

                    }
                    else{
                        binding.mainLayout.setVisibility(View.GONE);
                    }

                }
                catch(Exception ex){
                    ex.printStackTrace();
                }

                // Every control carries the node as its tag so the shared listeners find the row
                // they belong to after recycling.
                binding.plusButton.setTag(node);
                binding.minusButton.setTag(node);
                binding.offRadio.setTag(node);
                binding.fanRadio.setTag(node);
                binding.autoRadio.setTag(node);
                binding.heatRadio.setTag(node);
                binding.coolRadio.setTag(node);
                binding.humidifierRadio.setTag(node);
                binding.confirmButton.setTag(node);

                // In manual mode both humidity limits rise by 1 only if the upper one stays at or
                // below 100, so 40 and 60 become 41 and 61 while 50 and 100 stay put; outside
                // manual mode an offset of 50 goes to adjustSetpoints.
                binding.plusButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            final ObjectState os=node.getObjectState();
                            if(controlState.manualMode){
                                try {
                                    int min=findValue((short)513, (short)-32766).asInt();
                                    int max=findValue((short)513, (short)-32765).asInt();
                                    min++;
                                    max++;
                                    if(max<=100){
                                        storeValue(new AttributeValue((short)513, (short)-32766, min));
                                        storeValue(new AttributeValue((short)513, (short)-32765, max));
                                        notifyDataSetChanged();
                                    }
                                }
                                catch(Exception e){

                                }

                            }
                            else{

                                adjustSetpoints( node, (short)(50));

                            }

                        }


                    }
                });
                // Mirror of the plus button: both limits drop by 1 unless the lower one would go
                // below 0, and outside manual mode an offset of -50 goes to adjustSetpoints.
                binding.minusButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            final ObjectState os=node.getObjectState();
                            if(controlState.manualMode){
                                try {
                                    int min=findValue((short)513, (short)-32766).asInt();
                                    int max=findValue((short)513, (short)-32765).asInt();
                                    min--;
                                    max--;
                                    if(min<0){

                                    }
                                    else{
                                        storeValue(new AttributeValue((short)513, (short)-32766, min));
                                        storeValue(new AttributeValue((short)513, (short)-32765, max));
                                        notifyDataSetChanged();
                                    }
                                }
                                catch(Exception e){

                                }

                            }
                            else{
                                adjustSetpoints( node, (short)(-50));
                            }

                        }


                    }
                });

                // Each mode radio leaves manual mode and buffers its mode value (0 here, then 7,
                // 1, 4 and 3 below); the device is told only on confirm.
                binding.offRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=false;
                            final AttributeValue modeValue = new AttributeValue(
                                    (short)513,
                                    (short)28,
                                    0);
                            storeValue(modeValue);
                            notifyDataSetChanged();
                        }
                    }
                });
                binding.fanRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=false;
                            final AttributeValue modeValue = new AttributeValue(
                                    (short)513,
                                    (short)28,
                                    7);
                            storeValue(modeValue);
                            notifyDataSetChanged();
                        }
                    }

                });
                binding.autoRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=false;
                            final AttributeValue modeValue = new AttributeValue(
                                    (short)513,
                                    (short)28,
                                    1);
                            storeValue(modeValue);
                            notifyDataSetChanged();
                        }

                    }
                });
                binding.heatRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=false;
                            final AttributeValue modeValue = new AttributeValue(
                                    (short)513,
                                    (short)28,
                                    4);
                            storeValue(modeValue);
                            notifyDataSetChanged();
                        }
                    }

                });
                binding.coolRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=false;
                            final AttributeValue modeValue = new AttributeValue(
                                    (short)513,
                                    (short)28,
                                    3);
                            storeValue(modeValue);
                            notifyDataSetChanged();
                        }
                    }

                });
                // Flips manual mode without changing the buffered operating mode, so confirm still
                // sends the last chosen mode.
                binding.humidifierRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            controlState.manualMode=!controlState.manualMode;
                            notifyDataSetChanged();
                        }
                    }

                });
                // Collects mode, heat and cool from the buffer, plus both humidity limits when the
                // humidifier is one of the two humidifier types, queues them on the ObjectState so
                // the row shows them as pending, clears the buffer and sends one OwnerAssignment
                // to the object's endpoint. A missing buffer entry throws before anything is
                // queued or sent, and the panel still closes.
                binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node=(ObjectNode) v.getTag();
                        if(node==expandedNode){
                            try{

                                // entries and selectedAttributes are filled in step, so the
                                // encoded list and the queued values describe the same attributes
                                // in the same order.
                                ArrayList<AccessEntry> entries=new ArrayList<>();
                                final ArrayList<AttributeValue> selectedAttributes=new ArrayList<>();

                                final ObjectState os=node.getObjectState();

                                final AttributeValue modeValue=findValue((short)513, (short)28);
                                entries.add(modeValue.toEncoded());
                                selectedAttributes.add(modeValue);

                                final AttributeValue avHeat=findValue((short)513, (short)18);
                                entries.add(avHeat.toEncoded());
                                selectedAttributes.add(avHeat);

                                final AttributeValue avCool=findValue((short)513, (short)17);
                                entries.add(avCool.toEncoded());
                                selectedAttributes.add(avCool);

                                final HvacAccessoryType humidifierType = toAccessoryType(os.findCached((short)-960, (short)11));
                                boolean showHumidify = humidifierType == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE || humidifierType == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM;
                                if(showHumidify){
                                    final AttributeValue humidityMin=findValue((short)513, (short)-32766);
                                    entries.add(humidityMin.toEncoded());
                                    selectedAttributes.add(humidityMin);

                                    final AttributeValue humidityMax=findValue((short)513, (short)-32765);
                                    entries.add(humidityMax.toEncoded());
                                    selectedAttributes.add(humidityMax);

                                }


                                for(AttributeValue av:selectedAttributes){
                                    os.putQueued(av);
                                }
                                // The buffer is emptied before sending; the next expansion reads
                                // the queued values back through findRecord.
                                cachedValues.clear();

                                final AccessControlList acl=new AccessControlList(
                                        (byte)1,
                                        (byte)AttributeValue.SenderType.ManualRemote.ordinal(),
                                        (short)513,
                                        (byte)0,
                                        entries.toArray(new AccessEntry[0]));
                                activity.sendMessage(new OwnerAssignment(os.getObject().endpoint,acl));

                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            expandedNode=null;
                            notifyDataSetChanged();
                        }


                    }
                });

                // The expand area offers the same open and close toggle as the mode icon.
                binding.showLayout.setTag(node);
                binding.showLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {

                        final ObjectNode node = (ObjectNode) v.getTag();
                        toggleExpanded(node);
                    }
                });
                binding.heatValueLayout.setTag(node);
                binding.heatValueLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node = (ObjectNode) v.getTag();
                        if(node==expandedNode){
                            final ObjectState os=node.getObjectState();
                            try{

                                // In manual mode the heat area edits the lower humidity limit with
                                // a 0 to 90 dialog in steps of 1, and each change goes through
                                // setHeatSetpoint with the value truncated to an int.
                                if(controlState.manualMode){
                                    final AttributeValue humidityMin=findValue((short)513, (short)-32766);
                                    final LevelDialog.LevelDialogResult ldr =LevelDialog.createDialog(
                                            activity,
                                            os.getObject().name,
                                            (double)0,
                                            (double)90,
                                            (double)1,
                                            (double)humidityMin.asInt(),
                                            true,
                                            true,
                                            humidityMin.asInt(),
                                            16,
                                            new LevelDialog.LevelListener() {
                                                @Override
                                                public void onLevelChanged(double value, LevelDialog.ValueSetter setter) {
                                                    try{
                                                        setHeatSetpoint(node,(int)value);
                                                    }
                                                    catch(Exception e){

                                                    }
                                                }
                                            });
                                    ldr.dialog.show();
                                }
                                else{
                                    // Outside manual mode the heat setpoint can be edited only in
                                    // modes 4 and 1. The dialog works in stored units divided by
                                    // 100 with a 0.5 step, between the rounded values of
                                    // attributes 21 and 22.
                                    final int mode = findValue((short)513,(short)28).asInt();
                                    if(mode==4 ||mode==1){
                                        final int maxTemp=os.findAny((short)513,(short)22).asInt();
                                        final int minTemp=os.findAny((short)513,(short)21).asInt();

                                        final AttributeValue av=findValue((short)513,(short)18);
                                        final short maxTemperature=ThermostatHelper.roundTemperature((short)maxTemp);
                                        final short minTemperature=ThermostatHelper.roundTemperature((short)minTemp);
                                        final short temperature=ThermostatHelper.roundTemperature((short)av.asInt());

                                        final short heatCoolMin=(short)(10*os.findAny((short)513,(short)25 ).asInt());
                                        final LevelDialog.LevelDialogResult ldr =LevelDialog.createDialog(
                                                activity,
                                                os.getObject().name,
                                                minTemperature/100.0,
                                                maxTemperature/100.0,
                                                0.5,
                                                temperature/100.0,
                                                true,
                                                false,
                                                temperature/100.0,
                                                8,
                                                new LevelDialog.LevelListener() {
                                                    @Override
                                                    public void onLevelChanged(double value, LevelDialog.ValueSetter setter) {
                                                        // The selection is scaled back by 100 and truncated:
                                                        // 21.5 becomes 2150.
                                                        final int v0=(int)(value*100.0);
                                                        final short val=(short)v0;
                                                        try{
                                                            final short newHeatTemp=ThermostatHelper.normalizeTemperature(val);
                                                            final short gap=(short)(findValue((short)513, (short)17).asInt()-newHeatTemp);
                                                            // If cool would sit less than heatCoolMin above the
                                                            // new heat value, cool is raised to heat plus
                                                            // heatCoolMin before heat is stored; adjustSetpoints
                                                            // with 0 then reapplies the range limits.
                                                            if (gap < heatCoolMin) {
                                                                storeValue(new AttributeValue((short)513, (short)17, heatCoolMin+newHeatTemp));
                                                            }

                                                            storeValue(new AttributeValue((short)513,(short)18,newHeatTemp));

                                                            adjustSetpoints(node,(short)0);

                                                            // Show the stored value when it differs from the selection
                                                            final short stored=ThermostatHelper.roundTemperature((short)(findValue((short)513,(short)18).asInt()));
                                                            // When clamping or rounding moved the value, the
                                                            // dialog is set to what was stored so the two agree.
                                                            if (stored != v0) {
                                                                setter.onValue(stored/100.0);
                                                            }
                                                        }
                                                        catch(Exception e){

                                                        }
                                                    }
                                                });
                                        ldr.dialog.show();
                                    }
                                }
                            }
                            catch(Exception ex){

                            }
                        }
                    }
                });
                binding.coolValueLayout.setTag(node);
                binding.coolValueLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        final ObjectNode node = (ObjectNode) v.getTag();
                        if(node==expandedNode){
                            final ObjectState os=node.getObjectState();
                            try{

                                // In manual mode the cool area edits the upper humidity limit over
                                // 10 to 100 in steps of 1, through setCoolSetpoint.
                                if(controlState.manualMode){
                                    final AttributeValue humidityMax=findValue((short)513, (short)-32765);
                                    final LevelDialog.LevelDialogResult ldr =LevelDialog.createDialog(
                                            activity,
                                            os.getObject().name,
                                            (double)10,
                                            (double)100,
                                            (double)1,
                                            (double)humidityMax.asInt(),
                                            true,
                                            true,
                                            humidityMax.asInt(),
                                            16,
                                            new LevelDialog.LevelListener() {
                                                @Override
                                                public void onLevelChanged(double value, LevelDialog.ValueSetter setter) {
                                                    try{
                                                        setCoolSetpoint(node,(int)value);
                                                    }
                                                    catch(Exception e){

                                                    }
                                                }
                                            });
                                    ldr.dialog.show();
                                }
                                else{
                                    final int mode = findValue((short)513,(short)28).asInt();
                                    // Cool editing mirrors the heat case for modes 3 and 1, with
                                    // limits from attributes 23 and 24; a short gap lowers heat to
                                    // cool minus heatCoolMin.
                                    if(mode==3 ||mode==1){
                                        final int maxTemp=os.findAny((short)513,(short)24).asInt();
                                        final int minTemp=os.findAny((short)513,(short)23).asInt();

                                        final AttributeValue av=findValue((short)513,(short)17);
                                        final short maxTemperature=ThermostatHelper.roundTemperature((short)maxTemp);
                                        final short minTemperature=ThermostatHelper.roundTemperature((short)minTemp);
                                        final short temperature=ThermostatHelper.roundTemperature((short)av.asInt());

                                        final short heatCoolMin=(short)(10*os.findAny((short)513,(short)25 ).asInt());
                                        final LevelDialog.LevelDialogResult ldr =LevelDialog.createDialog(
                                                activity,
                                                os.getObject().name,
                                                minTemperature/100.0,
                                                maxTemperature/100.0,
                                                0.5,
                                                temperature/100.0,
                                                true,
                                                false,
                                                temperature/100.0,
                                                8,
                                                new LevelDialog.LevelListener() {
                                                    @Override
                                                    public void onLevelChanged(double value, LevelDialog.ValueSetter setter) {
                                                        final int v0=(int)(value*100.0);
                                                        final short val=(short)v0;
                                                        try{
                                                            final short newCoolTemp=ThermostatHelper.normalizeTemperature(val);
                                                            final short gap=(short)(newCoolTemp-findValue((short)513, (short)18).asInt());
                                                            if (gap < heatCoolMin) {
                                                                storeValue(new AttributeValue((short)513, (short)18, newCoolTemp-heatCoolMin));
                                                            }

                                                            storeValue(new AttributeValue((short)513,(short)17,newCoolTemp));

                                                            adjustSetpoints(node,(short)0);

                                                            // Show the stored value when it differs from the selection
                                                            final short stored=ThermostatHelper.roundTemperature((short)(findValue((short)513,(short)17).asInt()));
                                                            if (stored != v0) {
                                                                setter.onValue(stored/100.0);
                                                            }
                                                        }
                                                        catch(Exception e){

                                                        }
                                                    }
                                                });
                                        ldr.dialog.show();
                                    }
                                    else if(mode==4){// HEAT MODE.
                                        // In mode 4 the cool area offers to switch aux heat
                                        // instead, but only when the heat system is an air or
                                        // geothermal heat pump and an aux system is known; the
                                        // confirm text depends on the buffered aux state.
                                        final AttributeValue heatSystem =os.findCached((short)-960, (short)2);
                                        final AttributeValue auxSystem =os.findCached((short)-960, (short)4);
                                        final HvacType heatSystemType = toHvacMode(heatSystem);
                                        final HvacType auxType = toHvacMode(auxSystem);

                                        boolean showAux = ((heatSystemType == HvacType.HVAC_HEATPUMP_AIR || heatSystemType == HvacType.HVAC_HEATPUMP_GEO_THERMAL) && (auxType != HvacType.HVAC_NA));
                                        if(showAux){
                                            if(findValue((short)513, (short)-32764).asBoolean()){
                                                DialogUtils.showConfirmDialog(activity, R.string.THERMOSTAT_NO_AUX, new DialogInterface.OnClickListener() {
                                                            public void onClick(final DialogInterface dialog, final int which) {
                                                                setAuxHeat(node,false);
                                                            }
                                                        });
                                            }
                                            else{
                                                DialogUtils.showConfirmDialog(activity, R.string.THERMOSTAT_USE_AUX, new DialogInterface.OnClickListener() {
                                                            public void onClick(final DialogInterface dialog, final int which) {
                                                                setAuxHeat(node,true);
                                                            }
                                                        });
                                            }

                                        }

                                    }
                                }
                            }
                            catch(Exception ex){

                            }
                        }
                    }
                });

                // Clears its own check at once and opens the thermostat help page through the
                // activity.
                binding.helpRadio.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        binding.helpRadio.setChecked(false);
                        activity.showHelp( "smartphone_app/control_devices/#thermostat");
                    }
                });

            }
            else{

                // Without any mode value the icon and panel stay hidden, and none of the edit
                // listeners are attached in this bind.
                binding.modeLayout.setVisibility(View.INVISIBLE);
                binding.mainLayout.setVisibility(View.GONE);

            }


        }
        else {

            // Non-zero flags hide every reading and control and leave only the warning layout.
            binding.warningLayout.setVisibility(View.VISIBLE);
            binding.waitProgress.setVisibility(View.INVISIBLE);
            binding.modeLayout.setVisibility(View.INVISIBLE);
            binding.temperatureView.setVisibility(View.INVISIBLE);
            binding.humidityView.setVisibility(View.INVISIBLE);
            binding.mainLayout.setVisibility(View.GONE);
        }

        // The warning tap is attached on every bind so the reset works whenever the warning layout
        // is visible.
        binding.warningLayout.setTag(node);
        binding.warningLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final ObjectNode node=(ObjectNode) v.getTag();
                resetNode(node);


            }
        });
    }
    /**
     * Unlike the setpoints, the aux heat choice is sent at once: it is stored in the buffer so the
     * panel shows it, queued on the ObjectState, and sent alone in an OwnerAssignment to the
     * object's endpoint.
     */
    private void setAuxHeat(final ObjectNode node, boolean enabled){
        final AttributeValue avAux=new AttributeValue((short)513,(short)-32764 ,enabled);
        storeValue(avAux);
        try {

            final ObjectState objectState=node.getObjectState();
            final AccessEntry[] entries={avAux.toEncoded(),};

            final AccessControlList acl=new AccessControlList(
                    (byte)1,
                    (byte)AttributeValue.SenderType.ManualRemote.ordinal(),
                    (short)513,(byte)0,
                    entries);
            objectState.putQueued(avAux);
            activity.sendMessage(new OwnerAssignment(objectState.getObject().endpoint,acl));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * The index has to be in range of the current list; nodes.get throws otherwise.
     */
    public ObjectNode getNode(int nodeIndex) {
        return nodes.get(nodeIndex);
    }

    /**
     * Binds nothing while the activity has no session. Otherwise it recomputes the layout the same
     * way getItemViewType did, retrieves the binding made in onCreateViewHolder, sets the title
     * and icon, and hands off to the matching bind method; a layout of 0 matches no branch.
     */
    @Override
    public void onBindViewHolder(final ObjectViewHolder holder, final int position) {
        if (activity.getSession() == null)
            return;

        final ObjectNode node = nodes.get(position);
        final int viewType=getNodeLayout(node);

        String title=node.getDescription();
        String iconAddress=node.getText();
        Bitmap bm=null;
        // A non-empty node text is the key for a cached bitmap; when none is loaded, the drawable
        // from getIconResource is shown instead.
        if(iconAddress.length()>0)
            bm=AppManager.loadCachedBitmap(iconAddress);

        if(viewType==R.layout.node_dimmer_switch){
            // getBinding works here because onCreateViewHolder inflated this view through
            // DataBindingUtil with the same layout.
            final DeviceNodeBindingBase binding= (DeviceNodeBindingBase) DataBindingUtil.getBinding(holder.itemView);
            binding.nodeExtraView.setText(title);


            ImageView iv=binding.iconClientDevice;
            if(bm!=null)
                iv.setImageBitmap(bm);
            else
                iv.setImageResource(getIconResource(node));

            bindDimmer(binding,node);
        }
        else if( viewType==R.layout.node_thermostat) {
            final ThermostatBinding binding= (ThermostatBinding) DataBindingUtil.getBinding(holder.itemView);
            binding.rootLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.control_bk));
            binding.nodeTextView.setText(title);

            ImageView iv=binding.clientDeviceIcon;
            if(bm!=null)
                iv.setImageBitmap(bm);
            else
                iv.setImageResource(getIconResource(node));

            bindThermostat(binding,node);
        }
        else if( viewType==R.layout.node_scene) {
            final SceneItemBinding binding= (SceneItemBinding) DataBindingUtil.getBinding(holder.itemView);

            binding.tbNodeText.setText(title);


            final ImageView iv=binding.iconClientDevice;
            if(bm!=null)
                iv.setImageBitmap(bm);
            else
                iv.setImageResource( getIconResource(node));

            bindScene(binding,node);
        }
        else if( viewType==R.layout.node_multistate) {
            final NodeStatusBindingBase binding= (NodeStatusBindingBase) DataBindingUtil.getBinding(holder.itemView);

            binding.nodeText.setText(title);
            final ImageView iv=binding.iconClientDevice;
            if(bm!=null)
                iv.setImageBitmap(bm);
            else
                iv.setImageResource( getIconResource(node));
            bindMultistate(binding,node);
        }
        else if( viewType==R.layout.node_group) {
            final NodeRowBindingBase binding= (NodeRowBindingBase) DataBindingUtil.getBinding(holder.itemView);
            binding.statusText.setText(title);

            final ImageView iv=binding.iconView;
            if(bm!=null)
                iv.setImageBitmap(bm);
            else
                iv.setImageResource(getIconResource(node));
            // Group rows open the node only when it has at least one child; null or empty children
            // do nothing.
            binding.footerLayout.setTag(node);
            binding.footerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final ObjectNode node=(ObjectNode) v.getTag();
                    if(node.getChildren()!=null && node.getChildren().length>0)
                        activity.showNode(node);

                }
            });
        }


    }

    /**
     * viewType is a layout resource id from getItemViewType; each known layout is inflated through
     * DataBindingUtil without attaching to parent, and any other value, including 0, gets an empty
     * View so the row still exists.
     */
    @Override
    public ObjectViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view=null;

        if(viewType==R.layout.node_dimmer_switch){
            final DeviceNodeBindingBase binding = DataBindingUtil.inflate(inflater,R.layout.node_dimmer_switch, parent, false);
            binding.executePendingBindings();
            view = binding.getRoot();
        }
        else if(viewType==R.layout.node_thermostat){
            final ThermostatBinding binding = DataBindingUtil.inflate(inflater,R.layout.node_thermostat, parent, false);
            binding.executePendingBindings();
            view = binding.getRoot();
        }
        else if(viewType==R.layout.node_scene){
            final SceneItemBinding binding = DataBindingUtil.inflate(inflater,R.layout.node_scene, parent, false);
            binding.executePendingBindings();
            view = binding.getRoot();
        }
        else if(viewType==R.layout.node_group){
            final NodeRowBindingBase binding = DataBindingUtil.inflate(inflater,R.layout.node_group, parent, false);
            binding.executePendingBindings();
            view = binding.getRoot();
        }
        else if(viewType==R.layout.node_multistate){
            final NodeStatusBindingBase binding = DataBindingUtil.inflate(inflater,R.layout.node_multistate, parent, false);
            binding.executePendingBindings();
            view = binding.getRoot();
        }

        if(view!=null)
            return new ObjectViewHolder(view);

        return new ObjectViewHolder(new View(parent.getContext()));
    }
    /**
     * Replaces the whole list and rebinds every row; expandedNode and cachedValues stay as they
     * were.
     */
    public void setNodes(final ArrayList<ObjectNode> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return nodes.size();
    }
    /**
     * Returning the layout id lets onCreateViewHolder use it directly as the layout to inflate.
     */
    @Override
    public int getItemViewType(int position) {
        return getNodeLayout(nodes.get(position));
    }

    /**
     * Holds whether the expanded thermostat panel is in manual (humidity) mode; the humidifier
     * radio toggles it, each mode radio clears it, and toggleExpanded starts a new instance with
     * it false.
     */
    static class ControlState{
        boolean manualMode;
    }

}
