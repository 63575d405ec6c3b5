/*
 * Searches merchants and goods by name: the search button posts the typed text with the user's
 * position, and the uuid when it isn't empty, and Getsuccess turns the reply into one flat list
 * for the adapter. The list holds a type-1 header followed by the merchants, then a type-2 header
 * followed by the goods, each section only when it has entries. A row click skips headers, opens
 * ProductDetails with a merchant's fields as extras, or opens EventDetails for a goods row. Back,
 * by key or by button, hides the keyboard before finishing.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.SearChAdapte;
import com.fenrebex.shenghuofuwu.bean.SearChBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {


    private ListView lv_search;
    private SearChAdapte searChAdapte;
    /**
     * The adapter holds this same list, so Getsuccess refills it in place and calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<SearChBean> searChBeans;

    private EditText ed_sear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        searChBeans=new ArrayList<>();
        lv_search= (ListView) findViewById(R.id.lv_search);
        searChAdapte=new SearChAdapte(mContext,searChBeans);
        lv_search.setAdapter(searChAdapte);
        ed_sear= (EditText) findViewById(R.id.ed_sear);
        findViewById(R.id.rl_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_sear.getWindowToken(), 0);
                finish();
            }
        });
        findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行数据的搜索
                if (!ed_sear.getText().toString().equals("")){
                    // Empty text is ignored; any other text, spaces included, is sent as typed.
                    searchGoodMerchant(ed_sear.getText().toString());
                }
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry a type and are ignored; among data rows, a merchant name marks
                // a merchant, and a row without one is treated as a goods item.
                if(searChBeans.get(position).getType() == null) {
                    if (searChBeans.get(position).getMerchant_name() != null) {
                        Intent intent = new Intent(mContext, ProductDetails.class);
                        intent.putExtra("merchant_id",searChBeans.get(position).getMerchant_id());
                        intent.putExtra("merchant_name",searChBeans.get(position).getMerchant_name());
                        intent.putExtra("merchant_grade",searChBeans.get(position).getMerchant_grade());
                        intent.putExtra("merchant_lat",searChBeans.get(position).getMerchant_lat());
                        intent.putExtra("merchant_lng",searChBeans.get(position).getMerchant_lng());
                        intent.putExtra("merchant_img",searChBeans.get(position).getMerchant_img());
                        intent.putExtra("average_consumption", searChBeans.get(position).getAverage_consumption());
                        intent.putExtra("merchant_address",searChBeans.get(position).getMerchant_address());
                        intent.putExtra("merchant_mobile",searChBeans.get(position).getMerchant_mobile());
                        intent.putExtra("distance",searChBeans.get(position).getDistance());
                        startActivity(intent);
                    } else {
                        Intent it = new Intent(mContext, EventDetails.class);
                        it.putExtra("good_id", searChBeans.get(position).getGood_id());
                        startActivity(it);
                    }
                }
            }
        });

    }

    /***
     * 模糊查询
     */
    private void searchGoodMerchant(String text){

        RequestParams params = new RequestParams();
        // The uuid is added only when it is not the empty string, while the position is always
        // sent.
        if (!Util.uuid.equals("")){
            params.put("user_uuid", Util.uuid);
        }
        params.put("user_lat", Util.lat);
        params.put("user_lng", Util.lng);
        params.put("search_name", text);

        // Every reply reaches Getsuccess, which handles it without checking the request code.
        Post(Util.SEARCHGOODMERCHANT, params, 101);

    }
    //按返回键时先隐藏软键盘再关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held Back key is handled, and returning true consumes it so
        // the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed_sear.getWindowToken(), 0);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // Both arrays are read from the list object of the reply and are assumed present.
        JSONArray merchantList=jsonObject.getJSONObject("list").getJSONArray("merchant_list");
        JSONArray goodList=jsonObject.getJSONObject("list").getJSONArray("good_list");
        // Old results are dropped so each search replaces the list; e.g. 2 merchants and 0 goods
        // give 3 rows: the type-1 header and the two merchants.
        searChBeans.removeAll(searChBeans);
        if (merchantList.size()!=0){
            SearChBean bean=new SearChBean();
            bean.setType("1");
            searChBeans.add(bean);
            searChBeans.addAll(JSONArray.parseArray(merchantList.toJSONString(), SearChBean.class));
        }
        if (goodList.size()!=0){
            SearChBean bean=new SearChBean();
            bean.setType("2");
            searChBeans.add(bean);
            searChBeans.addAll(JSONArray.parseArray(goodList.toJSONString(), SearChBean.class));
        }
        searChAdapte.notifyDataSetChanged();
    }
}
