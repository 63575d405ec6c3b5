/*
 * Search screen that looks up another user by mobile number. getUserInfo checks the number and
 * then posts it, together with the current user's Util.uuid, under request code 101. On status 1,
 * Getsuccess reads the user object and opens ChatActivity with that user's nickname, mobile as
 * userId, head image and the add flag "1". On any other status it toasts the server message.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.loopj.android.http.RequestParams;

/**
 * 添加好友：按手机号查找用户，找到后进入聊天页面（可加好友）
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_add_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friends);
        setTitleString("添加好友");
        et_add_mobile = (EditText) findViewById(R.id.et_add_mobile);
        findViewById(R.id.bt_add_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_search:
                getUserInfo();
                break;
        }
    }

    /**
     * Empty is checked before format, so each case shows its own message.
     */
    private void getUserInfo() {
        if (et_add_mobile.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        } else if (!ToolClass.isMobileNO(et_add_mobile.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else {
            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            params.put("user_mobile", et_add_mobile.getText().toString());
            Post(Util.GETUSERINFO, params, 101);
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                // The user found is under the key list, read as an object rather than an array.
                JSONObject user = jsonObject.getJSONObject("list");
                // This screen is not finished, so going back from the chat returns to the search.
                startActivity(new Intent(mContext, ChatActivity.class).putExtra("nickname", user.getString("user_nickname"))
                        .putExtra("userId", user.getString("user_mobile"))
                        .putExtra("icon", user.getString("user_head_img")).putExtra("add", "1"));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }
}
