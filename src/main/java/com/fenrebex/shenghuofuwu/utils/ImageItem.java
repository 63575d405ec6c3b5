/*
 * Carries one picked image's path marker and an optional in-memory bitmap.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 选中的一张图片. imagePath 为 "默" 是添加按钮, 为 "无" 时显示 bitmap.
 */
public class ImageItem implements Serializable {
    private String imagePath;
    /**
     * Transient, so it is lost on serialization and comes back null.
     */
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
