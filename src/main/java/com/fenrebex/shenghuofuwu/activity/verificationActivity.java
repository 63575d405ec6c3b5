/*
 * Second step of a withdrawal: asks for a verification code for a phone number and then submits
 * the withdrawal with that code. Tapping the label sends request 101 for the typed mobile; on
 * success a 60-second countdown runs on the label. The confirm button sends request 102 with the
 * amount, name and account carried in from the previous screen plus the typed code, and a
 * successful reply closes this screen together with the withdrawal and wallet screens.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;

public class verificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until a code has been sent successfully.
     */
    private CountDownTimer countDownTimer;
    private EditText ed_money;
    private EditText ed_zhanghu;
    private TextView tv_registered_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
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
        ed_money = (EditText) findViewById(R.id.ed_money);
        ed_zhanghu = (EditText) findViewById(R.id.ed_zhanghu);
        tv_registered_v = (TextView) findViewById(R.id.tv_registered_v);
        tv_registered_v.setOnClickListener(this);
        findViewById(R.id.bt_xiy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    private void code() {
        // The number typed in ed_money is sent as user_mobile to receive the code.
        if (!ToolClass.isMobileNO(ed_money.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else {
            RequestParams params = new RequestParams();
            params.put("user_mobile", ed_money.getText().toString());
            Post(Util.CODE, params, 101);
        }
    }

    private void withdraw() {
        Log.e("=====", "" + ToolClass.isMobileNO(ed_money.getText().toString()));
        // The typed phone number is only checked here; the account sent is the one carried in as
        // the "phone" extra.
        if (!ToolClass.isMobileNO(ed_money.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else {
            if (ed_zhanghu.getText().toString().equals("")) {
                ShowToast("验证码不能为空");
            } else {
                RequestParams params = new RequestParams();
                params.put("user_uuid", Util.uuid);
                Log.e("====", getIntent().getStringExtra("money") + "====" + getIntent().getStringExtra("name") + "===" + getIntent().getStringExtra("phone"));
                // Extras map to server fields: money to sum_money, name to zfb_user and phone to
                // zfb_code; only verify_code comes from this screen.
                params.put("sum_money", getIntent().getStringExtra("money"));
                params.put("zfb_user", getIntent().getStringExtra("name"));
                params.put("zfb_code", getIntent().getStringExtra("phone"));
                params.put("verify_code", ed_zhanghu.getText().toString());
                Post(Util.WITHDRAW, params, 102);
            }
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast("验证码已发往你的手机请注意查收");
                tv_registered_v.setBackgroundResource(R.drawable.shapeg);
                // Ticks every 1000 ms for 60000 ms, each tick showing whole seconds left, so 42500
                // ms reads "42s"; replacing the label text is what blocks repeat requests until
                // onFinish puts back 获取验证码.
                countDownTimer = new CountDownTimer(60000, 1000) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_registered_v.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_registered_v.setBackgroundResource(R.drawable.shapeg);
                        tv_registered_v.setText("获取验证码");
                    }
                }.start();
            } else {
                ShowToast("获取验证码失败");
            }
        } else if (what == 102) {
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
                // Closes this screen and then asks ActivityUtil to finish the withdrawal and
                // wallet screens as well.
                finish();
                ActivityUtil.finishActivity(WithdrawalsActivity.class);
                ActivityUtil.finishActivity(WalletActivity.class);
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_registered_v:
                // while the countdown runs the label holds seconds, and taps are ignored
                if (tv_registered_v.getText().toString().equals("获取验证码")) {
                    code();
                }
                break;
        }
    }
}
