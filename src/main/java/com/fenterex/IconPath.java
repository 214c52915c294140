package com.fenterex;

/**
 * IconPath 类。
 * 一个用于处理图标路径及其密度的类。它能够初始化图标的路径和密度，并提供获取路径的功能。
 *
 */
public class IconPath {
    private final String path;  // 图标路径
    private final int density;  // 图标密度

    /**
     * 构造函数，初始化 IconPath 对象。
     *
     * @param path    图标路径。
     * @param density 图标密度。
     */
    public IconPath(String path, int density) {
        this.path = path;
        this.density = density;
    }

    /**
     * 返回 IconPath 对象的字符串表示形式。
     *
     * @return 表示 IconPath 对象的字符串。
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IconPath{path='");
        sb.append(this.path);
        sb.append('\'');
        sb.append(", density=");
        sb.append(this.density);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 获取图标路径。
     *
     * @return 图标路径。
     */
    public String getPath() {
        return this.path;
    }
}
