/*
 * Collects the goods for one order from the launching intent, lists them, totals their price and
 * sends them with a delivery address to the server. On creation the views are bound, the goods are
 * rebuilt from intent extras and priced, and the user's latest address is requested as request
 * 101; when it returns, the contact fields are filled. An address picked elsewhere arrives through
 * the static fields and flag below and is applied in onResume. Submitting sends request 102, and
 * its reply opens the payment screen with the resulting order id or ids.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.DingDanAdapte;
import com.fenrebex.shenghuofuwu.bean.ShoppingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmitOrder extends BaseActivity implements View.OnClickListener {

    private TextView tv_submit_shengchengdingdan;
    private RelativeLayout rl_submit_xuanzedizhi;
    private TextView tv_submit_lianxiname;
    private TextView tv_submit_lianxiphone;
    private TextView tv_submit_lianxiaddr;
    private LinearLayout ll_submit_dizhi;
    private TextView tv_shopping_zongmoney;

    /**
     * The receiver fields start with defaults and are replaced either by the server's latest
     * address or by a picked one; createOrder sends whatever they hold at that moment.
     */
    private String receiver_address = "示例大厦";
    private String receiver_name = "张三";
    private String receiver_mobile = "13800000000";
    private List<ShoppingBean> shoppingBeans;
    DingDanAdapte dingDanAdapte;

    private ListView lv_shangjialiebiao;
    private List<HashMap<String, String>> hashMaps;
    private float price;
    /**
     * Written from outside this class; onResume copies these into the receiver fields only when
     * addressPicked is 1.
     */
    public static String phoneADD = "";
    public static String addressADD = "";
    public static String nameADD = "";

    /**
     * 1 means a new address is waiting in the three static fields; onResume resets it to 0 so each
     * pick is applied once.
     */
    public static int addressPicked = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        setTitleString("订单");
        // initView must run first, because initData fills the list view and the total label that
        // it looks up.
        initView();
        initData();
        returnAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, so a pick made while this
        // screen was covered is shown on return.
        if (addressPicked == 1) {
            addressPicked = 0;
            // 选中的地址也是下单时发送的地址
            receiver_name = nameADD;
            receiver_mobile = phoneADD;
            receiver_address = addressADD;
            tv_submit_lianxiname.setText("联系人:" + nameADD);
            tv_submit_lianxiphone.setText(phoneADD);
            tv_submit_lianxiaddr.setText(addressADD);
            ll_submit_dizhi.setVisibility(View.VISIBLE);
            // Hiding the pick-address row is what lets the submit button through, since onClick
            // creates an order only while that row is GONE.
            rl_submit_xuanzedizhi.setVisibility(View.GONE);
        }
    }

    private void initView() {

        tv_submit_shengchengdingdan = (TextView) findViewById(R.id.tv_submit_shengchengdingdan);
        rl_submit_xuanzedizhi = (RelativeLayout) findViewById(R.id.rl_submit_xuanzedizhi);
        tv_submit_lianxiname = (TextView) findViewById(R.id.tv_submit_lianxiname);
        tv_submit_lianxiphone = (TextView) findViewById(R.id.tv_submit_lianxiphone);
        tv_submit_lianxiaddr = (TextView) findViewById(R.id.tv_submit_lianxiaddr);
        ll_submit_dizhi = (LinearLayout) findViewById(R.id.ll_submit_dizhi);
        lv_shangjialiebiao = (ListView) findViewById(R.id.lv_shangjialiebiao);
        tv_shopping_zongmoney = (TextView) findViewById(R.id.tv_shopping_zongmoney);
        tv_submit_shengchengdingdan.setOnClickListener(this);
        rl_submit_xuanzedizhi.setOnClickListener(this);
        ll_submit_dizhi.setOnClickListener(this);
    }

    private void initData() {
        shoppingBeans = new ArrayList<>();

        // All extras are strings; in the cart case each holds comma-separated values, one per
        // item, in the same order.
        String num = getIntent().getStringExtra("num");
        String money = getIntent().getStringExtra("money");
        String good_id = getIntent().getStringExtra("good_id");
        String merchant_type_name = getIntent().getStringExtra("types");
        String merchant_name = getIntent().getStringExtra("title");
        String type = getIntent().getStringExtra("type");
        String image = getIntent().getStringExtra("imag");
        String good_name = getIntent().getStringExtra("good_name");

        Log.e("=====", num + "\n" + money + "\n" + good_id + "\n" + merchant_type_name + "\n" + merchant_name + "\n");

        //type：1是单个商品，2是购物车商品
        if (type.equals("1")) {
            ShoppingBean shoppingBean = new ShoppingBean();
            shoppingBean.setGood_sum(num);
            shoppingBean.setGood_id(good_id);
            shoppingBean.setGood_now_price(money);
            shoppingBean.setMerchant_type_name(merchant_type_name);
            shoppingBean.setMerchant_name(merchant_name);
            shoppingBean.setGood_img(image);
            shoppingBean.setGood_name(good_name);
            shoppingBeans.add(shoppingBean);
        } else {
            // The pieces are matched by index and good_id sets the item count, so every other list
            // needs at least as many pieces; for example good_id "7,9", num "2,1" and money
            // "19.9,5" give two items: 2 of item 7 at 19.9 and 1 of item 9 at 5.
            String[] nums = num.split(",");
            String[] moneys = money.split(",");
            String[] good_ids = good_id.split(",");
            String[] images = image.split(",");
            String[] merchant_type_names = merchant_type_name.split(",");
            String[] merchant_names = merchant_name.split(",");
            String[] good_names = good_name.split(",");
            for (int i = 0; i < good_ids.length; i++) {
                ShoppingBean shoppingBean = new ShoppingBean();
                shoppingBean.setGood_sum(nums[i]);
                shoppingBean.setGood_id(good_ids[i]);
                shoppingBean.setGood_now_price(moneys[i]);
                shoppingBean.setMerchant_type_name(merchant_type_names[i]);
                shoppingBean.setMerchant_name(merchant_names[i]);
                shoppingBean.setGood_img(images[i]);
                shoppingBean.setGood_name(good_names[i]);
                shoppingBeans.add(shoppingBean);
            }
        }

        dingDanAdapte = new DingDanAdapte(mContext, shoppingBeans);
        lv_shangjialiebiao.setAdapter(dingDanAdapte);
        // The total is computed once, from the list just built.
        GetMoney();

    }

    private void returnAddress() {
        RequestParams params = new RequestParams();
        // Code 101 tells this reply apart from the order reply in Getsuccess.
        params.put("user_uuid", Util.uuid);
        Post(Util.RETURNADDRESS, params, 101);
    }

    private void createOrder() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("receiver_address", receiver_address);
        params.put("receiver_name", receiver_name);
        params.put("receiver_mobile", receiver_mobile);
        String num = "";
        String money = "";
        String good_id = "";
        // Rebuilt on each call, so a repeated submit does not list the items twice.
        hashMaps = new ArrayList<>();
        for (int i = 0; i < shoppingBeans.size(); i++) {
            num = shoppingBeans.get(i).getGood_sum();
            money = shoppingBeans.get(i).getGood_now_price();
            good_id = shoppingBeans.get(i).getGood_id();
            HashMap<String, String> stringHashMap = new HashMap<>();
            //每一个HashMap是一个商品的配置 数量 单价 id
            stringHashMap.put("good_id", good_id);
            stringHashMap.put("good_sum", num);
            stringHashMap.put("good_now_price", money);

            hashMaps.add(stringHashMap);
        }
        // After the loop these three locals hold only the last item's values and serve just this
        // log line.
        Log.e("======", num + "====" + money + "====" + good_id);
        Log.e("====", JSONObject.toJSON(hashMaps).toString());
        // The items go as one JSON string holding an array with one object per item, such as
        // [{"good_id":"7","good_sum":"2","good_now_price":"19.9"}]; key order inside each object
        // may differ.
        params.put("good_list", JSONObject.toJSON(hashMaps).toString());

        // The intent's type is sent back unchanged.
        params.put("type", getIntent().getStringExtra("type"));
        //type：1是单个商品，2是购物车商品
        Post(Util.CREATEORDER, params, 102);
    }

    /**
     * Adds count times unit price over all items, parsing each as int and float, so a non-numeric
     * count or price throws. The sum is rounded to cents with Math.round(money * 100) / 100f; for
     * 2 × 19.9 plus 1 × 5 that is 44.8, shown as "￥44.8".
     */
    public void GetMoney() {
        int i;
        int sum;
        float price;
        float money = 0;
        for (i = 0; i < shoppingBeans.size(); i++) {
            sum = Integer.parseInt(shoppingBeans.get(i).getGood_sum());
            price = Float.parseFloat(shoppingBeans.get(i).getGood_now_price());
            money = money + (sum * price);

        }
        String money_str = Math.round(money * 100) / 100f + "";
        // Counts the characters from the dot to the end: "44.8" gives 2 and is kept whole, while a
        // string such as "12.345" gives 4 and is cut to "12.34".
        if ((money_str.length() - money_str.indexOf(".")) > 3) {
            tv_shopping_zongmoney.setText("￥" + money_str.substring(0, money_str.indexOf(".") + 3));
        } else {
            tv_shopping_zongmoney.setText("￥" + money_str);
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        Log.e("====订单淡淡难道你", responseString);
        // Both replies are parsed before the request code is checked.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {//返回最新地址
            if (jsonObject.getIntValue("status") == 1) {
                // The address is taken only when status is 1 and the user_address text mentions
                // receiver_address; otherwise the pick-address row is shown so the user must
                // choose one.
                if (jsonObject.getString("user_address").contains("receiver_address")) {
                    receiver_address = jsonObject.getJSONObject("user_address").getString("receiver_address");
                    receiver_mobile = jsonObject.getJSONObject("user_address").getString("receiver_mobile");
                    receiver_name = jsonObject.getJSONObject("user_address").getString("receiver_name");
                    tv_submit_lianxiname.setText("联系人:" + receiver_name);
                    tv_submit_lianxiphone.setText(receiver_mobile);
                    tv_submit_lianxiaddr.setText(receiver_address);
                    ll_submit_dizhi.setVisibility(View.VISIBLE);
                } else {
                    rl_submit_xuanzedizhi.setVisibility(View.GONE);
                    rl_submit_xuanzedizhi.setVisibility(View.VISIBLE);
                }
            } else {
                rl_submit_xuanzedizhi.setVisibility(View.VISIBLE);
            }
        } else if (what == 102) {
            Log.e("===", responseString);
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
                String order_id = "";
                // Several orders come back as order_id_array and are joined with commas, so
                // ["A1","B2"] becomes "A1,B2"; a single order comes back as order_id.
                if (responseString.contains("order_id_array")) {
                    for (int i = 0; i < jsonObject.getJSONArray("order_id_array").size(); i++) {
                        order_id = order_id + (i == 0 ? "" : ",") + jsonObject.getJSONArray("order_id_array").getString(i);
                    }
                } else {
                    order_id = jsonObject.getString("order_id");
                }

                // Only a cart order (type "2") sets ShoppingCart.count to 1.
                if (getIntent().getStringExtra("type").equals("2")) {
                    ShoppingCart.count = 1;
                }

                Intent intent = new Intent(mContext, PaySelect.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_shengchengdingdan://提交订单

                // The row is GONE once onResume has applied a picked address; while it is visible
                // the order is refused with a prompt.
                if (rl_submit_xuanzedizhi.getVisibility() == View.GONE) {
                    createOrder();
                } else {
                    ShowToast("请选择地址");
                }

                break;
            case R.id.rl_submit_xuanzedizhi://选择地址
                // The empty-address row and the filled address block both open the same editor
                // with index "1".
                startActivity(new Intent(mContext, EditAddressActivity.class).putExtra("index", "1"));
                break;
            case R.id.ll_submit_dizhi://选择地址
                startActivity(new Intent(mContext, EditAddressActivity.class).putExtra("index", "1"));
                break;
        }
    }
}
