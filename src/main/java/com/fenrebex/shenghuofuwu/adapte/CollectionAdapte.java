/*
 * Shows a list of CollectionBean goods as swipeable rows over a delete panel, each with image,
 * name, average-grade rating and number of ratings. Rows and their holders are built once and
 * rebound on reuse. Tapping delete calls back into CollectionActivity with the row's position, so
 * the context must be that activity.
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
import com.fenrebex.shenghuofuwu.activity.CollectionActivity;
import com.fenrebex.shenghuofuwu.bean.CollectionBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeItemLayout;

import java.util.List;

public class CollectionAdapte extends BaseAdapter {

	List<CollectionBean> list;
	private Context mContext;

	public CollectionAdapte(Context mContext, List<CollectionBean> list) {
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
		initViewRoot viewHolder;
		if (convertView == null) {
			viewHolder = new initViewRoot();
			View swipe = LayoutInflater.from(mContext).inflate(R.layout.collection_item, null);
			View right_mune = LayoutInflater.from(mContext).inflate(R.layout.list_item_delete, null);
			// Lookups below run on this wrapper, so ids from both the item layout and the delete
			// layout must be reachable from it.
			convertView = new SwipeItemLayout(swipe, right_mune, null, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.num = (TextView) convertView.findViewById(R.id.tv_pinlun);
			viewHolder.comment = (RatingBar) convertView.findViewById(R.id.rb_details_orders_rank);
			viewHolder.tv_delete_title = (TextView) convertView.findViewById(R.id.tv_delete_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (initViewRoot) convertView.getTag();
		}
		// If the image fails to load, the placeholder from R.mipmap.tupianth is shown.
		Glide.with(mContext).load(Util.HOME_HEAD + list.get(position).getGood_img()).error(R.mipmap.tupianth).centerCrop().into(viewHolder.icon);
		viewHolder.title.setText(list.get(position).getGood_name());
		// The average grade must parse as a float, so "3.5" sets a rating of 3.5, while null or
		// non-numeric text throws.
		viewHolder.comment.setRating(Float.parseFloat(list.get(position).getGood_average_grade()));
		viewHolder.num.setText(list.get(position).getGood_grade_numbers() + "\u4eba\u8bc4\u4ef7");

		// Replaced on every bind so a recycled row reports the position it currently shows.
		viewHolder.tv_delete_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CollectionActivity)mContext).goodCollection(position);
			}
		});

		return convertView;
	}

	public class initViewRoot {
		ImageView icon;
		TextView title;
		TextView num;
		RatingBar comment;
		TextView tv_delete_title;
	}
}
