/*
 * Keeps BusinessAdapte's row handling and changes only the label, taking merchant_type_name from
 * each StyleTypeBean.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;

import com.fenrebex.shenghuofuwu.bean.StyleTypeBean;

import java.util.List;

/**
 * 商家子类型 / 距离下拉列表: 每行显示 merchant_type_name.
 */
public class BusinessDeliciousAdapte extends BusinessAdapte {

    public BusinessDeliciousAdapte(Context mContext, List<StyleTypeBean> list) {
        super(mContext, list);
    }

    @Override
    protected String getText(int position) {
        // The cast holds because the constructor accepts only a StyleTypeBean list.
        return ((StyleTypeBean) list.get(position)).getMerchant_type_name();
    }
}
