/*
 * Shows recommended products, each with its image, its original price struck through and its
 * current price, both prices prefixed with "￥". Rows are recycled through a
 * HomeRecommendedinitView holder kept in the view tag. The image is loaded asynchronously with
 * Glide from Util.HOME_HEAD plus the product's image path.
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
import com.fenrebex.shenghuofuwu.bean.HomeBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class HomeRecommendedAdapte extends BaseAdapter {

    Context mContext;
    /**
     * Held by reference; the row count follows its size.
     */
    private List<HomeBean> list;

    public HomeRecommendedAdapte(Context context, List<HomeBean> lists) {
        this.mContext = context;
        this.list = lists;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HomeRecommendedinitView views;
        // Lookups and the one-time strike-through happen only for a newly inflated row.
        if (view == null) {
            views = new HomeRecommendedinitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_recommended_adapte_item, null);

            views.tv_commodity_xian = (TextView) view.findViewById(R.id.tv_commodity_xian);
            views.tv_commodity_yuan = (TextView) view.findViewById(R.id.tv_commodity_yuan);
            views.iv_commodity_icon = (ImageView) view.findViewById(R.id.iv_commodity_icon);
            // Set once when the row is inflated. All rows strike the original price, so reused
            // views can keep it. The paint's other flags (anti-aliasing) are kept.
            views.tv_commodity_yuan.setPaintFlags(views.tv_commodity_yuan.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTag(views);
        } else {
            views = (HomeRecommendedinitView) view.getTag();
        }
        // tupianth is shown if the product image fails to load.
        Glide.with(mContext)
                .load(
                        Util.HOME_HEAD +
                                list.get(position).getGood_img()
                )
                .error(R.mipmap.tupianth)
                .centerCrop()
                .into(views.iv_commodity_icon);

        // The price values are concatenated without formatting, so an original price of "99" shows
        // "￥99".
        views.tv_commodity_yuan.setText("￥" + list.get(position).getGood_original_price());//原价
        views.tv_commodity_xian.setText("￥" + list.get(position).getGood_now_price());//现价
        return view;
    }


    public class HomeRecommendedinitView {
        ImageView iv_commodity_icon;//商品图片
        TextView tv_commodity_xian;//现价
        TextView tv_commodity_yuan;//原价
    }
}
