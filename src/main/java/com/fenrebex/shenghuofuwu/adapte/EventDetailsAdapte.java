/*
 * Shows comment entries: each row holds the commenter's nickname, the comment time, the comment
 * text and a rating bar filled from the comment's grade. Rows are recycled through an
 * EventDetailsinitView holder kept in the view tag, so child lookups run only when a row is first
 * inflated.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.GoodCommentListBean;

import java.util.List;

/**
 * @类简述：评论adapte
 */
public class EventDetailsAdapte extends BaseAdapter {


    List<GoodCommentListBean> list;
    /**
     * The list is kept by reference, so its size at each getCount call decides the row count.
     */
    Context mContext;

    public EventDetailsAdapte(Context context, List<GoodCommentListBean> list) {
        this.list = list;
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
    public View getView(final int position, View view, ViewGroup parent) {
        EventDetailsinitView views;
        // A holder is created only when the list view offers no recycled row.
        if (view == null) {
            views = new EventDetailsinitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.event_details_adapte_item, null);
            views.tv_details_name = (TextView) view.findViewById(R.id.tv_details_name);
            views.tv_details_time = (TextView) view.findViewById(R.id.tv_details_time);
            views.tv_details_conten = (TextView) view.findViewById(R.id.tv_details_conten);
            views.rb_details_orders_rank = (RatingBar) view.findViewById(R.id.rb_details_orders_rank);
            view.setTag(views);
        } else {
            views = (EventDetailsinitView) view.getTag();
        }
        views.tv_details_name.setText(list.get(position).getUser_nickname());
        views.tv_details_time.setText(list.get(position).getPraise_time());
        views.tv_details_conten.setText(list.get(position).getGood_comment_content());
        // The grade arrives as a string and is parsed on every bind. For example, "4.5" gives a
        // rating of 4.5. A non-numeric grade throws NumberFormatException, and a null grade throws
        // NullPointerException.
        views.rb_details_orders_rank.setRating(Float.parseFloat(list.get(position).getGood_grade()));
        return view;
    }

    public class EventDetailsinitView {
        private TextView tv_details_name;
        private TextView tv_details_time;
        private TextView tv_details_conten;
        private RatingBar rb_details_orders_rank;
    }
}
