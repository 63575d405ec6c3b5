/*
 * Shows one carpool posting: it posts the id passed in the intent, fills the poster's avatar,
 * name, phone, route and start time from the first element of carpool_detail in the answer, and
 * lets the phone icon open the dialer with the received number.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 功能：拼车详情
 */
public class CarpoolDetails extends BaseActivity {
    private TextView tv_carpooldetails_name, tv_carpooldetails_phone, tv_carpooldetails_chufa, tv_carpooldetails_mudi, tv_carpooldetails_time;
    private ImageView iv_carpooldetails_icon;
    /**
     * Set only by Getsuccess; until the answer arrives, the dial button opens the dialer with an
     * empty number.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpooldetails);
        setTitleString("拼车详情");
        initView();
        carpoolDetail();
    }

    /**
     * 初始化控件
     */

    private void initView() {
        iv_carpooldetails_icon = (ImageView) findViewById(R.id.iv_carpooldetails_icon);
        tv_carpooldetails_name = (TextView) findViewById(R.id.tv_carpooldetails_name);
        tv_carpooldetails_phone = (TextView) findViewById(R.id.tv_carpooldetails_phone);
        tv_carpooldetails_chufa = (TextView) findViewById(R.id.tv_carpooldetails_chufa);
        tv_carpooldetails_mudi = (TextView) findViewById(R.id.tv_carpooldetails_mudi);
        tv_carpooldetails_time = (TextView) findViewById(R.id.tv_carpooldetails_time);
        findViewById(R.id.iv_carpooldetails_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 拼车详情
     */
    private void carpoolDetail() {
        RequestParams params = new RequestParams();
        Log.e("===", getIntent().getStringExtra("id"));
        // The intent's "id" extra is sent as carpool_id under request code 101.
        params.put("carpool_id", getIntent().getStringExtra("id"));
        Post(Util.CARPOOLDETAIL, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            // The avatar URL is Util.HOME_HEAD followed by user_head_img, center-cropped; on a
            // load error the launcher icon is shown instead.
            Glide.with(mContext).load(Util.HOME_HEAD + jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("user_head_img")).error(R.drawable.ic_launcher).centerCrop().into(iv_carpooldetails_icon);
            phone = jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("linker_mobile");
            tv_carpooldetails_name.setText(jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("linker_name"));
            tv_carpooldetails_phone.setText(phone);
            tv_carpooldetails_chufa.setText(jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("from"));
            tv_carpooldetails_mudi.setText(jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("to"));
            // carpool_type "1" adds "(人找车)", "2" adds "(车找人)", and any other value adds nothing;
            // the suffix follows start_time in the time field.
            String type = "";
            if (jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("carpool_type").equals("1")) {
                type = "(人找车)";
            } else if (jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("carpool_type").equals("2")) {
                type = "(车找人)";
            }
            tv_carpooldetails_time.setText(jsonObject.getJSONArray("carpool_detail").getJSONObject(0).getString("start_time") + type);
        }
    }
}
