/*
 * Shows a list of OrderBean orders. Each row gets the goods name, price, creation time, merchant
 * name, an image loaded with Glide, and a status label mapped from the order status code. The
 * holder kept in each row's tag limits the widget lookups to one per inflated view, and all fields
 * are rebound on every getView call.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.OrderBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class MyOrderAdapte extends BaseAdapter {


    List<OrderBean> list;
    Context mContext;

    public MyOrderAdapte(Context mContext, List<OrderBean> list) {
        this.list = list;
        this.mContext = mContext;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderinitView initView;
        if (convertView==null){
            initView=new MyOrderinitView();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.my_order_adapte_item,null);
            initView.tv_order_item_title_name= (TextView) convertView.findViewById(R.id.tv_order_item_title_name);
            initView.tv_order_item_money= (TextView) convertView.findViewById(R.id.tv_order_item_money);
            initView.tv_order_item_time= (TextView) convertView.findViewById(R.id.tv_order_item_time);
            initView.iv_order_item_icon= (ImageView) convertView.findViewById(R.id.iv_order_item_icon);
            initView.tv_shangjia_name= (TextView) convertView.findViewById(R.id.tv_shangjia_name);
            initView.tv_order_status= (TextView) convertView.findViewById(R.id.tv_order_status);
            convertView.setTag(initView);
        }else {
            initView= (MyOrderinitView) convertView.getTag();
        }
        initView.tv_order_item_title_name.setText(list.get(position).getGood_name());
        initView.tv_order_item_money.setText(list.get(position).getOrder_price());
        initView.tv_order_item_time.setText(list.get(position).getCreate_time());
        // The bean's image path is appended to Util.HOME_HEAD to form the address Glide loads,
        // center-cropped into the icon.
        Glide.with(mContext).load(Util.HOME_HEAD+list.get(position).getGood_img()).centerCrop().into(initView.iv_order_item_icon);
        initView.tv_shangjia_name.setText(list.get(position).getMerchant_name());
        // This logs the is_grade value of every row as it is bound.
        Log.e("=====",list.get(position).getIs_grade());
        // The status strings are compared as text. Codes "3" and "4" share one label, and any code
        // not listed, such as "5", falls through to the default.
        switch (list.get(position).getOrder_status()){
            case "1":
                initView.tv_order_status.setText("待付款");
                break;
            case "2":
                initView.tv_order_status.setText("已取消");
                break;
            case "3":
                initView.tv_order_status.setText("已付款");
                break;
            case "4":
                initView.tv_order_status.setText("已付款");
                break;
            case "6":
                initView.tv_order_status.setText("退款中");
                break;
            case "9":
                initView.tv_order_status.setText("待收货");
                break;
            case "10":
                // For status "10" the label depends on is_grade: "0" shows 未评价, and any other
                // value leaves the label empty.
                if (list.get(position).getIs_grade().equals("0")){
                    initView.tv_order_status.setText("未评价");
                }else {
                    initView.tv_order_status.setText("");
                }
                break;
            case "11":
                initView.tv_order_status.setText("已退款");
                break;
            default:
                // Every branch sets the text, even if only to empty, so a recycled row never keeps
                // the previous order's status.
                initView.tv_order_status.setText("");
                break;
        }
        return convertView;
    }

    /**
     * This holder is created once per inflated row and reused through the view tag.
     */
    public class MyOrderinitView {
        private TextView tv_order_item_title_name,tv_order_item_money,tv_order_item_time,tv_shangjia_name,tv_order_status;
        private ImageView iv_order_item_icon;

    }

}
