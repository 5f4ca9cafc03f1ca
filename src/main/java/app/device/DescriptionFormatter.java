/*
 * Builds localized device descriptions. The describe methods fetch string templates through
 * AppManager's context and fill them with values formatted here or by ByteUtil. formatAddress is
 * shared by the IP and ONVIF descriptions.
 */
package app.device;

import app.hvac.RemoteConfig;
import app.protocol.DeviceAdvertisement;
import app.protocol.NetworkAddress2;
import app.time.ByteUtil;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

/**
 * 描述格式化工具类
 * <p>
 * 提供设备信息格式化描述的工具方法，
 * 包含版本格式化、地址格式化、字节格式化等功能。
 */
public final class DescriptionFormatter {

    /**
     * 描述Hornet版本信息
     * @param conf Hornet配置对象
     * @return 格式化的版本描述字符串
     */
    public static String describeVersion(RemoteConfig conf) {
        // Time is rendered as 16 hex digits, mode is masked to its low 16 bits so it prints within
        // 0 to 65535, and code is passed through.
        return AppManager.getContext().getString(R.string.ACTIVITY_DEVICE_DESC_HORNET,
            ByteUtil.longToHex(conf.time, 16), Integer.valueOf(65535 & conf.mode), Integer.valueOf(conf.code));
    }

    /**
     * 格式化版本号
     * @param version 版本号（32位整数）
     * @return 格式化的版本字符串（如 "1.2 / 3.4"）
     */
    public static String formatVersion(int version) {
        byte[] bytes = new byte[8];
        // version & ~0L widens the int with sign extension, so a negative version fills the upper
        // four bytes with 0xFF; only bytes 0 to 3 are read below.
        ByteUtil.writeInt64(version & ~0L, bytes, 0);
        // Each pair takes just the low nibble of the higher byte and both hex digits of the lower
        // byte, giving the pattern "a.bb / c.dd".
        int major_version = bytes[3] & 15;
        String minor_version = ByteUtil.byteToHex(bytes[2], 2);
        int major_version2 = bytes[1] & 15;
        String minor_version2 = ByteUtil.byteToHex(bytes[0], 2);
        return Integer.toString(major_version) + "." + minor_version + " / " + Integer.toString(major_version2) + "." + minor_version2;
    }

    /**
     * 格式化网络地址
     * @param address 网络地址对象
     * @return 格式化的地址字符串
     */
    public static String formatAddress(NetworkAddress2 address) {
        StringBuilder sb = new StringBuilder();
        // Bit 1 of addressType selects IPv4 and bit 2 IPv6; with both set the parts are joined by
        // "|", and with neither the result is an empty string.
        if ((address.addressType & 1) != 0) {
            String ipv4 = Integer.toString(address.addr[0] & 255) + "." + Integer.toString(address.addr[1] & 255) +
                "." + Integer.toString(address.addr[2] & 255) + "." + Integer.toString(address.addr[3] & 255);
            sb.append(ipv4);
        }
        if ((address.addressType & 2) != 0) {
            if ((address.addressType & 1) != 0) {
                sb.append("|");
            }
            for (int i = 0; i < address.addr6.length; i++) {
                // Each IPv6 byte becomes two hex digits, with a colon between bytes rather than
                // between 16-bit groups.
                sb.append(ByteUtil.byteToHex(address.addr6[i], 2));
                if (i != address.addr6.length - 1) {
                    sb.append(":");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 格式化字节数组为以点分隔的字符串
     * @param bytes 字节数组
     * @return 以点分隔的字符串
     */
    public static String formatHexBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are masked to unsigned before formatting; an empty array yields an empty
            // string.
            sb.append(NumberHelper.formatInt(bytes[i] & 255));
            if (i != bytes.length - 1) {
                sb.append('.');
            }
        }
        return sb.toString();
    }

    /**
     * 描述IP设备信息
     * @param ad 设备广播对象
     * @return 格式化的设备描述字符串
     */
    public static String describeIp(DeviceAdvertisement ad) {
        return AppManager.getContext().getString(R.string.ACTIVITY_DEVICE_DESC_IP,
            ByteUtil.bytesToHex(ad.deviceIdentity.address), formatAddress(ad.addressInfo), Integer.valueOf(ad.version));
    }

    /**
     * 获取未设置名称的描述
     * @return "未设置名称"字符串
     */
    public static String describeUnset() {
        return AppManager.getContext().getString(R.string.T_E_NAME_NOT_SET);
    }

    /**
     * 获取空值的描述
     * @return "空"字符串
     */
    public static String describeNull() {
        return AppManager.getContext().getString(R.string.T_NULL);
    }

    /**
     * 描述ONVIF设备信息
     * @param state 单元状态对象
     * @return 格式化的ONVIF设备描述字符串
     */
    public static String describeOnvif(UnitState state) {
        return AppManager.getContext().getString(R.string.ACTIVITY_DEVICE_DESC_ONVIF,
            formatAddress(state.unit), Integer.valueOf(state.version));
    }
}
