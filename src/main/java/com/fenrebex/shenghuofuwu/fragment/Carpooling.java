/*
 * Shows a paged list of carpool posts for the city held in Util's static fields, which also supply
 * the user id and location. carpoolList posts a request with code 101. Getsuccess replaces the
 * list when the page is 1 and appends otherwise. The visible rl_jiazai footer marks a next-page
 * load that is in flight. Choosing a city in the popup updates Util, calls Util.setRerfWhole1 and
 * Util.setRerfWhole3, and reloads page 1. GetRerfWhole2 is the callback through which Util makes
 * this fragment reload the same way. initView must run before initData, which uses the list and
 * refresh views it finds.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.AddCarpooling;
import com.fenrebex.shenghuofuwu.activity.CarpoolDetails;
import com.fenrebex.shenghuofuwu.activity.LogInActivity;
import com.fenrebex.shenghuofuwu.activity.MoreOptionsActivity;
import com.fenrebex.shenghuofuwu.adapte.CityaAdapte;
import com.fenrebex.shenghuofuwu.adapte.HomeCarpoolingAdapte;
import com.fenrebex.shenghuofuwu.bean.CarpoolingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Carpooling extends BaseFragment implements View.OnClickListener ,Util.OnRerfWholeer2{
    public static int count = 0;//置为1时下次onResume刷新列表
    private android.view.View view;
    PopupWindow popupWindow;//选择城市
    private TextView bt_city;
    private ListView lv_carpooling;
    private ImageView iv_carpooling_add;
    private SwipeRefreshLayout mSwipeRefresh;
    private HomeCarpoolingAdapte homeCarpoolingAdapte;
    private List<CarpoolingBean> carpoolingBeans;
    private RelativeLayout rl_jiazai;
    private ListView lv_city;
    private RelativeLayout rl_city_bg;
    private CityaAdapte cityaAdapte;
    private Button bt_quxiao;

    /**
     * Total page count from the last reply. While it is 0, before any reply, the check thisPage <
     * maxPage fails, so scrolling cannot request page 2.
     */
    private int maxPage = 0;
    /**
     * The page that was last requested; a reset to 1 makes the next reply replace the list instead
     * of appending to it.
     */
    private int thisPage = 1;
    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carpooling_frgment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), so it can only run once onCreateView has returned a view,
        // which is already true here.
        initView();
        initData();
        // The city label is filled from Util before the first request, which also reads
        // Util.district_id.
        bt_city.setText(Util.district_city);
        carpoolList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (count==1){
            // Cleared before reloading so one flag gives exactly one reload, from page 1.
            count = 0;
            thisPage = 1;
            carpoolList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to Util as its Util.OnRerfWholeer2, so Util can later call
        // GetRerfWhole2.
        Util.setOnRerfWhole2(this);
    }
    private void initView(){
        // The popup has its own layout, separate from the fragment's view, so its list and button
        // are looked up on that view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_city, null);
        lv_city = ((ListView) view
                .findViewById(R.id.lv_city));
        bt_quxiao = ((Button) view
                .findViewById(R.id.bt_quxiao));
        bt_quxiao.setOnClickListener(this);
        // The popup is made MATCH_PARENT in both directions, so it covers the whole window when
        // shown.
        popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的步骤
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        bt_city = ((TextView) getView().findViewById(R.id.bt_city));
        lv_carpooling = ((ListView) getView().findViewById(R.id.lv_carpooling));
        iv_carpooling_add = ((ImageView) getView().findViewById(R.id.iv_carpooling_add));
        mSwipeRefresh = ((SwipeRefreshLayout) getView().findViewById(R.id.mSwipeRefresh));
        rl_jiazai = ((RelativeLayout) getView().findViewById(R.id.rl_jiazai));


        // The adapter wraps Util.cityBeans as it stands now; GetRerfWhole2 builds a new adapter
        // when the city list changes.
        cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
        lv_city.setAdapter(cityaAdapte);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // Util is updated before carpoolList runs, because the request reads
                // Util.district_id.
                Util.district_id = Util.cityBeans.get(position).getArea_id();
                Util.district_city = Util.cityBeans.get(position).getArea_name();
                bt_city.setText(Util.cityBeans.get(position).getArea_name());
               // A new city starts again from page 1, so the reply replaces the old city's posts.
               thisPage = 1;
                Util.setRerfWhole1();
                Util.setRerfWhole3();
                carpoolList();
            }
        });



        rl_city_bg = (RelativeLayout) getView().findViewById(R.id.rl_city_bg);
        rl_city_bg.setOnClickListener(this);

        getView().findViewById(R.id.tv_gengduo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // An empty Util.uuid opens LogInActivity; any other value opens
                // MoreOptionsActivity.
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(getActivity(), LogInActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MoreOptionsActivity.class));
                }


            }
        });
        iv_carpooling_add.setOnClickListener(this);

        lv_carpooling.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // position indexes carpoolingBeans directly, which works because the adapter shows
                // that same list in order.
                startActivity(new Intent(getActivity(), CarpoolDetails.class).putExtra("id",carpoolingBeans.get(position).getCarpool_id()));
            }
        });
        lv_carpooling.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 10 rows shown, the last visible position is 9, which equals
                // getCount() - 1. If thisPage is 1 and maxPage is 3 and the footer is gone, page 2
                // is requested. The footer check blocks a second request while one is still
                // pending. The check runs on every scroll state change, including when scrolling
                // stops.
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage++;
                    carpoolList();
                    // The footer is shown on the main thread right after the request goes out,
                    // before any callback can run, so GetFail and Getsuccess always see it.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData(){
        // The adapter holds this exact list object, and Getsuccess changes it in place and then
        // notifies the adapter.
        carpoolingBeans = new ArrayList<CarpoolingBean>();
        homeCarpoolingAdapte = new HomeCarpoolingAdapte(getActivity(),carpoolingBeans);
        lv_carpooling.setAdapter(homeCarpoolingAdapte);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                thisPage = 1;
                carpoolList();
            }
        });
    }

    private void carpoolList(){
        // The refresh spinner is turned off as soon as a request starts, not when its reply
        // arrives.
        mSwipeRefresh.setRefreshing(false);
        RequestParams params = new RequestParams();
        // user_uuid is sent only when it is not empty; the location and area fields are always
        // sent.
        if (!Util.uuid.equals("")){
            params.put("user_uuid",Util.uuid);
        }
        params.put("user_lat",Util.lat);
        params.put("user_lng",Util.lng);
        params.put("district_id", Util.district_id);
        params.put("change_area_id",Util.area_id);
        params.put("p",thisPage);
        // 101 is the request code that Getsuccess checks before it parses the reply.
        Post(Util.CARPOOLLIST,params,101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible rl_jiazai means a next page failed: thisPage steps back so the next scroll
        // asks for that page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
        }
        // The footer is hidden after any failure, so the scroll check can fire again.
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // Only replies to request code 101 are handled; any other code is ignored.
        if (what == 101){
            rl_jiazai.setVisibility(View.GONE);
            // The reply must carry a "list" array, because a missing key leaves jsonArray null.
            // fastjson's getIntValue gives 0 for a missing "page", which stops further paging.
            JSONObject jsonObject = JSON.parseObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            maxPage = jsonObject.getIntValue("page");
            if (thisPage == 1) {
                // Removing the list's own elements empties it while keeping the object that the
                // adapter holds.
                carpoolingBeans.removeAll(carpoolingBeans);
            }
            // Each page's entries are turned back into a JSON string and then mapped to
            // CarpoolingBean objects before they are appended.
            carpoolingBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(), CarpoolingBean.class));
            homeCarpoolingAdapte.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        if(v.getId() == R.id.iv_carpooling_add){
            if (Util.uuid.equals("")){
                startActivity(new Intent(getActivity(),LogInActivity.class));
            }else {
                startActivity(new Intent(getActivity(),AddCarpooling.class));
            }

        }else if (v.getId() == R.id.rl_city_bg){
            // The popup is shown centred over the window that holds v.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }else if (v.getId() == R.id.bt_quxiao){
            popupWindow.dismiss();
        }
    }

    @Override
    public void GetRerfWhole2() {
        Log.e("====",Util.district_city);
        bt_city.setText(Util.district_city);
        cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
        lv_city.setAdapter(cityaAdapte);
        thisPage = 1;
        carpoolList();
    }
}
