/*
 * Changes the password and then logs the user out. The old and new passwords are posted with
 * Util.uuid as request 101. On status 1, the stored phone and password are blanked and saved
 * through Information.saveLogin. Every activity is then finished and Main is started. Any other
 * status shows the server's msg.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 修改密码
 */
public class EditPWdActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_login_log;
    private EditText et_login_name;
    private EditText et_login_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd_activity2);
        setTitleString("修改密码");
        initView();
    }

    private void initView() {
        bt_login_log = (Button) findViewById(R.id.bt_login_log);
        bt_login_log.setOnClickListener(this);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
    }

    private void EditPwd() {
        // et_login_name holds the old password and et_login_password the new one. Both are sent as
        // typed, even if empty.
        String oldpwd = et_login_name.getText().toString();
        String newpwd = et_login_password.getText().toString();
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("oldpwd", oldpwd);
        params.put("newpwd", newpwd);
        Post(Util.EDITPWD, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast("修改密码成功");
                //删除登录信息
                Util.phone = "";
                Util.password = "";
                // Util.phone and Util.password are blanked before saveLogin runs, so the saved
                // login reflects the logout.
                Information.saveLogin(mContext);
                // Everything is finished before Main starts, so Main is the only screen left.
                ActivityUtil.finishAllActivity();
                startActivity(new Intent(mContext, Main.class));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_log:
                EditPwd();
                break;
        }
    }
}
