/*
 * Mutable tile geometry whose shape and side codes map to a layout name; every field starts at -1
 * as unset, and the setters store values without checks.
 */
package app.device;

/**
 * 网格布局类
 * <p>
 * 表示网格坐标和几何配置，
 * 用于设备瓦片的布局编排。
 */
public class TileLayout {

    private int side = -1; // 边方向
    private int shape = -1; // 形状
    private int rows = -1; // 行数
    private int cols = -1; // 列数

    /**
     * 获取布局名称
     * @return 布局名称字符串
     */
    public String layoutName() {
        // Shape 0 ignores side; shapes 1 and 2 each recognize two sides and otherwise fall back to
        // a _t variant, shape 3 recognizes four sides, and any other shape, including the unset
        // -1, yields null.
        if (shape == 0) {
            return "1x1";
        }
        if (shape == 1) {
            if (side == 4) {
                return "1x2_r_l";
            }
            if (side == 5) {
                return "1x2_r_r";
            }
            // Any side other than 4 or 5, including the unset -1, ends here.
            return "1x2_t_h";
        }
        if (shape == 2) {
            if (side == 2) {
                return "1x2_r_u";
            }
            if (side == 3) {
                return "1x2_r_d";
            }
            return "1x2_t_v";
        }
        // Example: shape 3 with side -1 matches none of 4, 5, 2 or 3 and returns "2x2_t".
        if (shape != 3) {
            return null;
        }
        if (side == 4) {
            return "2x2_r_l";
        }
        if (side == 5) {
            return "2x2_r_r";
        }
        if (side == 2) {
            return "2x2_r_u";
        }
        if (side == 3) {
            return "2x2_r_d";
        }
        return "2x2_t";
    }

    /**
     * 获取形状
     * @return 形状值
     */
    public int getShape() {
        return this.shape;
    }

    /**
     * 获取行数
     * @return 行数
     */
    public int getRows() {
        return this.rows;
    }

    /**
     * 设置形状
     * @param shape 形状值
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * 设置行数
     * @param rows 行数
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * 设置列数
     * @param cols 列数
     */
    public void setCols(int cols) {
        this.cols = cols;
    }

    /**
     * 设置边方向
     * @param side 边方向值
     */
    public void setSide(int side) {
        this.side = side;
    }
}
