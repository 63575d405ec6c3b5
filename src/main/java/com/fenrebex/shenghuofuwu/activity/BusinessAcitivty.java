/*
 * Shows a paged merchant list for one merchant type and lets the user narrow it with three
 * dropdown filters: category, area with an optional radius, and sort order. Every fetch goes
 * through MerchantList, which posts the current area_idT, sort_typeT, radiusT, merchantTypeId and
 * thisPage with request code 101. Getsuccess then replaces the rows when thisPage is 1 and appends
 * them otherwise. The first successful answer also supplies the category groups and the area list
 * that feed the dropdowns. filterGroup, set by onClick on a filter header, tells the two shared
 * item listeners and TextReplace which filter a tapped row belongs to, and the footer view
 * rl_jiazai doubles as the marker of a next-page request in flight.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.BusinessAdapte;
import com.fenrebex.shenghuofuwu.adapte.BusinessDeliciousAdapte;
import com.fenrebex.shenghuofuwu.adapte.BusinessListAdapte;
import com.fenrebex.shenghuofuwu.adapte.BusinessRegionAdapte;
import com.fenrebex.shenghuofuwu.bean.MerchantBean;
import com.fenrebex.shenghuofuwu.bean.RegionBean;
import com.fenrebex.shenghuofuwu.bean.StyleTypeBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商家页面
 */
public class BusinessAcitivty extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * The lists ending in 1 are first-level dropdowns and those ending in 2 are second-level ones;
     * lv_business_meishi2 and lv_business_quancheng2 share one adapter and so both show the styles
     * list.
     */
    private ListView lv_business_meishi1, lv_business_meishi2, lv_business_quancheng1, lv_business_quancheng2, lv_business_paixu, lv_business_list;
    private TextView tv_business_meishi, tv_business_addr, tv_business_paixu;
    private LinearLayout ll_meishi_bg, ll_quancheng_bg, ll_paixu_bg;
    /**
     * Footer shown while a next page is loading; the scroll listener and GetFail read its
     * visibility as the flag for a pending page load.
     */
    private RelativeLayout rl_jiazai;
    /**
     * Open state of each dropdown group, 0 for closed and 1 for open; onClick toggles the clicked
     * group's flag and ListViewVisibility zeroes the other groups' flags.
     */
    private int meishiCount = 0, quanchengCount = 0, paixuCount = 0;
    //商家列表字段
    private BusinessListAdapte businessListAdapte;
    /**
     * Backing list of businessListAdapte, so a row position in lv_business_list indexes straight
     * into it.
     */
    private List<MerchantBean> merchantBeans;

    /**
     * Radius choices in km. Their order must match styleTypeBeans, which is built from this array,
     * because TextReplace maps a distance row position back through it.
     */
    private String[] kilometre = {"0.5", "1", "3", "5", "10"};
    private List<TextView> textViewList;//3个tv放列表中，方便设置颜色
    private List<String> strings, strings1, strings2, strings3;//1:美食外卖，2：商圈，3：排序
    /**
     * One category list per entry of merchant_type_list from the first response, indexed by the
     * tapped row of lv_business_meishi1.
     */
    private List<List<StyleTypeBean>> styless;//美食中的数据列表
    /**
     * Data of the shared second-level adapter, refilled from styless in category mode or from
     * styleTypeBeans in area mode.
     */
    private List<StyleTypeBean> styles;//美食数据列表
    private BusinessAdapte businessAdapt1;
    private BusinessAdapte businessAdapt2;
    private BusinessDeliciousAdapte businessDeliciousAdapte;
    private BusinessAdapte businessAdapt3;
    private int filterGroup = 0;//点击哪个群里面的数据0：美食1：商圈2：排序
    private List<RegionBean> regionBeans;
    private List<StyleTypeBean> styleTypeBeans;//距离数据
    private BusinessRegionAdapte businessRegionAdapte;
    /**
     * Row last tapped in a first-level list; TextReplace reads it as the area index once a
     * distance is chosen.
     */
    private int regionIndex = 0;
    private String area_idT = "";//区域id
    private String radiusT = "";//半径
    /**
     * Holds the sort list position plus one ("1" to "6"); MerchantList converts it to the server's
     * code before sending.
     */
    private String sort_typeT = "";//排序类型
    /**
     * Counts answers to request 101; only the first one fills the dropdown data.
     */
    private int loadCount = 0;//数据加载次数
    /**
     * Starts as the "count" extra and is replaced by a category's merchant_type_id once one is
     * picked.
     */
    private String merchantTypeId = "";//商家类型id
    /**
     * maxPage is overwritten from "page" on every response. thisPage is 1-based, sent as "p",
     * and set back to 1 on pull-to-refresh and on a new filter.
     */
    private int maxPage = 0;
    private int thisPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_acitivty);
        setTitleString("商家");
        merchantTypeId = getIntent().getStringExtra("count");
        // initView must run first, because MerchantList touches mSwipeRefresh and Getsuccess
        // notifies adapters that initView creates.
        initView();
        MerchantList(area_idT, sort_typeT, radiusT);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        textViewList = new ArrayList<>();
        strings = new ArrayList<>();
        strings1 = new ArrayList<>();
        strings2 = new ArrayList<>();
        strings3 = new ArrayList<>();
        styless = new ArrayList<>();
        styles = new ArrayList<>();
        regionBeans = new ArrayList<>();
        styleTypeBeans = new ArrayList<>();
        merchantBeans = new ArrayList<>();

        // initData fills the radius and sort lists before the adapters that wrap them are created
        // below.
        initData();
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        strings2.addAll(strings1);
        ll_meishi_bg = (LinearLayout) findViewById(R.id.ll_meishi_bg);
        ll_quancheng_bg = (LinearLayout) findViewById(R.id.ll_quancheng_bg);
        ll_paixu_bg = (LinearLayout) findViewById(R.id.ll_paixu_bg);
        tv_business_meishi = (TextView) findViewById(R.id.tv_business_meishi);//第一个筛选tv
        tv_business_addr = (TextView) findViewById(R.id.tv_business_addr);
        tv_business_paixu = (TextView) findViewById(R.id.tv_business_paixu);

        lv_business_meishi1 = (ListView) findViewById(R.id.lv_business_meishi1);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);

        lv_business_meishi2 = (ListView) findViewById(R.id.lv_business_meishi2);
        lv_business_quancheng1 = (ListView) findViewById(R.id.lv_business_quancheng1);
        lv_business_quancheng2 = (ListView) findViewById(R.id.lv_business_quancheng2);
        lv_business_list = (ListView) findViewById(R.id.lv_business_list);
        lv_business_paixu = (ListView) findViewById(R.id.lv_business_paixu);//排序
        businessAdapt1 = new BusinessAdapte(mContext, strings);
        businessAdapt2 = new BusinessAdapte(mContext, strings);//暂时未用
        businessAdapt3 = new BusinessAdapte(mContext, strings3);
        businessListAdapte = new BusinessListAdapte(mContext, merchantBeans);
        lv_business_list.setAdapter(businessListAdapte);
        lv_business_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the last row is visible, pages remain and no page
                // load is pending (footer hidden). Example: with maxPage 3 and thisPage 1,
                // reaching the bottom sets thisPage to 2 and requests page 2.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage++;
                    MerchantList(area_idT, sort_typeT, radiusT);
                    // Showing the footer blocks further triggers until Getsuccess or GetFail hides
                    // it again.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        businessDeliciousAdapte = new BusinessDeliciousAdapte(mContext, styles);
        businessRegionAdapte = new BusinessRegionAdapte(mContext, regionBeans);
        lv_business_meishi2.setAdapter(businessDeliciousAdapte);
        lv_business_paixu.setAdapter(businessAdapt3);
        lv_business_meishi1.setAdapter(businessAdapt1);
        lv_business_quancheng1.setAdapter(businessRegionAdapte);
        // Both second-level lists share businessDeliciousAdapte, so whatever styles holds appears
        // in either list.
        lv_business_quancheng2.setAdapter(businessDeliciousAdapte);

        // First-level lists go through itemClickListener1; the second-level lists and the sort
        // list go through itemClickListener2.
        lv_business_quancheng1.setOnItemClickListener(itemClickListener1);
        lv_business_quancheng2.setOnItemClickListener(itemClickListener2);
        lv_business_meishi1.setOnItemClickListener(itemClickListener1);
        lv_business_meishi2.setOnItemClickListener(itemClickListener2);
        lv_business_paixu.setOnItemClickListener(itemClickListener2);
        TypeString();
        // The add order fixes the indices 0, 1 and 2 that TextColor and filterGroup use.
        textViewList.add(tv_business_meishi);
        textViewList.add(tv_business_addr);
        textViewList.add(tv_business_paixu);
        ll_meishi_bg.setOnClickListener(this);
        ll_quancheng_bg.setOnClickListener(this);
        ll_paixu_bg.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with the current filters, so Getsuccess replaces
                // all rows.
                thisPage = 1;
                MerchantList(area_idT, sort_typeT, radiusT);
            }
        });
        lv_business_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetails.class);
                // Forwards the tapped merchant's fields to ProductDetails; position indexes
                // merchantBeans directly because the adapter is backed by that list.
                intent.putExtra("merchant_id", merchantBeans.get(position).getMerchant_id());
                intent.putExtra("merchant_name", merchantBeans.get(position).getMerchant_name());
                intent.putExtra("merchant_grade", merchantBeans.get(position).getMerchant_grade());
                intent.putExtra("merchant_lat", merchantBeans.get(position).getMerchant_lat());
                intent.putExtra("merchant_lng", merchantBeans.get(position).getMerchant_lng());
                intent.putExtra("merchant_img", merchantBeans.get(position).getMerchant_img());
                intent.putExtra("average_consumption", merchantBeans.get(position).getAverage_consumption());
                intent.putExtra("merchant_address", merchantBeans.get(position).getMerchant_address());
                intent.putExtra("merchant_mobile", merchantBeans.get(position).getMerchant_mobile());
                intent.putExtra("distance", merchantBeans.get(position).getDistance());
                startActivity(intent);
            }
        });
    }

    /**
     * 根据类型设置第一个筛选标题
     */
    private void TypeString() {
        // Labels the first filter header from the "count" extra; values other than "1" to "4"
        // leave its text unchanged.
        switch (getIntent().getStringExtra("count")) {
            case "1":
                tv_business_meishi.setText("美食");
                break;
            case "2":
                tv_business_meishi.setText("副食果蔬");
                break;
            case "3":
                tv_business_meishi.setText("母婴");
                break;
            case "4":
                tv_business_meishi.setText("鲜花蛋糕");
                break;
        }
    }

    /**
     * 请求数据
     */
    private void MerchantList(String area_id, String sort_type, String radius) {
        // Stops the refresh spinner as soon as the request is issued, not when the answer arrives.
        mSwipeRefresh.setRefreshing(false);
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("user_lng", Util.lng);
        params.put("user_lat", Util.lat);
        params.put("merchant_type_id", merchantTypeId);
        // change_area_id always comes from the launching intent, while area_id is added only when
        // an area was chosen.
        params.put("change_area_id", getIntent().getStringExtra("area_id"));
        if (!area_id.equals(""))
            params.put("area_id", area_id);
        Log.e("=====================打死都怕死", sort_type);
        // An empty sort type sends no sort_type parameter. Otherwise the list-based code is
        // remapped (3 to 4, 4 to 6, 6 to 3), and other codes pass through. Example: "人均高到低" is row
        // 3, is stored as "4" and is sent as "6".
        if (!sort_type.equals("")) {
            //把列表中的排序序号换成接口的排序类型，其余不变
            switch (sort_type) {
                case "3":
                    sort_type = "4";
                    break;
                case "4":
                    sort_type = "6";
                    break;
                case "6":
                    sort_type = "3";
                    break;
            }
            params.put("sort_type", sort_type);
        }
        // This log runs before radius and p are added, so neither appears in it.
        Log.e("====", params.toString());
        // radius is sent even when empty, unlike area_id and sort_type.
        params.put("radius", radius);
        params.put("p", thisPage);
        // Code 101 is how Getsuccess recognises the merchant list answer.
        Post(Util.MERCHANTLIST, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible footer means a next page failed: thisPage steps back, so that scrolling asks
        // for the same page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
        }
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            // Any 101 answer ends a pending page load, which re-enables the scroll trigger.
            rl_jiazai.setVisibility(View.GONE);
            loadCount++;
            // Server page count; the scroll listener stops requesting once thisPage reaches it.
            maxPage = jsonObject.getIntValue("page");
            // Page 1 means a refresh or a new filter, so old rows are dropped before the new ones
            // are added; later pages append.
            if (thisPage == 1)
                merchantBeans.removeAll(merchantBeans);
            // Only the first answer builds the dropdown data; later answers, including filtered
            // ones, leave styless and regionBeans as they are.
            if (loadCount == 1) {
                //如果是第一次的话，就给美食的商圈全部赋值
                JSONArray jsonArray = jsonObject.getJSONArray("merchant_type_list");
                // Each element of merchant_type_list is itself an array of categories and is kept
                // as one group in styless.
                for (int i = 0; i < jsonArray.size(); i++) {
                    List<StyleTypeBean> styleTypeBeans = new ArrayList<>();
                    styleTypeBeans.addAll(JSONArray.parseArray(jsonArray.getJSONArray(i).toJSONString(), StyleTypeBean.class));
                    styless.add(styleTypeBeans);
                }

                //商圈列表
                regionBeans.removeAll(regionBeans);
                regionBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("area_list").toJSONString(), RegionBean.class));
                businessRegionAdapte.notifyDataSetChanged();
                merchantBeans.addAll(JSONArray.parseArray((jsonObject.getJSONArray("merchant_list")).toJSONString(), MerchantBean.class));
                businessListAdapte.notifyDataSetChanged();
            } else {
                merchantBeans.addAll(JSONArray.parseArray((jsonObject.getJSONArray("merchant_list")).toJSONString(), MerchantBean.class));
                businessListAdapte.notifyDataSetChanged();
            }
        }
    }

    /*初始化数据*/
    private void initData() {
        // Each radius becomes a StyleTypeBean with the raw value as id and a label such as
        // "0.5km", so the distance list can reuse the category adapter.
        for (int i = 0; i < kilometre.length; i++) {
            StyleTypeBean styleTypeBean = new StyleTypeBean();
            styleTypeBean.setMerchant_type_id(kilometre[i]);
            styleTypeBean.setMerchant_type_name(kilometre[i] + "km");
            styleTypeBeans.add(styleTypeBean);
        }
        strings.add("美食外卖");
        strings.add("副食果蔬");
        strings.add("母婴");
        strings.add("鲜花蛋糕");

        // Sort labels; TextReplace stores the row index plus one as sort_typeT.
        strings3.add("默认排序");
        strings3.add("距离");
        strings3.add("好评");
        strings3.add("人均高到低");
        strings3.add("人均低到高");
        strings3.add("发布时间");
    }

    /**
     * 设置颜色
     *
     * @param count 第几个
     */
    private void TextColor(int count) {
        // 999 resets every header to the default colour; an index from 0 to 2 turns that header
        // red and resets the others.
        for (int i = 0; i < textViewList.size(); i++) {
            if (count == 999) {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.booton_moren_text_color));
            } else {
                if (i == count) {
                    textViewList.get(i).setTextColor(getResources().getColor(R.color.red));
                } else {
                    textViewList.get(i).setTextColor(getResources().getColor(R.color.booton_moren_text_color));
                }
            }

        }
    }

    /**
     * 更换tv字段
     */
    private void TextReplace(int position) {
        // Picking a value closes all dropdowns, so every open flag and header colour is reset.
        quanchengCount = 0;
        meishiCount = 0;
        paixuCount = 0;
        TextColor(999);
        // A new filter starts again at page 1, so Getsuccess replaces the rows.
        thisPage = 1;

        // position means a different row in each group: a category in styles, a radius index in
        // kilometre, or a sort label.
        if (filterGroup == 0) {
            tv_business_meishi.setText(styles.get(position).getMerchant_type_name());
            merchantTypeId = styles.get(position).getMerchant_type_id();
            MerchantList(area_idT, sort_typeT, radiusT);
        } else if (filterGroup == 1) {
            // In area mode the area comes from regionIndex, the first-level row tapped earlier,
            // and position picks the radius. Example: second-level row 2 gives radiusT "3".
            tv_business_addr.setText(regionBeans.get(regionIndex).getArea_name());
            area_idT = regionBeans.get(regionIndex).getArea_id();
            radiusT = "" + kilometre[position];
            MerchantList(area_idT, sort_typeT, radiusT);
        } else {
            tv_business_paixu.setText(strings3.get(position));
            // Example: row 2 "好评" gives sort_typeT "3", which MerchantList sends as "4".
            sort_typeT = (position + 1) + "";
            MerchantList(area_idT, sort_typeT, radiusT);
        }

    }

    /**
     * listview显示
     *
     * @param position 哪个ListView
     */
    private void ListViewVisibility(int position) {
        // Hides the other two groups' lists and clears their open flags, keeping the clicked
        // group's own flag so that onClick can toggle it.
        if (position == 0) {
            quanchengCount = 0;
            paixuCount = 0;
            lv_business_quancheng1.setVisibility(View.GONE);
            lv_business_quancheng2.setVisibility(View.GONE);
            lv_business_paixu.setVisibility(View.GONE);
        } else if (position == 1) {
            meishiCount = 0;
            paixuCount = 0;
            lv_business_meishi1.setVisibility(View.GONE);
            lv_business_meishi2.setVisibility(View.GONE);
            lv_business_paixu.setVisibility(View.GONE);
        } else if (position == 2) {
            quanchengCount = 0;
            meishiCount = 0;
            lv_business_meishi1.setVisibility(View.GONE);
            lv_business_meishi2.setVisibility(View.GONE);
            lv_business_quancheng1.setVisibility(View.GONE);
            lv_business_quancheng2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening a group shows only its first-level list; closing it also hides its second-level
        // list.
        if (v.getId() == R.id.ll_meishi_bg) {//美食外卖
            filterGroup = 0;
            ListViewVisibility(0);
            if (meishiCount == 0) {
                lv_business_meishi1.setVisibility(View.VISIBLE);
                meishiCount = 1;
                TextColor(0);
            } else {
                lv_business_meishi1.setVisibility(View.GONE);
                lv_business_meishi2.setVisibility(View.GONE);
                TextColor(999);
                meishiCount = 0;
            }
        } else if (v.getId() == R.id.ll_quancheng_bg) {//商圈
            filterGroup = 1;
            ListViewVisibility(1);
            if (quanchengCount == 0) {
                lv_business_quancheng1.setVisibility(View.VISIBLE);
                TextColor(1);
                quanchengCount = 1;
            } else {
                lv_business_quancheng1.setVisibility(View.GONE);
                lv_business_quancheng2.setVisibility(View.GONE);
                TextColor(999);
                quanchengCount = 0;
            }
        } else if (v.getId() == R.id.ll_paixu_bg) {//排序
            filterGroup = 2;
            ListViewVisibility(2);
            if (paixuCount == 0) {
                lv_business_paixu.setVisibility(View.VISIBLE);
                TextColor(2);
                paixuCount = 1;
            } else {
                lv_business_paixu.setVisibility(View.GONE);
                TextColor(999);
                paixuCount = 0;
            }
        }
    }

    /**
     * This is shared by lv_business_meishi1 and lv_business_quancheng1, and filterGroup tells the two apart.
     * regionIndex is stored in both modes.
     */
    AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            regionIndex = position;
            if (filterGroup == 0) {
                // Shows the categories of the tapped group in the shared second-level list.
                styles.removeAll(styles);
                // The groups come with the first answer; before it the second-level list is empty.
                if (position < styless.size())
                    styles.addAll(styless.get(position));
                businessDeliciousAdapte.notifyDataSetChanged();
                lv_business_meishi2.setVisibility(View.VISIBLE);
            } else {
                // In area mode, row 1 only opens the distance list. Any other row applies its
                // area at once with the radius cleared and closes every dropdown.
                if (position == 1) {
                    lv_business_quancheng2.setVisibility(View.VISIBLE);

                } else {
                    lv_business_meishi1.setVisibility(View.GONE);
                    lv_business_meishi2.setVisibility(View.GONE);
                    lv_business_quancheng1.setVisibility(View.GONE);
                    lv_business_quancheng2.setVisibility(View.GONE);
                    lv_business_paixu.setVisibility(View.GONE);
                    tv_business_addr.setText(regionBeans.get(position).getArea_name());
                    radiusT = "";
                    area_idT = regionBeans.get(position).getArea_id();
                    thisPage = 1;
                    MerchantList(area_idT, sort_typeT, radiusT);
                    //重置颜色
                    TextColor(999);
                }
                // Both area branches load the distance choices into styles, so the shared
                // second-level list shows radii when lv_business_quancheng2 opens.
                styles.removeAll(styles);
                styles.addAll(styleTypeBeans);
                businessDeliciousAdapte.notifyDataSetChanged();


            }
        }
    };
    /**
     * This is shared by the two second-level lists and the sort list. It closes everything, and
     * TextReplace then reads position according to filterGroup.
     */
    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //二级列表条目点击事件
            lv_business_meishi1.setVisibility(View.GONE);
            lv_business_meishi2.setVisibility(View.GONE);
            lv_business_quancheng1.setVisibility(View.GONE);
            lv_business_quancheng2.setVisibility(View.GONE);
            lv_business_paixu.setVisibility(View.GONE);
            // TextReplace resets the flags, colours and thisPage, then fetches with the new
            // filter.
            TextReplace(position);
        }
    };

}
