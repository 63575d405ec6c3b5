/*
 * Shared string constants: reserved names for special contact entries, plus keys for message
 * attributes such as the voice and video call flags and the robot message type. Matching code
 * depends on these exact strings staying unchanged.
 */
package com.fenrebex.shenghuofuwu.toolclass.utils;

public class Constant {
    /**环信服务号（在好友中显示）*/
    public static final String CHAT_ROBOT = "item_robots";
    
    //app的服务号
  	public static final String ACCOUNT_REMOVED = "account_removed";
  	public static final String GROUP_USERNAME = "item_groups";
  	public static final String CHAT_ROOM = "item_chatroom";
  	
    /**新的朋友邀请消息contact*/
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
  	
    //message type,用于对话界面判断消息类型，语音或视频通话
 	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
 	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
 	
 	/** 机器人消息类型  */
 	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
