package app.device;

/**
 * 设备类型分类工具类
 * <p>
 * 提供根据设备类型前缀判断设备类别的静态方法，
 * 用于识别局域网设备、枢纽、遥控器、分离器等类型。
 */
public final class DeviceTypes {

    /**
     * 判断是否为局域网设备
     * @param type 设备类型字符串
     * @return 是否为局域网设备
     */
    public static boolean isLan(String type) {
        // These prefix checks are case-sensitive, so "lan" does not match, and a null type throws.
        return type.startsWith("LAN");
    }

    /**
     * 判断是否为枢纽设备
     * @param type 设备类型字符串
     * @return 是否为枢纽设备
     */
    public static boolean isHub(String type) {
        return type.startsWith("HUB");
    }

    /**
     * 判断是否为遥控器设备
     * @param type 设备类型字符串
     * @return 是否为遥控器设备
     */
    public static boolean isRemote(String type) {
        return type.startsWith("RMT");
    }

    /**
     * 判断是否为分离器设备
     * @param type 设备类型字符串
     * @return 是否为分离器设备
     */
    public static boolean isSplitter(String type) {
        return type.startsWith("SPL");
    }

    /**
     * 判断是否为TMO设备
     * @param type 设备类型字符串
     * @return 是否为TMO设备
     */
    public static boolean isTmo(String type) {
        return type.startsWith("TMO");
    }

    /**
     * 判断是否为PDU设备
     * @param type 设备类型字符串
     * @return 是否为PDU设备
     */
    public static boolean isPdu(String type) {
        return type.startsWith("PDU");
    }

    /**
     * 判断是否为PRU设备
     * @param type 设备类型字符串
     * @return 是否为PRU设备
     */
    public static boolean isPru(String type) {
        return type.startsWith("PRU");
    }

    /**
     * 判断是否为PDU或PRU设备
     * @param type 设备类型字符串
     * @return 是否为PDU或PRU设备
     */
    public static boolean isPduOrPru(String type) {
        // Same result as isPdu(type) || isPru(type).
        return type.startsWith("PDU") || type.startsWith("PRU");
    }

    /**
     * 判断是否为SDW设备
     * @param type 设备类型字符串
     * @return 是否为SDW设备
     */
    public static boolean isSdw(String type) {
        return type.startsWith("SDW");
    }

    /**
     * 将字节数组转换为字符串（遇到空字节终止）
     * @param bytes 字节数组
     * @return 转换后的字符串
     */
    public static String bytesToString(byte[] bytes) {
        // Each byte becomes one char from 0 to 255, with no charset decoding.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The first zero byte ends the string, e.g. {'A','B',0,'C'} gives "AB"; with no zero
            // byte the whole array is used.
            if (bytes[i] == 0) {
                return sb.toString();
            }
            sb.append((char) (bytes[i] & 255));
        }
        return sb.toString();
    }
}
