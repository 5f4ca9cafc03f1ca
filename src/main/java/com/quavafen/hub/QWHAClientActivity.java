/*
 * Connects to a single hub, shows its devices as a sortable list, and sends control commands to
 * them. setupListeners creates a HubConnectionManager over a RetryConnection; incoming messages
 * reach handleMessage, and state changes reach onSessionStateChanged. Both callbacks are ignored
 * unless they come from the current session. Device list messages rebuild a root node whose
 * children are shown sorted, after which missing icons and object statuses are requested. Dimmer,
 * level-menu and stop actions queue the new value locally in the ObjectState and send an
 * OwnerAssignment to the device endpoint. finish closes the session and drops every callback
 * pending on the main handler.
 */
package com.quavafen.hub;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mindtherobot.samples.dialview.DialView;

import app.binding.RecyclerPageBindingBase;
import app.device.lookup.ReaderCallback;
import app.hub.session.ConnectionState;
import app.hub.session.ErrorReason;
import app.hub.session.HubConnectionManager;
import app.hub.session.RetryConnection;
import codec.HubMessage;
import app.protocol.AccessControlList;
import app.protocol.AccessEntry;
import app.protocol.AttributeMessage;
import app.protocol.AttributesMessage;
import app.protocol.ClusterInfo;
import app.protocol.DataListMessage;
import app.protocol.DeviceListMessage;
import app.protocol.EmptyAck;
import app.protocol.EmptyAckMessage;
import app.protocol.IconSize;
import app.protocol.IntArrayMessage;
import app.protocol.LogicalDeviceListMessage;
import app.protocol.NameDataPair;
import app.protocol.NameListMessage;
import app.protocol.NamedValueMessage;
import app.protocol.OwnerAssignment;
import app.protocol.SecObjectType;
import app.protocol.TimedValueMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class QWHAClientActivity extends BaseHubActivity {
    /**
     * Main-looper handler that runs DelayedCommand posts and dimmer poll ticks; finish removes
     * everything still pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
	private RecyclerPageBindingBase binding=null;
    private Toolbar toolbar;
    /**
     * Holds the flags or version field of the most recent device list message.
     */
    private int lastSequence=0;
    private ConnectionState sessionState=ConnectionState.DISCONNECTED;
	private HubConnectionManager session;
    private boolean busy=false;
    private List<Object> pendingMessages = new ArrayList<Object>();
    private NodeAdapter deviceAdapter;
    private QWHAHubSettings hubSettings;
    /**
     * The node whose children are shown. buildTree uses it to reopen the same device after a list
     * refresh, and onBackPressed uses it to step up.
     */
    private ObjectNode currentNode;
    private ProgressBar progressBar;
    /**
     * Non-null only while a dimmer dialog is open. close() resets it, which makes the dial and
     * dismiss listeners do nothing afterwards.
     */
    private DimmerDialog dimmerDialog;
    
    /**
     * Posted by scheduleTimeout; when it runs it sends a TimedValueMessage built from value and
     * command.
     */
    private class DelayedCommand implements Runnable {
    	public int value;
    	public short command;

    	DelayedCommand(int value, short command) {
			this.value = value;
    		this.command = command;
    	}
        @Override public void run() {
        	sendMessage(new TimedValueMessage(value,command));
        }   
    };
    
    /**
     * Maps dial positions 0..(maxLevel-minLevel) onto device levels minLevel..maxLevel, and
     * resends the dial level if a poll one second later finds the device at another level.
     */
    private class DimmerDialog {
    	TimerTask pollTask;
        Timer pollTimer = new Timer();
        ObjectState device;
        NumberProgressBar progressBar;
		DialView dial;
		AlertDialog dialog;
		int minLevel;
		int maxLevel;
        int pendingLevel;
        
    	public DimmerDialog(ObjectState device, NumberProgressBar progressBar, DialView dial, AlertDialog dialog, int level) {
            this.device = device;
            this.progressBar = progressBar;
            this.dial = dial;
            this.dialog = dialog;
            minLevel = device.readLevel();
            maxLevel = device.readState();
        	// Clamps the starting level into [minLevel, maxLevel]; for example, with minLevel 10
        	// and maxLevel 200, a level of 5 becomes 10 and a level of 250 becomes 200.
        	int initialLevel = level < minLevel ? minLevel : level;
            // in case the temporary level is higher then the new max
            if (initialLevel > maxLevel) {
                initialLevel = maxLevel;
            }
            // set initial dial state
        	dial.getModel().setup(initialLevel-minLevel,32,maxLevel-minLevel);
            dial.getModel().addListener(new com.mindtherobot.samples.dialview.DialModel.Listener() {
				@Override public void onPositionChanged(com.mindtherobot.samples.dialview.DialModel model, int value) {
                    if (null != dimmerDialog) {
                        value += minLevel;
                        updateProgress(value);
                        // While a poll is pending, dial moves only update the bar; onPollTick
                        // later sends whatever the dial shows then.
                        if (null == pollTask) {
                            scheduleLevelSend(value);
                        }
                    }
                }
			});             
        	updateProgress(initialLevel);
            // Starts below any reachable level, so the first scheduleLevelSend always sends.
            pendingLevel = minLevel-1;
    	}
        /**
         * Cancels the pending one-shot tick; purge drops the cancelled task from the timer queue.
         */
        private void cancelPoll() {
            if (null != pollTask) {
                pollTask.cancel();
                pollTask = null;
                pollTimer.purge();
            }
        }
        private void scheduleLevelSend(final int level) {
        	// A repeat of the last sent level is skipped. Otherwise the level is sent at once, and
        	// a single check is scheduled 1000 ms later.
        	if (level != pendingLevel) {
	       		pendingLevel = level;
	       		sendDimmerLevel(device,level,0); // signal-id zero
		    	pollTask = new TimerTask() {
		    	    @Override
		    	    public void run() {
		    	        // Post the task to the handler (main thread)
		    	        handler.post(new Runnable(){
		    	            public void run(){
		    	                DimmerDialog.this.onPollTick();
		    	            }
		    	        });
		    	    }
		    	};
		    	pollTimer.schedule(pollTask,1000);
				
        	}
        }
        /**
         * Order matters: the field is cleared before dismiss(), so the OnDismissListener sees null
         * and does not call close() a second time. The timer is cancelled for good, so the
         * instance cannot be reused.
         */
        public void close() {
        	cancelPoll();
        	pollTimer.cancel();
        	dimmerDialog = null;
        	dialog.dismiss();
        }
		/**
		 * Also called from handleMessage when an attribute update arrives for this device. It
		 * reads the reported level, clamps it, and resends the dial level if the two differ; for
		 * example, with the dial at 120 and the device reporting 80, it sends 120 again and
		 * schedules another check.
		 */
		public void onPollTick() {
            // called using handler to avoid thread-safety issues.
            cancelPoll();
            try {
				int newLevel = device.findActive((short)8,(short)0).asInt();
				if (newLevel < minLevel) {
					newLevel = minLevel;
				}
				if (newLevel > maxLevel) {
					newLevel = maxLevel;
				}
                int dialLevel = dial.getModel().getPosition()+minLevel;
                if (newLevel != dialLevel) {
                	scheduleLevelSend(dialLevel);
                }
            } catch (Exception ex) {
            	ex.printStackTrace(); 
            }
		}
		public void updateProgress(int value) {
	        // Converts a level to a percentage of the range; with minLevel 10, maxLevel 210 and
	        // value 110, this gives round(100*100/200) = 50.
	        progressBar.setProgress((int)Math.round((100.0*(value-minLevel))/(maxLevel-minLevel)));
		}
        
    }
    
    private void dismissDimmer() {
        if (null != dimmerDialog) {
        	dimmerDialog.close();
        }        
    }
    
    /**
     * The field is cleared before stop(), so listener callbacks from the stopping manager fail the
     * connection == session check.
     */
    private void closeSession() {
        HubConnectionManager current = session;
        session = null;
        if (current != null) {
            current.stop();
        }
    }

    /**
     * Builds a two-entry list, attribute (8,0) carrying the level and (8,1) carrying the signal
     * id. It queues the level in the local state before sending, so the display can show it before
     * the hub confirms. Exceptions are printed and the message may not be sent.
     */
    public void sendDimmerLevel(ObjectState state,int level,int signalId) {
    	try {
        	AccessEntry[] entries = new AccessEntry[2];
			entries[0]=new AttributeValue((short)8,(short)0, level).toEncoded();
			entries[1]=new AttributeValue((short)8,(short)1, signalId).toEncoded();
        	AccessControlList acl = new AccessControlList((byte)0,(byte)AttributeValue.SenderType.ManualRemote.ordinal(),
							(short)8,(byte)4,entries);
			state.putQueued(new AttributeValue((short)8,(short)0,level));
        	sendMessage(new OwnerAssignment(state.getObject().endpoint,acl));
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    public void sendDimmerLevelForNode(ObjectNode node,int level,int signalId) {
        sendDimmerLevel(node.getObjectState(),level,signalId);
    }
    
    /**
     * Matches by object identity and does nothing if the node is not in the adapter.
     */
    public void scrollToNode(ObjectNode node) {
        for (int i = 0; i < deviceAdapter.getItemCount(); i++) {
            if (deviceAdapter.getNode(i) == node) {
            	binding.deviceList.scrollToPosition(i); 
				break;
			}
    	}		
    }

    /**
     * Returns the object's icon field, or an empty string for other node types or objects not yet
     * in DeviceState.
     */
    public String getDeviceName(ObjectNode node) {
        String text="";
        if (node.getType() == SecObjectType.SEC_OBJ_DEVICE_LOGICAL) {
            ObjectState state=DeviceState.getObject(node.getObjectId());
            if (null != state) {
                text = state.getObject().icon;
            }
        } else if (node.getType() == SecObjectType.SEC_OBJ_DEVICE) {
            ClusterInfo endPoint=DeviceState.getDeviceObject(node.getObjectId());
            if (null != endPoint) {
                text = endPoint.icon;
            }         
        }
        return text;
    }
    // label of the node's object, used for sorting
    public String getNodeLabel(ObjectNode node) {
        String text="";
        // Logical devices and tasks are looked up as objects, and devices as endpoints; anything
        // else gets an empty label, which sorts first within its type group.
        if (node.getType() == SecObjectType.SEC_OBJ_DEVICE_LOGICAL || node.getType() == SecObjectType.SEC_OBJ_TASK) {
            ObjectState state=DeviceState.getObject(node.getObjectId());
            if (null != state) {
				text = state.getObject().name;
            }
        } else if (node.getType() == SecObjectType.SEC_OBJ_DEVICE) {
            ClusterInfo endPoint = DeviceState.getDeviceObject(node.getObjectId());
            if (null != endPoint) {
                text = endPoint.name;
            }
        }
        return text;
    }

    public HubConnectionManager getSession() {
        return session;
    }
    
    /**
     * Offers the strings from index base to end. A negative readIndex means 0, and a negative
     * readSlot means the last string; for example, with 5 strings, index 1 and slot -1, entries
     * 1..4 are shown. No menu appears if base > end.
     */
    public void showLevelMenu(ObjectNode node) {
    	final ObjectState state=node.getObjectState();
    	String[] levels=state.readStrings(this);
        if (levels != null && levels.length > 0) {
			final int base;
			{
				int baseIndex = state.readIndex();
				if (baseIndex >= 0) {
					base = baseIndex;
				} else {
					base = 0;
				}
			}
			int endIndex = state.readSlot();
			final int end;
			if (endIndex >= 0) {
				end = endIndex;
			} else {
				end = levels.length-1;
			}
			if (base <= end) {
                String[] entries = new String[end-base+1];
                for (int i = base; i <= end; i++) {
					entries[i-base] = levels[i];
				}

				showPopupMenu(node.getDescription(), entries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// which counts from the first shown entry, so base is added back to
							// get the string index that is sent.
							AttributeValue value = new AttributeValue(state.getObject().status,(short)85,which+base);
							AccessEntry[] entries=new AccessEntry[1];
							entries[0]=value.toEncoded();
							AccessControlList acl = new AccessControlList((byte)1,(byte)AttributeValue.SenderType.ManualRemote.ordinal(),
								state.getObject().status,(byte)0,entries);
							state.putQueued(value);
							sendMessage(new OwnerAssignment(state.getObject().endpoint,acl));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
        }
    }    

    /**
     * Replaces any open dimmer dialog. It opens only for objects whose status is 8, and if reading
     * the level fails, no dialog appears.
     */
    public void showDimmerDialog(ObjectNode node) {
        dismissDimmer();
        ObjectState state=node.getObjectState();
        if (state.getObject().status == 8) {
            String title=node.getDescription();
            try {
                int level = state.findActive((short)8,(short)0).asInt();
                View view = getLayoutInflater().inflate(R.layout.dialog_dimmer, null);
                NumberProgressBar levelBar = (NumberProgressBar)view.findViewById(R.id.dimmerProgress);
                DialView dial = (DialView)view.findViewById(R.id.mDial);
                ((TextView)view.findViewById(R.id.title)).setText(title);
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
                builder.setCancelable(true);
                builder.setTitle("");
                builder.setView(view);
                AlertDialog dialog = builder.create();
                // Cancelling or dismissing the dialog by any route goes through close(), so the
                // poll timer is stopped.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        if (null != dimmerDialog) {
                            dimmerDialog.close();
                        }
                    }
                });
                // Assigned before show() so the dial listener and the dismiss listener already see
                // it.
                dimmerDialog = new DimmerDialog(state, levelBar, dial, dialog, level);
                dialog.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The progress bar stays visible until the connection reaches NORMAL; at that point an
     * acknowledgement is sent, and its type depends on session.getId().
     */
    public void onSessionStateChanged(ConnectionState state) {
        sessionState=state;
        Log.d(hubSettings.getHubName(), "onSessionState1");
        if (state == ConnectionState.NORMAL) {
        	progressBar.setVisibility(View.GONE);
	        // the hub version decides which request is sent
	        sendMessage(session.getId() >= 20200606000000L ? new EmptyAck() : new EmptyAckMessage());
        } else {
        	progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    public void onDeviceEvent(ErrorReason reason, String data) {
    }

    /**
     * Returns the first device-type node with that object id, or null.
     */
    private static ObjectNode findDevice(int objectId,ObjectNode[] objects){
    	for (ObjectNode device : objects) {
    		if (SecObjectType.SEC_OBJ_DEVICE == device.getType() && device.getObjectId() == objectId) {
    			return device;
    		}
    	}
    	return null;
    }

    /**
     * Devices and logical devices sort before every other type.
     */
    static private int typeOrder(SecObjectType type) { 
        return type == SecObjectType.SEC_OBJ_DEVICE_LOGICAL || type == SecObjectType.SEC_OBJ_DEVICE ? 0 : 1;
    }
    
    /**
     * Registers the objects and builds a one-level tree with all of them as root children. If a
     * device was open and a device with the same id is among the new children, that node is shown;
     * otherwise the root is.
     */
    private void buildTree(List<ClusterInfo> objects) {
    	DeviceState.addObjects(objects);
    	ObjectNode root = new ObjectNode();
    	ArrayList<ObjectNode> rootChildren = new ArrayList<>();
    	// add all nodes
    	for (ClusterInfo info : objects) {
    		rootChildren.add(new ObjectNode(root,info));	// all direct children of root
    	}
        root.setChildren(rootChildren.toArray(new ObjectNode[0]));
        ObjectNode newNode = currentNode;
        if (null != newNode) {
    		newNode = SecObjectType.SEC_OBJ_DEVICE == newNode.getType() ? findDevice(newNode.getObjectId(),root.getChildren()) : null;
    	}
        showNode(newNode != null ? newNode : root);
    }

    /**
     * Clears active values of logical and task children, asks the hub once for icons not in the
     * cache, shows the children sorted, sets the title, and requests their status.
     */
    public void showNode(ObjectNode node) {
    	currentNode = node;
    	Set<String> iconNames=new HashSet<String>();	// set rather then list -> to prevent duplicates
        for (ObjectNode child : node.getChildren()) {
            if (child.getType() == SecObjectType.SEC_OBJ_DEVICE_LOGICAL || child.getType() == SecObjectType.SEC_OBJ_TASK) {
                ObjectState state=DeviceState.getObject(child.getObjectId());
                if (null != state) {
                    state.clearActive();
                }
            }
        	// collect icon names that are not cached yet, to request them from the hub
        	String iconName=child.getText();
        	if (iconName.length() > 0) {
        		if (null == AppManager.loadCachedBitmap(iconName)) {
        			iconNames.add(iconName);
        		}
            }
        }

        if (iconNames.size() > 0) {
        	String[] names=new String[iconNames.size()];
        	int index=0;
        	for (String iconName : iconNames) {
        		names[index++]=iconName;
        	}
        	sendMessage(new NameListMessage(IconSize.QWHAIcon64,names));	// request the missing icons
        }
    	// Set nodes to the adapter
        ArrayList<ObjectNode> sortedNodes=new ArrayList<ObjectNode>();
    	sortedNodes.addAll(Arrays.asList(node.getChildren()));
        // Sorts by type group first, then by label, so a device labelled "Lamp" comes before a
        // task labelled "Alarm".
        Collections.sort(sortedNodes, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
                int firstCompare = typeOrder(a.getType()) - typeOrder(b.getType());
                if (firstCompare != 0) {
            		return firstCompare;
            	}
                return getNodeLabel(a).compareTo(getNodeLabel(b));
			}
        });
    	deviceAdapter.setNodes(sortedNodes);
    	ObjectNode parent=node.getParent();
    	// Only the root has no parent, so the hub name appears at the top level.
    	toolbar.setTitle(parent==null ? hubSettings.getHubName() : node.getDescription());
        // Request status for all applicable ids
        requestStatusForIds();
    }

    /**
     * Collects positive ids of logical-device and task rows in adapter order; the message is sent
     * even when the array is empty.
     */
    private void requestStatusForIds() {
        ArrayList<Integer> ids=new ArrayList<Integer>();
        for (int i=0; i < deviceAdapter.getItemCount(); i++) {
        	ObjectNode node=deviceAdapter.getNode(i);
            if ((node.getType() == SecObjectType.SEC_OBJ_DEVICE_LOGICAL || node.getType() == SecObjectType.SEC_OBJ_TASK)
                    && node.getObjectId() > 0) {
            	ids.add(node.getObjectId());
            }
        }
        int[] idArray=new int[ids.size()];
        for (int i=0; i < ids.size(); i++) {
        	idArray[i]=ids.get(i);
        }
        sendMessage(new IntArrayMessage(idArray));
    }

    private void refreshAdapter() {
    	deviceAdapter.notifyDataSetChanged(); // use this to refresh all visible items
    }
    
    /**
     * delayed becomes the message value, and interval is the delay in milliseconds.
     */
    public void scheduleTimeout(int delayed,short command,int interval) {
        handler.postDelayed(new DelayedCommand(delayed,command),interval);    	
    }

	/**
	 * With no session, the message is dropped without notice.
	 */
	public void sendMessage(HubMessage msg) {
		HubConnectionManager current=session;
		if (current != null) {
			current.send(msg);
		}    	
    }

    /**
     * Dispatches on the numeric type id and casts to the matching message class; unknown ids are
     * ignored. Each update ends with a refresh so visible rows redraw.
     */
    public void handleMessage(HubMessage msg) {
        switch (msg.getTypeId()) {
            case 11015: {
                    AttributesMessage attributes = (AttributesMessage)msg;
					ObjectState state = DeviceState.getObject(attributes.id);
                    if (null != state) {
                        state.applyUpdate(this,(short)0,attributes.flag,attributes.attributes,false);
                    }
                }
                refreshAdapter();
                break;
            case 11013: {
                    AttributeMessage attribute = (AttributeMessage)msg;
					// The version field serves as the object id here and is compared to the
					// dimmer's endpoint below.
					ObjectState state = DeviceState.getObject(attribute.version);
                    if (null != state) {
                        state.applyUpdate(this,attribute.header.clusterId,attribute.mode,attribute.attributes,true);
                        // also update dimmer dialog if it exists
                        if (null != dimmerDialog && dimmerDialog.device.getObject().endpoint == attribute.version) {
                        	dimmerDialog.onPollTick();
                        }
                    }
                    refreshAdapter();
                }
                break;
            case 16043: 
				// Stores each received icon in the bitmap cache, so the following refresh can draw
				// it and showNode will not request it again.
				for(NameDataPair pair : ((DataListMessage)msg).data){
					AppManager.saveBitmapToCache(pair.name,pair.data);
				}
                refreshAdapter();
                break;
            case 11018:
                DeviceState.addStringTable((NamedValueMessage)msg);
                refreshAdapter();
                break;
            case 11004:
            {
                DeviceListMessage update = (DeviceListMessage)msg;
                lastSequence=update.flags;
                buildTree(Arrays.asList(update.devices));
                break;
            }  
            case 11006:
            {
                LogicalDeviceListMessage update = (LogicalDeviceListMessage)msg;
                lastSequence=update.version;
                buildTree(Arrays.asList(update.devices));
                break;
            }
            default:
                break;
        }
    }

    @Override
	protected void setupContent() {

    }
    
    @Override 
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
	protected void onStop() {
	    super.onStop();
	}
           
    @Override
	protected int getLayoutResId() {
		return R.layout.activity_client;
	}
    
    @Override
	protected void setupListeners() {
        // The adapter exists before the session starts, so incoming lists can be shown.
        // DeviceState is cleared so objects from a previous hub do not remain.
        deviceAdapter = new NodeAdapter(this);

    	binding.deviceList.setAdapter(deviceAdapter);
    	
    	DeviceState.clearAll();
        session = new HubConnectionManager(new ConnectionListener() {
            @Override
            public void onError(HubConnectionManager connection, ErrorReason reason, String msg) {
                // Events from a replaced or closed manager are ignored.
                if (connection == session) {
                    onDeviceEvent(reason, msg);
                }
            }

            @Override
            public void onStateChanged(HubConnectionManager connection, ConnectionState newState) {
                if (connection == session) {
                    onSessionStateChanged(newState);
                }
            }
        });

        try {
            RetryConnection dataSource=new RetryConnection(this.getApplicationContext(),Looper.getMainLooper(),hubSettings,session,"RemoteCtrl",60);
            session.setConnection(dataSource);
            AppManager.startSession(session, new ReaderCallback() {
                @Override
        		public void onStart(HubConnection source) {
        		}
            	@Override
        		public void onConnect(HubConnection source,ReaderCallback callback,boolean newConnection) {
        		}
                @Override
                public boolean onCheck(HubConnection source, HubMessage message) {
                    // Only messages from the current session are handled; the callback returns
                    // true in every case.
                    if (source == session) {
                        handleMessage(message);
                    }
                    return true;
                }
            	
            });
            session.start();
        } catch(Exception e){ 
            e.printStackTrace(); 
            finish(); 
        }
    }

    @Override
    public void finish() {
        closeSession();
        // Removes pending DelayedCommand posts and dimmer poll ticks so none of them runs after
        // the activity closes.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void finish(Object result) {
        closeSession();
        handler.removeCallbacksAndMessages(null);
        super.finish(result);
    }

    @Override
    public void onBackPressed() {
    	// Back moves up one level, and at the root it closes the activity.
    	ObjectNode node=currentNode != null ? currentNode.getParent() : null;
        if (node == null) {
            finish();
        } else {
            showNode(node);
        }
    }

    @Override
	protected void bindViews() {
		binding=(RecyclerPageBindingBase)DataBindingUtil.setContentView(this,getLayoutResId());
		binding.deviceList.setLayoutManager(new LinearLayoutManager(this));
		binding.deviceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// hubSettings comes from AppManager.pendingData, which must hold a QWHAHubSettings before
		// this activity starts.
		AppManager.hubSettings = hubSettings = (QWHAHubSettings)AppManager.pendingData;
        toolbar = (Toolbar)binding.toolbar;
		progressBar=toolbar.findViewById(R.id.toolbar_progress_bar);
		toolbar.setTitle(hubSettings.getHubName());

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_help, menu);
	    return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case android.R.id.home:
				onBackPressed();
		        return true;
		    case R.id.miHelp:
		    	showHelp("smartphone_app/control_devices/");
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}



    // sends a stop command without attributes for the node's device
    public void sendStopCommand(ObjectNode node) {
    	ObjectState state=node.getObjectState();
        // Sends an empty entry list; only the locally queued attribute (5,1) = 0 records the stop.
        AccessEntry[] entries=new AccessEntry[0];
        AccessControlList acl = new AccessControlList((byte)0,(byte)AttributeValue.SenderType.ManualRemote.ordinal(),
        		(short)5,(byte)5,entries);
		state.putQueued(new AttributeValue((short)5,(short)1,0));
                sendMessage(new OwnerAssignment(state.getObject().endpoint,acl));
    }

}
