/*
 * Binds a list of address beans to list rows showing receiver name, phone and address, plus a
 * marker image when the address is flagged as default. Each row view is inflated once, and its
 * child views are kept in an initView holder stored in the view's tag so recycled rows skip the
 * lookups. Tapping a row's edit area opens NewlyAddedActivity with that row's fields as extras, so
 * the address can be edited there.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.NewlyAddedActivity;
import com.fenrebex.shenghuofuwu.bean.EditaddressBean;

import java.util.List;

/**
 * @类简述：地址管理adapte
 */
public class EditAdapte extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference, not copied, so getCount and getView always read the list's current
     * contents.
     */
    List<EditaddressBean> list;

    public EditAdapte(Context context, List<EditaddressBean> list) {
        this.mContext = context;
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

        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        initView views;
        // Only a fresh row is inflated and wired to a holder; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            views = new initView();
            view = LayoutInflater.from(mContext).inflate(R.layout.editadd_item, null);
            views.moren = (ImageView) view.findViewById(R.id.iv_moren);
            views.rl_xiugai = (RelativeLayout) view.findViewById(R.id.rl_xiugai);
            views.name = (TextView) view.findViewById(R.id.tv_name);
            views.phone = (TextView) view.findViewById(R.id.tv_phone);
            views.addr = (TextView) view.findViewById(R.id.tv_addr);
            view.setTag(views);
        } else {
            views = (initView) view.getTag();
        }
        Log.e("====", list.get(position).getIs_default());
        // is_default must be non-null or this throws. Only "1" shows the marker, and any other
        // value hides it. Both branches set visibility because a recycled view keeps whatever
        // state its previous row left.
        if (list.get(position).getIs_default().equals("1")) {
            views.moren.setVisibility(View.VISIBLE);
        } else {
            views.moren.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and captures this call's position, so a
        // recycled row opens the item it now shows rather than the one it showed before.
        views.rl_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewlyAddedActivity.class);
                intent.putExtra("name", list.get(position).getReceiver_name());
                intent.putExtra("phone", list.get(position).getReceiver_mobile());
                intent.putExtra("addr", list.get(position).getReceiver_address());
                intent.putExtra("city_name", list.get(position).getCity_name());
                intent.putExtra("default", list.get(position).getIs_default());
                intent.putExtra("addrid", list.get(position).getAddress_id());
                // A fixed "index" value of "2" goes along with the address fields.
                intent.putExtra("index", "2");
                mContext.startActivity(intent);
            }
        });
        views.name.setText(list.get(position).getReceiver_name());
        views.phone.setText(list.get(position).getReceiver_mobile());
        views.addr.setText(list.get(position).getReceiver_address());
        return view;
    }

    public class initView {
        private ImageView moren;
        private RelativeLayout rl_xiugai;
        private TextView name;
        private TextView phone;
        private TextView addr;
    }
}
