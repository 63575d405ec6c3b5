/*
 * Shows carpool listings: each row holds the departure place, the destination, the contact's name,
 * and the start time followed by a label for the carpool type. The avatar is loaded asynchronously
 * with Glide, and child views come from a HomeCarpoolinginitView holder stored in the view tag so
 * recycled rows skip the lookups.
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
import com.fenrebex.shenghuofuwu.bean.CarpoolingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class HomeCarpoolingAdapte extends BaseAdapter {
	/**
	 * Held by reference; the row count follows this list's size at each call.
	 */
	List<CarpoolingBean> list;
	Context mContext;

	public HomeCarpoolingAdapte(Context context, List<CarpoolingBean> lists) {
		this.list = lists;
		this.mContext = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		HomeCarpoolinginitView views;
		if (view == null) {
			views = new HomeCarpoolinginitView();
			view = LayoutInflater.from(mContext).inflate(R.layout.home_carpooling_adapte_item, null);
			views.tv_carpooling_item_chufa_addr = (TextView) view.findViewById(R.id.tv_carpooling_item_chufa_addr);
			views.tv_carpooling_item_mudidi_addr = (TextView) view.findViewById(R.id.tv_carpooling_item_mudidi_addr);
			views.tv_carpooling_item_name = (TextView) view.findViewById(R.id.tv_carpooling_item_name);
			views.tv_carpooling_item_date = (TextView) view.findViewById(R.id.tv_carpooling_item_date);
			views.iv_carpooling_item_icon = (ImageView) view.findViewById(R.id.iv_carpooling_item_icon);
			view.setTag(views);
		} else {
			views = (HomeCarpoolinginitView) view.getTag();
		}

		// The avatar URL is Util.HOME_HEAD followed by the poster's head image path; tupianth is
		// the fallback image.
		Glide.with(mContext)
				.load(Util.HOME_HEAD +
						list.get(position).getUser_head_img())
				.error(R.mipmap.tupianth)
				.centerCrop()
				.into(views.iv_carpooling_item_icon);

		views.tv_carpooling_item_chufa_addr.setText(list.get(position).getFrom());
		views.tv_carpooling_item_mudidi_addr.setText(list.get(position).getTo());
		views.tv_carpooling_item_name.setText(list.get(position).getLinker_name());

		// carpool_type "1" appends "(人找车)" and "2" appends "(车找人)", while any other value appends
		// nothing. For example, a start time of "08:00" with type "2" shows "08:00(车找人)". A null
		// type throws NullPointerException.
		String type = "";
		if (list.get(position).getCarpool_type().equals("1")) {
			type = "(人找车)";
		} else if (list.get(position).getCarpool_type().equals("2")) {
			type = "(车找人)";
		}

		views.tv_carpooling_item_date.setText(list.get(position).getStart_time() + type);
		return view;
	}

	public class HomeCarpoolinginitView {
		private ImageView iv_carpooling_item_icon;//拼车图标
		private TextView tv_carpooling_item_chufa_addr;//出发地
		private TextView tv_carpooling_item_mudidi_addr;//目的地
		private TextView tv_carpooling_item_name;//联系人姓名
		private TextView tv_carpooling_item_date;//出发时间
	}
}
