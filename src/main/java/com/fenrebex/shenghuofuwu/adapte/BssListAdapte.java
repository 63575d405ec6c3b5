/*
 * Binds a list of UserFriendBeas to a ListView, drawing each entry either as a friend row or as a
 * letter header. Each row is a SwipeItemLayout that pairs the item layout with a delete panel. Its
 * views are inflated and looked up once, cached in a holder set as the row's tag, and rebound on
 * reuse. Deletion is passed back by position to the hosting BuddyListActivity, so the context must
 * be that activity.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.BuddyListActivity;
import com.fenrebex.shenghuofuwu.bean.UserFriendBeas;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeItemLayout;

import java.util.List;

public class BssListAdapte extends BaseAdapter{

	Context mContext;
	List<UserFriendBeas> list;

	public BssListAdapte(Context mContext, List<UserFriendBeas> list) {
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
		BusinessListinitView businessinitView;
		if (convertView == null) {
			businessinitView = new BusinessListinitView();
			View swipe = LayoutInflater.from(mContext).inflate(R.layout.activity_buddy_list_item, null);
			View right_mune = LayoutInflater.from(mContext).inflate(R.layout.list_item_delete, null);
			convertView = new SwipeItemLayout(swipe, right_mune, null, null);

			businessinitView.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			businessinitView.tv_biaoti = (TextView) convertView
					.findViewById(R.id.tv_biaoti);
			businessinitView.rl_xinxi_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_xinxi_bg);
			businessinitView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			businessinitView.tv_delete_title = (TextView) convertView.findViewById(R.id.tv_delete_title);
			convertView.setTag(businessinitView);
		} else {
			businessinitView = (BusinessListinitView) convertView.getTag();
		}
		// Set again on every bind so a recycled row deletes the position it now shows, not the one
		// it was first built for.
		businessinitView.tv_delete_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BuddyListActivity)mContext).delFriend(position);
			}
		});

		// Only the letter "aaaaa" marks a friend entry, which shows avatar, name and delete. Any
		// other value, such as "B", becomes a header showing that text. Both branches set all
		// three visibilities because a recycled row may have been the other kind. getLetter() must
		// not return null here.
		if (list.get(position).getLetter().equals("aaaaa")) {
			businessinitView.tv_delete_title.setVisibility(View.VISIBLE);
			businessinitView.rl_xinxi_bg.setVisibility(View.VISIBLE);
			businessinitView.tv_biaoti.setVisibility(View.GONE);
			// The image path is appended to Util.HOME_HEAD, and if loading fails the launcher icon
			// is shown instead.
			Glide.with(mContext)
					.load(Util.HOME_HEAD + list.get(position).getUser_head_img())
					.error(R.drawable.ic_launcher).centerCrop()
					.into(businessinitView.iv_icon);
			businessinitView.tv_name.setText(list.get(position)
					.getUser_nickname());
		} else {
			businessinitView.tv_delete_title.setVisibility(View.GONE);
			businessinitView.rl_xinxi_bg.setVisibility(View.GONE);
			businessinitView.tv_biaoti.setVisibility(View.VISIBLE);
			businessinitView.tv_biaoti.setText(list.get(position).getLetter());
		}

		return convertView;
	}

	public class BusinessListinitView {
		private TextView tv_biaoti;
		private ImageView iv_icon;
		private TextView tv_name;
		private RelativeLayout rl_xinxi_bg;
		private TextView tv_delete_title;
	}

}
