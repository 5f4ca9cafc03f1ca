/*
 * Tracks one protocol object's attribute values in four lists: base values from the object
 * description, active values from the latest updates, cached values that outlive clearActive, and
 * queued values. applyUpdate writes incoming entries to active and cached, clears the queue on
 * certain events, and drives a bounded retry through DeviceState counters and the activity's
 * timeout. The read methods pick specific attributes and turn conversion failures into defaults.
 */
package com.quavafen.hub;

import java.util.ArrayList;
import java.util.HashSet;

import app.protocol.AccessEntry;
import app.protocol.ClusterInfo;
import app.protocol.SecObjectType;

public final class ObjectState {
    /**
     * Values of fromEndpoint that empty the queue in applyUpdate.
     */
    private static final HashSet<Short> resetEvents = new HashSet<>();
    static {
        resetEvents.add((short)6);
        resetEvents.add((short)8);
        resetEvents.add((short)513);
        resetEvents.add((short)5);
        resetEvents.add((short)18);
        resetEvents.add((short)19);
        resetEvents.add((short)20);
    }
    
    private ArrayList<AttributeValue> baseAttributes;
    private ArrayList<AttributeValue> activeAttributes;
    private ArrayList<AttributeValue> queuedAttributes;
    private ArrayList<AttributeValue> cachedAttributes;
    private ClusterInfo object;
    /**
     * Last flags byte passed to applyUpdate or setFlags.
     */
    private byte flags;

    public ObjectState(ClusterInfo info)
    {
        object = info;
        baseAttributes = new ArrayList<>(info.attributes.length);
        activeAttributes = new ArrayList<>();
        queuedAttributes = new ArrayList<>();
        cachedAttributes = new ArrayList<>();
        for (AccessEntry access : info.attributes) {
            AttributeValue value = new AttributeValue(access);
            baseAttributes.add(value);
        }
    }

    /**
     * Searches active first, then cached, then base, so the newest copy wins; unlike findAny, it
     * also consults cached values.
     */
    private AttributeValue findAttribute(short objectId, short attributeId)
    {
        AttributeValue value = findIn(activeAttributes, objectId, attributeId);
        if (value == null) {
            value = findIn(cachedAttributes, objectId, attributeId);
            if (value == null) {
                value = findIn(baseAttributes, objectId, attributeId);
            }
        }
        return value;
    }

    private AttributeValue findIn(ArrayList<AttributeValue> list, short objectId, short attributeId)
    {
        for (AttributeValue value : list) {
            if (value.getObjectId() == objectId && value.getAttributeId() == attributeId) {
                return value;
            }
        }
        return null;
    }

    private void removeFrom(ArrayList<AttributeValue> list, short objectId, short attributeId)
    {
        for (int i = 0; i < list.size(); i++) {
            AttributeValue value = list.get(i);
            if (value.getObjectId() == objectId && value.getAttributeId() == attributeId) {
                // Removes only the first match; lists filled through putIn hold one entry per key.
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Drops the key from each of the four lists.
     */
    private void removeAttribute(short objectId, short attributeId)
    {
        removeFrom(activeAttributes, objectId, attributeId);
        removeFrom(baseAttributes, objectId, attributeId);
        removeFrom(queuedAttributes, objectId, attributeId);
        removeFrom(cachedAttributes, objectId, attributeId);
    }

    private void putIn(ArrayList<AttributeValue> arr, AttributeValue value)
    {
        // Replaces an entry with the same key in place, keeping its position; otherwise the value
        // is appended.
        for (int i = 0; i < arr.size(); i++) {
            AttributeValue item = arr.get(i);
            if (item.getObjectId() == value.getObjectId() && item.getAttributeId() == value.getAttributeId()) {
                arr.set(i, value);
                return;
            }
        }
        arr.add(value);
    }

    public void pruneAfterEvent()
    {
        ClusterInfo obj = object;
        // Only logical devices and tasks are pruned; the object's status picks which (status,
        // attribute) pair is removed, e.g. status 513 removes (513, 28), and statuses 18 to 20
        // remove attribute 85. Other statuses leave the lists unchanged.
        if (obj.type == SecObjectType.SEC_OBJ_DEVICE_LOGICAL || obj.type == SecObjectType.SEC_OBJ_TASK) {
            int status = obj.status;
            switch (status) {
              case 6:
            int id = 0;
                removeAttribute((short)status, (short)id);
                break;
              case 8:
                removeAttribute((short)status, (short)0);
                break;
              case 18:
              case 19:
              case 20:
                removeAttribute((short)status, (short)85);
                break;
              case 513:
                removeAttribute((short)status, (short)28);
                break;
            }
        }
    }

    public ClusterInfo getObject()
    {
        return object;
    }

    public int readState()
    {
        int value = 255;
        // Looks only in active and base values; returns 255 when the attribute is absent or cannot
        // be read as an int.
        AttributeValue attr = findAny((short)-1022, (short)0);
        if (attr != null) {
            try {
                value = attr.asInt();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public int readLevel()
    {
        int value = 0;
        // Returns 0 when the attribute is missing or unreadable.
        AttributeValue attr = findAny((short)-1022, (short)1);
        if (attr != null) {
            try {
                value = attr.asInt();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    public boolean readEnabled()
    {
        boolean enabled = false;
        AttributeValue attr = findAny((short)-1022, (short)2);
        if (attr != null) {
            try {
                enabled = attr.asBoolean();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return enabled;
    }

    public int readSlot()
    {
        int slot = -1;
        // Unlike the reads above, this also checks cached values and swallows conversion errors
        // silently, returning -1.
        AttributeValue attr = findAttribute((short)-912, (short)5);
        if (attr != null) {
            try {
                slot = attr.asInt();
            } catch (Exception ex) {
            }
        }
        return slot;
    }

    public int readIndex()
    {
        int index = -1;
        AttributeValue attr = findAttribute((short)-912, (short)4);
        if (attr != null) {
            try {
                index = attr.asInt();
            } catch (Exception e) {
            }
        }   
        return index;
    }

    public String[] readStrings(QWHAClientActivity source)
    {
        String[] result;
        result = null;
        // All three attributes must be present; the registry id, mode string and count are then
        // passed to DeviceState.lookupStrings, which may return null while the table is still
        // being requested.
        AttributeValue attr = findAttribute((short)-912, (short)0);
        if (attr != null) {
            AttributeValue modeAttr = findAttribute((short)-912, (short)2);
            if (modeAttr != null) {
                AttributeValue countAttr = findAttribute((short)-912, (short)3);
                if (countAttr != null) {
                    try {
                        int registry = attr.asInt();
                        String type = modeAttr.asString();
                        int count = countAttr.asInt();
                        result = DeviceState.lookupStrings(source, registry, type, count);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public AttributeValue findActive(short objectId, short attributeId)
    {
        return findIn(activeAttributes, objectId, attributeId);
    }

    public AttributeValue findCached(short objectId, short attributeId)
    {
        return findIn(cachedAttributes, objectId, attributeId);
    }

    public AttributeValue findQueued(short objectId, short attributeId)
    {
        return findIn(queuedAttributes, objectId, attributeId);
    }

    public AttributeValue findAny(short objectId, short attributeId)
    {
        AttributeValue attr = findIn(activeAttributes, objectId, attributeId);
        // Skips cached values, so an entry dropped by clearActive falls back to its base value.
        return (attr == null) ? findIn(baseAttributes, objectId, attributeId) : attr;
    }

    public byte getFlags()
    {
        return flags;
    }

    public boolean hasQueued() {
        return queuedAttributes.size() > 0;
    }

    public void clearActive()
    {
        // Cached copies remain, so findAttribute still sees the last received values.
        activeAttributes.clear();
    }

    public void putActive(AttributeValue attr)
    {
        putIn(activeAttributes, attr);
    }

    public void putCached(AttributeValue attr)
    {
        putIn(cachedAttributes, attr);
    }

    public void putQueued(AttributeValue attr)
    {
        putIn(queuedAttributes, attr);
    }

    public void setFlags(byte flags)
    {
        this.flags = flags;
    }

    public boolean isSupported(short clusterId)
    {
        for (short item : object.clusters) {
            if (item == clusterId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A level object without the on/off cluster (6) is switched by its level alone.
     */
    public boolean isLevelOnly()
    {
        return !isSupported((short)6);
    }

    public void applyUpdate(QWHAClientActivity source, short fromEndpoint, byte flags, AccessEntry[] attributes, boolean allowRetry)
    {
        // Flags are stored before the loop; the same AttributeValue instance goes into both the
        // active and cached lists.
        this.flags = flags;
        boolean hasStateChange = false;
        boolean hasBootValue = false;
        for (AccessEntry attr : attributes) {
            AttributeValue value = new AttributeValue(attr);
            putActive(value);
            putCached(value);
            if (value.getObjectId() == 6) {
                hasStateChange = true;
            } else if (value.getObjectId() == 2820) {
                hasBootValue = true;
            }
        }
        // The queue is emptied when the update comes from endpoint 0, carries nonzero flags, or
        // comes from a reset event, e.g. fromEndpoint 19 with flags 0.
        if (fromEndpoint == 0 || flags != 0 || resetEvents.contains(fromEndpoint)) {
            queuedAttributes.clear();
        }
        // An update with a state change (object id 6) but no 2820 value sets the counter to 3 and
        // schedules a timeout of 2000. Each later update carrying 2820 decrements the counter and
        // schedules again only while it stays positive, so 3 gives two more timeouts (at 2 and 1)
        // and stops at 0. Without a counter, the decrement gives -1 and nothing is scheduled.
        if (allowRetry) {
            if (!hasBootValue) {
                if (!hasStateChange) {
                    return;
                }
                DeviceState.setCount(object.endpoint, (short)2820, 3);
            } else {
                int count = DeviceState.decrementCount(object.endpoint, (short)2820);
                if (count <= 0) {
                    return;
                }
            }
            source.scheduleTimeout(object.endpoint, (short)2820, 2000);
        }
    }
}
