/*
 * Form screen for publishing a carpool offer or request. A click on the publish button runs
 * addCarpool, which checks the fields in order and shows a toast for the first failure. When every
 * check passes, it posts the form together with the user and area ids from Util under request code
 * 101. BaseActivity hands the response to Getsuccess, which toasts the server message. On status 1
 * it also flags the carpool list for refresh and closes the screen.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Carpooling;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.loopj.android.http.RequestParams;

/**
 * 发布拼车信息
 */
public class AddCarpooling extends BaseActivity implements View.OnClickListener {

    private EditText et_linker_name, et_linker_mobile, et_from, et_to, et_start_time;
    private RadioButton rb_ren_zhao_che; // 人找车，否则车找人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_carpooling);
        setTitleString("发布拼车");
        et_linker_name = (EditText) findViewById(R.id.et_linker_name);
        et_linker_mobile = (EditText) findViewById(R.id.et_linker_mobile);
        et_from = (EditText) findViewById(R.id.et_from);
        et_to = (EditText) findViewById(R.id.et_to);
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        rb_ren_zhao_che = (RadioButton) findViewById(R.id.rb_ren_zhao_che);
        findViewById(R.id.bt_carpool_fabu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_carpool_fabu:
                addCarpool();
                break;
        }
    }

    /**
     * The checks stop at the first failing field, so one click shows only one toast: an empty name
     * with an empty mobile gives just the name message. Fields are compared with equals(""), so
     * input made only of spaces passes.
     */
    private void addCarpool() {
        if (et_linker_name.getText().toString().equals("")) {
            ShowToast("联系人姓名不能为空");
        } else if (et_linker_mobile.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        } else if (!ToolClass.isMobileNO(et_linker_mobile.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else if (et_from.getText().toString().equals("")) {
            ShowToast("出发地不能为空");
        } else if (et_to.getText().toString().equals("")) {
            ShowToast("目的地不能为空");
        } else if (et_start_time.getText().toString().equals("")) {
            ShowToast("出发时间不能为空");
        } else {
            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            params.put("district_id", Util.district_id);
            params.put("change_area_id", Util.area_id);
            // carpool_type is "1" when the person-seeks-car button is checked and "2" when it is
            // not.
            params.put("carpool_type", rb_ren_zhao_che.isChecked() ? "1" : "2");
            params.put("linker_name", et_linker_name.getText().toString());
            params.put("linker_mobile", et_linker_mobile.getText().toString());
            params.put("from", et_from.getText().toString());
            params.put("to", et_to.getText().toString());
            params.put("start_time", et_start_time.getText().toString());
            // 101 tags this request so that Getsuccess can pick out its response.
            Post(Util.ADDCARPOOL, params, 101);
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // The body is parsed as a JSON object before the request code is checked.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            ShowToast(jsonObject.getString("msg"));
            // Only status 1 counts as success; any other status leaves the form open with its
            // input, so the user can correct it.
            if (jsonObject.getIntValue("status") == 1) {
                // 拼车列表回到前台时刷新
                Carpooling.count = 1;
                finish();
            }
        }
    }
}
