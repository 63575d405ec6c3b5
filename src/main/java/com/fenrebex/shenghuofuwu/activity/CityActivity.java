/*
 * Shows the cities from the city_list array resource. Tapping one writes it to Util.city, sets
 * Home.count to 1 and closes the screen.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Home;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 选择城市：选中后首页在onResume里提交新城市
 */
public class CityActivity extends BaseActivity {

    private ListView lv_city_list;
    private String[] citys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choice);
        setTitleString("选择城市");
        citys = getResources().getStringArray(R.array.city_list);
        lv_city_list = (ListView) findViewById(R.id.lv_city_list);
        lv_city_list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, citys));
        lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from the same citys array, so the list position indexes it
                // directly.
                Util.city = citys[position];
                // Home.count = 1 is the flag the home page checks for a changed city.
                Home.count = 1;
                finish();
            }
        });
    }
}
