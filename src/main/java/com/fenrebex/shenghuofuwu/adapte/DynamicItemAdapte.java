/*
 * Binds a list of CommentBean to a ListView, showing each comment's writer nickname and text. When
 * the comment is a reply, it also shows the name of the user replied to. Views are looked up once
 * per row and kept in a holder set as the tag.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.CommentBean;

import java.util.List;

public class DynamicItemAdapte extends BaseAdapter {

	private Context mContext;
	private List<CommentBean> commentBeans;

	public DynamicItemAdapte(Context mContext, List<CommentBean> commentBeans) {
		this.mContext = mContext;
		this.commentBeans = commentBeans;
	}

	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return commentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewInitialization viewInitialization;
		if (convertView == null) {
			viewInitialization = new ViewInitialization();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamicitem_layout, null);
			viewInitialization.w_name = (TextView) convertView.findViewById(R.id.w_name);
			viewInitialization.t_name = (TextView) convertView.findViewById(R.id.t_name);
			viewInitialization.content = (TextView) convertView.findViewById(R.id.content);
			viewInitialization.huifu = (TextView) convertView.findViewById(R.id.huifu);
			convertView.setTag(viewInitialization);
		} else {
			viewInitialization = (ViewInitialization) convertView.getTag();
		}

		viewInitialization.w_name.setText(commentBeans.get(position).getUser_nickname());
		// The replied-to name is set even when empty, and the check below then hides it.
		viewInitialization.t_name.setText(commentBeans.get(position).getBe_user_name());

		viewInitialization.content.setText(commentBeans.get(position).getTrend_comment_content());

		// An empty be_user_name marks a top-level comment, so the reply marker and target name are
		// hidden. A non-empty one, as in a reply to another user, shows both. The value must not
		// be null.
		if (commentBeans.get(position).getBe_user_name().equals("")) {

			viewInitialization.huifu.setVisibility(View.GONE);
			viewInitialization.t_name.setVisibility(View.GONE);
		} else {
			// recycled rows may have been hidden for an earlier comment
			viewInitialization.huifu.setVisibility(View.VISIBLE);
			viewInitialization.t_name.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewInitialization {

		/**
		 * These fields are private yet set from getView, which Java allows because the holder is
		 * an inner class.
		 */
		private TextView w_name, huifu, t_name, content;
	}
}
