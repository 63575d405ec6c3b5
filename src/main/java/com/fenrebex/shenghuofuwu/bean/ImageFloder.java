/*
 * Describes one image folder by path, first image and picture count; name has no setter and stays
 * null until setDir derives it.
 */
package com.fenrebex.shenghuofuwu.bean;

/**
 * 手机上的一个图片文件夹.
 */
public class ImageFloder {
    /**
     * 文件夹路径
     */
    private String dir;
    /**
     * 第一张图片的路径
     */
    private String firstImagePath;
    /**
     * 文件夹名称
     */
    private String name;
    /**
     * 图片数量
     */
    private int count;

    public String getDir() {
        return dir;
    }

    // 名称取路径的最后一段
    public void setDir(String dir) {
        this.dir = dir;
        // Keeps the text after the last '/', e.g. "/sdcard/DCIM/Camera" gives "Camera"; with no
        // '/', the whole path is kept; null throws.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
