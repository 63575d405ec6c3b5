/*
 * Drives the home screen. On activity creation it posts a home-page request, and the reply (code
 * 101) fills the banner pager, the recommended-goods grid and the seminar grid, and stores the
 * area id and name in Util's static fields. Each 101 reply also requests the district list (code
 * 104); that reply fills Util.cityBeans and, once index exceeds 2, picks the first district and
 * calls Util's three refresh hooks. A background thread posts banner indexes to viewHandler every
 * 3 seconds, and the page listener keeps atomicInteger in step with swipes. Resuming with the
 * static count set to 1 saves the city (code 102) and, on success, reloads the page.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.BusinessAcitivty;
import com.fenrebex.shenghuofuwu.activity.CityActivity;
import com.fenrebex.shenghuofuwu.activity.EventDetails;
import com.fenrebex.shenghuofuwu.activity.LogInActivity;
import com.fenrebex.shenghuofuwu.activity.ChatMainActivity;
import com.fenrebex.shenghuofuwu.activity.SearchActivity;
import com.fenrebex.shenghuofuwu.adapte.HomeQitaAdapte;
import com.fenrebex.shenghuofuwu.adapte.HomeRecommendedAdapte;
import com.fenrebex.shenghuofuwu.adapte.MyQAdapter;
import com.fenrebex.shenghuofuwu.bean.CityBean;
import com.fenrebex.shenghuofuwu.bean.HomeBean;
import com.fenrebex.shenghuofuwu.bean.SeminarBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.ChildRadioGroup;
import com.fenrebex.shenghuofuwu.widget.InsideViewPager;
import com.fenrebex.shenghuofuwu.widget.SourcePanel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Home extends BaseFragment implements View.OnClickListener, Util.GetHomeer {
    private View homeView;
    private List<HomeBean> homeBeans;
    private List<SeminarBean> seminarBeans;
    private LinearLayout ll_meishi_bg, ll_guoshu_bg, ll_muying_bg, ll_xianhua_bg;
    private String merchant_type_id = "1";
    private SourcePanel sp_home_list, sp_home_qita;
    private List<String> strings;
    private HomeRecommendedAdapte homeRecommendedAdapte;
    private HomeQitaAdapte homeQitaAdapte;
    private TextView bt_city;
    private ImageView search_bar;
    ViewGroup group;
    private ImageView[] tips;
    private InsideViewPager viewPager;
    /**
     * Current banner page. It is shared by the background scroll thread and the UI-thread page
     * listener, which is why it is atomic.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     * Cleared in onDestroy. It is volatile so the banner thread sees the change and leaves its
     * loop.
     */
    private volatile boolean isContinue = true;
    private Thread bannerThread;
    /**
     * Static flag read by onResume. When it is 1, the next resume sends the city to the server
     * once.
     */
    public static int count = 0;

    private ScrollView sl_home;
    /**
     * Counts 101 and 104 replies together. The first 101 reply (index 1) alone copies the default
     * district, and a 104 reply acts on the district list only once index passes 2.
     */
    private int index = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_home, null);
        return homeView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with Util, so that a GetHome call made elsewhere can trigger a reload here.
        Util.setGetHomeer(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before homepageShow, because its reply writes into the lists and
        // grids that initView sets up.
        initView();
        homepageShow();
    }

    private void initView() {
        homeBeans = new ArrayList<>();
        // Resets the shared district list that 104 replies fill and the Journalism popup reads.
        Util.cityBeans = new ArrayList<>();
        strings = new ArrayList<>();
        seminarBeans = new ArrayList<>();
        sp_home_qita = (SourcePanel) getView().findViewById(R.id.sp_home_qita);
        search_bar = (ImageView) getView().findViewById(R.id.search_bar);
        bt_city = (TextView) getView().findViewById(R.id.bt_city);
        sl_home = (ScrollView) getView().findViewById(R.id.sl_home);
        ll_guoshu_bg = (LinearLayout) getView().findViewById(R.id.ll_guoshu_bg);
        ll_muying_bg = (LinearLayout) getView().findViewById(R.id.ll_muying_bg);
        ll_xianhua_bg = (LinearLayout) getView().findViewById(R.id.ll_xianhua_bg);
        getView().findViewById(R.id.ll_tongcheng_bg).setOnClickListener(this);
        getView().findViewById(R.id.rl_city_bg).setOnClickListener(this);
        ll_guoshu_bg.setOnClickListener(this);
        ll_muying_bg.setOnClickListener(this);
        ll_xianhua_bg.setOnClickListener(this);
        search_bar.setOnClickListener(this);
        sp_home_list = (SourcePanel) getView().findViewById(R.id.sp_home_list);
        homeRecommendedAdapte = new HomeRecommendedAdapte(getActivity(), homeBeans);
        sp_home_list.setAdapter(homeRecommendedAdapte);
        homeQitaAdapte = new HomeQitaAdapte(getActivity(), seminarBeans);
        sp_home_qita.setAdapter(homeQitaAdapte);
        sp_home_qita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BusinessAcitivty.class);
                // Sends position + 1, so the first seminar opens with count "1", the same value
                // the first category tile sends in onClick.
                intent.putExtra("count", (position + 1) + "");
                intent.putExtra("area_id", Util.area_id);
                startActivity(intent);
            }
        });
        sp_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventDetails.class);
                // The grid has no header, so position indexes homeBeans directly.
                intent.putExtra("good_id", homeBeans.get(position).getGood_id());
                startActivity(intent);
            }
        });
        // Sizes the seminar grid for two columns before any data arrives; Getsuccess resizes it
        // again after each home reply.
        setListViewHeightBasedOnChildren(sp_home_qita, 2);
        ll_meishi_bg = (LinearLayout) getView().findViewById(R.id.ll_meishi_bg);
        group = (ViewGroup) getView().findViewById(R.id.viewGroup);
        viewPager = (InsideViewPager) getView().findViewById(R.id.viewPager);
        ll_meishi_bg.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner loop, and the interrupt cuts short its 3 s sleep so the thread ends
        // promptly.
        isContinue = false;
        if (bannerThread != null) {
            bannerThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before the request, so a repeated resume does not send the city again.
        if (count == 1) {
            count = 0;
            EditAreaId();
        }
    }


    /**
     * Saves the currently chosen Util.city for this user on the server. The reply is handled as
     * code 102 in Getsuccess.
     */
    private void EditAreaId() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("city", Util.city);
        Post(Util.EDITAREAID, params, 102);
    }

    /**
     * Sets the grid height to the summed height of its rows, measuring one item per row.
     *
     * @param listView the grid to resize
     * @param numColumns number of columns
     */
    public static void setListViewHeightBasedOnChildren(GridView listView, int numColumns) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Example: 5 items in 2 columns measures items 0, 2 and 4, which adds up three rows.
        for (int i = 0; i < listAdapter.getCount(); i+=numColumns) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // An adapter with no items gives a height of 0.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Builds the page indicator dots, binds the banner images and starts the auto-scroll thread.
     *
     * @param datas banner image urls
     */
    private void Banner(List<String> datas) {
        // One dot per banner url. onPageSelected indexes this array by page position.
        tips = new ImageView[datas.size()];
        // Removes the dots from a previous load, so repeated home replies do not stack them.
        group.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            ChildRadioGroup.LayoutParams layoutParams = new ChildRadioGroup.LayoutParams(20, 20);
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(20, 0, 20, 0);
            tips[i] = imageView;
            // The first dot starts selected, matching the pager's first page.
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
            }
            group.addView(tips[i]);
        }

        viewPager.setAdapter(new MyQAdapter(getActivity(), datas));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Each pass posts the current index to the UI handler and then advances it. atomicOption
        // sleeps 3 s per pass. Only the first call to Banner starts the thread; it runs until
        // onDestroy clears isContinue.
        if (bannerThread == null) {
            bannerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isContinue) {
                        viewHandler.sendEmptyMessage(atomicInteger.get());
                        atomicOption();
                    }
                }
            });
            bannerThread.start();
        }

    }

    /**
     * Advances the banner index, wrapping to the start, then waits 3 seconds.
     */
    private void atomicOption() {
        atomicInteger.incrementAndGet();
        // Wraps past the last page. Example: with 3 banners, index 2 becomes 3, which exceeds 2,
        // so 3 is subtracted and the index returns to 0.
        if (atomicInteger.get() > strings.size() - 1) {
            atomicInteger.getAndAdd(-strings.size());
        }
        try {
            // Runs on the background thread. An interrupt only ends the wait; the loop then checks
            // isContinue.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Switches the banner page on the UI thread.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the page index sent from the banner thread.
            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the shared index with manual swipes, so auto-scrolling continues from the page
            // the user chose.
            atomicInteger.getAndSet(position);
            // Marks the selected dot and resets every other one. The loop runs over the banner
            // list, which is also what tips was sized from.
            for (int i = 0; i < strings.size(); i++) {
                tips[position].setBackgroundResource(R.mipmap.xuanzhong);
                if (position != i) {
                    tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
                }
            }
        }
    }

    /**
     * Requests the home page for the user's coordinates. area_id is sent only once a reply has
     * stored one, and the answer comes back as code 101.
     */
    public void homepageShow() {
        RequestParams params = new RequestParams();
        params.put("user_lng", Util.lng);
        params.put("user_lat", Util.lat);
        if (Util.area_id != null)
            params.put("area_id", Util.area_id);
        Post(Util.HOMEPAGESHOW, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            index++;
            // Stores the returned area and requests its district list (104) before the lists below
            // are rebuilt.
            Util.area_id = jsonObject.getString("area_id");
            changedAreaList(Util.area_id);
            // The area name also becomes the shared Util.city, which EditAreaId later sends.
            bt_city.setText(jsonObject.getString("area_name"));
            Util.city = jsonObject.getString("area_name");
            JSONArray recommendArray = jsonObject.getJSONArray("recommend_good");
            JSONArray seminarArray = jsonObject.getJSONArray("seminar");
            JSONArray bannerArray = jsonObject.getJSONArray("banner");
            // removeAll on the list itself empties it. All three lists are then refilled from this
            // reply.
            strings.removeAll(strings);
            homeBeans.removeAll(homeBeans);
            seminarBeans.removeAll(seminarBeans);
            for (int j = 0; j < bannerArray.size(); j++) {
                // Each banner entry is prefixed with HOME_HEAD to form the image address the pager
                // loads.
                strings.add(Util.HOME_HEAD + bannerArray.get(j));
            }
            // Only the first home reply seeds the default district; later replies leave the
            // current choice alone.
            if (index == 1) {
                Util.district_city = jsonObject.getString("default_district_area_name");
                Util.district_id = jsonObject.getString("default_district_area_id");
            }
            // The same strings list backs the pager adapter and bounds the auto-scroll wrap in
            // atomicOption.
            Banner(strings);
            homeBeans.addAll(JSONArray.parseArray(recommendArray.toJSONString(), HomeBean.class));
            seminarBeans.addAll(JSONArray.parseArray(seminarArray.toJSONString(), SeminarBean.class));
            homeRecommendedAdapte.notifyDataSetChanged();
            // Heights are measured after the lists are refilled, since the measurement reads the
            // adapters' current items. The recommended grid uses 3 columns and the seminar grid
            // uses 2.
            setListViewHeightBasedOnChildren(sp_home_list, 3);
            homeRecommendedAdapte.notifyDataSetChanged();
            homeQitaAdapte.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(sp_home_qita, 2);
            homeQitaAdapte.notifyDataSetChanged();
            sl_home.smoothScrollTo(0, 20);
        } else if (what == 102) {
            // Only status 1 switches to the returned area and reloads the home page, whose own
            // reply requests the district list again.
            if (jsonObject.getIntValue("status") == 1) {
                Util.area_id = jsonObject.getString("change_area_id");
                changedAreaList(Util.area_id);
                homepageShow();
                bt_city.setText(Util.city);
            }
        } else if (what == 104) {
            index++;
            // The shared list is cleared and refilled in place, so the object passed to
            // CityaAdapte stays the same.
            Util.cityBeans.removeAll(Util.cityBeans);
            Util.cityBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("district_area_list").toJSONString(), CityBean.class));
            // After the first load, a new district list resets the chosen district to its first
            // entry and fires the three refresh hooks registered in Util.
            if (index > 2) {
                Util.district_city = Util.cityBeans.get(0).getArea_name();
                Util.district_id = Util.cityBeans.get(0).getArea_id();
                Util.setRerfWhole1();
                Util.setRerfWhole2();
                Util.setRerfWhole3();
                Log.e("====", Util.district_city + "=====" + Util.district_id);
            }
        }
    }

    /**
     * Asks for the districts of the given area; the reply is code 104.
     */
    private void changedAreaList(String area) {
        RequestParams params = new RequestParams();
        params.put("change_area_id", area);
        Post(Util.CHANGEDAREALIST, params, 104);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The four category tiles open BusinessAcitivty with count "1" to "4" plus the current
        // area id.
        switch (v.getId()) {
            case R.id.ll_meishi_bg:
                intent.setClass(getActivity(), BusinessAcitivty.class);
                intent.putExtra("count", "1");
                intent.putExtra("area_id", Util.area_id);
                startActivity(intent);
                break;
            case R.id.rl_city_bg:
                intent.setClass(getActivity(), CityActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_guoshu_bg:
                intent.setClass(getActivity(), BusinessAcitivty.class);
                intent.putExtra("count", "2");
                intent.putExtra("area_id", Util.area_id);
                startActivity(intent);
                break;
            case R.id.ll_muying_bg:
                intent.setClass(getActivity(), BusinessAcitivty.class);
                intent.putExtra("count", "3");
                intent.putExtra("area_id", Util.area_id);
                startActivity(intent);
                break;
            case R.id.ll_xianhua_bg:
                intent.setClass(getActivity(), BusinessAcitivty.class);
                intent.putExtra("count", "4");
                intent.putExtra("area_id", Util.area_id);
                startActivity(intent);
                break;
            case R.id.search_bar:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;


            case R.id.ll_tongcheng_bg:
                // A non-empty uuid opens chat; otherwise the login screen opens.
                if (!Util.uuid.equals("")) {
                    intent.setClass(getActivity(), ChatMainActivity.class);
                } else {
                    intent.setClass(getActivity(), LogInActivity.class);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Called through Util. It reloads only while no banner urls are held, so a page that has
     * already loaded is not fetched again.
     */
    @Override
    public void GetHome() {
        if (strings.size() == 0)
            homepageShow();
    }
}
