package app.device;

/**
 * 路由类型枚举
 * <p>
 * 定义设备通信的路由类型，
 * 用于标识直接连接或间接连接。
 */
public enum RouteType {
    /**
     * Declaration order fixes the ordinals: Direct is 0, Indirect is 1.
     */
    Direct, // 直接连接
    Indirect // 间接连接
}
