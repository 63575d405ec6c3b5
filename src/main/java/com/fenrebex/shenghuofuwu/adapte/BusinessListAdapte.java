/*
 * Binds a list of MerchantBean to a ListView with one row layout, showing each merchant's image,
 * name, grade, average spending, type with area, and distance. The first call for a row inflates
 * the layout and caches its child views in a holder set as the tag. Later calls for a recycled row
 * reuse that holder and only rebind values.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.MerchantBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class BusinessListAdapte extends BaseAdapter {

	Context mContext;
	List<MerchantBean> list;

	public BusinessListAdapte(Context mContext, List<MerchantBean> list) {
		this.mContext = mContext;
		this.list = list;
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
		BusinessListinitView businessinitView;
		if (convertView == null) {
			businessinitView = new BusinessListinitView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.business_list_adapte, null);
			
			businessinitView.iv_business_item_icon=(ImageView)convertView.findViewById(R.id.iv_business_item_icon);
			businessinitView.tv_business_item_title=(TextView)convertView.findViewById(R.id.tv_business_item_title);
			businessinitView.rb_business_item_xx=(RatingBar)convertView.findViewById(R.id.rb_business_item_xx);
			businessinitView.tv_business_item_money=(TextView)convertView.findViewById(R.id.tv_business_item_money);
			businessinitView.tv_business_item_adder=(TextView)convertView.findViewById(R.id.tv_business_item_adder);
			businessinitView.tv_business_item_km=(TextView)convertView.findViewById(R.id.tv_business_item_km);
			convertView.setTag(businessinitView);
		} else {
			businessinitView = (BusinessListinitView) convertView.getTag();
		}
		
		// Every field, the image included, is rebound on every call, so a recycled row never keeps
		// the previous merchant's values.
		Glide.with(mContext).load(Util.HOME_HEAD+list.get(position).getMerchant_img()).error(R.drawable.ic_launcher).centerCrop().into(businessinitView.iv_business_item_icon);
		businessinitView.tv_business_item_title.setText(list.get(position).getMerchant_name());
		// The grade string is parsed as a float for the rating bar, so "4.5" sets a rating of 4.5.
		// A null or non-numeric grade throws here and the row cannot be drawn.
		businessinitView.rb_business_item_xx.setRating(Float.parseFloat(list.get(position).getMerchant_grade()));
		// The average spending is placed between a fixed prefix and suffix.
		businessinitView.tv_business_item_money.setText("\u4eba\u5747"+list.get(position).getAverage_consumption()+"\u5143");
		businessinitView.tv_business_item_adder.setText(list.get(position).getMerchant_type_name()+"  "+list.get(position).getArea_name());
		// Distance is shown as given with "km" appended and no rounding, so 2.35 shows as 2.35km.
		businessinitView.tv_business_item_km.setText(list.get(position).getDistance()+"km");
		return convertView;
	}

	public class BusinessListinitView {
		private ImageView iv_business_item_icon;
		private TextView tv_business_item_title;
		private RatingBar rb_business_item_xx;
		private TextView tv_business_item_money;
		private TextView tv_business_item_adder;
		private TextView tv_business_item_km;
	}

}
