/*
 * Keeps BusinessAdapte's row handling, labels each CityBean by area_name and also allows a null
 * list.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;

import com.fenrebex.shenghuofuwu.bean.CityBean;

import java.util.List;

/**
 * 地区选择弹窗 (pop_city) 的列表: 每行显示 area_name. Util.cityBeans 在首页加载前为 null, 这时没有行.
 */
public class CityaAdapte extends BusinessAdapte {

    public CityaAdapte(Context mContext, List<CityBean> list) {
        super(mContext, list);
    }

    @Override
    public int getCount() {
        // The base getCount would throw on a null list; here null gives 0 rows, so getView is
        // never called.
        return list == null ? 0 : list.size();
    }

    @Override
    protected String getText(int position) {
        return ((CityBean) list.get(position)).getArea_name();
    }
}
