/*
 * Lists the user's delivery addresses (request 101) and, in picking mode, returns one to
 * SubmitOrder through its static fields. Picking mode means the screen was opened with an "index"
 * extra. The static count acts as a one-shot reload flag checked in onResume. Util.newlyadd is
 * reset to 0 on both create and resume. The add button opens NewlyAddedActivity.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.EditAdapte;
import com.fenrebex.shenghuofuwu.bean.EditaddressBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_addr;
    /**
     * Setting count to 1 makes the next onResume reload the list once.
     */
    public static int count = 0;
    private EditAdapte editAdapte;
    private List<EditaddressBean> editaddressBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setTitleString("收货地址");
        Util.newlyadd = 0;
        inintView();
        addressList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.newlyadd = 0;
        // count goes back to 0 before the reload, so one setting causes only one reload.
        if (count == 1) {
            count = 0;
            addressList();
        }
    }

    private void inintView() {
        editaddressBeans = new ArrayList<>();
        lv_addr = (ListView) findViewById(R.id.lv_addr);
        editAdapte = new EditAdapte(mContext, editaddressBeans);
        lv_addr.setAdapter(editAdapte);
        lv_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped address is only taken when the screen was opened with an "index" extra.
                // It is written into SubmitOrder's static fields, and addressPicked is set to 1.
                if (getIntent().getStringExtra("index") != null) {
                    Log.e("====", editaddressBeans.size() + "");
                    // Guards get(position) when the list is empty.
                    if (editaddressBeans.size() > 0) {
                        SubmitOrder.nameADD = editaddressBeans.get(position).getReceiver_name();
                        // The city name and street address are joined with no separator.
                        SubmitOrder.addressADD = editaddressBeans.get(position).getCity_name() + editaddressBeans.get(position).getReceiver_address();
                        SubmitOrder.phoneADD = editaddressBeans.get(position).getReceiver_mobile();
                        SubmitOrder.addressPicked = 1;
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.tv_xinzengjia).setOnClickListener(this);
    }

    private void addressList() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        Post(Util.ADDRESSLIST, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // Each reply replaces the list, whatever the code or status. It is emptied in place and
        // refilled from "address_list".
        editaddressBeans.removeAll(editaddressBeans);
        editaddressBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("address_list").toJSONString(), EditaddressBean.class));
        editAdapte.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xinzengjia:
                // The "index" extra "1" is passed on to NewlyAddedActivity.
                startActivity(new Intent(mContext, NewlyAddedActivity.class).putExtra("index", "1"));
                break;
        }
    }
}
