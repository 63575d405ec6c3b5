/*
 * Sends free-text feedback. The button posts the text with Util.uuid under code 101. A reply
 * status of 1 shows a thank-you toast and closes the screen; any other status shows a failure
 * toast and keeps the typed text for another try.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_login_name;
    private Button bt_login_log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleString("意见反馈");
        initView();
    }

    private void initView() {
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        bt_login_log = (Button) findViewById(R.id.bt_login_log);
        bt_login_log.setOnClickListener(this);
    }
   /**
    * Only an empty field is rejected before sending. Text made of spaces is not equal to "" and is
    * posted.
    */
   private void Feedback() {
       if (et_login_name.getText().toString().equals("")){
           ShowToast("输入内容不能为空");
       }else {
           RequestParams  requestParams=new RequestParams();
           requestParams.put("user_uuid",Util.uuid);
           requestParams.put("feedback_content",et_login_name.getText().toString());
           // The reply comes back to Getsuccess with what set to 101.
           Post(Util.FEEDBACK,requestParams,101);
       }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast("谢谢你的建议");
                // finish() runs only after a successful status.
                finish();
            } else {
                ShowToast("请求失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_log:
                Feedback();
                break;
        }
    }
}
