/*
 * Lists nearby entries from NearbyBean. Each row shows a head image, which Glide fetches from
 * Util.HOME_HEAD plus the bean's image path, followed by the nickname and the distance with 米
 * appended. Recycled rows reuse a holder kept in the view tag, so only the bound values change per
 * position.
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
import com.fenrebex.shenghuofuwu.bean.NearbyBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.List;

public class NearbyListAdapte extends BaseAdapter {
    Context mContext;
    List<NearbyBean> list;

    public NearbyListAdapte(Context mContext,List<NearbyBean> list) {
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
            convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_nearby_list_item,null);
            businessinitView.iv_icon= (ImageView) convertView.findViewById(R.id.iv_icon);
            businessinitView.tv_mi= (TextView) convertView.findViewById(R.id.tv_mi);
            businessinitView.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(businessinitView);
        }else {
            businessinitView= (BusinessListinitView) convertView.getTag();
        }
        // If the image fails to load, ic_launcher is shown instead. Glide replaces any earlier
        // request on the same ImageView, so a reused row doesn't settle on the previous entry's
        // picture.
        Glide.with(mContext)
                .load(Util.HOME_HEAD+list.get(position).getUser_head_img())
                .error(R.drawable.ic_launcher)
                .centerCrop()
                .into(businessinitView.iv_icon);
        businessinitView.tv_name.setText(list.get(position).getUser_nickname());
        // The distance is printed as received, so "350" reads as 350米; no unit conversion happens
        // here.
        businessinitView.tv_mi.setText(list.get(position).getDistance()+"米");

        return convertView;
    }
    /**
     * This holder is filled once at inflation and fetched from the tag on reuse.
     */
    public class BusinessListinitView {
        private ImageView iv_icon;
        private TextView tv_name,tv_mi;
    }

}
