/*
 * Shows a merchant's goods from MerchantDetailBean entries. Each row has a picture, the original
 * price struck through, the current price, the name and a sold count. Widgets are looked up once
 * per inflated row and held in a tag holder, and every value is rebound on each getView call.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.MerchantDetailBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class ProductDetailsAdapte extends BaseAdapter {

    /**
     * The caller's list is kept by reference and read on each count, item and getView call.
     */
    private List<MerchantDetailBean> list;
    Context mContext;

    public ProductDetailsAdapte(Context mContext, List<MerchantDetailBean> list) {
        this.list=list;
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
        ProductDetailsinitView productDetailsinitView;
        if (convertView==null){
            productDetailsinitView=new ProductDetailsinitView();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.product_details_adapte_item,null);
            productDetailsinitView.iv_product_details_item_icon= (ImageView) convertView.findViewById(R.id.iv_product_details_item_icon);
            productDetailsinitView.tv_product_details_item_money1= (TextView) convertView.findViewById(R.id.tv_product_details_item_money1);
            productDetailsinitView.tv_product_details_item_money= (TextView) convertView.findViewById(R.id.tv_product_details_item_money);
            productDetailsinitView.tv_product_details_item_title= (TextView) convertView.findViewById(R.id.tv_product_details_item_title);
            productDetailsinitView.tv_product_details_item_yishou= (TextView) convertView.findViewById(R.id.tv_product_details_item_yishou);
            //中划线
            productDetailsinitView.tv_product_details_item_money1.setPaintFlags(productDetailsinitView.tv_product_details_item_money1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(productDetailsinitView);
        }else {
            productDetailsinitView= (ProductDetailsinitView) convertView.getTag();
        }
        // Glide loads Util.HOME_HEAD plus the image path, center-cropped, and shows tupianth if
        // the load fails.
        Glide.with(mContext)
                .load(Util.HOME_HEAD+list.get(position).getGood_img())
                .error(R.mipmap.tupianth).centerCrop().into(productDetailsinitView.iv_product_details_item_icon);
        // The struck-through view gets the original price, and the plain view below gets the
        // current price.
        productDetailsinitView.tv_product_details_item_money1.setText(list.get(position).getGood_original_price());
        productDetailsinitView.tv_product_details_item_money.setText(list.get(position).getGood_now_price());
        productDetailsinitView.tv_product_details_item_title.setText(list.get(position).getGood_name());
        // The sold count is shown after the 已售 prefix, so "12" reads as 已售12.
        productDetailsinitView.tv_product_details_item_yishou.setText("已售"+list.get(position).getGood_sell_numbers());
        return convertView;
    }
    /**
     * This holder keeps all five row views and is stored in the tag of each inflated row.
     */
    public class ProductDetailsinitView {
        private TextView tv_product_details_item_money1,tv_product_details_item_money,tv_product_details_item_title,
                tv_product_details_item_yishou;
        private ImageView iv_product_details_item_icon;
    }

}
