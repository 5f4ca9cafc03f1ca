package app.device;

import app.protocol.ModeCount;
import app.protocol.SecObjectType;

/**
 * 对象标识类
 * <p>
 * 封装对象的ID与安全对象类型，作为对象标识使用。
 */
public final class ObjectId {

    public int id; // 对象ID
    public SecObjectType type; // 安全对象类型

    /**
     * 构造函数
     * @param id 对象ID
     * @param type 安全对象类型
     */
    public ObjectId(int id, SecObjectType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * 通过ModeCount构造对象标识
     * @param modeCount 模式计数对象
     */
    public ObjectId(ModeCount modeCount) {
        // The ModeCount's count becomes the id and its unit becomes the type.
        this.id = modeCount.count;
        this.type = modeCount.unit;
    }

    /**
     * 检查两个对象标识是否表示同一个对象
     * @param other 要比较的对象
     * @return 如果表示同一个对象则返回true
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ObjectId)) {
            return false;
        }
        ObjectId other_object_id = (ObjectId) other;
        return other_object_id.id == this.id &&
               other_object_id.type == this.type;
    }

    /**
     * 获取哈希码
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        // Equal id and type always give equal hashes, matching equals; type must be non-null here
        // or this throws.
        return id ^ type.ordinal();
    }
}
