/*
 * Shows a merchant's name and the latitude and longitude strings passed in the starting Intent, as
 * plain text.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

/**
 * 商家位置：显示名称和经纬度（没有地图）
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_show);
        setTitleString("商家位置");
        // isEmpty treats a missing extra (null) and "" the same and shows 未知 for both.
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        ((TextView) findViewById(R.id.tv_map_title)).setText(getIntent().getStringExtra("title"));
        // 从首页或搜索进入的商品没有经纬度
        ((TextView) findViewById(R.id.tv_map_lat)).setText("纬度：" + (TextUtils.isEmpty(lat) ? "未知" : lat));
        ((TextView) findViewById(R.id.tv_map_lng)).setText("经度：" + (TextUtils.isEmpty(lng) ? "未知" : lng));
    }
}
