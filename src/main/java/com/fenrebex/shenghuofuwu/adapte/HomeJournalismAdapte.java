/*
 * Shows news rows with an image, a title, the content and a comment count. The text comes from the
 * news beans, while each row's image path comes from a separate list supplied alongside them and
 * indexed by the same position. Rows are recycled through a HomeJournalisminitView holder kept in
 * the view tag.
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
import com.fenrebex.shenghuofuwu.bean.JournalismBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class HomeJournalismAdapte extends BaseAdapter {
    List<JournalismBean> list;
    Context mContext;
    /**
     * Parallel to list: entry i is the image for news item i. It must be at least as long as list,
     * or binding a later row throws IndexOutOfBoundsException.
     */
    private List<String> imagePaths;

    public HomeJournalismAdapte(Context context, List<JournalismBean> lists, List<String> imagePaths) {
        this.list = lists;
        this.mContext = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // Only the news list decides the row count; extra image paths are never shown.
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
        HomeJournalisminitView views;
        // Views are inflated and looked up only for a new row; recycled rows take their holder
        // from the tag.
        if (view == null) {
            views = new HomeJournalisminitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_journalism_adapte_item, null);
            views.iv_journalism_item_icon = (ImageView) view.findViewById(R.id.iv_journalism_item_icon);
            views.tv_journalism_item_title = (TextView) view.findViewById(R.id.tv_journalism_item_title);
            views.tv_journalism_item_content = (TextView) view.findViewById(R.id.tv_journalism_item_content);
            views.tv_journalism_item_pinjia = (TextView) view.findViewById(R.id.tv_journalism_item_pinjia);
            view.setTag(views);
        } else {
            views = (HomeJournalisminitView) view.getTag();
        }

        // The URL is Util.HOME_HEAD plus imagePaths[position], not a field of the news bean. tupianth
        // is the fallback if loading fails.
        Glide.with(mContext)
                .load(Util.HOME_HEAD + imagePaths.get(position))
                .error(R.mipmap.tupianth)
                .centerCrop()
                .into(views.iv_journalism_item_icon);

        views.tv_journalism_item_title.setText(list.get(position).getNews_title());
        views.tv_journalism_item_content.setText(list.get(position).getNews_content());
        // The count is concatenated with "评价" as is, so a count of 12 shows "12评价".
        views.tv_journalism_item_pinjia.setText(list.get(position).getComment_num() + "评价");
        return view;
    }

    public class HomeJournalisminitView {
        private ImageView iv_journalism_item_icon;
        private TextView tv_journalism_item_title;
        private TextView tv_journalism_item_content;
        private TextView tv_journalism_item_pinjia;
    }
}
