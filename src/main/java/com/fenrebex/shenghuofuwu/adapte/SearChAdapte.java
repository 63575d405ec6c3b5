/*
 * Builds a search result list in which each SearChBean becomes either a section heading or a
 * result line. A non-null type turns the row into a heading (商家 for "1", 商品 for "2") and hides the
 * name view. A null type shows the name view with the merchant name when present, otherwise the
 * goods name. Both views are kept in a holder stored in each inflated row's tag.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.SearChBean;

import java.util.List;

public class SearChAdapte extends BaseAdapter {


    Context mContext;
    List<SearChBean> list;

    public SearChAdapte(Context mContext,List<SearChBean> list) {
        this.mContext = mContext;
        this.list=list;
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
        BusinessListinitView businessinitView;
        if (convertView==null){
            businessinitView=new BusinessListinitView();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_search_list_item,null);
            businessinitView.tv_biaoti= (TextView) convertView.findViewById(R.id.tv_biaoti);
            businessinitView.tv_name= (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(businessinitView);
        }else {
            businessinitView= (BusinessListinitView) convertView.getTag();
        }
        // Visibility is set explicitly in each branch, because a recycled row may have been a
        // heading or a name line before.
        if (list.get(position).getType()!=null){
            if (list.get(position).getType().equals("1")){
                businessinitView.tv_biaoti.setText("商家");
                businessinitView.tv_name.setVisibility(View.GONE);
                businessinitView.tv_biaoti.setVisibility(View.VISIBLE);
            }else if (list.get(position).getType().equals("2")){
                businessinitView.tv_biaoti.setText("商品");
                businessinitView.tv_biaoti.setVisibility(View.VISIBLE);
                businessinitView.tv_name.setVisibility(View.GONE);
            }
        }else {
            businessinitView.tv_biaoti.setVisibility(View.GONE);
            businessinitView.tv_name.setVisibility(View.VISIBLE);
            // For example, a bean with a null merchant_name and a good_name of "x" shows x.
            if (list.get(position).getMerchant_name()!=null){
                businessinitView.tv_name.setText(list.get(position).getMerchant_name());
            }else {
                businessinitView.tv_name.setText(list.get(position).getGood_name());
            }
        }

        return convertView;
    }
    /**
     * This holder keeps the heading and name views for reuse.
     */
    public class BusinessListinitView {
        private TextView tv_biaoti,tv_name;
        private RelativeLayout rl_xinxi_bg;
    }

}
