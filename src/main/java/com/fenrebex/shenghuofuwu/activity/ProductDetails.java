/*
 * Merchant detail screen filled from string extras of the launching Intent: header image, name,
 * rating, average spend and address are set directly. A WebView loads the merchant's introduction
 * page from Util.HOST, and a Post to Util.MERCHANTDETAIL with code 101 fetches the merchant's
 * goods. Getsuccess parses the merchant_detail array into merchantDetailBeans, a list the adapter
 * shares by reference, and then refreshes the list. Two tabs switch between the list and the
 * WebView. A list item opens EventDetails, the address opens MapActivity and the phone icon opens
 * the dialer.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.ProductDetailsAdapte;
import com.fenrebex.shenghuofuwu.bean.MerchantDetailBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_product_huodong, rl_product_xiangqing;
    private ImageView iv_product_iocn;
    private TextView tv_product_title, tv_product_pingjia, tv_product_money, tv_product_addr;
    private NoScrollListview lv_product_details;
    private RatingBar rb_product_xx;
    /**
     * Shared by reference with productDetailsAdapte, so items are added to this list in place and
     * never replaced.
     */
    private List<MerchantDetailBean> merchantDetailBeans;
    private ProductDetailsAdapte productDetailsAdapte;
    private WebView wb_recipes_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        initView();
        MerchantDetail();
    }

    private void initView() {
        wb_recipes_company = (WebView) findViewById(R.id.wb_recipes_company);
        rl_product_huodong = ((RelativeLayout) findViewById(R.id.rl_product_huodong));
        rl_product_xiangqing = ((RelativeLayout) findViewById(R.id.rl_product_xiangqing));
        iv_product_iocn = ((ImageView) findViewById(R.id.iv_product_iocn));
        tv_product_title = ((TextView) findViewById(R.id.tv_product_title));
        rb_product_xx = ((RatingBar) findViewById(R.id.rb_product_xx));
        tv_product_pingjia = ((TextView) findViewById(R.id.tv_product_pingjia));
        tv_product_money = ((TextView) findViewById(R.id.tv_product_money));
        tv_product_addr = ((TextView) findViewById(R.id.tv_product_addr));
        tv_product_addr.setOnClickListener(this);
        findViewById(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the dialer with the merchant's number, so no call
                // permission is needed; a missing extra turns into the text null.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("merchant_mobile")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Must run before the adapter is built, because initData creates merchantDetailBeans and
        // uses the WebView found above.
        initData();
        lv_product_details = ((NoScrollListview) findViewById(R.id.lv_product_details));
        productDetailsAdapte = new ProductDetailsAdapte(mContext, merchantDetailBeans);

        lv_product_details.setAdapter(productDetailsAdapte);
        rl_product_huodong.setOnClickListener(this);
        rl_product_xiangqing.setOnClickListener(this);

        lv_product_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, EventDetails.class);
                // position indexes the same list the adapter draws from, so it matches the tapped
                // row.
                intent.putExtra("good_id", merchantDetailBeans.get(position).getGood_id());
                intent.putExtra("distance", getIntent().getStringExtra("distance"));
                intent.putExtra("lat", getIntent().getStringExtra("merchant_lat"));
                intent.putExtra("lng", getIntent().getStringExtra("merchant_lng"));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        WebSettings webSettings = wb_recipes_company.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        // The merchant_id extra is appended to the URL path; if the extra is missing, Java string
        // concatenation inserts the text null.
        wb_recipes_company.loadUrl("http://" + Util.HOST + "/LifeService/index.php/Home/User/merchantIntroduce/merchant_id/" + getIntent().getStringExtra("merchant_id"));
        wb_recipes_company.setWebViewClient(new XWebView());
        merchantDetailBeans = new ArrayList<>();
        Glide.with(mContext).load(Util.HOME_HEAD + getIntent().getStringExtra("merchant_img")).error(R.mipmap.tupianth).centerCrop().into(iv_product_iocn);
        tv_product_title.setText(getIntent().getStringExtra("merchant_name"));
        // merchant_grade must be a numeric string: null throws NullPointerException and other text
        // throws NumberFormatException, and neither is caught here.
        rb_product_xx.setRating(Float.parseFloat(getIntent().getStringExtra("merchant_grade")));
        tv_product_pingjia.setText(getIntent().getStringExtra("merchant_grade") + "评价");
        tv_product_money.setText("人均" + getIntent().getStringExtra("average_consumption") + "元");
        tv_product_addr.setText(getIntent().getStringExtra("merchant_address"));
    }

    private void MerchantDetail() {
        RequestParams params = new RequestParams();
        params.put("merchant_id", getIntent().getStringExtra("merchant_id"));
        Post(Util.MERCHANTDETAIL, params, 101);
    }


    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // Only replies to the request with code 101 are parsed; other codes are ignored.
        if (what == 101) {
            try {
                JSONObject jsonObject = JSON.parseObject(responseString);
                JSONArray jsonArray = jsonObject.getJSONArray("merchant_detail");
                // Appends to the list rather than replacing it, so a second reply would add
                // duplicate rows. A parse failure is swallowed and leaves the list as it was.
                merchantDetailBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(), MerchantDetailBean.class));
                productDetailsAdapte.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab shows one of the two views and hides the other, so only one is visible at a
            // time.
            case R.id.rl_product_huodong:
                lv_product_details.setVisibility(View.VISIBLE);
                wb_recipes_company.setVisibility(View.GONE);
                break;
            case R.id.rl_product_xiangqing:
                lv_product_details.setVisibility(View.GONE);
                wb_recipes_company.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_product_addr:
                // Passes the merchant coordinates and the displayed name as the map title.
                startActivity(new Intent(mContext, MapActivity.class).putExtra("lat", getIntent().getStringExtra("merchant_lat")).putExtra("lng", getIntent().getStringExtra("merchant_lng")).putExtra("title", tv_product_title.getText().toString()));
                break;
        }
    }

    /**
     * Keeps every followed link inside this WebView instead of handing it to another app.
     */
    public class XWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            view.loadUrl(url);
            return true;
        }
    }
}
