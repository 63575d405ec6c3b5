/*
 * Lists nearby users and opens a chat with the one tapped. On start it posts the stored user uuid
 * and coordinates from Util. The reply's "list" array is parsed into NearbyBean objects and
 * appended to the list the adapter shares, and then the adapter is refreshed.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.NearbyListAdapte;
import com.fenrebex.shenghuofuwu.bean.NearbyBean;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {

    private ListView lv_fujin;
    private NearbyListAdapte nearbyListAdapte;
    /**
     * Shared with the adapter, so adding here and then calling notifyDataSetChanged is what
     * updates the screen.
     */
    private List<NearbyBean> nearbyBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        setTitleString("附近的人");
        initView();
        NearbyUser();
    }

    private void initView() {
        nearbyBeanList = new ArrayList<>();
        lv_fujin = (ListView) findViewById(R.id.lv_fujin);
        nearbyListAdapte = new NearbyListAdapte(mContext, nearbyBeanList);
        lv_fujin.setAdapter(nearbyListAdapte);
        lv_fujin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so position indexes nearbyBeanList directly. The chat
                // target's userId is the user's mobile number, and "add" is passed as "1".
                startActivity(new Intent(mContext, ChatActivity.class).putExtra("nickname",nearbyBeanList.get(position).getUser_nickname())
                    .putExtra("userId",nearbyBeanList.get(position).getUser_mobile())
                .putExtra("icon",nearbyBeanList.get(position).getUser_head_img()).putExtra("add","1"));
            }
        });
    }

    private void NearbyUser(){
        RequestParams params=new RequestParams();
        params.put("user_uuid",Util.uuid);
        params.put("lng",Util.lng);
        params.put("lat",Util.lat);
        Post(Util.NEARBYUSER,params,101);

    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject=JSON.parseObject(responseString);
        if (what==101){
            JSONArray jsonArray=jsonObject.getJSONArray("list");

            // Items are appended, not replaced; onCreate sends one request for each activity
            // instance.
            nearbyBeanList.addAll(JSONArray.parseArray(jsonArray.toJSONString(),NearbyBean.class));
            nearbyListAdapte.notifyDataSetChanged();
        }
    }
}
