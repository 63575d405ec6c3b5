/*
 * Fetches a list of carpool phone numbers once at start and lets five buttons open the dialer on
 * them, each button tied to a fixed position in that list. The numbers arrive asynchronously into
 * mobiles in response order, so the button for index n does nothing until the list holds more than
 * n entries.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
* me-更多
* */
public class MoreOptionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by Getsuccess; its order decides which button dials which number.
     */
    private List<String> mobiles;   //电话号码集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options);
        setTitleString("更多");
        initView();
        carpoolMobileList();    //拼车电话号码
    }

    private void initView() {
        mobiles = new ArrayList<>();    //电话号码集合
        findViewById(R.id.tv_zhuan).setOnClickListener(this);
        findViewById(R.id.tv_chejia).setOnClickListener(this);
        findViewById(R.id.tv_xiche).setOnClickListener(this);
        findViewById(R.id.tv_bao).setOnClickListener(this);
        findViewById(R.id.tv_shun).setOnClickListener(this);

    }

    private void carpoolMobileList() {  //拼车电话号码分配
        // No parameters are sent; request code 101 lets Getsuccess pick out this reply.
        Post(Util.CARPOOLMOBILELIST, null, 101); //拼车电话号码分配
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {  //拼车电话号码
            JSONArray jsonArray = jsonObject.getJSONArray("carpool_mobile_list");
            // Entries are appended without clearing, keeping the server's order.
            for (int x = 0; x < jsonArray.size(); x++) {
                mobiles.add(jsonArray.getJSONObject(x).getString("carpool_mobile"));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each case checks the size first, so a short or empty list leaves the button inert
        // instead of throwing; for example, with three numbers, tv_bao and tv_shun do nothing.
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        switch (v.getId()) {
            case R.id.tv_zhuan:
                if (mobiles.size() >= 1)
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobiles.get(0))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tv_chejia:
                if (mobiles.size() >= 2)
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobiles.get(1))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tv_xiche:
                if (mobiles.size() >= 3)
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobiles.get(2))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tv_bao:
                if (mobiles.size() >= 4)
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobiles.get(3))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tv_shun:
                if (mobiles.size() >= 5)
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobiles.get(4))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }
}
