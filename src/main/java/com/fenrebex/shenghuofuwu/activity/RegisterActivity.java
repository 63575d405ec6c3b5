/*
 * Drives phone-number sign-up in two steps: a tap on the code label checks the number and posts it
 * to request an SMS verification code, then the button checks the number and the code and posts
 * both to register. Both requests go through the inherited Post, and their replies come back to
 * Getsuccess, told apart by request code 101 (code) or 102 (register). A successful code reply
 * starts a 60-second countdown on the label, and the label ignores taps until the countdown ends.
 * A successful registration opens ConfirmPasswordActivity with the phone number.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_login_log;
    private EditText et_login_name;
    private EditText et_login_password;
    private TextView tv_registered_v;

    /**
     * Created only after a code request succeeds and null until then, which is why onDestroy
     * checks it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitleString("注册");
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
        bt_login_log= (Button) findViewById(R.id.bt_login_log);
        bt_login_log.setOnClickListener(this);
        //得到输入框的输入的手机号
        et_login_name= (EditText) findViewById(R.id.et_login_name);
        //得到输入的验证码
        et_login_password= (EditText) findViewById(R.id.et_login_password);
        //获取验证码
        tv_registered_v= (TextView) findViewById(R.id.tv_registered_v);
        tv_registered_v.setOnClickListener(this);
    }
    /***
     * 获取验证码
     */
    private void code(){
        RequestParams params = new RequestParams();
        params.put("user_mobile",et_login_name.getText().toString());

        // The number is read from the field when the request is sent, and request code 101 sends
        // the reply to the verification-code branch of Getsuccess.
        Post(Util.CODE, params, 101);
    }

    /***
     * 执行注册
     */
    private void register(){
        RequestParams params = new RequestParams();
        params.put("user_mobile",et_login_name.getText().toString());
        params.put("verify_code",et_login_password.getText().toString());
        // Request code 102 sends the reply to the registration branch; onClick has already
        // required both fields to be filled and the number to match the format.
        Post(Util.REGISTER, params, 102);
    }
    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status")==1){
                ShowToast("验证码已发往你的手机请注意查收");
                // The label's background changes while the user waits and is restored in onFinish.
                tv_registered_v.setBackgroundResource(R.drawable.shapeg);
                //计时器一分钟
                countDownTimer = new CountDownTimer(60*1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, e.g. 42500 ms left shows 42s; while the text
                        // is not 获取验证码, onClick ignores taps on the label.
                        tv_registered_v.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_registered_v.setBackgroundResource(R.drawable.shape);
                        tv_registered_v.setText("获取验证码");
                    }
                }.start();
            }else {
                ShowToast("获取验证码失败");
            }
        } else if (what == 102) {
            // A status other than 1 or -1 to -4 matches no case and shows nothing.
            switch (jsonObject.getIntValue("status")){
                case 1:
                    //成功
                    startActivity(new Intent(mContext,ConfirmPasswordActivity.class).putExtra("phone",et_login_name.getText().toString()));
                    break;
                case -1:
                    ShowToast("手机号码被注册");
                    //手机号码被注册
                    break;
                case -2:
                    ShowToast("手机号不匹配");
                    //手机号不匹配
                    break;
                case -3:
                    ShowToast("验证码失效");
                    //验证码失效
                    break;
                case -4:
                    ShowToast("手机号为空");
                    //手机号为空
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_login_log:
                // Checks run in order: empty number, number format, empty code; the first failure
                // shows its toast and nothing is sent.
                if (et_login_name.getText().toString().equals("")){
                    ShowToast("手机号码不能为空");
                }else {
                    if (!ToolClass.isMobileNO(et_login_name.getText().toString())){
                        ShowToast("请输入正确的手机号");
                    }else {
                        if (et_login_password.getText().toString().equals("")){
                            ShowToast("验证码不能为空");
                        }else {
                            register();
                        }
                    }
                }
                break;
            case R.id.tv_registered_v:
                // Acts only while the label shows its idle text, which it does before the first
                // request and after each countdown ends.
                if (tv_registered_v.getText().toString().equals("获取验证码")){
                    if (et_login_name.getText().toString().equals("")){
                        ShowToast("手机号码不能为空");
                    }else {
                        if (!ToolClass.isMobileNO(et_login_name.getText().toString())){
                            ShowToast("请输入正确的手机号");
                        }else {
                            code();
                        }
                    }

                }
                break;
        }
    }
}
