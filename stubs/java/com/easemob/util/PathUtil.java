// Stand-in for the chat SDK's path helper: the chat image folder under external storage.
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    // 聊天图片目录（不一定已创建，调用方自己 mkdirs）
    public File getImagePath() {
        return new File(Environment.getExternalStorageDirectory(), "chat/image");
    }
}
