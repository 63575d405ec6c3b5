/*
 * Feeds a list of comment rows from GoodCommentListBean entries: the count and items come straight
 * from the list, and getView fills each row with the commenter's nickname, praise time, comment
 * text and a rating. Rows are recycled through a holder stored in the view's tag, so the widgets
 * are looked up once per inflated view and then rebound on every call.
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

public class MEventDetailsAdapte extends BaseAdapter {

    /**
     * This holds the caller's list by reference, so later changes to that list are what getCount
     * and getView see.
     */
    List<GoodCommentListBean> list;
    Context mContext;
    public MEventDetailsAdapte(Context mContext, List<GoodCommentListBean> list) {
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
        EventDetailsinitView eventDetailsinitView;
        // A new layout and holder are created only when no view is being recycled; a reused view
        // returns its holder through the tag set below.
        if (convertView==null){
            eventDetailsinitView=new EventDetailsinitView();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.event_details_adapte_item,null);
            eventDetailsinitView.tv_details_name= (TextView) convertView.findViewById(R.id.tv_details_name);
            eventDetailsinitView.tv_details_time= (TextView) convertView.findViewById(R.id.tv_details_time);
            eventDetailsinitView.tv_details_conten= (TextView) convertView.findViewById(R.id.tv_details_conten);
            eventDetailsinitView.rb_details_orders_rank= (RatingBar) convertView.findViewById(R.id.rb_details_orders_rank);
            convertView.setTag(eventDetailsinitView);
        }else {
            eventDetailsinitView= (EventDetailsinitView) convertView.getTag();
        }

        eventDetailsinitView.tv_details_name.setText(list.get(position).getUser_nickname());
        eventDetailsinitView.tv_details_time.setText(list.get(position).getPraise_time());
        eventDetailsinitView.tv_details_conten.setText(list.get(position).getGood_comment_content());
        // The grade arrives as a string and is parsed to a float, so "4.5" sets the bar's rating
        // to 4.5.
        eventDetailsinitView.rb_details_orders_rank.setRating(Float.parseFloat(list.get(position).getGood_average_grade()));
        return convertView;
    }
    /**
     * This holder is cached in each row's tag; its fields are set once at inflation and rewritten
     * for every position.
     */
    public class EventDetailsinitView {
        private TextView tv_details_name,tv_details_time,tv_details_conten;
        private RatingBar rb_details_orders_rank;
    }

}
