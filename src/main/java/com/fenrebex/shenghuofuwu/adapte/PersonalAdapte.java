/*
 * Drives a fixed menu of seven entries. No data list is involved; getView picks each row's title
 * from its position.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

public class PersonalAdapte extends BaseAdapter {

    Context mContext;

    public PersonalAdapte(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The count is fixed at seven rows, matching cases 0 to 6 in getView.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same boxed value 7, so callers have to go by position rather
        // than by item.
        return 7;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalinitView personalinitView;
        if (convertView==null){
            personalinitView=new PersonalinitView();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.personal_item,null);

            personalinitView.personal_title= (TextView) convertView.findViewById(R.id.personal_title);

            convertView.setTag(personalinitView);
        }else {
            personalinitView= (PersonalinitView) convertView.getTag();
        }
            // The title is set on every call, so a recycled row gets the text for its new
            // position. For example, position 2 shows 我的钱包.
            switch (position){
                case 0:
                    personalinitView.personal_title.setText("我的订单");
                    break;
                case 1:
                    personalinitView.personal_title.setText("我的收藏");
                    break;
                case 2:
                    personalinitView.personal_title.setText("我的钱包");
                    break;
                case 3:
                    personalinitView.personal_title.setText("我的购物车");
                    break;
                case 4:
                    personalinitView.personal_title.setText("常见问题");
                    break;
                case 5:
                    personalinitView.personal_title.setText("意见反馈");
                    break;
                case 6:
                    personalinitView.personal_title.setText("关于我们");
                    break;
            }
        return convertView;
    }
    /**
     * This holder keeps the single title view and is reused through the view tag.
     */
    public class PersonalinitView {
        private TextView personal_title;
    }
}
