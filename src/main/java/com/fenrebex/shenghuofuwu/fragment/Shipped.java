/*
 * Lists the user's orders of order_type 2, sharing its layout and paging logic with NotYetShipped
 * and Refund. After the activity is created, initView sets up pull-to-refresh, end-of-list loading
 * and item taps, then initData makes the list and adapter and requests page 1. Each page reply
 * arrives in Getsuccess, which sets maxPage and either replaces or extends the rows. A failed
 * next-page request makes GetFail step thisPage back. Showing rl_jiazai marks a page request as
 * pending.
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

/**
 * 已完成
 */

public class Shipped extends BaseFragment{
    private SwipeRefreshLayout swipelayout;
    private RelativeLayout rl_jiazai;
    private SwipeListView lv_list;
    private MyOrderAdapte myOrderAdapte;
    private List<OrderBean> orderBeans;
    private int maxPage=0;
    private int thisPage=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared frgment_whole layout with a null root.
        return inflater.inflate(R.layout.frgment_whole,null);
    }

    /**
     * initView has to come first, since initData attaches the adapter to the lv_list looked up
     * there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    public void initView(){
        swipelayout= (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
        rl_jiazai= (RelativeLayout) getView().findViewById(R.id.rl_jiazai);
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner closes before the reply; thisPage 1 tells Getsuccess to
                // replace the rows rather than append.
                swipelayout.setRefreshing(false);
                thisPage=1;
                orderList();
            }
        });
        lv_list= (SwipeListView) getView().findViewById(R.id.lv_list);
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only at the list end, while thisPage is under maxPage and rl_jiazai
                // is hidden. With maxPage 4 and thisPage 3, one trigger posts page 4 and shows
                // rl_jiazai, and once that reply hides it, 4<4 blocks any further request; a
                // maxPage still at 0 blocks paging entirely.
                if(view.getLastVisiblePosition()==view.getCount()-1&&thisPage<maxPage&&rl_jiazai.getVisibility()==View.GONE){
                    thisPage++;
                    orderList();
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
                // The tapped position is used as an index into orderBeans; its order id and
                // is_grade go to OrderDetails as the id and grade extras.
                startActivity(new Intent(getActivity(), OrderDetails.class).
                        putExtra("id",orderBeans.get(position).getOrder_id()).putExtra("grade",orderBeans.get(position).getIs_grade()));
            }
        });
    }

    public void initData(){
        orderBeans=new ArrayList<>();
        myOrderAdapte=new MyOrderAdapte(getActivity(),orderBeans);
        lv_list.setAdapter(myOrderAdapte);
        // A view made again starts from page 1, as its list is new.
        thisPage=1;
        orderList();
    }

    /**
     * 声请订单列表
     */
    private void orderList(){
        RequestParams params=new RequestParams();
        params.put("user_uuid", Util.uuid);
        // Type 2 picks this list; the other fragments send 1 and 4.
        params.put("order_type","2");
        params.put("p",thisPage);
        Post(Util.ORDERLIST,params,101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible indicator means a next page failed: thisPage steps back and hiding the
        // indicator lets the next scroll ask for that page again.
        if(rl_jiazai.getVisibility()==View.VISIBLE){
            thisPage--;
        }
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        switch (what){
            case 101:
                JSONObject jsonObject= JSON.parseObject(responseString);
                JSONArray jsonArray= jsonObject.getJSONArray("order_list");
                // Total page count; paging stops once thisPage reaches it.
                maxPage=jsonObject.getIntValue("page");
                rl_jiazai.setVisibility(View.GONE);
                if(thisPage==1){
                    // Empties the existing list object, which MyOrderAdapte also holds, instead of
                    // replacing it.
                    orderBeans.removeAll(orderBeans);
                }
                // Converts the array to JSON text and parses it into OrderBean objects, appended
                // after any rows already present.
                orderBeans.addAll(JSONArray.parseArray(jsonArray.toJSONString(),OrderBean.class));
                myOrderAdapte.notifyDataSetChanged();

                break;
        }
    }
}
