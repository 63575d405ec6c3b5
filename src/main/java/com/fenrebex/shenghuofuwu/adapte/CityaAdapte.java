package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.CityBean;

import java.util.List;

/**
 * 地区选择弹窗 (pop_city) 的列表: 每行显示 area_name. Util.cityBeans 在首页加载前为 null, 这时没有行.
 */
public class CityaAdapte extends BaseAdapter {
    Context mContext;
    List<CityBean> list;

    public CityaAdapte(Context mContext, List<CityBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
