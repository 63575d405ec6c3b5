/*
 * Shows a paged list of comments for one product: the header shows a rating and two texts taken
 * from intent extras, and the list below is filled from the server one page at a time. Each
 * request sends the product id and thisPage. Getsuccess replaces the rows when thisPage is 1,
 * appends them otherwise, and records the page count in maxPage. Pull-to-refresh goes back to page
 * 1, while scrolling to the bottom asks for the next page, and the rl_jiazai footer's visibility
 * serves as the flag that a page request is still pending.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.MEventDetailsAdapte;
import com.fenrebex.shenghuofuwu.bean.GoodCommentListBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
* 商品评价列表
*
* */
public class MoreEvaluationActivity extends BaseActivity {
    List<GoodCommentListBean> list;
    private ListView lv_pingjia;
    private SwipeRefreshLayout mSwipeRefresh;
    private View addHeaderView;
    private RatingBar rb_details_orders_rank;
    private MEventDetailsAdapte eventDetailsAdapte;
    private TextView tv_event_pinfenshu, tv_event_pinjiashu;
    /**
     * Page count from the last response; it is 0 until the first reply arrives, so no next-page
     * load can start before then.
     */
    private int maxPage = 0;
    private int thisPage = 1;
    private RelativeLayout rl_jiazai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_evaluation);
        setTitleString("更多评价");
        initView();
        goodCommentList();  //商品评价列表
    }

    private void initView() {
        list = new ArrayList<>();
        rl_jiazai= (RelativeLayout) findViewById(R.id.rl_jiazai);
        addHeaderView = LayoutInflater.from(mContext).inflate(R.layout.acitivty_moreevalut_head, null);
        rb_details_orders_rank = (RatingBar) addHeaderView.findViewById(R.id.rb_details_orders_rank);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        tv_event_pinfenshu = (TextView) addHeaderView.findViewById(R.id.tv_event_pinfenshu);
        tv_event_pinjiashu = (TextView) addHeaderView.findViewById(R.id.tv_event_pinjiashu);
        // The "num" extra must hold a number string, since Float.parseFloat throws on null or
        // non-numeric text.
        rb_details_orders_rank.setRating(Float.parseFloat(getIntent().getStringExtra("num")));
        tv_event_pinfenshu.setText(getIntent().getStringExtra("fen"));
        tv_event_pinjiashu.setText(getIntent().getStringExtra("jia"));
        lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);
        eventDetailsAdapte = new MEventDetailsAdapte(mContext, list);
        // The header is added before setAdapter, and the list counts it as position 0 in getCount
        // and in visible positions.
        lv_pingjia.addHeaderView(addHeaderView);
        lv_pingjia.setAdapter(eventDetailsAdapte);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(false); //结束刷新
                // Returning to page 1 makes Getsuccess empty the list before adding, so a refresh
                // replaces the rows rather than appending to them.
                thisPage = 1;
                goodCommentList();  //商品评价列表
            }
        });

        lv_pingjia.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header, so this holds when the last comment row is
                // visible. Example: with maxPage 3 and thisPage 1, two bottom scrolls fetch pages
                // 2 and 3, and then thisPage<maxPage stops further requests.
                if(view.getLastVisiblePosition() == view.getCount()-1){
                    if(thisPage<maxPage){
                        // A visible footer means a page request is still pending, so a second
                        // scroll during the wait neither requests again nor skips a page.
                        if(rl_jiazai.getVisibility()==View.GONE){
                            thisPage++;
                            goodCommentList();  //商品评价列表
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible footer means a next page failed: thisPage steps back, so that scrolling asks
        // for the same page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
        }
        rl_jiazai.setVisibility(View.GONE);
    }

    private void goodCommentList() {        //商品评价列表
        RequestParams params = new RequestParams();
        params.put("good_id", getIntent().getStringExtra("good_id"));
        params.put("p", thisPage );
        Post(Util.GOODCOMMENTLIST, params, 101); //商品评价列表
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        JSONArray jsonArray = jsonObject.getJSONArray("good_comment_list");
        // Hiding the footer clears the pending flag, so the next bottom scroll may load again.
        rl_jiazai.setVisibility(View.GONE);
        // The response's "page" value becomes the upper bound for thisPage.
        maxPage= jsonObject.getIntValue("page");
        // Removing the list from itself empties it, so page 1 replaces old rows instead of adding
        // to them.
        if(thisPage==1){
            list.removeAll(list);

        }
        list.addAll(JSONArray.parseArray(jsonArray.toJSONString(), GoodCommentListBean.class));
        eventDetailsAdapte.notifyDataSetChanged();
    }
}
