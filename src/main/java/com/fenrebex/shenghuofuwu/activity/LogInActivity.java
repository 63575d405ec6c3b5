/*
 * Signs a user in over two stages: a form post of mobile, password, location and JPush
 * registration id to the app server, then, when that reply has status 1, a login to the Easemob
 * chat server with the same typed credentials. Getsuccess routes the server reply by request code
 * 101. After the chat login succeeds, the uuid, phone and password go into Util's static fields,
 * Information.saveLogin runs, Main opens and ActivityUtil.finishAllActivity is called. One
 * progress dialog spans both stages, and cancelling it during the chat login makes the chat
 * callbacks return without acting.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.toolclass.controller.HXSDKHelper;
import com.fenrebex.shenghuofuwu.toolclass.db.DemoHXSDKHelper;
import com.fenrebex.shenghuofuwu.toolclass.db.UserDao;
import com.fenrebex.shenghuofuwu.toolclass.domain.User;
import com.fenrebex.shenghuofuwu.toolclass.utils.CommonUtils;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆类
 * 
 */
public class LogInActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The texts are read again at each stage (login, initLogIn and its success callback), so edits
	 * made while waiting change what is sent and stored.
	 */
	private EditText et_login_name, et_login_password;
	private Button bt_login_log, bt_login_zhuce;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in_main);
		setTitleString("登录");
		initView();

	}

	/**
	 * The login and register buttons go to this activity's onClick; the forgot-password text has
	 * its own listener that opens ModifyPasswordActivity.
	 */
	private void initView() {
		bt_login_log = (Button) findViewById(R.id.bt_login_log);
		bt_login_zhuce = (Button) findViewById(R.id.bt_login_zhuce);
		bt_login_zhuce.setOnClickListener(this);
		bt_login_log.setOnClickListener(this);
		findViewById(R.id.tv_wangji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,ModifyPasswordActivity.class));
			}
		});
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
	}

	/**
	 * 登录
	 */
	private void login() {
		// This dialog stays up through the chat login; it is closed by Getsuccess on a non-1
		// status or by initLogIn's chat callbacks.
		ShowDialong("登录中....");
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_mobile", et_login_name.getText().toString());
		requestParams.put("user_password", et_login_password.getText().toString());
		requestParams.put("user_lat", Util.lat);
		requestParams.put("user_lng", Util.lng);
		Log.e("=====",JPushInterface.getRegistrationID(this));
		requestParams.put("registration_id", JPushInterface.getRegistrationID(this));
		Post(Util.LOGIN, requestParams, 101);

	}
	@Override
	public void Getsuccess(String responseString, int what) {
		super.Getsuccess(responseString, what);
		JSONObject jsonObject = JSON.parseObject(responseString);
		if (what == 101) {
			// Status 1 means the app server accepted the credentials; its uuid is stored only
			// after the chat login also succeeds.
			if(jsonObject.getIntValue("status")==1){
				initLogIn(jsonObject.getString("uuid"),jsonObject.getString("msg"));
			}else{
				DismissDialong();
				ShowToast(jsonObject.getString("msg"));
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login_log:
			login();
			break;
		case R.id.bt_login_zhuce:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Set true just before the chat SDK call and false by the dialog's cancel listener; both chat
	 * callbacks check it first.
	 */
	private boolean progressShow;

	public void initLogIn(final String uuid,String msg) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// The username is trimmed and the password is not; these exact strings are what the chat
		// login and APP receive.
		final String currentUsername = et_login_name.getText().toString().trim();
		final String currentPassword = et_login_password.getText().toString();
		progressShow = true;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (!progressShow) {
					return;
				}
				// 登陆成功，保存用户名密码
				APP.getInstance().setUserName(currentUsername);
				APP.getInstance().setPassword(currentPassword);
				// Loading groups, conversations and contacts must all succeed; any exception logs
				// the chat user out, shows a toast and leaves this screen open.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							DismissDialong();
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(getApplicationContext(), "登录失败：未能检索联系人或组", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(APP.currentUserNick.trim());
				// A failed nick update is only logged and does not stop the login.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				if (!mContext.isFinishing() && dialog.isShowing()) {
					DismissDialong();
				}
				// 进入主页面
				Util.uuid=uuid;
				// The server uuid and the current field texts go into Util before
				// Information.saveLogin is called with this context.
				Util.phone=et_login_name.getText().toString();
				Util.password=et_login_password.getText().toString();
				Information.saveLogin(mContext);
				DismissDialong();
				// Order: open Main, mark the chat SDK as inited, then run
				// ActivityUtil.finishAllActivity.
				startActivity(new Intent(mContext, Main.class));
				EMChat.getInstance().setAppInited();
				ActivityUtil.finishAllActivity();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// Same cancel check as onSuccess; the toast appends the SDK's message to a fixed
				// prefix and runs on the UI thread.
				if (!progressShow) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						DismissDialong();
						Toast.makeText(getApplicationContext(), "登录失败" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 初始化联系人列表并存入内存和数据库
	 * 
	 */
	private void initializeContacts() {
		// Three fixed entries keyed by their usernames (item_new_friends, item_groups,
		// item_robots) are built and given both to the helper's in-memory contact list and to
		// UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		String strChat = "邀请和通知";
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = "群聊";
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		// 添加"Robot"
		User robotUser = new User();
		String strRobot = "机器人聊天";
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(mContext);
		// UserDao takes a list, so the map's values are put into a new ArrayList whose order
		// follows the HashMap, not insertion.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

}
