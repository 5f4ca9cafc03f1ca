/*
 * Keeps process-wide state for the hub client in static maps: object states and device entries
 * keyed by endpoint, per-object attribute counters, and string tables keyed by registry id.
 * addObjects fills the endpoint maps from a cluster list and recurses into device nodes.
 * lookupStrings requests a missing table once, and addStringTable later stores it. The counter
 * methods back the retry scheme in ObjectState.applyUpdate. Nothing here is synchronized, so all
 * callers share one set of maps, and clearAll resets them together.
 */
package com.quavafen.hub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.client.ClientInfo;
import app.protocol.AttributeRequest;
import app.protocol.ClusterInfo;
import app.protocol.ClusterNode;
import app.protocol.NamedValueMessage;
import app.protocol.SecObjectType;

public final class DeviceState {
    private static HashMap<Integer,ObjectState> objects = new HashMap<>();
    private static HashMap<Integer,ClusterInfo> deviceObjects = new HashMap<>();
    /**
     * Counter per (object id, attribute id) pair; entries are removed rather than kept at zero or
     * below.
     */
    private static HashMap<ObjectKey,Integer> counts = new HashMap<>();
    /**
     * A key mapped to null means a table request was sent and no reply has been stored yet.
     */
    private static HashMap<Integer,TypeRegistry> stringTables = new HashMap<>();

    private static class ObjectKey {
        public int objectId;
        public short attributeId;
        public ObjectKey(int theObjectId, short theAttributeId)
        {
            objectId = theObjectId;
            attributeId = theAttributeId;
        }
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ObjectKey) {
                ObjectKey k = (ObjectKey)obj;
                return objectId == k.objectId && attributeId == k.attributeId;
            }
            return false;
        }
        @Override
        public int hashCode()
        {
            // Equal keys give equal hashes, as HashMap requires; different keys may collide, e.g.
            // (1,0) and (0,1) both hash to 1.
            return (int)objectId ^ (int)attributeId;
        }
    }

    public static void clearAll()
    {
        objects.clear();
        deviceObjects.clear();
        counts.clear();
        stringTables.clear();
    }

    public static int decrementCount(int objectId, short attributeId)
    {
        ObjectKey key = new ObjectKey(objectId, attributeId);
        Integer value = counts.get(key);
        // A missing key yields -1, and a count that reaches zero or below is dropped, so after
        // setCount with 3 the calls return 2, 1, 0, and the next returns -1.
        int count = (value == null) ? -1 : (value - 1);
        if (count > 0) {
            counts.put(key, count);
        } else {
            counts.remove(key);
        }
        return count;
    }

    public static ClusterInfo getDeviceObject(int endpoint)
    {
        return deviceObjects.get(endpoint);
    }

    public static ObjectState getObject(int endpoint)
    {
        return objects.get(endpoint);
    }

    public static String[] lookupStrings(QWHAClientActivity source, int registryId, String mode, int count)
    {
        TypeRegistry registry = stringTables.get(registryId);
        if (registry == null) {
            // Request the table only once; a null entry marks a pending request
            if (!stringTables.containsKey(registryId)) {
                source.sendMessage(new AttributeRequest(registryId, ClientInfo.current()));
                stringTables.put(registryId, (TypeRegistry)null);
            }
            // Callers get null both on the first call and while the request is pending; they must
            // call again after addStringTable stores the table.
            return null;
        }
        return registry.getEnumNames(mode, count);
    }

    public static int incrementCount(int objectId, short attributeId)
    {
        ObjectKey key = new ObjectKey(objectId, attributeId);
        Integer value = counts.get(key);
        int count = (value == null) ? 1 : (value + 1);
        counts.put(key, count);
        return count;
    }

    public static void addObjects(List<ClusterInfo> objects)
    {
        for (ClusterInfo object : objects) {
            if (object.type == SecObjectType.SEC_OBJ_DEVICE) {
                // Device entries are stored only here, never as ObjectState, and their children
                // are walked recursively so nested objects land in the same maps.
                deviceObjects.put(object.endpoint, object);
                if (object instanceof ClusterNode) {
                    ClusterNode node = (ClusterNode)object;
                    addObjects(Arrays.asList(node.children));
                }
            } else {
                ObjectState state = new ObjectState(object);
                // Qualified because the parameter shadows the static field; an existing state at
                // the same endpoint is replaced.
                DeviceState.objects.put(object.endpoint, state);
            }
        }
    }

    public static void addStringTable(NamedValueMessage info)
    {
        // Empty content stores nothing, so a pending null marker stays in place and no new request
        // goes out for that id.
        if (info.content.length() > 0) {
            TypeRegistry registry = new TypeRegistry(info.code, info.content);
            stringTables.put(info.code, registry);
        }
    }

    public static void setCount(int objectId, short attributeId, int count)
    {
        ObjectKey key = new ObjectKey(objectId, attributeId);
        counts.put(key, count);
    }
}
