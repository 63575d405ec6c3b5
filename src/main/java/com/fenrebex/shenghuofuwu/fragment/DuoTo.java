/*
 * Shows a paged list of orders of type "5" for Util.uuid, loaded from Util.ORDERLIST through the
 * base Post with request code 101. Each newly made view and each pull-to-refresh start from page
 * 1. Scrolling to the last row adds the next page while the rl_jiazai footer is shown. Getsuccess
 * clears the list for page 1 and appends other pages, and GetFail steps back a next page that
 * failed. A tapped row opens OrderDetails with that order's id and grade.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.OrderDetails;
import com.fenrebex.shenghuofuwu.adapte.MyOrderAdapte;
import com.fenrebex.shenghuofuwu.bean.OrderBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class DuoTo extends BaseFragment {
    private SwipeRefreshLayout swipelayout;
    private SwipeListView lv_list;
    private MyOrderAdapte myOrderAdapte;
    private List<OrderBean> orderBeans;
    private RelativeLayout rl_jiazai;

    /**
     * Total page count from the last reply; while it is 0, the scroll check cannot ask for more
     * pages.
     */
    private int maxPage = 0;
    private int thisPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgment_whole, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs the lv_list that initView finds, so the order of these two calls matters.
        initView();
        initData();
    }

    public void initView(){
        swipelayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
        rl_jiazai = (RelativeLayout) getView().findViewById(R.id.rl_jiazai);
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared as soon as the refresh starts, not when the reply comes
                // back.
                swipelayout.setRefreshing(false);
                thisPage = 1;
                orderList();
            }
        });
        lv_list = (SwipeListView) getView().findViewById(R.id.lv_list);
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 8 rows, the last visible position is 7, which equals getCount() -
                // 1. With thisPage at 2 and maxPage at 2 the check fails, so no page 3 is asked
                // for.
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage++;
                    orderList();
                    // Showing the footer after the request goes out, on the main thread, means the
                    // callbacks always see it visible.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes orderBeans directly, since the adapter shows that
                    // same list.
                    startActivity(new Intent(getActivity(), OrderDetails.class).putExtra("id", orderBeans.get(position).getOrder_id())
                            .putExtra("grade",orderBeans.get(position).getIs_grade()));
            }
        });
    }
    public void initData(){
        orderBeans = new ArrayList<OrderBean>();
        // The adapter and this fragment share one list, which Getsuccess fills in place.
        myOrderAdapte = new MyOrderAdapte(getActivity(),orderBeans);
        lv_list.setAdapter(myOrderAdapte);
        // A view made again starts from page 1, as its list is new.
        thisPage = 1;
        orderList();
    }
    private void orderList(){
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        // Order type "5" is what separates this list from DealDone's type "4"; the other fields
        // match.
        params.put("order_type","5");
        params.put("p",thisPage);
        Post(Util.ORDERLIST,params,101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible rl_jiazai means a next page failed: thisPage steps back so the next scroll
        // asks for that page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
        }
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        if (what == 101){
            // The reply must carry an "order_list" array, because a missing key leaves jsonArray
            // null. "page" is the total page count that bounds the paging.
            JSONObject jsonObject = JSON.parseObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("order_list");
            maxPage = jsonObject.getIntValue("page");
            // The footer is hidden on any success, so the next page can be asked for again.
            rl_jiazai.setVisibility(View.GONE);
            if (thisPage == 1) {
                // Removing the list's own elements empties it while the adapter keeps the same
                // list object.
                orderBeans.removeAll(orderBeans);
            }
            orderBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(), OrderBean.class));
            myOrderAdapte.notifyDataSetChanged();
        }
    }
}
