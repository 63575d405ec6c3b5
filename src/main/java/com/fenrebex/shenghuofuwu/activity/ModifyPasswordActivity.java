/*
 * Resets a forgotten password through two server calls: one that asks for a verification code for
 * the entered mobile number, and one that posts the number, code and new password. Both calls pass
 * a loopj TextHttpResponseHandler to Post, so each reply is handled in place rather than by
 * request code. When a code request's reply has status 1, a 60-second CountDownTimer rewrites the
 * code label each second, and the label's text doubles as the lock against repeat requests. A
 * status-1 reset shows the server's msg and closes the screen.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.apache.http.Header;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_modify_phone, et_modify_v, et_modify_password, et_modify_querenpassword;
    private TextView tv_withdrawals_obtain_code;
    /**
     * Assigned only after a successful code request; set back to null in onFinish and cancelled in
     * onDestroy if still set.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitleString("忘记密码");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown holds this screen's views: it ends with the screen
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {
        tv_withdrawals_obtain_code= (TextView) findViewById(R.id.tv_withdrawals_obtain_code);
        et_modify_phone = (EditText) findViewById(R.id.et_modify_phone);
        et_modify_v = (EditText) findViewById(R.id.et_modify_v);
        et_modify_password = (EditText) findViewById(R.id.et_modify_password);
        et_modify_querenpassword = (EditText) findViewById(R.id.et_modify_querenpassword);
        tv_withdrawals_obtain_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // while the countdown runs the label holds seconds, and taps are ignored
                if (tv_withdrawals_obtain_code.getText().toString().equals("获取验证码")) {
                    RegisterVerify();
                }
            }
        });
        // The confirm button runs yanzheng, which calls Editpwd only after all its checks pass.
        findViewById(R.id.bt_modify_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yanzheng();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with one toast: empty phone, a number
     * ToolClass.isMobileNO rejects, empty code, then unequal passwords. Equal passwords pass,
     * including two empty ones.
     */
    public void yanzheng() {
        if (et_modify_phone.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        } else if (!ToolClass.isMobileNO(et_modify_phone.getText().toString())) {
            ShowToast("请输入正确的手机号码");
        } else if (et_modify_v.getText().toString().equals("")) {
            ShowToast("验证码不能为空");
        } else if (!et_modify_password.getText().toString().equals(et_modify_querenpassword.getText().toString())) {
            ShowToast("请输入一致的密码");
        } else {
            Editpwd();
        }
    }

    /**
     * A code request needs a valid phone plus a non-empty password that matches its confirmation,
     * so both password fields must be filled before asking for a code; only user_mobile is sent.
     */
    private void RegisterVerify() {
        if (et_modify_phone.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        }else if (!ToolClass.isMobileNO(et_modify_phone.getText().toString())) {
            ShowToast("请输入正确的手机号码");
        }  else if (et_modify_password.getText().toString().equals("")) {
            ShowToast("请输入修改密码");
        } else if (!et_modify_password.getText().toString().equals(et_modify_querenpassword.getText().toString())) {
            ShowToast("修改密码不一致");
        }else {
            ShowDialong("正在获取验证码");
            RequestParams requestParams=new RequestParams();
            requestParams.put("user_mobile",et_modify_phone.getText().toString());
            Post(Util.CODE, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    DismissDialong();
                    ShowToast("获取验证码失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    DismissDialong();
                    // Only status 1 starts the countdown; any other status shows a toast and
                    // leaves the label text unchanged, so the label can be tapped again.
                    if(JSON.parseObject(responseString).getIntValue("status")==1){
                        tv_withdrawals_obtain_code.setBackgroundResource(R.drawable.shapeg);
                        // The timer runs for 60 000 ms in 1 000 ms ticks and shows
                        // millisUntilFinished / 1000 with integer division, so 59 500 ms left
                        // shows "59s". The equals check in the click listener then fails until
                        // onFinish puts the text back.
                        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tv_withdrawals_obtain_code.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                tv_withdrawals_obtain_code.setBackgroundResource(R.drawable.shapeg);
                                tv_withdrawals_obtain_code.setText("获取验证码");
                                // Clearing the field here leaves onDestroy nothing to cancel once
                                // the countdown has ended.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                            }
                        }.start();
                    }else {
                        DismissDialong();
                        ShowToast("获取验证码失败");
                    }
                }
            });
        }

    }

    // 修改密码
    private void Editpwd() {
        // Sends user_mobile, verify_code and password; the server's msg is shown whatever the
        // status.
        ShowDialong("请求修改密码中....");
        RequestParams requestParams=new RequestParams();
        requestParams.put("user_mobile",et_modify_phone.getText().toString());
        requestParams.put("verify_code",et_modify_v.getText().toString());
        requestParams.put("password",et_modify_password.getText().toString());
        Post(Util.FORGETPWD, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                DismissDialong();
                ShowToast("网络错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DismissDialong();
                JSONObject jsonObject=JSON.parseObject(responseString);
                // Only status 1 finishes the screen; otherwise it stays open with its fields kept
                // for another try.
                if(jsonObject.getIntValue("status")==1){
                    ShowToast(jsonObject.getString("msg"));
                    finish();
                }else{
                    ShowToast(jsonObject.getString("msg"));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_modify_ok:
                Editpwd();
                break;
        }
    }
}
