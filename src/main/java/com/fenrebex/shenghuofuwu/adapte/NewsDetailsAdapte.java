/*
 * Renders comments on a news item. Each row holds the nickname, creation time, comment text and
 * the commenter's head image. The count and items come directly from the NewsDetailsBean list
 * given to the constructor. getView inflates newsdetails_item only when no view is being recycled,
 * and it stores the widget lookups in the tag so they can be reused.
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
import com.fenrebex.shenghuofuwu.bean.NewsDetailsBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class NewsDetailsAdapte extends BaseAdapter {

    List<NewsDetailsBean> list;
    Context mContext;
    public NewsDetailsAdapte(Context mContext,List<NewsDetailsBean> list) {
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
        EventDetailsinitView eventDetailsinitView;
        // A null convertView means a fresh row. Otherwise the holder saved in the tag is read back
        // and no lookups are repeated.
        if (convertView==null){
            eventDetailsinitView=new EventDetailsinitView();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.newsdetails_item,null);
            eventDetailsinitView.tv_details_name= (TextView) convertView.findViewById(R.id.tv_details_name);
            eventDetailsinitView.tv_details_conten= (TextView) convertView.findViewById(R.id.tv_details_conten);
            eventDetailsinitView.tv_details_time= (TextView) convertView.findViewById(R.id.tv_details_time);
            eventDetailsinitView.iv_details_icon= (ImageView) convertView.findViewById(R.id.iv_details_icon);
            convertView.setTag(eventDetailsinitView);
        }else {
            eventDetailsinitView= (EventDetailsinitView) convertView.getTag();
        }
        // The texts are rebound on every call, because a recycled row still carries the previous
        // position's values.
        eventDetailsinitView.tv_details_name.setText(list.get(position).getUser_nickname());
        eventDetailsinitView.tv_details_time.setText(list.get(position).getCreate_time());
        eventDetailsinitView.tv_details_conten.setText(list.get(position).getNews_comment_content());

        // Glide loads Util.HOME_HEAD plus the head image path, center-cropped, with ic_launcher on
        // error. Binding the request to the reused ImageView replaces whatever request it had
        // before.
        Glide.with(mContext)
                .load(Util.HOME_HEAD+list.get(position).getUser_head_img())
                .error(R.drawable.ic_launcher)
                .centerCrop()
                .into(eventDetailsinitView.iv_details_icon);
        return convertView;
    }
    /**
     * This holder is stored in the row's tag; its fields are assigned only at inflation.
     */
    public class EventDetailsinitView {
        private TextView tv_details_name,tv_details_time,tv_details_conten;
        private ImageView iv_details_icon;

    }

}
