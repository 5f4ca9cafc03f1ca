/*
 * Static icon resources and the port range list for security objects.
 */
package app.device;

import app.device.lookup.HubState;
import app.protocol.RangeEntry;
import app.protocol.SecObjectType;
import com.quavafen.hub.R;

import java.util.ArrayList;

/**
 * 对象图标工具类
 * <p>
 * 提供设备对象图标与对象端口范围的工具方法，
 * 包含图标资源映射和端口列表生成功能。
 */
public final class ObjectIcons {

    public static final int[] icons = {
        R.drawable.icon_obj_device, R.drawable.icon_obj_device, R.drawable.icon_obj_app,
        R.drawable.icon_obj_task, R.drawable.icon_obj_user, R.drawable.cellphone
    };

    /**
     * Shared zero-length array that callers can use instead of allocating an empty one.
     */
    public static final RangeEntry[] emptyOps = new RangeEntry[0];

    /**
     * 获取端口范围列表
     * @param objType 安全对象类型（未使用）
     * @return 端口范围数组
     */
    public static final RangeEntry[] portsFor(SecObjectType objType) {
        // The objType argument is not read; the two fixed entries are always present, and the
        // hub-id entry is added only when site users are not allowed.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new RangeEntry(1, 122880));
        arrayList.add(new RangeEntry(2, 24576));
        if (!HubState.isSiteUserAllowed()) {
            arrayList.add(new RangeEntry(HubState.getHubInfo().id, 122880));
        }
        return (RangeEntry[]) arrayList.toArray(new RangeEntry[arrayList.size()]);
    }
}
