/*
 * Lists goods on an order-submit screen, one row per ShoppingBean, with merchant, goods name,
 * type, unit price, quantity and image. Minus and plus buttons change the bean's quantity string
 * in place, redraw the list, then call SubmitOrder.GetMoney so the screen can recompute. The
 * context must therefore be a SubmitOrder. Minus does nothing at exactly "1" and plus at exactly
 * "99".
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.SubmitOrder;
import com.fenrebex.shenghuofuwu.bean.ShoppingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class DingDanAdapte extends BaseAdapter {

	Context mContext;
	List<ShoppingBean> list;

	public DingDanAdapte(Context mContext, List<ShoppingBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		BusinessinitView businessinitView;
		if (convertView == null) {
			businessinitView = new BusinessinitView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.diangdan_item, null);

			businessinitView.tv_submit_name = (TextView) convertView
					.findViewById(R.id.tv_submit_name);
			businessinitView.tv_submit_title = (TextView) convertView
					.findViewById(R.id.tv_submit_title);
			businessinitView.tv_submit_type = (TextView) convertView
					.findViewById(R.id.tv_submit_type);
			businessinitView.tv_submit_money = (TextView) convertView
					.findViewById(R.id.tv_submit_money);
			businessinitView.tv_submit_num = (TextView) convertView
					.findViewById(R.id.tv_submit_num);
			businessinitView.iv_submit_img = (ImageView) convertView
					.findViewById(R.id.iv_submit_img);

			businessinitView.iv_item_jian = (ImageView) convertView
					.findViewById(R.id.iv_item_jian);
			businessinitView.iv_item_jia = (ImageView) convertView
					.findViewById(R.id.iv_item_jia);

			businessinitView.tv_item_num=(TextView)convertView
					.findViewById(R.id.tv_item_num);
			convertView.setTag(businessinitView);
		} else {
			businessinitView = (BusinessinitView) convertView.getTag();
		}
		businessinitView.tv_submit_name.setText(list.get(position)
				.getMerchant_name());
		businessinitView.tv_submit_title.setText(list.get(position)
				.getGood_name());
		businessinitView.tv_submit_type.setText("\u5546\u54c1\u7c7b\u578b:"
				+ list.get(position).getMerchant_type_name());

		// The price string is parsed and printed back as a float, so "12" shows as 12.0 after the
		// prefix. Null or non-numeric text throws.
		float price=Float.parseFloat(list.get(position).getGood_now_price());
		businessinitView.tv_submit_money.setText("\uffe5"+price);
		// The quantity appears twice: as the count between the buttons and as the "x" suffix.
		businessinitView.tv_item_num.setText(list.get(position).getGood_sum());

		businessinitView.tv_submit_num.setText("x"
				+ list.get(position).getGood_sum());
		Glide.with(mContext)
				.load(Util.HOME_HEAD + list.get(position).getGood_img())
				.centerCrop().into(businessinitView.iv_submit_img);


		// Listeners are set on every bind so they act on the row's current position.
		businessinitView.iv_item_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check compares strings, so the step is skipped only at exactly "1". For
				// example, "3" becomes "2" and the list and total refresh.
				if (!list.get(position).getGood_sum().equals("1")){
					// The quantity is stored back as a string, the form the bean keeps it in.
					list.get(position).setGood_sum(""+(Integer.parseInt(list.get(position).getGood_sum()) - 1));
					// The bean already holds the new quantity when GetMoney runs after this
					// redraw.
					notifyDataSetChanged();

					((SubmitOrder)mContext).GetMoney();
				}
			}
		});

		businessinitView.iv_item_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the minus button with 99 as the stop: "98" becomes "99", after which
				// taps do nothing.
				if (!list.get(position).getGood_sum().equals("99")){
					list.get(position).setGood_sum(""+(Integer.parseInt(list.get(position).getGood_sum()) + 1));
					notifyDataSetChanged();

					((SubmitOrder)mContext).GetMoney();
				}
			}
		});


		return convertView;
	}

	public class BusinessinitView {
		private TextView tv_submit_name;
		private TextView tv_submit_title;
		private TextView tv_submit_type;
		private TextView tv_submit_money;
		private TextView tv_submit_num;

		private ImageView iv_item_jian;
		private ImageView iv_item_jia;

		private TextView tv_item_num;


		private ImageView iv_submit_img;
	}
}
