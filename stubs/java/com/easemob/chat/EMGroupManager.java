// Stand-in for the chat SDK's group manager: the relay of stubs/server has no groups.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    // 中转服务器没有群组，无需加载
    public void loadAllGroups() {
    }
}
