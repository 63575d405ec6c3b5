/*
 * Second registration step: collects nickname, sex and a password confirmed twice, then posts them
 * with the phone passed in. There is no on-screen submit button. The menu item action_settings
 * from menu_main calls fillInformation, which checks the input before posting request 101. On
 * status "1", both RegisterActivity and this screen are closed.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 输入密码
 */
public class ConfirmPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_nan, iv_nv;
    private EditText ed_name, ed_pwd, ed_qrpwd;
    /**
     * 0 sends 男 and 1 sends 女. The default is 0.
     */
    private int sexInex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_password);
        setTitleString("注册");
        initView();
    }

    private void initView() {
        iv_nan = (ImageView) findViewById(R.id.iv_nan);
        iv_nv = (ImageView) findViewById(R.id.iv_nv);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        ed_qrpwd = (EditText) findViewById(R.id.ed_qrpwd);

        findViewById(R.id.rl_sex_nan).setOnClickListener(this);
        findViewById(R.id.rl_sex_nv).setOnClickListener(this);
    }

    private void fillInformation() {
        // Checks run in order: nickname, password, then match. The first one that fails shows a
        // toast and stops the submit.
        if (ed_name.getText().toString().equals("")) {
            ShowToast("请填写昵称");
            return;
        }
        if (ed_pwd.getText().toString().equals("")) {
            ShowToast("请填写密码");
            return;
        }
        // Exact string comparison, so "abc" and "abc " count as different.
        if (!ed_qrpwd.getText().toString().equals(ed_pwd.getText().toString())) {
            ShowToast("填写的密码不一致");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_sex", sexInex == 0 ? "男" : "女");
        // The phone number comes from the "phone" extra set by the screen that opened this one.
        params.put("user_mobile", getIntent().getStringExtra("phone"));
        params.put("user_nickname", ed_name.getText().toString());
        params.put("user_password", ed_pwd.getText().toString());
        params.put("confirm_password", ed_qrpwd.getText().toString());
        Post(Util.FILLINFORMATION, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        switch (what) {
            case 101:
                // status is compared as text. "1" means success and "-2" shows 注册失败. Any other
                // value shows nothing.
                if (jsonObject.getString("status").equals("1")) {
                    ShowToast("注册成功");
                    // RegisterActivity is finished too, so Back does not return to the earlier
                    // registration step.
                    ActivityUtil.finishActivity(RegisterActivity.class);
                    finish();
                } else if (jsonObject.getString("status").equals("-2")) {
                    ShowToast("注册失败");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The menu item is the only way to submit the form.
            fillInformation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex_nan:
                sexInex = 0;
                // The tapped row gets R.mipmap.yi and the other row gets R.mipmap.wei, so exactly
                // one row is marked.
                iv_nan.setImageResource(R.mipmap.yi);
                iv_nv.setImageResource(R.mipmap.wei);
                break;
            case R.id.rl_sex_nv:
                sexInex = 1;
                iv_nan.setImageResource(R.mipmap.wei);
                iv_nv.setImageResource(R.mipmap.yi);
                break;
        }
    }
}
