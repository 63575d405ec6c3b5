/*
 * Order screen split into seven pages, one for each entry of titles. initView builds a row of
 * TextView tabs in code and wires each tab's click to move the ViewPager. A page change in turn
 * marks only the matching tab as selected. The adapter maps positions 0 to 5 to fixed fragment
 * classes and any later position to DuoTo, so titles and the switch must keep the same order.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.DealDone;
import com.fenrebex.shenghuofuwu.fragment.DuoTo;
import com.fenrebex.shenghuofuwu.fragment.NotYetShipped;
import com.fenrebex.shenghuofuwu.fragment.Refund;
import com.fenrebex.shenghuofuwu.fragment.Shipped;
import com.fenrebex.shenghuofuwu.fragment.ToEvaluate;
import com.fenrebex.shenghuofuwu.fragment.Whole;

/**
 * 我的订单：按状态分页
 */
public class MyOrder extends BaseActivity {

    /**
     * Its length sets both the number of tabs and the page count.
     */
    private static final String[] titles = {"全部", "待完成", "已完成", "待评价", "退款", "已成交", "其他"};

    private LinearLayout ll_order_tab;
    private ViewPager vp_order;
    private TextView[] tabs = new TextView[titles.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_tabs);
        setTitleString("我的订单");
        initView();
    }

    private void initView() {
        ll_order_tab = (LinearLayout) findViewById(R.id.ll_order_tab);
        vp_order = (ViewPager) findViewById(R.id.vp_order);
        for (int i = 0; i < titles.length; i++) {
            // index is a final copy of i, so each click listener keeps its own position.
            final int index = i;
            tabs[i] = new TextView(mContext);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTextColor(getResources().getColorStateList(R.color.main_tab_text_selector));
            // Width 0 with weight 1 splits the row evenly, so each of the seven tabs gets one
            // seventh.
            tabs[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_order.setCurrentItem(index);
                }
            });
            ll_order_tab.addView(tabs[i]);
        }
        // Set by hand because the ViewPager starts at page 0 and onPageSelected is not called for
        // that first page.
        tabs[0].setSelected(true);
        vp_order.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each case returns a new fragment; FragmentPagerAdapter asks for one only when it
                // does not already hold a fragment for that position.
                switch (position) {
                    case 0:
                        return new Whole();
                    case 1:
                        return new NotYetShipped();
                    case 2:
                        return new Shipped();
                    case 3:
                        return new ToEvaluate();
                    case 4:
                        return new Refund();
                    case 5:
                        return new DealDone();
                    // Covers position 6, the last title.
                    default:
                        return new DuoTo();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        vp_order.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clears every other tab, so the selector colour marks only the current page.
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                }
            }
        });
    }
}
