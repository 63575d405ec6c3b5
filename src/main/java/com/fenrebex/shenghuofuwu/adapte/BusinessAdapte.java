/*
 * BaseAdapter for single-line text dropdowns. getView inflates text_list_item only when there is
 * no recycled row, keeps its TextView in the view tag and fills it from getText. Subclasses
 * override getText to take a label from their own bean type. The base version casts the item to
 * String.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

import java.util.List;

/**
 * 商家页的分类和排序下拉列表: 每行一个文字. 其他文字下拉列表继承它, 只改每行显示的文字.
 */
public class BusinessAdapte extends BaseAdapter {
    Context mContext;
    /**
     * Wildcard type, so subclasses can pass lists of their own beans and cast in getText.
     */
    List<?> list;

    public BusinessAdapte(Context mContext, List<?> list) {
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
        // The TextView is stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.text_list_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_text_item);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(getText(position));
        return convertView;
    }

    // 每行显示的文字
    protected String getText(int position) {
        // Assumes the list holds Strings; any other item type throws ClassCastException here
        // unless a subclass overrides this method.
        return (String) list.get(position);
    }
}
