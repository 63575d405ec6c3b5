/*
 * Shows the user's shopping cart, totals the checked items and passes them to SubmitOrder, or
 * deletes the items chosen in edit mode. onCreate wires the views, creates the bean list, then
 * requests the cart. The reply tagged 101 refills shoppingBeans, builds a ShoppingCartAdapte and
 * calls GetMoney. Row selection lives in the adapter's static booleans list (normal mode) and
 * editBooleans (edit mode), both read by index against shoppingBeans. The edit button switches
 * modes by rebuilding the adapter with editO, and a confirmed delete posts the chosen ids tagged
 * 102, whose success reloads the list.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.ShoppingCartAdapte;
import com.fenrebex.shenghuofuwu.bean.ShoppingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends BaseActivity implements View.OnClickListener {

    private TextView tv_shopping_bianji;
    private TextView tv_shopping_qujiesuan;
    private TextView tv_shopping_shanchudingdan;
    private ListView lv_shopping_list;
    private ImageView iv_quan;
    private TextView tv_quan;
    private RelativeLayout rl_quanxian_bg;
    private ImageView iv_shopping_icon;
    private TextView tv_shopping_zongmoney;
    private RelativeLayout rl_shopping_jiesuan;
    /**
     * Mode handed to each new adapter: 1 for normal checkout, 2 for edit mode.
     */
    private int editO = 1;
    /**
     * A value of 1 makes this screen close the next time it resumes; onResume sets it back to 0.
     */
    public static int count = 0;
    /**
     * 1 while not editing (the button reads 编辑), 0 while editing (the button reads 完成). onClick
     * uses it to decide which way to toggle.
     */
    private int editis = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        initData();
        trolleyList();
    }
    private void initView(){
        tv_shopping_qujiesuan = (TextView)findViewById(R.id.tv_shopping_qujiesuan);
        lv_shopping_list = (ListView)findViewById(R.id.lv_shopping_list);
        tv_quan = (TextView)findViewById(R.id.tv_quan);
        tv_shopping_bianji = (TextView)findViewById(R.id.tv_shopping_bianji);
        rl_quanxian_bg = (RelativeLayout)findViewById(R.id.rl_quanxian_bg);
        iv_shopping_icon = (ImageView)findViewById(R.id.iv_shopping_icon);
        iv_quan = (ImageView)findViewById(R.id.iv_quan);
        tv_shopping_zongmoney = (TextView)findViewById(R.id.tv_shopping_zongmoney);
        rl_shopping_jiesuan = (RelativeLayout)findViewById(R.id.rl_shopping_jiesuan);
        tv_shopping_shanchudingdan = (TextView)findViewById(R.id.tv_shopping_shanchudingdan);

        // The back icon closes the screen.
        iv_shopping_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Select-all toggle. j counts unchecked rows. When none are unchecked, every row is
        // cleared; otherwise every row is checked. An empty cart, or one not loaded yet, changes
        // nothing.
        rl_quanxian_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shoppingCartAdapte == null) return;
                int j = 0 ;
                for(int i = 0; i < ShoppingCartAdapte.booleans.size();i++){
                    if(ShoppingCartAdapte.booleans.get(i)==true){

                    }else{
                        j++;
                    }
                }
                for(int i = 0; i < ShoppingCartAdapte.booleans.size();i++){
                    if(j == 0){
                        ShoppingCartAdapte.booleans.set(i,false);

                    }else{
                        ShoppingCartAdapte.booleans.set(i,true);
                    }
                }

                // Refreshes the select-all label, the total and the list rows after the flags
                // change.
                GetMoney();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so each signal closes the screen only once.
        if(count == 1){
            count = 0;
            finish();
        }
    }

    private void initData(){
        tv_shopping_bianji.setOnClickListener(this);
        tv_shopping_shanchudingdan.setOnClickListener(this);
        tv_shopping_qujiesuan.setOnClickListener(this);
        // Created here, before the list request in onCreate, because the 101 reply clears and
        // refills this same list object.
        shoppingBeans = new ArrayList<ShoppingBean>();
    }

    private void trolleyList(){
        RequestParams params = new RequestParams();
        // Fetches the cart for the current user; the reply is handled in Getsuccess under code
        // 101.
        params.put("user_uuid", Util.uuid);
        Post(Util.TROLLEYLIST,params,101);

    }
    private List<ShoppingBean> shoppingBeans;
    private ShoppingCartAdapte shoppingCartAdapte;

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // The body is parsed once before branching, so both reply codes expect a JSON object.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what==101){
            JSONArray jsonArray = jsonObject.getJSONArray("good_list");
            // Removing the list from itself empties it while keeping the same list object, which
            // the new adapter then receives.
            shoppingBeans.removeAll(shoppingBeans);

            shoppingBeans.addAll( JSONArray.parseArray(jsonArray.toJSONString(), ShoppingBean.class) );
            // Every reload builds a new adapter in the current mode, then GetMoney refreshes the
            // total for the new rows.
            shoppingCartAdapte = new ShoppingCartAdapte(mContext,shoppingBeans,editO);
            lv_shopping_list.setAdapter(shoppingCartAdapte);
            GetMoney();
        }else  if (what==102){
            // Status 1 means the delete succeeded: edit mode is left, the checkout bar returns and
            // the cart is fetched again.
            if(jsonObject.getIntValue("status")==1){
                ShowToast(jsonObject.getString("msg"));
                editis = 1;
                editO = 1;
                tv_shopping_bianji.setText("编辑");
                rl_shopping_jiesuan.setVisibility(View.VISIBLE);
                tv_shopping_shanchudingdan.setVisibility(View.GONE);
                trolleyList();
                GetMoney();
            }else{
                ShowToast(jsonObject.getString("msg"));
                // still in edit mode: the delete button stays
                rl_shopping_jiesuan.setVisibility(View.GONE);
                tv_shopping_shanchudingdan.setVisibility(View.VISIBLE);
            }
        }
    }

    public void  GetMoney(){

        // j counts unchecked rows to pick the select-all label. If all rows are unchecked, 全选 is
        // shown; this includes an empty cart, where 0 equals the size. If none are unchecked, 全不选
        // is shown. A mixed selection leaves the label as it was.
        int j = 0 ;
        for(int i = 0; i < ShoppingCartAdapte.booleans.size();i++){
            if(ShoppingCartAdapte.booleans.get(i)==true){

            }else{
                j++;
            }
        }
        if(j == ShoppingCartAdapte.booleans.size()){
            iv_quan.setImageResource(R.mipmap.weixuanzhongicon);
            tv_quan.setText("全选");
        }else if(j == 0){
            iv_quan.setImageResource(R.mipmap.xuanzhongicon);
            tv_quan.setText("全不选");
        }

        // Sums quantity times price for checked rows only. Flag i must map to
        // shoppingBeans.get(i). good_sum and good_now_price must parse as an integer and a float,
        // or parsing throws.
        float money = 0.00f;
        for(int i = 0; i < ShoppingCartAdapte.booleans.size(); i++){
            if(ShoppingCartAdapte.booleans.get(i) == true){
                int num = Integer.parseInt(shoppingBeans.get(i).getGood_sum());
                float price = Float.parseFloat(shoppingBeans.get(i).getGood_now_price());
                money  = money + num * price;
            }
        }
        // Rounding to cents removes float noise. For 2 × 9.99 plus 1 × 5.5 the float sum may come
        // out as 25.479998. Math.round of 2547.9998 gives 2548, and 2548 / 100f prints as "25.48",
        // shown as ￥25.48.
        String money_str = Math.round(money * 100) / 100f + "";

        // keep at most two digits after the decimal point (the sum is already rounded to cents)
        if(money_str.length() - money_str.indexOf(".") > 3){
            tv_shopping_zongmoney.setText("￥"+money_str.substring(0,money_str.indexOf(".")+3));
        }else {
            tv_shopping_zongmoney.setText("￥"+money_str);

        }
        // Needs the adapter to exist already; the rows then redraw from the updated flags.
        shoppingCartAdapte.notifyDataSetChanged();
    }

    private void trolleyDelete(String goodid){
        // good_id can hold several ids joined by commas, as built in the delete dialog; the reply
        // is handled under code 102.
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("good_id", goodid);
        Post(Util.TROLLEYDELETE,params,102);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopping_bianji:
                // Entering edit mode hides the checkout bar, shows the delete button and rebuilds
                // the adapter in mode 2.
                if (editis == 1) {
                    editis = 0;
                    editO = 2;
                    rl_shopping_jiesuan.setVisibility(View.GONE);
                    tv_shopping_shanchudingdan.setVisibility(View.VISIBLE);
                    shoppingCartAdapte = new ShoppingCartAdapte(mContext,shoppingBeans,editO);
                    lv_shopping_list.setAdapter(shoppingCartAdapte);
                    tv_shopping_bianji.setText("完成");
                } else {
                    // Leaving edit mode recomputes the total, switches the adapter back to mode 1
                    // and restores the checkout bar.
                    GetMoney();
                    editis = 1;
                    editO = 1;
                    shoppingCartAdapte = new ShoppingCartAdapte(mContext,shoppingBeans,editO);
                    lv_shopping_list.setAdapter(shoppingCartAdapte);
                    tv_shopping_bianji.setText("编辑");
                    rl_shopping_jiesuan.setVisibility(View.VISIBLE);
                    tv_shopping_shanchudingdan.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_shopping_qujiesuan:
                String num = "";
                String money = "";
                String good_id= "";
                String title= "";
                String types= "";
                String imag= "";
                String good_name= "";

                // Each checked row appends a leading comma to all seven strings, so they stay
                // parallel. For quantities 2 and 1, num becomes ",2,1" and is sent as "2,1".
                for(int i = 0; i < ShoppingCartAdapte.booleans.size(); i++){
                    if(ShoppingCartAdapte.booleans.get(i) == true){
                        num = num +","+shoppingBeans.get(i).getGood_sum();
                        money = money+","+shoppingBeans.get(i).getGood_now_price();
                        good_id = good_id+","+shoppingBeans.get(i).getGood_id();
                        title = title+","+shoppingBeans.get(i).getMerchant_name();
                        types = types+","+shoppingBeans.get(i).getMerchant_type_name();
                        imag = imag+","+shoppingBeans.get(i).getGood_img();
                        good_name = good_name+","+shoppingBeans.get(i).getGood_name();
                    }
                }
                // With no checked row num stays empty, so a toast asks for a selection instead of
                // opening the order screen.
                if(num.equals("")){
                    ShowToast("请选择一件商品在进行结算");
                }else{
                    // substring(1) strips the single leading comma from each string. All seven
                    // extras list their values in the same row order.
                    startActivity(new Intent(mContext, SubmitOrder.class)
                            .putExtra("num", num.substring(1,num.length()))
                            .putExtra("money", money.substring(1,money.length()))
                            .putExtra("good_id", good_id.substring(1,good_id.length()))
                            .putExtra("title", title.substring(1,title.length()))
                            .putExtra("types", types.substring(1,types.length()))
                            .putExtra("imag", imag.substring(1,imag.length()))
                            .putExtra("good_name", good_name.substring(1,good_name.length()))
                            .putExtra("type", "2")
                    );
                }
                break;
            case R.id.tv_shopping_shanchudingdan:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否删除已经选中的订单？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkout bar comes back at once, before any reply arrives; a failed
                        // delete reply hides it again.
                        rl_shopping_jiesuan.setVisibility(View.VISIBLE);
                        tv_shopping_shanchudingdan.setVisibility(View.GONE);
                       String good_ids = "";
                        // Ids of rows checked in edit mode are each added with a leading comma, as
                        // in ",12,15", and passed on in that form.
                        for (int i=0;i<ShoppingCartAdapte.editBooleans.size();i++){
                            if(ShoppingCartAdapte.editBooleans.get(i)==true){
                                good_ids = good_ids +","+shoppingBeans.get(i).getGood_id();
                            }
                        }


                        // With nothing chosen, edit mode is left locally and no request is sent.
                        if(good_ids.equals("")){
                            GetMoney();
                            editis = 1;
                            editO = 1;
                            shoppingCartAdapte = new ShoppingCartAdapte(mContext,shoppingBeans,editO);
                            lv_shopping_list.setAdapter(shoppingCartAdapte);
                            tv_shopping_bianji.setText("编辑");
                            rl_shopping_jiesuan.setVisibility(View.VISIBLE);
                            tv_shopping_shanchudingdan.setVisibility(View.GONE);
                        }else{
                            trolleyDelete(good_ids);
                        }

                    }
                });
                // Cancel only closes the dialog and keeps edit mode.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
                break;
        }
    }
}
