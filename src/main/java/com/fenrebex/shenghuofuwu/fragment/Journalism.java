/*
 * Shows a paged news list for the district stored in Util, with a header image for the latest item
 * and a popup for picking another district from Util.cityBeans. Each NewList call posts the
 * district id and thisPage, and the reply (code 101) replaces the list for page 1 or appends to it
 * for later pages, while lists gathers each item's first image in step with journalisms.
 * Pull-to-refresh, a district pick, a resume with count set to 1 and the GetRerfWhole3 callback
 * from Util all reset the list to page 1. Scrolling to the end loads the next page, and the
 * rl_jiazai footer marks a load in flight.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.LogInActivity;
import com.fenrebex.shenghuofuwu.activity.NewsDetails;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.adapte.CityaAdapte;
import com.fenrebex.shenghuofuwu.adapte.HomeJournalismAdapte;
import com.fenrebex.shenghuofuwu.bean.JournalismBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Journalism extends BaseFragment implements View.OnClickListener, Util.OnRerfWholeer3 {
    private View homeView;
    private HomeJournalismAdapte homeJournalismAdapte;
    private ListView lv_journalisn, lv_city;
    private List<JournalismBean> journalisms;
    private RelativeLayout rl_city_bg;
    private TextView bt_city;
    private RelativeLayout rl_jiazai;
    private CityaAdapte cityaAdapte;
    /**
     * Id of the latest news shown in the header; it stays empty until a reply sets it.
     */
    private String news_id = "";

    /**
     * First image of each news item, kept at the same index as its entry in journalisms.
     */
    private List<String> lists;
    private ImageView iv_journalism_item_header_icon;
    private Button bt_quxiao;
    private View view;
    PopupWindow popupWindow;
    /**
     * Page count from the last reply. Next pages are requested only while thisPage is below it.
     */
    private int maxPage = 0;
    /**
     * Static flag read by onResume. When it is 1, the next resume reloads page 1 once.
     */
    public static int count = 0;
    private int thisPage = 1;
    private SwipeRefreshLayout mSwipeRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_journalisn, null);
        return homeView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lists = new ArrayList<>();
        inintView();
        // The district name comes from Util, where Home's first reply sets it.
        bt_city.setText(Util.district_city);
        NewList(Util.district_city);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers as Util's third refresh listener, so a district change made elsewhere reloads
        // this list.
        Util.setOnRerfWhole3(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (count == 1) {
            count = 0;
            // Reloads start from page 1 so the reply replaces the list rather than appending to
            // it.
            thisPage = 1;
            NewList(Util.district_city);
        }

    }

    private void inintView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_city, null);
        lv_city = (ListView) view.findViewById(R.id.lv_city);
        bt_quxiao = (Button) view.findViewById(R.id.bt_quxiao);
        bt_quxiao.setOnClickListener(this);
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A background drawable is needed so touches outside dismiss the popup
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        bt_city = (TextView) getView().findViewById(R.id.bt_city);
        rl_city_bg = (RelativeLayout) getView().findViewById(R.id.rl_city_bg);
        rl_city_bg.setOnClickListener(this);
        // The popup lists the shared districts that Home fills from its 104 replies.
        cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
        lv_city.setAdapter(cityaAdapte);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The picked district becomes the shared one. Hooks 1 and 2 update the other
                // screens, and this screen reloads itself from page 1.
                Util.district_id = Util.cityBeans.get(position).getArea_id();
                Util.district_city = Util.cityBeans.get(position).getArea_name();
                bt_city.setText(Util.cityBeans.get(position).getArea_name());
                Util.setRerfWhole1();
                Util.setRerfWhole2();
                thisPage = 1;
                NewList(Util.district_city);
            }
        });
        journalisms = new ArrayList<>();
        lv_journalisn = (ListView) getView().findViewById(R.id.lv_journalisn);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.journalism_item_header, null);
        rl_jiazai = (RelativeLayout) getView().findViewById(R.id.rl_jiazai);
        iv_journalism_item_header_icon = (ImageView) headerView.findViewById(R.id.iv_journalism_item_header_icon);
        homeJournalismAdapte = new HomeJournalismAdapte(getActivity(), journalisms, lists);

        // The header takes position 0, so list positions run one ahead of journalisms.
        lv_journalisn.addHeaderView(headerView);
        lv_journalisn.setAdapter(homeJournalismAdapte);
        mSwipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                thisPage = 1;
                NewList(Util.district_city);
            }
        });
        lv_journalisn.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when the last row is visible (the count includes the
                // header), more pages remain and no load is in flight. Example: with maxPage 3,
                // thisPage moves from 1 to 2.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage++;
                    NewList(Util.district_city);
                    // Showing the footer blocks further page loads until the reply or a failure
                    // hides it.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_journalisn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which opens the latest news once its id is known.
                if (position == 0) {
                    if (news_id != null && !news_id.equals("")) {
                        startActivity(new Intent(getActivity(), NewsDetails.class).putExtra("id", news_id));
                    }

                } else {
                    startActivity(new Intent(getActivity(), NewsDetails.class).putExtra("id", journalisms.get(position - 1).getNews_id()));
                }

            }
        });
        getView().findViewById(R.id.tianjia).setOnClickListener(this);
    }

    private void NewList(String city) {
        // Stops the pull-to-refresh spinner as soon as the request goes out.
        mSwipeRefresh.setRefreshing(false);
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        // The request is keyed by Util.district_id and thisPage; the reply is code 101.
        params.put("news_area_id", Util.district_id);
        params.put("p", thisPage);
        Post(Util.NEWLIST, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible footer means a next page failed: thisPage steps back and the footer is hidden,
        // so that scrolling requests the same page again.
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
            rl_jiazai.setVisibility(View.GONE);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // Page 1 replaces the list; later pages append to it.
            if (thisPage == 1) {
                journalisms.removeAll(journalisms);
            }
            maxPage = jsonObject.getIntValue("page");
            journalisms.addAll(JSONArray.parseArray(jsonArray.toJSONString(), JournalismBean.class));

            if (thisPage == 1) {
                lists.removeAll(lists);
            }
            for (int j = 0; j < jsonArray.size(); j++) {
                // Only the first image of each item is kept.
                lists.add(jsonArray.getJSONObject(j).getJSONArray("news_img").getString(0));
            }

            // The adapter holds both lists, so it only needs telling; the list keeps its place.
            homeJournalismAdapte.notifyDataSetChanged();
            // The header shows the reply's new_news item. Its image address is HOME_HEAD plus
            // news_img, and the launcher icon is shown if the load fails.
            news_id = jsonObject.getJSONObject("new_news").getString("news_id");
            Glide
                    .with(getActivity())
                    .load(Util.HOME_HEAD + jsonObject.getJSONObject("new_news").getString("news_img"))
                    .error(R.drawable.ic_launcher)
                    .centerCrop()
                    .into(iv_journalism_item_header_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjia:
                // Posting needs a login, so an empty uuid opens the login screen instead.
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(getActivity(), LogInActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ReleaseActivity.class).putExtra("count", "2"));
                }

                break;
            case R.id.rl_city_bg:
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.bt_quxiao:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void GetRerfWhole3() {
        Log.e("====", Util.district_city);
        bt_city.setText(Util.district_city);
        // The adapter is rebuilt around the current Util.cityBeans object, which Home.initView can
        // replace with a new list.
        cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
        lv_city.setAdapter(cityaAdapte);
        thisPage = 1;
        NewList(Util.district_city);
    }

}
