/*
 * Shows merchant-type rows with the type's alias as the title, its introduction and its icon. Each
 * of the first four rows also gets its own title colour. Rows are recycled through a
 * HomeQitainitView holder stored in the view tag.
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
import com.fenrebex.shenghuofuwu.bean.SeminarBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class HomeQitaAdapte extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference; its size is the row count.
     */
    private List<SeminarBean> list;

    public HomeQitaAdapte(Context context, List<SeminarBean> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        HomeQitainitView views;
        if (view == null) {
            views = new HomeQitainitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_qita_adapte_item, null);
            views.tv_qita_item_title = (TextView) view.findViewById(R.id.tv_qita_item_title);
            views.tv_qita_item_content = (TextView) view.findViewById(R.id.tv_qita_item_content);
            views.iv_qita_item_icon = (ImageView) view.findViewById(R.id.iv_qita_item_icon);
            view.setTag(views);
        } else {
            views = (HomeQitainitView) view.getTag();
        }
        // Only positions 0–3 set a colour, mapped as 0→item_1, 1→item_3, 2→item_2 and 3→item_4. A
        // row at position 4 or later gets no call here, so its title keeps the colour its view
        // already has: the layout's colour for a fresh view, or the colour last set on a recycled
        // one.
        switch (position) {
            case 0:
                views.tv_qita_item_title.setTextColor(mContext.getResources().getColor(R.color.item_1));
                break;
            case 1:
                views.tv_qita_item_title.setTextColor(mContext.getResources().getColor(R.color.item_3));
                break;
            case 2:
                views.tv_qita_item_title.setTextColor(mContext.getResources().getColor(R.color.item_2));
                break;
            case 3:
                views.tv_qita_item_title.setTextColor(mContext.getResources().getColor(R.color.item_4));
                break;
        }
        views.tv_qita_item_title.setText(list.get(position).getMerchant_type_alias());
        views.tv_qita_item_content.setText(list.get(position).getMerchant_type_introduce());
        // The icon URL is Util.HOME_HEAD followed by the type's icon path; tupianth is the
        // fallback image.
        Glide.with(mContext)
                .load(Util.HOME_HEAD + list.get(position).getMerchant_type_icon())
                .error(R.mipmap.tupianth)
                .centerCrop()
                .into(views.iv_qita_item_icon);
        return view;
    }

    public class HomeQitainitView {
        TextView tv_qita_item_title;
        TextView tv_qita_item_content;
        ImageView iv_qita_item_icon;
    }
}
