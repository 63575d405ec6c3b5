/*
 * Keeps BusinessAdapte's row handling and changes only the label, taking area_name from each
 * RegionBean.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;

import com.fenrebex.shenghuofuwu.bean.RegionBean;

import java.util.List;

/**
 * 商圈下拉列表: 每行显示 area_name.
 */
public class BusinessRegionAdapte extends BusinessAdapte {

    public BusinessRegionAdapte(Context mContext, List<RegionBean> list) {
        super(mContext, list);
    }

    @Override
    protected String getText(int position) {
        // The cast holds because the constructor accepts only a RegionBean list.
        return ((RegionBean) list.get(position)).getArea_name();
    }
}
