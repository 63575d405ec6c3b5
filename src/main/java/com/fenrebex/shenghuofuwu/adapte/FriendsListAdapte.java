/*
 * Lists incoming friend requests with avatar, nickname and accept/reject buttons. A static list of
 * flags parallel to the data list records which rows have been handled, and a handled row hides
 * both buttons. A button click sets the row's flag and then calls AddFriend or Repulse on the
 * hosting NewFriendsAcitvity with the row position, so the adapter must be built with that
 * activity as its context.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.NewFriendsAcitvity;
import com.fenrebex.shenghuofuwu.bean.NearbyBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @类简述：新好友adapte
 */
public class FriendsListAdapte extends BaseAdapter {

    Context mContext;
    List<NearbyBean> list;

    /**
     * Static, so every instance shares it, and each constructor replaces it. It must have an entry
     * for every position of list: items added after construction have no flag, and getView throws
     * IndexOutOfBoundsException for them.
     */
    public static List<Boolean> booleanList;

    public FriendsListAdapte(Context context, List<NearbyBean> list) {
        this.mContext = context;
        this.list = list;
        // Sized to the list at construction, with every row starting unhandled (false).
        booleanList = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            booleanList.add(false);
        }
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
    public View getView(final int position, View view, ViewGroup parent) {
        BusinessListinitView views;
        if (view == null) {
            views = new BusinessListinitView();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_friends_list_item, null);
            views.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            views.tv_name = (TextView) view.findViewById(R.id.tv_name);
            views.bt_jieshou = (Button) view.findViewById(R.id.bt_jieshou);
            views.bt_jujue = (Button) view.findViewById(R.id.bt_jujue);
            view.setTag(views);
        } else {
            views = (BusinessListinitView) view.getTag();
        }
        // Both branches set visibility because recycled rows carry the previous row's button
        // state.
        if (booleanList.get(position)) {
            views.bt_jieshou.setVisibility(View.GONE);
            views.bt_jujue.setVisibility(View.GONE);
        } else {
            views.bt_jieshou.setVisibility(View.VISIBLE);
            views.bt_jujue.setVisibility(View.VISIBLE);
        }
        views.bt_jieshou.setOnClickListener(new View.OnClickListener() {
            @Override        //接受
            public void onClick(View view) {
                // Only the flag changes here; the buttons disappear when the row is next bound,
                // for example after the adapter is notified of a data change.
                booleanList.set(position, true);
                // The cast throws ClassCastException if mContext is any other kind of context.
                NewFriendsAcitvity newFriendsAcitvity = (NewFriendsAcitvity) mContext;
                newFriendsAcitvity.AddFriend(position);
            }
        });
        views.bt_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                booleanList.set(position, true);
                NewFriendsAcitvity newFriendsAcitvity = (NewFriendsAcitvity) mContext;
                newFriendsAcitvity.Repulse(position);      //拒绝
            }
        });

        // The avatar URL is Util.HOME_HEAD followed by the user's head image path, with
        // ic_launcher shown if loading fails.
        Glide.with(mContext)
                .load(Util.HOME_HEAD + list.get(position).getUser_head_img())
                .error(R.drawable.ic_launcher)
                .centerCrop()
                .into(views.iv_icon);
        views.tv_name.setText(list.get(position).getUser_nickname());
        return view;
    }

    public class BusinessListinitView {
        private ImageView iv_icon;
        private TextView tv_name;
        private Button bt_jujue;
        private Button bt_jieshou;
    }
}
