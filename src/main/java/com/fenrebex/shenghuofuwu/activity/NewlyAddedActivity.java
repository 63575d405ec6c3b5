/*
 * Serves as both the add-address form and the edit-address form, choosing the mode from the
 * "index" extra: "1" means add, and anything else means edit with fields pre-filled from extras.
 * It registers itself with Util as the address callback and sets Util.newlyadd to 1. Tapping the
 * locate row starts the location client, and GetAdderss later copies Util.cityaddress into the
 * city field. Submitting validates the fields and posts either an add or an edit, while delete
 * posts the address id. Any of the three replies with status 1 sets EditAddressActivity.count to 1
 * and closes the form.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ToolClass;
import com.fenrebex.shenghuofuwu.utils.Util;

/*
* 地址管理---新增地址/编辑地址
*
* */
public class NewlyAddedActivity extends BaseActivity implements View.OnClickListener, Util.GetAdderss {


    /**
     * tv_dingwei is an EditText despite its prefix, so the city filled in from location can still
     * be edited by hand.
     */
    private EditText et_name, et_phone, et_dingweixiangqing, tv_dingwei;
    private RelativeLayout rl_shanchu;
    private TextView tv_title;
    private ImageView iv_morenxuanze;
    /**
     * Default-address flag, 0 or 1, sent as is_default. The default row toggles it, and in edit
     * mode it starts from the "default" extra.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newly_added);
        Util.setGetAdderss(this);
        Util.newlyadd=1;
        initView();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_dingweixiangqing = (EditText) findViewById(R.id.et_dingweixiangqing);
        tv_dingwei = (EditText) findViewById(R.id.tv_dingwei);
        iv_morenxuanze = (ImageView) findViewById(R.id.iv_morenxuanze);
        tv_title = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.rl_morenxuanze_bg).setOnClickListener(this);
        findViewById(R.id.re_huoqudongwei).setOnClickListener(this);
        findViewById(R.id.rl_fanhui).setOnClickListener(this);
        findViewById(R.id.bt_quding).setOnClickListener(this);
        rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);
        rl_shanchu.setOnClickListener(this);

        // getStringExtra returns null when the extra is absent, so callers must pass "index" or
        // this equals call throws.
        if (getIntent().getStringExtra("index").equals("1")) {   //新增地址
            tv_title.setText("新增地址");
        } else {                                               //编辑地址
            tv_title.setText("编辑地址");
            rl_shanchu.setVisibility(View.VISIBLE);
            et_name.setText(getIntent("name"));
            et_phone.setText(getIntent("phone"));
            et_dingweixiangqing.setText(getIntent("addr"));
            tv_dingwei.setText(getIntent("city_name"));

            // In edit mode the "default" extra must also be present; "1" selects the checked icon
            // and sets count to 1.
            if (getIntent("default").equals("1")) {
                count = 1;
                iv_morenxuanze.setImageResource(R.mipmap.morenxuanze);
            } else {
                count = 0;
                iv_morenxuanze.setImageResource(R.mipmap.morenbuxuanze);
            }
            et_name.setText(getIntent("name"));

        }
    }

    private void delAddress() {
        RequestParams params = new RequestParams();
        Log.e("===", Util.uuid + "");
        // The address id comes from the "addrid" extra, which only the edit mode uses; the delete
        // row is shown only in that mode.
        params.put("address_id", getIntent("addrid"));
        Post(Util.DELADDRESS, params, 102);  //地址管理-----删除地址

    }

    /**
     * Overload that reads a string extra by key and returns null for an absent key.
     */
    private String getIntent(String s) {
        return getIntent().getStringExtra(s);
    }

    private void editAddress() {
        // Checks run in order and only the first failure is shown. The phone must be non-empty and
        // pass ToolClass.isMobileNO, and both address fields share one message.
        if (et_name.getText().toString().equals("")) {
            ShowToast("联系人姓名不能为空");
        } else if (et_phone.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        } else if (!ToolClass.isMobileNO(et_phone.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else if (tv_dingwei.getText().toString().equals("")) {
            ShowToast("收货地址不能为空");
        } else if (et_dingweixiangqing.getText().toString().equals("")) {
            ShowToast("收货地址不能为空");
        } else {

            RequestParams params = new RequestParams();
            params.put("user_uuid", Util.uuid);
            // Unlike the add request, the edit request sends address_id so that the server changes
            // that record.
            params.put("address_id", getIntent("addrid"));
            params.put("city_name", tv_dingwei.getText().toString());
            params.put("receiver_address", et_dingweixiangqing.getText().toString());
            params.put("receiver_name", et_name.getText().toString());
            params.put("receiver_mobile", et_phone.getText().toString());
            // count + "" sends the flag as the text "0" or "1".
            params.put("is_default", count + "");
            Post(Util.EDITADDRESS, params, 103);  //---地址管理----编辑地址
        }
    }

    private void addressDefault() {
        if (et_name.getText().toString().equals("")) {
            ShowToast("联系人姓名不能为空");
        } else if (et_phone.getText().toString().equals("")) {
            ShowToast("手机号码不能为空");
        } else if (!ToolClass.isMobileNO(et_phone.getText().toString())) {
            ShowToast("请输入正确的手机号");
        } else if (tv_dingwei.getText().toString().equals("")) {
            ShowToast("收货地址不能为空");
        } else if (et_dingweixiangqing.getText().toString().equals("")) {
            ShowToast("收货地址不能为空");
        } else {
            RequestParams params = new RequestParams();
            Log.e("===", Util.uuid + "");
            params.put("user_uuid", Util.uuid);
            params.put("city_name", tv_dingwei.getText().toString());
            params.put("receiver_address", et_dingweixiangqing.getText().toString());
            params.put("receiver_name", et_name.getText().toString());
            params.put("receiver_mobile", et_phone.getText().toString());
            params.put("is_default", count + "");
            Post(Util.ADDADDRESS, params, 101); //地址管理----增加地址
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // Each request code has the same handling: status 1 shows the message, sets the static
        // EditAddressActivity.count to 1 and finishes. Any other status only shows the message and
        // keeps the form open for another try.
        if (what == 101) { //增加地址
            if (jsonObject.getIntValue("status") == 1) { //地址管理----增加地址
                ShowToast(jsonObject.getString("msg"));
                EditAddressActivity.count = 1;
                finish();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        } else if (what == 102) { //地址管理-----删除地址
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
                EditAddressActivity.count = 1;
                finish();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        } else if (what == 103) {   //---地址管理----编辑地址
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
                EditAddressActivity.count = 1;
                finish();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_morenxuanze_bg:
                // Toggling updates the icon and count together, so the value sent matches the icon
                // the user sees.
                if (count == 0) {
                    iv_morenxuanze.setImageResource(R.mipmap.morenxuanze);
                    count = 1;
                } else {
                    iv_morenxuanze.setImageResource(R.mipmap.morenbuxuanze);
                    count = 0;
                }

                break;
            case R.id.bt_quding:

                // The mode is read again from the extra rather than stored, so add and edit go out
                // with different request codes, 101 and 103.
                if (getIntent().getStringExtra("index").equals("1")) {   //新增地址
                    addressDefault();
                } else {
                    editAddress();
                }
                break;
            case R.id.rl_fanhui:
                finish();
                break;
            case R.id.rl_shanchu:
                delAddress();
                break;
            case R.id.re_huoqudongwei:
                // Location runs asynchronously; the result arrives through GetAdderss, not here.
                APP.mLocationClient.start();//开始定位
                break;
        }
    }

    @Override
    public void GetAdderss() {
        Log.e("====", Util.cityaddress);
        tv_dingwei.setText(Util.cityaddress);
    }
}
