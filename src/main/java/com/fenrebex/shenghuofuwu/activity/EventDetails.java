/*
 * Shows one goods item. On creation it wires the views and posts the good_id from the launching
 * intent. Getsuccess then fills the banner pager, the rating, the price and merchant labels, the
 * comment list and an embedded introduction page from the reply. The first entry of
 * goodDetailBeans is the state that the cart, favourite, checkout and share actions read, and each
 * of them does nothing until that list has been filled. Getsuccess tells replies apart by the
 * request code 101, 102 or 103 that was handed to Post.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.EventDetailsAdapte;
import com.fenrebex.shenghuofuwu.adapte.MyQAdapter;
import com.fenrebex.shenghuofuwu.bean.GoodCommentListBean;
import com.fenrebex.shenghuofuwu.bean.GoodDetailBean;
import com.fenrebex.shenghuofuwu.utils.SelectbianjiPopupWindow;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.ChildRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the map, share, favourite, cart and checkout views. The More Reviews row and
 * the phone icon use their own listeners.
 */
public class EventDetails extends BaseActivity implements View.OnClickListener {
    private ScrollView sc_event;
    private LinearLayout ll_shar, ll_event_shoucang, ll_event_qujiesuan, ll_event_gouwu;
    private TextView tv_event_title, tv_event_name, tv_event_money, tv_event_money1, tv_event_yishou;
    private TextView tv_event_renjun, tv_event_shangjia, tv_event_addr, tv_event_km, tv_event_pinfenshu, tv_event_pinjiashu;
    private RatingBar rb_details_orders_rank;
    ViewGroup group;
    private ViewPager viewPager;
    /**
     * Indicator dots, one per banner image, where index i matches pager page i.
     */
    private ImageView[] tips;
    List<String> urls;
    private ListView lv_event_details;
    private List<GoodCommentListBean> goodCommentListBeans;
    private EventDetailsAdapte eventDetailsAdapte;
    private WebView wb_recipes_company;
    private List<GoodDetailBean> goodDetailBeans;
    private ImageView iv_event_phone, iv_shoucang;
    /**
     * Stays "" until the detail reply arrives, so tapping the phone icon before then opens the
     * dialer with an empty number.
     */
    private String phone = "";
    private SelectbianjiPopupWindow selectbianjiPopupWindow;
    private List<String> strings;
    /**
     * "1" means favourited, shown with the youxing icon. It is first set from the detail reply and
     * then flipped locally after each successful favourite request.
     */
    private String good_collection_status="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        initView();
    }

    private void initView() {
        // The lists are created before the adapter and the reply handler use them, so addAll in
        // Getsuccess never runs on null.
        goodDetailBeans = new ArrayList<>();
        goodCommentListBeans = new ArrayList<>();
        urls = new ArrayList<>();
        findViewById(R.id.rl_gengduo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the rating as float text (4.5 becomes "4.5") and the score and count
                // labels exactly as shown, suffixes included. good_id is forwarded unchanged from
                // this screen's own intent.
                startActivity(new Intent(mContext, MoreEvaluationActivity.class).putExtra("good_id", getIntent().getStringExtra("good_id"))
                        .putExtra("num", "" + rb_details_orders_rank.getRating())
                        .putExtra("fen", tv_event_pinfenshu.getText().toString())
                        .putExtra("jia", tv_event_pinjiashu.getText().toString()));
            }
        });
        ll_shar = (LinearLayout) findViewById(R.id.ll_shar);
        ll_shar.setOnClickListener(this);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        ll_event_shoucang = (LinearLayout) findViewById(R.id.ll_event_shoucang);
        ll_event_qujiesuan = (LinearLayout) findViewById(R.id.ll_event_qujiesuan);
        rb_details_orders_rank = (RatingBar) findViewById(R.id.rb_details_orders_rank);
        tv_event_pinfenshu = (TextView) findViewById(R.id.tv_event_pinfenshu);
        tv_event_pinjiashu = (TextView) findViewById(R.id.tv_event_pinjiashu);
        ll_event_gouwu = (LinearLayout) findViewById(R.id.ll_event_gouwu);
        wb_recipes_company = (WebView) findViewById(R.id.wb_recipes_company);
        iv_event_phone = (ImageView) findViewById(R.id.iv_event_phone);
        tv_event_title = (TextView) findViewById(R.id.tv_event_title);
        tv_event_name = (TextView) findViewById(R.id.tv_event_name);
        tv_event_money = (TextView) findViewById(R.id.tv_event_money);
        tv_event_money1 = (TextView) findViewById(R.id.tv_event_money1);
        findViewById(R.id.ll_map).setOnClickListener(this);
        tv_event_yishou = (TextView) findViewById(R.id.tv_event_yishou);
        tv_event_renjun = (TextView) findViewById(R.id.tv_event_renjun);
        tv_event_shangjia = (TextView) findViewById(R.id.tv_event_shangjia);
        tv_event_addr = (TextView) findViewById(R.id.tv_event_addr);
        tv_event_km = (TextView) findViewById(R.id.tv_event_km);
        // The distance extra gets a km suffix, so "1.2" shows as "1.2km". Without the extra, the
        // layout's own text stays.
        if (getIntent().getStringExtra("distance") != null) {
            tv_event_km.setText(getIntent().getStringExtra("distance") + "km");
        }
        // Adds the strike-through flag to the existing paint flags, so the original price reads as
        // crossed out next to the current price.
        tv_event_money1.setPaintFlags(tv_event_money1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        sc_event = (ScrollView) findViewById(R.id.sc_event);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        lv_event_details = (ListView) findViewById(R.id.lv_event_details);
        eventDetailsAdapte = new EventDetailsAdapte(this, goodCommentListBeans);
        lv_event_details.setAdapter(eventDetailsAdapte);
        // This runs while the comment list is still empty.
        getTotalHeightofListView(lv_event_details);

        iv_event_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置跳转，到另一个页面，加一个flag
                EventDetails.this.startActivity(intent);
            }
        });
        sc_event.smoothScrollTo(0, 20);
        ll_event_gouwu.setOnClickListener(this);
        ll_event_qujiesuan.setOnClickListener(this);
        ll_event_shoucang.setOnClickListener(this);
        // Starts the detail request, and everything else on the screen is filled from its reply.
        goodDetail();
    }

    /**
     * Measures every row with no size limit and sets the list height to the sum of the rows plus
     * one divider between each pair. This lets a list inside a ScrollView show all its rows. For
     * example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304.
     */
    public static void getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new view for each row just
            // for measuring.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds one dot per URL, with the first one shown as selected, and then attaches the pager
     * adapter and the page listener. The dots and the pages come from the same list, so their
     * counts always match. group is appended to, not cleared.
     */
    private void Banner(List<String> strings) {
        tips = new ImageView[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 20x20 px with 20 px of padding on each side.
            imageView.setLayoutParams(new ChildRadioGroup.LayoutParams(20, 20));
            imageView.setPadding(20, 0, 20, 0);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
            }
            group.addView(tips[i]);
        }
        viewPager.setAdapter(new MyQAdapter(this, strings));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < tips.length; i++) {
                tips[position].setBackgroundResource(R.mipmap.xuanzhong);
                if (position != i) {
                    tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
                }
            }

        }
    }

    /**
     * Its reply is handled under code 101.
     */
    private void goodDetail() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("good_id", getIntent().getStringExtra("good_id"));
        Post(Util.GOODDETAIL, requestParams, 101);
    }

    /**
     * Adds one unit of the loaded good to the current user's cart. It returns early until the
     * detail reply has filled goodDetailBeans.
     */
    private void addToTrolley() {
        // details not loaded yet
        if (goodDetailBeans.size() == 0) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("good_id", goodDetailBeans.get(0).getGood_id());
        requestParams.put("good_sum", "1");
        requestParams.put("user_uuid", Util.uuid);
        Post(Util.ADDTOTROLLEY, requestParams, 102);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            // good_information must hold at least one item, because the banner and every label
            // below read index 0.
            JSONArray jsonArray = jsonObject.getJSONArray("good_information");
            JSONArray comment_jsonArray = jsonObject.getJSONArray("good_comment_list");
            JSONArray good_banner_jsonArray = jsonArray.getJSONObject(0).getJSONArray("good_banner");
            for (int i = 0; i < good_banner_jsonArray.size(); i++) {
                // Each banner path gets Util.HOME_HEAD in front, so a path p becomes HOME_HEAD +
                // p.
                urls.add(Util.HOME_HEAD + good_banner_jsonArray.get(i).toString());
            }
            Banner(urls);
            // The favourite status is read from the top level of the reply, not from the item, and
            // it sets the initial icon.
            good_collection_status=jsonObject.getString("good_collection_status");
            if (good_collection_status.equals("1")){
                iv_shoucang.setImageResource(R.mipmap.youxing);
            }else {
                iv_shoucang.setImageResource(R.mipmap.wuxing);
            }
            // The comments are appended to the list the adapter was given, and the
            // notifyDataSetChanged call below refreshes the rows.
            goodCommentListBeans.addAll(JSONArray.parseArray(comment_jsonArray.toJSONString(), GoodCommentListBean.class));
            // After this line goodDetailBeans is non-empty, which unlocks the cart, favourite,
            // checkout and share actions.
            goodDetailBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(), GoodDetailBean.class));
            eventDetailsAdapte.notifyDataSetChanged();
            tv_event_title.setText(goodDetailBeans.get(0).getGood_name());
            tv_event_name.setText(goodDetailBeans.get(0).getMerchant_name());
            tv_event_money.setText(goodDetailBeans.get(0).getGood_now_price());
            tv_event_money1.setText(goodDetailBeans.get(0).getGood_original_price());
            tv_event_yishou.setText("已售" + goodDetailBeans.get(0).getGood_sell_numbers());
            tv_event_renjun.setText("人均" + goodDetailBeans.get(0).getAverage_consumption() + "元");
            tv_event_addr.setText(goodDetailBeans.get(0).getMerchant_address());
            phone = goodDetailBeans.get(0).getMerchant_mobile();
            tv_event_shangjia.setText(goodDetailBeans.get(0).getMerchant_name());
            // The grade must be a numeric string, since parseFloat throws otherwise. "4.5" gives
            // 4.5 stars.
            rb_details_orders_rank.setRating(Float.parseFloat(goodDetailBeans.get(0).getGood_average_grade()));
            tv_event_pinfenshu.setText(goodDetailBeans.get(0).getGood_average_grade() + "分");
            tv_event_pinjiashu.setText(goodDetailBeans.get(0).getGood_grade_numbers() + "评价");
            WebSettings webSettings = wb_recipes_company.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false); // 设置禁止访问文件数据
            webSettings.setBuiltInZoomControls(true);
            // Loads the introduction page for this good_id. The share actions use the same URL.
            wb_recipes_company.loadUrl("http://" + Util.HOST + "/LifeService/index.php/Home/User/goodIntroduce/good_id/" + goodDetailBeans.get(0).getGood_id());
            // XWebView keeps links tapped on the page inside this view.
            wb_recipes_company.setWebViewClient(new EventDetails.XWebView());
        } else if (what == 102) {
            // The cart reply shows the server's msg, whatever the status.
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }else if (what == 103) {
            // The flag and the icon flip only when the status is 1, so a failed request leaves the
            // shown state unchanged. For example, "0" becomes "1" with the youxing icon.
            if (jsonObject.getIntValue("status") == 1) {
                if (good_collection_status.equals("1")){
                    good_collection_status="0";
                    iv_shoucang.setImageResource(R.mipmap.wuxing);
                }else {
                    iv_shoucang.setImageResource(R.mipmap.youxing);
                    good_collection_status="1";
                }
                ShowToast(jsonObject.getString("msg"));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }
    /**
     * The same request is sent whether or not the good is already favourited. The reply handler
     * decides the new state from the local flag.
     */
    private void goodCollection() {
        // details not loaded yet
        if (goodDetailBeans.size() == 0) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_uuid", Util.uuid);
        requestParams.put("good_id", goodDetailBeans.get(0).getGood_id());
        Post(Util.GOODCOLLECTION, requestParams, 103);
    }
    @Override
    public void onClick(View v) {
        // Only the checkout case fills and starts this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_map:

                // The map gets the lat and lng extras this screen was started with, and the
                // merchant name as its title.
                startActivity(new Intent(mContext, MapActivity.class).putExtra("lat", getIntent().getStringExtra("lat"))
                        .putExtra("lng", getIntent().getStringExtra("lng"))
                        .putExtra("title", tv_event_name.getText().toString()));
                break;
            case R.id.ll_shar:
                // An empty Util.uuid sends the user to login instead of opening the share popup.
                if (!Util.uuid.equals("")) {
                    try {
                        selectbianjiPopupWindow = new SelectbianjiPopupWindow(mContext, itemsOnClick);
                        selectbianjiPopupWindow.showAtLocation(v,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                    }
                } else {
                    startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.ll_event_shoucang:
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(mContext, LogInActivity.class));
                } else {
                    goodCollection();
                }
                break;
            case R.id.ll_event_gouwu:
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(mContext, LogInActivity.class));
                } else {
                    addToTrolley();
                }
                break;
            // Checkout passes the first good's name, merchant, price, type name, image and id,
            // with num fixed at "1" and type at "1". Nothing happens until the details have
            // loaded.
            case R.id.ll_event_qujiesuan:
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(mContext, LogInActivity.class));
                } else {
                    if (goodDetailBeans.size() > 0) {
                        intent.setClass(this, SubmitOrder.class);
                        intent.putExtra("good_name", goodDetailBeans.get(0).getGood_name());
                        intent.putExtra("title", goodDetailBeans.get(0).getMerchant_name());
                        intent.putExtra("money", goodDetailBeans.get(0).getGood_now_price());
                        intent.putExtra("types", goodDetailBeans.get(0).getMerchant_type_name());
                        intent.putExtra("imag", goodDetailBeans.get(0).getGood_img());
                        intent.putExtra("type", "1");
                        intent.putExtra("num", "1");
                        intent.putExtra("good_id", goodDetailBeans.get(0).getGood_id());
                        startActivity(intent);
                    }
                }
        }
    }

    /**
     * Handles taps inside the share popup and closes it first, whichever item was tapped.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectbianjiPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_haoyou:
                    selectbianjiPopupWindow.dismiss();
                    if (goodDetailBeans.size() > 0) {
                        // Both share items send the introduction URL, the merchant name and the
                        // share text. They differ only in the last argument, 0 here and 1 below.
                        Util.share2weixin(mContext, "http://" + Util.HOST + "/LifeService/index.php/Home/User/goodIntroduce/good_id/" + goodDetailBeans.get(0).getGood_id(),
                                goodDetailBeans.get(0).getMerchant_name(), goodDetailBeans.get(0).getGood_share_content(), 0);
                    }
                    break;
                case R.id.ll_pengyouquan:
                    selectbianjiPopupWindow.dismiss();
                    if (goodDetailBeans.size() > 0) {
                        Util.share2weixin(mContext, "http://" + Util.HOST + "/LifeService/index.php/Home/User/goodIntroduce/good_id/" + goodDetailBeans.get(0).getGood_id(),
                                goodDetailBeans.get(0).getMerchant_name(), goodDetailBeans.get(0).getGood_share_content(), 1);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Returning true after loading the URL itself keeps navigation in the embedded view rather
     * than handing it to another app.
     */
    public class XWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
