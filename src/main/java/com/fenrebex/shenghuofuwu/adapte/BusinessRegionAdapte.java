package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.RegionBean;

import java.util.List;

/**
 * 商圈下拉列表: 每行显示 area_name.
 */
public class BusinessRegionAdapte extends BaseAdapter {
    Context mContext;
    List<RegionBean> list;

    public BusinessRegionAdapte(Context mContext, List<RegionBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.text_list_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_text_item);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(list.get(position).getArea_name());
        return convertView;
    }
}
