/*
 * Holds one node of a tree of configuration values, each paired with a ValueNode descriptor and a
 * LocalizedDescriptor context that supply its type, attributes, names and options. Trees are built
 * from descriptors with defaults by the public constructor, or from JSON by fromJson and
 * buildNode. They are written back to JSON by toJson, turned into text for display by
 * toDisplayString, and checked by validate. Scalar values are kept as strings, and tables and
 * lists keep their members in the children array. Callers edit trees in place through the child
 * and value setters, and copyWithParent deep-copies a subtree.
 */
package app.data;

import android.nfc.FormatException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.device.NumberHelper;
import app.device.SceneAction;
import app.device.Unit;
import app.device.lookup.HubState;
import app.protocol.UserRecord;
import app.time.TimeSpan;

public class ConfigNode {
	/**
	 * Shared zero-length array for nodes without members, so that loops over children never need a
	 * null check.
	 */
	private static final ConfigNode[] EMPTY_CHILDREN = new ConfigNode[0];
	private ConfigNode parent;
	/**
	 * Context used to resolve this node's own type and its children. It equals rootContext for
	 * builtin types and is replaced by resolveContext otherwise.
	 */
	private LocalizedDescriptor context;
	private ValueNode descriptor;
	private LocalizedDescriptor rootContext;
	/**
	 * String form of the value. Null means no value, and tables and lists that have one use ""
	 * here.
	 */
	private String value;
	private ConfigNode[] children;
	
	private ConfigNode() {
	}
	
	/**
	 * The order matters: resolveContext must run before setDefaultValue, and the value must be set
	 * before initChildren. initChildren builds members only for a table whose value is non-null,
	 * so a nullable table without a Default gets none. A Default attribute is copied verbatim,
	 * while setDefaultValue clamps numbers and allocates VirtualDevice ids.
	 */
	public ConfigNode(LocalizedDescriptor root, ConfigNode parent, ValueNode descriptor) {
		this.rootContext = root;
		this.parent = parent;
		this.descriptor = descriptor;
		
		resolveContext();
		
		ScriptParameter d = lookupAttribute("Default");
		
		if (d != null) {
			value = d.getValue();
		} else if (!isNullable()) {
			setDefaultValue();
		} else {
			value = null;
		}
		
		this.children = EMPTY_CHILDREN;
		this.initChildren();
	}
	
	/**
	 * Numbers are stored through the descriptor's formatNumber so that they match the text
	 * setDefaultValue produces.
	 */
	private ConfigNode(LocalizedDescriptor root, ConfigNode parent, ValueNode descriptor, double value) {
		this.rootContext = root;
		this.parent = parent;
		this.descriptor = descriptor;
		this.children = EMPTY_CHILDREN;
		resolveContext();
		
		this.value = descriptor.formatNumber(value);
	}
	
	private ConfigNode(LocalizedDescriptor root, ConfigNode parent, ValueNode descriptor, String value) {
		this.rootContext = root;
		this.parent = parent;
		this.descriptor = descriptor;
		this.children = EMPTY_CHILDREN;
		
		resolveContext();
		
		this.value = value;
	}

	/**
	 * For a non-builtin type, the context is the root descriptor's type parameter looked up by the
	 * descriptor's type name, so a nested type's names and options resolve against its own
	 * definition.
	 */
	private void resolveContext() {
		context = rootContext;
		
		if (!descriptor.isBuiltin()) {
			context = rootContext.getDescriptor().getTypeParameter(descriptor.getTypeName());
		}
	}
	
	public static ConfigNode newChild(ConfigNode parent, ValueNode descriptor) {
		return new ConfigNode(parent.rootContext, parent, descriptor);
	}
	
	public static ConfigNode newChildWithValue(ConfigNode parent, ValueNode descriptor, String value) {
		return new ConfigNode(parent.rootContext, parent, descriptor, value);
	}
	
	public static ConfigNode fromJson(LocalizedDescriptor root, JsonElement json, ValueNode descriptor) {
		return buildNode(root, json, null, descriptor);
	}
	
	/**
	 * Returns null when json does not match the descriptor's type under the checks json.isJsonObject(),
	 * json.isJsonArray() and json.isJsonPrimitive(). The caller receives that null as the child.
	 */
	private static ConfigNode buildNode(LocalizedDescriptor root, JsonElement json, ConfigNode parent, ValueNode nd) {
		ConfigNode node = null;
		
		if (json == null || json.isJsonNull()) {
			node = new ConfigNode(root, parent, nd, (String) null);
		} else {
			ValueType valueType = nd.getType();
			
			if (valueType == ValueType.Table) {
				if (json.isJsonObject()) {
					JsonObject v = json.getAsJsonObject();
					
					int fields = nd.getChildren().length;
					ConfigNode[] f = new ConfigNode[fields];
					boolean[] present = new boolean[fields];
					int count = 0;
					
					// A table gets "" rather than null, because toJsonElement writes a null value
					// as JsonNull without looking at children.
					node = new ConfigNode(root, parent, nd, "");
					
					// Children are placed at the descriptor's index for each key, not in JSON
					// order. Each child resolves in this node's context. Keys unknown to the
					// descriptor are skipped, and absent fields leave no slot.
					for (Map.Entry<String, JsonElement> s : v.entrySet()) {
						int index = node.descriptor.indexOfChild(s.getKey());
						
						if (index < 0) {
							continue;
						}
						
						f[index] = buildNode(node.context, s.getValue(), node, nd.findChild(s.getKey()));
						
						if (!present[index]) {
							present[index] = true;
							++count;
						}
					}
					
					// This compacts the slots in descriptor order. For example, with descriptor
					// fields a, b and c and JSON holding only c and a, the result is [a, c].
					ConfigNode[] c = new ConfigNode[count];
					int k = 0;
					
					for (int i = 0; i < fields; ++i) {
						if (present[i]) {
							c[k] = f[i];
							++k;
						}
					}
					
					node.children = c;
				}
			} else if (valueType == ValueType.List) {
				if (json.isJsonArray()) {
					JsonArray ra = json.getAsJsonArray();
					
					node = new ConfigNode(root, parent, nd, "");
					
					// An empty JSON array shares EMPTY_CHILDREN instead of allocating.
					ConfigNode[] f = EMPTY_CHILDREN;
					
					if (ra.size() > 0) {
						f = new ConfigNode[ra.size()];
					}
					
					for (int i = 0; i < f.length; ++i) {
						// Every element is built against the descriptor's first child, which is
						// the list's element type.
						f[i] = buildNode(node.context, ra.get(i), node, nd.getChildren()[0]);
					}
					
					node.children = f;
				}
			} else if (valueType == ValueType.Boolean) {
				if (json.isJsonPrimitive()) {
					node = new ConfigNode(root, parent, nd, json.getAsBoolean() ? "true" : "false");
				}
			} else if (valueType == ValueType.String || valueType == ValueType.Action) {
				if (json.isJsonPrimitive()) {
					node = new ConfigNode(root, parent, nd, json.getAsString());
				}
			} else {
				// This path takes Number, Device and every other type not matched above.
				// getAsDouble throws when the JSON element is not a number or a numeric string.
				double value = json.getAsDouble();
				
				if (nd.getType() == ValueType.Number) {
					node = new ConfigNode(root, parent, nd, value);
				} else { 
					String s = "";
					
					if (nd.getType() == ValueType.Device) {
						// Device ids are rounded to whole numbers, so 12.6 becomes "13".
						s = NumberHelper.formatInt((int) Math.round(value));
					} else {
						s = NumberHelper.formatLocale(value);
					}
					
					node = new ConfigNode(root, parent, nd, s);
				}
			}
		}
		
		return node;
	}
	
	/**
	 * Mirrors buildNode. Table members are keyed by descriptor name, list members stay in array
	 * order, booleans compare against "true", and every other type is parsed back to a double. A
	 * numeric value that does not parse throws a RuntimeException rather than writing a wrong
	 * number.
	 */
	private JsonElement toJsonElement() {
		JsonElement element;
		
		if (value == null) {
			element = JsonNull.INSTANCE;
		} else {
			ValueType valueType = descriptor.getType();
			
			if (valueType == ValueType.Table) {
				JsonObject obj = new JsonObject();
				
				for (ConfigNode child : children) {
					obj.add(child.descriptor.getName(), child.toJsonElement());
				}
				
				element = obj;
			} else if (valueType == ValueType.List) {
				JsonArray arr = new JsonArray();
				
				for (ConfigNode child : children) {
					arr.add(child.toJsonElement());
				}
				
				element = arr;
			} else if (valueType == ValueType.Boolean) {
				element = new JsonPrimitive(value.equals("true"));
			} else if (valueType == ValueType.String || descriptor.getType() == ValueType.Action) {
				element = new JsonPrimitive(value);
			} else {
				double n = NumberHelper.parseDouble(value);
				
				if (Double.isNaN(n)) {
					throw new RuntimeException("Invalid number");
				}
				
				element = new JsonPrimitive(n);
			}
		}
		
		return element;
	}
	
	public ValueNode getDescriptor() {
		return descriptor;
	}
	
	/**
	 * Linear search by descriptor name. It returns the first match, or null when no child has that
	 * name.
	 */
	public ConfigNode getChild(String name) {
		ConfigNode result = null;
		
		for (ConfigNode c : children) {
			if (c.descriptor.getName().equals(name)) {
				result = c;
				break;
			}
		}
		
		return result;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Depth-first search through children that returns the first VirtualDevice node whose parsed
	 * value equals deviceId. An unparseable value is printed and treated as no match, so the
	 * search goes on to the next sibling.
	 */
	public ConfigNode findByDeviceId(int deviceId) {
		ConfigNode result = null;
		
		if (getDescriptor().getType() == ValueType.VirtualDevice) {
			try {
				int id = NumberHelper.parseInt(value);
				
				if (id == deviceId) {
					result = this;
				}
			} catch (FormatException e) {
				e.printStackTrace();
			}
		} else {
			for (ConfigNode c : children) {
				ConfigNode tmp = c.findByDeviceId(deviceId);
				
				if (tmp != null) {
					result = tmp;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Compares by reference, not by value, and returns -1 when the node is not a member.
	 */
	public int indexOfChild(ConfigNode child) {
		int result = -1;
		
		for (int i = 0; i < children.length; ++i) {
			if (children[i] == child) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	public boolean isListElement() {
		boolean result = false;
		
		if (parent != null && parent.descriptor.getType() == ValueType.List) {
			result = true;
		}
		
		return result;
	}		
	
	public boolean isNullable() {
		return hasTag("Nullable");
	}
	
	public boolean isHidden() {
		return descriptor.isUniqueDeviceList();
	}
	
	/**
	 * Replaces any existing children with fresh default nodes, one per descriptor field and in
	 * descriptor order. Each child resolves in this node's context.
	 */
	public void initChildren() {
		if (getType() == ValueType.Table && value != null) {
			children = new ConfigNode[descriptor.getChildren().length];
			
			for (int i = 0; i < descriptor.getChildren().length; ++i) {
				ValueNode pd = descriptor.getChildren()[i];
				children[i] = new ConfigNode(context, this, pd);
				
				children[i].initChildren();
			}
		}
	}
	
	/**
	 * Removes by reference. When the node is not found, children is left untouched.
	 */
	public void removeChild(ConfigNode child) {
		if (children.length == 0) {
			return;
		}
		
		ConfigNode[] newChildren = new ConfigNode[children.length - 1];
		int k = 0;
		boolean removed = false;
		
		for (int i = 0; i < children.length; ++i) {
			if (children[i] == child) {
				removed = true;
			} else {
				// A node that is not a child leaves no free slot
				if (k < newChildren.length) {
					newChildren[k] = children[i];
				}
				
				++k;
			}
		}
		
		if (removed) {
			children = newChildren;
		}
	}
	
	public JsonElement toJson() {
		return toJsonElement();
	}
	
	public void setChildren(ConfigNode[] newChildren) {
		children = newChildren;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Turns the value into text for display: ids become entity, device or user names, enumerations
	 * become option names, and times and numbers are formatted. A null value shows as the
	 * localized null text. When a parse or lookup fails, most branches fall back to the raw value,
	 * and some fall back to "". Setting rec to true makes a list or table return "" at this level
	 * only. Members are always rendered with rec set to false.
	 */
	public String toDisplayString(boolean rec) {
		String popupText = "";
		
		String value = AppManager.getContext().getResources().getString(R.string.T_NULL);
		
		if (this.value == null) {
			return value;
		}
		
		ValueType type = descriptor.getType();
		rootContext.findValue(descriptor);
		
		try {
			if (type == ValueType.DateTime) {
				try {
					double unixTime;
					
					unixTime = NumberHelper.parseDouble(this.value);
					
					if (!Double.isNaN(unixTime)) {
						// The stored value is in seconds and Date needs milliseconds, so 1.5
						// becomes 1500.
						Date date = new Date(Math.round(unixTime * 1000));
						
						DateFormat sdf = new SimpleDateFormat();
						
						popupText = sdf.format(date);
					} else {
						popupText = value;
					}
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.Enumeration) {
				try {
					int e = NumberHelper.parseInt(this.value);
					
					// The parsed integer is used as an index into the option array. An index out
					// of range throws, and the catch then shows the raw value.
					popupText = context.findValue(descriptor.resolveDefinition()).getOptions()[e].getName();
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.Device) {
				try {
					popupText = HubState.getEntityName(NumberHelper.parseInt(this.value));
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.Action) {
				SceneAction action = SceneAction.fromBase64(this.value);
				
				if (action == null) {
					popupText = "";
				} else {
					popupText = HubState.getEntityName(action.deviceId);
				}
			} else if (type == ValueType.LanDevice) {
				try {
					popupText = HubState.getRemoteDeviceName(HubState.getRemoteDevice(NumberHelper.parseInt(this.value)));
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.User) {
				try {
					UserRecord u = HubState.getUserGroup(NumberHelper.parseInt(this.value));
					
					if (u == null) {
						popupText = value;
					} else {
						popupText = u.name;
					}
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.VirtualDevice) {
				try {
					popupText = HubState.getDisplayName(NumberHelper.parseInt(this.value));
				} catch (Exception ex) {
					popupText = "";
				}
			} else if (type == ValueType.TimeOnly) {
				try {
					double y = NumberHelper.parseDouble(this.value);
					
					if (Double.isNaN(y)) {
						popupText = value;
					} else {
						// The value is seconds since midnight, so 3725 formats as 01:02:05.
						y = (int) Math.round(y);
						
						popupText = String.format(Locale.US, "%02d:%02d:%02d", (int)(y / 3600), (int)((y % 3600) / 60), (int)(y % 60));
					}
				} catch (Exception ex) {
					popupText = value;
				}
			} else if (type == ValueType.Boolean) {
				if ("true".equals(this.value)) {
					popupText = AppManager.getContext().getResources().getString(R.string.P_TEXT_TRUE);
				} else if ("false".equals(this.value)) {
					popupText = AppManager.getContext().getResources().getString(R.string.P_TEXT_FALSE);
				}
			} else if (type == ValueType.Number) {
				try {
					double q = NumberHelper.parseDouble(this.value);
					
					if (!Double.isNaN(q)) {
						// A PhysicalQuantity attribute, when present with a unit, formats the
						// value. Otherwise a positive step sets the precision, and with neither
						// the number is formatted plainly.
						ScriptParameter.PhysicalQuantityParameter physicalQuantity = (ScriptParameter.PhysicalQuantityParameter) lookupAttribute("PhysicalQuantity");
						Unit qu = physicalQuantity != null ? physicalQuantity.getPhysicalQuantity() : null;
						
						if (physicalQuantity != null && qu != null) {
							popupText = qu.format(q);
						} else {
							double step = descriptor.getStep();
							
							if (!Double.isNaN(step) && step > 0) {
								popupText = NumberHelper.formatToStep(q, step);
							} else {
								popupText = NumberHelper.formatNumber(q);
							}
						}
					} else {
						popupText = "";
					}
				} catch (Exception ex) {
					popupText = "";
				}
			} else if (type == ValueType.String) {
				popupText = this.value;
			} else if (type == ValueType.List) {
				if (rec) {
					return "";
				}
				
				StringBuffer buf = new StringBuffer();
				
				buf.append("[");
				
				for (int i = 0; i < children.length; ++i) {
					buf.append(children[i].toDisplayString(false));
					if (i != children.length - 1) {
						buf.append(", ");
					}
				}
				
				buf.append("]");
				
				popupText = buf.toString();
			} else if (type == ValueType.Table) {
				if (rec) {
					return "";
				}
				
				StringBuffer buf = new StringBuffer();
				
				buf.append("{");
				
				for (int i = 0; i < children.length; ++i) {
					buf.append(children[i].toDisplayString(false));
					if (i != children.length - 1) {
						buf.append(", ");
					}
				}
				
				buf.append("}");
				
				popupText = buf.toString();
			} else {
				popupText = this.value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			System.out.println("setCellFormatter: " + e.toString());
			popupText = "";
		}
				
		return popupText;
	}

	public void addChild(ConfigNode n) {
		insertChild(n, children.length);
	}
	
	/**
	 * Inserts n before the element at position. For example, [a, b] at position 1 gives [a, n, b].
	 * When position equals the length or matches no index, the loop never places n, and the
	 * trailing check appends it at the end.
	 */
	public void insertChild(ConfigNode n, int position) {
		ConfigNode[] newChildren = new ConfigNode[children.length + 1];
		int k = 0;
		
		for (int i = 0; i < children.length; ++i) {
			if (i == position) {
				newChildren[k] = n;
				++k;
			}
			
			newChildren[k] = children[i];
			++k;
		}
		
		if (k < newChildren.length) {
			newChildren[k] = n;
		}
		
		children = newChildren;
	}
	
	public boolean isTrueValue() {
		return "true".equals(value);
	}
	
	/**
	 * Starts validation with the node's own descriptor and the given root context.
	 */
	public void validate(LocalizedDescriptor root) throws ValidationException {
		validateAgainst(descriptor, root);
	}
	
	/**
	 * Any other failure is
	 * wrapped with this node, while a ValidationException from a child passes through and keeps
	 * the deepest failing node.
	 */
	public void validateAgainst(ValueNode descriptor, LocalizedDescriptor absoluteDescriptor) throws ValidationException {
		if (value == null) {
			if (isNullable()) {
				return;
			}
			
			throw new ValidationException("Value cannot be null", this);
		}
		
		// The resolved definition is used only for table field lookups. The type check uses the
		// descriptor as passed.
		ValueNode desc = descriptor.resolveDefinition();
		ValueType type = descriptor.getType();
		
		try {
			if (type == ValueType.Boolean) {
				if (!value.equals("true") && !value.equals("false")) {
					throw new Exception("Invalid boolean value.");
				}
			} else if (type == ValueType.DateTime) {
				long unixTime = (long) (Double.parseDouble(value) * 1000) + Calendar.getInstance().getTimeZone().getRawOffset() * 60 * 1000;
				
				new Date(unixTime);
			} else if (type == ValueType.Enumeration) {
				absoluteDescriptor.findValue(descriptor);
				
				// Valid enumeration values are 0 through options.length - 1. With three options,
				// "3" fails.
				EnumOption[] options = this.getEnumerations(descriptor);
				
				int e = NumberHelper.parseInt(value);
				
				if (e < 0 || e >= options.length) {
					throw new Exception("Invalid enumeration.");
				}
			} else if (type == ValueType.Device) {
				int deviceId = NumberHelper.parseInt(value);
				
				if (HubState.getEndpointById(deviceId) == null) {
					throw new Exception("Invalid logical device.");
				}
			} else if (type == ValueType.Action) {
				SceneAction action = SceneAction.fromBase64(value);
				
				if (action == null) {
					throw new Exception("Invalid action.");
				} else {
					if (HubState.getEndpointById(action.deviceId) == null) {
						throw new Exception("Invalid action device.");
					}
				}
			} else if (type == ValueType.LanDevice) {
				if (HubState.getRemoteDevice(NumberHelper.parseInt(value)) == null) {
					throw new Exception("Invalid lan device.");
				}
			} else if (type == ValueType.List) {
				// List elements are checked against the element type and keep the absolute
				// context. Table fields, below, switch to this node's context.
				for (int i = 0; i < children.length; ++i) {
					ValueNode lst = descriptor.getChildren()[0];
					
					children[i].validateAgainst(lst, absoluteDescriptor);
				}
			} else if (type == ValueType.Number) {
				double v = Double.parseDouble(value);
				
				if (!Double.isNaN(v)) {
					// Any value that clampToRange changes is treated as out of range, so only
					// values the clamp leaves unchanged pass.
					double mv = descriptor.clampToRange(v);
					
					if (v != mv) {
						throw new Exception("Invalid number");
					}
				} else {
					throw new Exception("Invalid number");
				}
			} else if (type == ValueType.String) {
				// OK
			} else if (type == ValueType.Table) {
				// Two passes: every member must name a field of the definition, and every field of
				// the definition must have a member. Each failure reports the field name with this
				// table as the node.
				for (int i = 0; i < children.length; ++i) {
					ValueNode lst = desc.findChild(children[i].descriptor.getName());
					
					if (lst == null) {
						throw new ValidationException(children[i].descriptor.getName(), this);
					} else {
						children[i].validateAgainst(lst, context);
					}
				}
				
				// Additionally, check if there is a child not set in table
				for (ValueNode pd : desc.getChildren()) {
					if (getChild(pd.getName()) == null) {
						throw new ValidationException(pd.getName(), this);
					}
				}
			} else if (type == ValueType.TimeOnly) {
				double v = Double.parseDouble(value);
				
				new TimeSpan((long) (v * 10000));
			} else if (type == ValueType.VirtualDevice) {
				int id = NumberHelper.parseInt(value);
				
				// Non-negative ids pass without a lookup. A negative id must have a non-empty
				// message registered in AppManager.
				if (id < 0) {
					String message = AppManager.getMessageById(id);
					
					if (message == null || message.length() == 0) {
						throw new Exception("Empty virtual device name.");
					}
				}
			} else if (type == ValueType.User) {
				int id = NumberHelper.parseInt(value);
				
				UserRecord u = HubState.getUserGroup(id);
				
				if (u == null) {
					throw new Exception("Invalid user or user group.");
				}
			} else {
				throw new Exception("Invalid field type.");
			}
		} catch (ValidationException e) {
			throw e;
		} catch (Exception e) {
			throw new ValidationException(e.getMessage(), this);
		}
	}

	/**
	 * Swaps children i and i + 1, so i must be below length - 1 or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void moveUp(int i) {
		ConfigNode tmp = children[i];
		children[i] = children[i + 1];
		children[i + 1] = tmp;
	}
	
	/**
	 * Swaps children i and i - 1, so i must be at least 1.
	 */
	public void moveDown(int i) {
		ConfigNode tmp = children[i];
		children[i] = children[i - 1];
		children[i - 1] = tmp;
	}

	/**
	 * Deep copy of the subtree. Every copied child points to its new copied parent, while the
	 * descriptor, both contexts and the value string are shared with the source.
	 */
	public ConfigNode copyWithParent(ConfigNode parent) {
		ConfigNode n = new ConfigNode();
		
		n.parent = parent;
		n.descriptor = descriptor;
		n.rootContext = rootContext;
		n.context = context;
		n.value = value;
		
		if (children.length == 0) {
			n.children = EMPTY_CHILDREN;
		} else {
			n.children = new ConfigNode[children.length];
			
			for (int i = 0; i < children.length; ++i) {
				n.children[i] = children[i].copyWithParent(n);
			}
		}
		
		return n;
	}

	/**
	 * Lists and tables match when any descendant matches. A leaf matches only when its descriptor
	 * is the very same instance as desc. Action values are compared by the formatted device id of
	 * their decoded action, and an undecodable action matches only a null v.
	 */
	public boolean matchesValue(String v, ValueNode desc) {
		if (descriptor.getType() == ValueType.List || descriptor.getType() == ValueType.Table) {
			for (ConfigNode child : getChildren()) {
				if (child.matchesValue(v, desc)) {
					return true;
				}
			}
			
			return false;
		} else if (descriptor == desc) {
			if (descriptor.getType() == ValueType.Action) {
				SceneAction action = SceneAction.fromBase64(value);
				
				if (action == null) {
					return v == null;
				} else {
					return NumberHelper.formatInt(action.deviceId).equals(v);
				}
			} else {
				return (value == null ? v == null : value.equals(v));
			}
		} else {
			return false;
		}
	}

	public boolean hasTag(String name) {
		return descriptor.hasAttribute(name);
	}
	
	/**
	 * VirtualDevice always gets a freshly allocated request id, whose message comes from the
	 * Default attribute or, failing that, from the localized name. A numeric Default is clamped
	 * and formatted. When it fails to parse or is NaN, the value is left as it was, which is null
	 * when called from the constructor. Without a Default, booleans become "false" and every other
	 * type becomes "".
	 */
	public void setDefaultValue() {
		ScriptParameter p = lookupAttribute("Default");
		ValueType type = descriptor.getType();
		
		if (type == ValueType.VirtualDevice) {
			int id = AppManager.nextRequestId();
			
			value = NumberHelper.formatInt(id);
			
			String message = "";
			
			if (p != null) {
				message = p.getValue();
			} else {
				EnumOption description = rootContext.findValue(descriptor);
				
				if (description != null) {
					message = description.getName();
				}
			}
			
			AppManager.putMessage(id, message);
			AppManager.putTitle(id, "318");
		} else if (p != null) {
			if (type == ValueType.Number) {
				try {
					double def = Double.parseDouble(p.getValue());
					
					if (!Double.isNaN(def)) {
						double d = descriptor.clampToRange(def);
						
						value = descriptor.formatNumber(d);
					}
					
					return;
				} catch (Exception e) {
					return;
				}
			} else {
				value = p.getValue();
			}
		} else {
			if (type == ValueType.Boolean) {
				value = "false";
			} else {
				value = "";
			}
		}
	}
	
	public String getSingleItemValue() {
		String displayValue = null;
		
		// Only a list whose descriptor has exactly one child yields a name. Otherwise the result
		// is null.
		if (descriptor.getType() == ValueType.List && descriptor.getChildren().length == 1) {
			displayValue = context.findValue(descriptor.getChildren()[0]).getName();
		}
		
		return displayValue;
	}
	
	public ScriptParameter lookupAttribute(String name) {
		return descriptor.getAttribute(name);
	}
	
	/**
	 * An empty localized name falls back to this node's own name, but only for lists.
	 */
	public String getValueOrDefault(ValueNode node) {
		String val = context.findValue(node).getName();
		
		if (val.length() == 0 && getType() == ValueType.List) {
			val = getName();
		}
		
		return val;
	}
	
	/**
	 * Resolves the context the same way resolveContext does, but for the given descriptor, so
	 * options of a non-builtin type come from that type's own definition.
	 */
	public EnumOption[] getEnumerations(ValueNode absoluteNode) {
		LocalizedDescriptor context = this.context;
		ValueNode desc = absoluteNode;
		
		if (!desc.isBuiltin()) {
			context = this.context.getDescriptor().getTypeParameter(desc.getTypeName());
			desc = desc.resolveDefinition();
		}
		
		return context.findValue(desc).getOptions();
	}
	
	public ConfigNode[] getChildren() {
		return children;
	}
	
	public ConfigNode getParent() {
		return parent;
	}
	
	/**
	 * When the description is empty and the parent is a list, the parent's label is used, so list
	 * elements inherit their list's text through any depth.
	 */
	public String getLabel() {
		String s = rootContext.findValue(descriptor).getDescription();
		
		if (s.length() == 0) {
			if (parent != null && parent.getType() == ValueType.List) {
				s = parent.getLabel();
			}
		}
		
		return s;
	}
	
	public String getName() {
		String s = rootContext.findValue(descriptor).getName();
		
		if (s.length() == 0) {
			if (parent != null && parent.getType() == ValueType.List) {
				s = parent.getName();
			}
		}
		
		return s;
	}
	
	public EnumOption[] getEnumerationValues() {
		return context.findValue(descriptor.resolveDefinition()).getOptions();
	}
	
	/**
	 * Returns the first table member tagged TableHeader, or null when this is not a table or no
	 * member is tagged.
	 */
	public ConfigNode getTableHeader() {
		ConfigNode result = null;
		
		if (descriptor.getType() == ValueType.Table) {
			for (ConfigNode v : children) {
				if (v.hasTag("TableHeader")) {
					result = v;
					break;
				}
			}
		}
		
		return result;
	}
	
	public ValueType getType() {
		return descriptor.getType();
	}
}
