/*
 * Cart list adapter with two tick modes that keep their state in static fields. In mode 1 the
 * ticks live in booleans, which is tied to booleansList. A new mode 1 adapter built over the same
 * list object at the same size keeps them, so going to edit mode and back does not lose them. Any
 * other mode rebuilds editBooleans as all false on every construction. getView draws the tick from
 * the active list, and a row tap flips that entry. Mode 1 then calls ShoppingCart.GetMoney, so
 * mContext must be a ShoppingCart there; the other modes only redraw.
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
import com.fenrebex.shenghuofuwu.activity.ShoppingCart;
import com.fenrebex.shenghuofuwu.bean.ShoppingBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表. editO 为 1 是结算模式 (勾选记在 booleans, 改变后 ShoppingCart 重算总价),
 * 为 2 是编辑模式 (勾选记在 editBooleans, 用来删除). 两个列表与商品列表按位置对应.
 */
public class ShoppingCartAdapte extends BaseAdapter {

    /**
     * 结算模式的勾选
     */
    public static List<Boolean> booleans = new ArrayList<Boolean>();
    /**
     * 编辑模式的勾选
     */
    public static List<Boolean> editBooleans = new ArrayList<Boolean>();
    /**
     * booleans 对应的商品列表
     */
    private static List<ShoppingBean> booleansList;

    Context mContext;
    List<ShoppingBean> list;
    /**
     * Any value other than 1 is treated as edit mode.
     */
    int editO;

    public ShoppingCartAdapte(Context mContext, List<ShoppingBean> list, int editO) {
        this.mContext = mContext;
        this.list = list;
        this.editO = editO;
        if (editO == 1) {
            // 新的列表或条数变了才清空勾选, 从编辑模式回来时保留原来的勾选
            if (list != booleansList || booleans.size() != list.size()) {
                booleans = falseList(list.size());
                booleansList = list;
            }
        } else {
            // Edit ticks start all false each time an adapter is made in this mode.
            editBooleans = falseList(list.size());
        }
    }

    /**
     * Builds a new list of size false entries; size 0 gives an empty list.
     */
    private static List<Boolean> falseList(int size) {
        List<Boolean> result = new ArrayList<Boolean>();
        for (int i = 0; i < size; i++) {
            result.add(false);
        }
        return result;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartView cartView;
        if (convertView == null) {
            cartView = new CartView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_item, null);
            cartView.iv_cart_tick = (ImageView) convertView.findViewById(R.id.iv_cart_tick);
            cartView.iv_cart_img = (ImageView) convertView.findViewById(R.id.iv_cart_img);
            cartView.tv_cart_merchant = (TextView) convertView.findViewById(R.id.tv_cart_merchant);
            cartView.tv_cart_title = (TextView) convertView.findViewById(R.id.tv_cart_title);
            cartView.tv_cart_type = (TextView) convertView.findViewById(R.id.tv_cart_type);
            cartView.tv_cart_money = (TextView) convertView.findViewById(R.id.tv_cart_money);
            cartView.tv_cart_num = (TextView) convertView.findViewById(R.id.tv_cart_num);
            convertView.setTag(cartView);
        } else {
            cartView = (CartView) convertView.getTag();
        }
        ShoppingBean bean = list.get(position);
        cartView.tv_cart_merchant.setText(bean.getMerchant_name());
        cartView.tv_cart_title.setText(bean.getGood_name());
        cartView.tv_cart_type.setText("商品类型:" + bean.getMerchant_type_name());
        cartView.tv_cart_money.setText("￥" + bean.getGood_now_price());
        cartView.tv_cart_num.setText("x" + bean.getGood_sum());
        // The image URL is HOME_HEAD plus the good's relative good_img.
        Glide.with(mContext)
                .load(Util.HOME_HEAD + bean.getGood_img())
                .error(R.mipmap.tupianth).centerCrop()
                .into(cartView.iv_cart_img);

        // Chosen once per bind; the click listener below captures this same list object.
        final List<Boolean> ticks = editO == 1 ? booleans : editBooleans;
        // get(position) relies on the tick list being as long as list, which the constructor sets
        // to list.size().
        cartView.iv_cart_tick.setImageResource(ticks.get(position) ? R.mipmap.xuanzhongicon : R.mipmap.weixuanzhongicon);

        // 点一行切换勾选
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final from getView, so each tap toggles the row it was bound to.
                ticks.set(position, !ticks.get(position));
                if (editO == 1) {
                    // GetMoney 重算总价并刷新列表
                    ((ShoppingCart) mContext).GetMoney();
                } else {
                    // In edit mode nothing is recalculated; only the ticks are redrawn.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Row views kept in the row's tag, so recycled rows skip findViewById.
     */
    public class CartView {
        private ImageView iv_cart_tick;
        private ImageView iv_cart_img;
        private TextView tv_cart_merchant;
        private TextView tv_cart_title;
        private TextView tv_cart_type;
        private TextView tv_cart_money;
        private TextView tv_cart_num;
    }
}
