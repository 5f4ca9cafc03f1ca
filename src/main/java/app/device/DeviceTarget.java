/*
 * Resolves a security object reference (type plus id) into a display name and the matching hub
 * object, looked up through HubState at construction. The flag fields are set by callers and
 * combined on demand, and toObjectId hands the reference back as a value that compares by id and
 * type.
 */
package app.device;

import app.data.DeviceInstance;
import app.data.ParamBinder;
import app.device.lookup.HubState;
import app.protocol.SecObjectType;
import app.protocol.UserRecord;

/**
 * 设备目标数据类
 * <p>
 * 封装设备/端点/脚本/任务/用户等目标对象的信息，
 * 包含对象ID、类型、名称和关联对象。
 */
public class DeviceTarget {

    public int typeFlags, stateFlags; // 类型标志与状态标志
    public SecObjectType objType; // 安全对象类型
    public int objId; // 对象ID
    public String name; // 对象名称
    public Object target; // 关联的目标对象（设备/端点/脚本/任务/用户等）

    /**
     * 构造函数
     * @param objType 安全对象类型
     * @param objId 对象ID
     */
    public DeviceTarget(SecObjectType objType, int objId) {
        this.objType = objType;
        this.objId = objId;
        // Default name; it stays empty when a lookup finds nothing or the type matches no branch,
        // and in that last case target also stays null.
        name = "";

        if (objType == SecObjectType.SEC_OBJ_DEVICE) {
            // 设备对象：查找设备并获取名称或ID
            target = HubState.findObjectById(objId);
            name = HubState.getDeviceNameOrId(objId);
            return;
        }

        if (objType == SecObjectType.SEC_OBJ_DEVICE_LOGICAL) {
            // 逻辑端点对象：直接获取端点并获取实体名称
            BaseDevice endpoint = HubState.getEndpointById(objId);
            name = HubState.getEntityName(endpoint);
            target = endpoint;
            return;
        }

        if (objType == SecObjectType.SEC_OBJ_SCRIPT) {
            // 脚本对象：获取网络组并使用其键名
            ParamBinder network_group = HubState.getNetworkGroup(objId);
            target = network_group;
            // Target is assigned before the null check, so a missing group leaves target null and
            // name empty.
            if (network_group == null) {
                return;
            }

            name = network_group.getKey();
            return;
        }

        if (objType == SecObjectType.SEC_OBJ_TASK) {
            // 任务对象：获取设备状态并使用其名称
            DeviceInstance state = HubState.getDeviceState(objId);
            target = state;
            if (state == null) {
                return;
            }

            name = state.config.name;
            return;
        }

        if (objType == SecObjectType.SEC_OBJ_USER) {
            // 用户对象：从用户组中查找用户并使用其名称
            UserRecord access_group = HubState.getUserGroups().get(objId);
            target = access_group;
            if (access_group == null) {
                return;
            }

            name = access_group.name;
        }
    }

    /**
     * 合并类型标志与状态标志
     * @return 合并后的标志值
     */
    public int combinedFlags() {
        // Plain bitwise OR, so a bit set in either field is set in the result.
        return typeFlags | stateFlags;
    }

    /**
     * 转换为对象标识
     * @return ObjectId 对象
     */
    public ObjectId toObjectId() {
        // Returns a new ObjectId on each call.
        return new ObjectId(objId, objType);
    }
}
