/*
 * Shows one order of the current user and offers the actions its status allows. onCreate requests
 * the order with code 101. Getsuccess binds the first element of "order_detail" to the views,
 * stores the status, phone, coordinates and good id in fields for later clicks, and shows at most
 * one action panel, chosen by order_status. Clicks either dial the merchant, open the map,
 * evaluation or payment screen, or post a cancel (102), refund (103) or receipt confirmation
 * (104). Any reply other than 101 shows its msg, and the screen closes when status is 1.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.OrderDetailsBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails extends BaseActivity implements View.OnClickListener {


    private TextView tv_event_shangjia, tv_event_addr,
            tv_event_km, tv_event_pinfenshu, tv_event_pinjiashu, tv_submit_title, tv_submit_type, tv_submit_num, tv_submit_money, tv_submit_money_guoqu,
            tv_dingdna, tv_dingdnatime, tv_money, tv_num;


    private ImageView iv_submit_img;


    private LinearLayout ll_queren_bg, ll_pingjia_bg, ll_shangjia_bg, ll_quxiao_bg, ll_shangjiatuikuana_bg;


    /**
     * Filled from the 101 reply. A click made before that reply arrives uses these empty strings.
     */
    private String order_status = "", order_sn = "", order_price = "", phone = "",good_id="";


    //星级评价

    private RatingBar rb_details_orders_rank;
    /**
     * Merchant coordinates are kept as the reply's strings and passed unchanged to MapActivity.
     */
    private String lat="",lng="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitleString("订单详情");
        initView();
        initData();
    }

    private void initView() {
        tv_event_shangjia = (TextView) findViewById(R.id.tv_event_shangjia);
        tv_event_addr = (TextView) findViewById(R.id.tv_event_addr);
        tv_event_km = (TextView) findViewById(R.id.tv_event_km);

        ll_queren_bg = (LinearLayout) findViewById(R.id.ll_queren_bg);
        ll_pingjia_bg = (LinearLayout) findViewById(R.id.ll_pingjia_bg);
        ll_shangjia_bg = (LinearLayout) findViewById(R.id.ll_shangjia_bg);
        ll_quxiao_bg = (LinearLayout) findViewById(R.id.ll_quxiao_bg);
        ll_shangjiatuikuana_bg = (LinearLayout) findViewById(R.id.ll_shangjiatuikuana_bg);


        findViewById(R.id.quxiaodingdan).setOnClickListener(this);
        findViewById(R.id.tuikuan).setOnClickListener(this);
        findViewById(R.id.fukuan).setOnClickListener(this);
        findViewById(R.id.bt_shangjiatui).setOnClickListener(this);
        findViewById(R.id.lianxishangjiatuikuan).setOnClickListener(this);
        findViewById(R.id.querenshouhuo).setOnClickListener(this);
        findViewById(R.id.pingjia).setOnClickListener(this);
        findViewById(R.id.shangjiatuikuan).setOnClickListener(this);
        tv_event_pinfenshu = (TextView) findViewById(R.id.tv_event_pinfenshu);
        rb_details_orders_rank = (RatingBar) findViewById(R.id.rb_details_orders_rank);
        tv_event_pinjiashu = (TextView) findViewById(R.id.tv_event_pinjiashu);
        iv_submit_img = (ImageView) findViewById(R.id.iv_submit_img);
        tv_submit_title = (TextView) findViewById(R.id.tv_submit_title);
        tv_submit_type = (TextView) findViewById(R.id.tv_submit_type);
        tv_submit_num = (TextView) findViewById(R.id.tv_submit_num);
        tv_submit_money = (TextView) findViewById(R.id.tv_submit_money);
        tv_submit_money_guoqu = (TextView) findViewById(R.id.tv_submit_money_guoqu);
        tv_dingdna = (TextView) findViewById(R.id.tv_dingdna);
        tv_dingdnatime = (TextView) findViewById(R.id.tv_dingdnatime);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_num = (TextView) findViewById(R.id.tv_num);
        // Adds strike-through to the paint flags so the old price is shown crossed out while any
        // other flags are kept.
        tv_submit_money_guoqu.setPaintFlags(tv_submit_money_guoqu.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.rl_map).setOnClickListener(this);
        findViewById(R.id.iv_event_phone).setOnClickListener(this);

    }

    public void initData() {
        orderdetail();
    }

    private void orderdetail() {
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("id"));
        params.put("user_uuid", Util.uuid);
        Post(Util.ORDERDETAIL, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            List<OrderDetailsBean> orderDetailsBeans=new ArrayList<OrderDetailsBean>();
            // The array is parsed into beans for typed getters, but only element 0 is read below,
            // so the reply must hold at least one entry.
            orderDetailsBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("order_detail").toJSONString(), OrderDetailsBean.class));
            // 商品图片
            Glide.with(mContext).load(Util.HOME_HEAD + orderDetailsBeans.get(0).getGood_img()).centerCrop().into(iv_submit_img);

            tv_submit_title.setText(orderDetailsBeans.get(0).getGood_name());
            tv_submit_type.setText(orderDetailsBeans.get(0).getMerchant_name());
            tv_submit_money.setText(orderDetailsBeans.get(0).getGood_now_price());
            tv_submit_money_guoqu.setText(orderDetailsBeans.get(0).getGood_original_price());
            // The runs of spaces line the values up in a column after the labels.
            tv_dingdna.setText("订单号:                       " + orderDetailsBeans.get(0).getOrder_sn());
            tv_dingdnatime.setText("下单时间:                    " + orderDetailsBeans.get(0).getCreate_time());
            tv_money.setText("总价:                           " + orderDetailsBeans.get(0).getOrder_price());
            tv_num.setText("数量:                           " + orderDetailsBeans.get(0).getGood_sum());
            //商品数量
            tv_submit_num.setText("已售" + orderDetailsBeans.get(0).getGood_sum());
            //店家
            tv_event_shangjia.setText(orderDetailsBeans.get(0).getMerchant_name());

            // The merchant name and address come from the same first entry as the goods fields.
            tv_event_addr.setText(orderDetailsBeans.get(0).getMerchant_address());

            // 店家订单状态
            order_status = jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("order_status");
            // 订单号
            order_sn = jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("order_sn");
            // 订单价格
            order_price = jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("order_price");
            // 店家电话
            phone = orderDetailsBeans.get(0).getMerchant_mobile();
            // 商品ID
            good_id = jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("good_id");
            // 店家经纬度
            lat = orderDetailsBeans.get(0).getMerchant_lat();
            lng = orderDetailsBeans.get(0).getMerchant_lng();

            // 评价条数
            tv_event_pinjiashu.setText(jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("good_grade_numbers") + "评价");
            // 评价分数
            tv_event_pinfenshu.setText(jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("good_average_grade") + "分");
            // 平均分数

            rb_details_orders_rank.setRating(Float.parseFloat(jsonObject.getJSONArray("order_detail").getJSONObject(0).getString("good_average_grade")));


            // Each known status makes a single panel visible: 1 cancel, 3 merchant refund, 4
            // merchant, 9 confirm receipt, 10 evaluate. Any other status changes no panel.
            switch (order_status) {

                case "1":
                    ll_quxiao_bg.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    ll_shangjiatuikuana_bg.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    ll_shangjia_bg.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    ll_queren_bg.setVisibility(View.VISIBLE);
                    break;
                case "10":
                    // For status 10 the starting Intent must carry a "grade" extra. The evaluate
                    // panel appears only when it is "0"; for example, grade "5" leaves the panel
                    // unchanged.
                    if (getIntent().getStringExtra("grade").equals("0")) {
                        ll_pingjia_bg.setVisibility(View.VISIBLE);
                    }
                    break;

            }

        } else {
            // Handles the 102, 103 and 104 replies alike. Success shows the message and finishes
            // the activity, while failure only shows the message and keeps the screen open.
            if (jsonObject.getIntValue("status")==1){
                ShowToast(jsonObject.getString("msg"));
                finish();
            }else {
                ShowToast(jsonObject.getString("msg"));
            }

        }
    }

    //申请退款
    private void reFund() {
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("id"));
        Post(Util.REFUND, params, 103);
    }


    private void goodAccept() {
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("id"));
        // Sends the status stored from the 101 reply under the key order_starus.
        params.put("order_starus", order_status);
        Post(Util.GOODACCEPT, params, 104);
    }

    private void CancelOrder() {
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("id"));
        Post(Util.CANCELORDER, params, 102);
    }

    @Override
    public void onClick(View v) {
        // Four different buttons dial the same merchant phone stored from the 101 reply.
        switch (v.getId()) {
            case R.id.iv_event_phone:
                //拨打电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.querenshouhuo:
                goodAccept();
                break;

            case R.id.shangjiatuikuan:
                //拨打商家电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

            case R.id.pingjia:
                // good_id comes from the 101 reply; the order id comes from the starting Intent.
                startActivity(new Intent(mContext, EvaluateActivity.class).putExtra("order_id", getIntent().getStringExtra("id")).putExtra("good_id", good_id));
                break;
            case R.id.lianxishangjiatuikuan:
                //拨打商家电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.bt_shangjiatui:
                //拨打商家电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.tuikuan:
                reFund();
                break;
            case R.id.fukuan:
                //进入支付方式选择
                startActivity(new Intent(mContext, PaySelect.class).putExtra("order_id", getIntent().getStringExtra("id")));
                break;


            case R.id.quxiaodingdan:
                CancelOrder();
                break;
            case R.id.rl_map:
                // The map title is the text of tv_submit_type, which Getsuccess set to the
                // merchant name.
                startActivity(new Intent(mContext, MapActivity.class).putExtra("lat", lat).putExtra("lng", lng).putExtra("title",tv_submit_type.getText().toString()));
                break;
        }
    }
}
