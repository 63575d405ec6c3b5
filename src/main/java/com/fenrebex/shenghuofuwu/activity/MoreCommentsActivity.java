/*
 * Lists the comments of one news item, whose id comes from the intent extra "id", and posts new
 * comments to it. Pages come back under request code 101 and are added to a list shared with
 * NewsDetailsAdapte: page 1 replaces the list, later pages are appended, and the reply's page
 * count caps scroll loading. Pull-to-refresh and a successful post (code 102, status 1) both go
 * back to page 1 and fetch again. thisPage is advanced before a next-page request and stepped back
 * in GetFail, with rl_jiazai's visibility showing that a request is in flight.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.NewsDetailsAdapte;
import com.fenrebex.shenghuofuwu.bean.NewsDetailsBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多评论
 */
public class MoreCommentsActivity extends BaseActivity {
    private EditText ed_txt;
    private NewsDetailsAdapte newsDetailsAdapte;
    private List<NewsDetailsBean> newsDetailsBeans;
    private ListView lv_newsdetails;
    private SwipeRefreshLayout mSwipeRefresh;
    private RelativeLayout rl_jiazai;
    /**
     * maxPage starts at 0, so no scroll load can start before the first reply sets it; thisPage
     * counts from 1 and is sent as p.
     */
    private int maxPage = 0, thisPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comments);
        setTitleString("更多评论");
        initView();
        NewsComment();
    }

    private void initView() {
        newsDetailsBeans = new ArrayList<>();
        lv_newsdetails = (ListView) findViewById(R.id.lv_newsdetails);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                thisPage=1;
                NewsComment();
            }
        });
        lv_newsdetails.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on scroll-state changes and acts only when the last row is visible. With
                // maxPage 3 and thisPage 1, reaching the end asks for page 2; a repeat trigger
                // while rl_jiazai is visible is ignored.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 如果当前页数小于最大页数并且底部加载不可见
                    if (thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                        ++thisPage;
                        // 调用获取
                        NewsComment();
                        // 加载可见
                        rl_jiazai.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ed_txt = (EditText) findViewById(R.id.ed_txt);
        ed_txt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 执行事件
                    CommentNews();
                }
                // Returning false leaves the key to the EditText's own handling as well.
                return false;
            }
        });
        // The adapter gets the same list instance that Getsuccess empties and fills, so
        // notifyDataSetChanged is enough to refresh the view.
        newsDetailsAdapte = new NewsDetailsAdapte(mContext, newsDetailsBeans);
        lv_newsdetails.setAdapter(newsDetailsAdapte);
    }

    private void NewsComment() {
        // The refresh spinner stops when the request is sent, not when it returns.
        mSwipeRefresh.setRefreshing(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("news_id", getIntent().getStringExtra("id"));
        requestParams.put("p", thisPage);
        Post(Util.NEWSCOMMENT, requestParams, 101);
    }

    private void CommentNews() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("news_id", getIntent().getStringExtra("id"));
        requestParams.put("user_uuid", Util.uuid);
        requestParams.put("news_comment_content", ed_txt.getText().toString());
        // The text is read into the params first, then the box is cleared without waiting for the
        // reply.
        ed_txt.setText("");
        Post(Util.COMMENTNEWS, requestParams, 102);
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

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            rl_jiazai.setVisibility(View.GONE);
            // 如果当前页码为第一页 话
            if (thisPage == 1) {
                // removeAll with the list itself empties it but keeps the instance the adapter
                // holds.
                newsDetailsBeans.removeAll(newsDetailsBeans);
            }
            // Each reply overwrites maxPage, so the cap follows the latest response.
            maxPage = jsonObject.getIntValue("page");
            newsDetailsBeans.addAll(JSONArray.parseArray(
                    jsonObject.getJSONArray("list").toJSONString(), NewsDetailsBean.class));
            newsDetailsAdapte.notifyDataSetChanged();
        } else if (what == 102) {
            // A successful post reloads from page 1 so the new comment appears; any other status
            // does nothing.
            if (jsonObject.getIntValue("status") == 1) {
                // 重新加载数据
                thisPage = 1;
                NewsComment();
            }
        }
    }
}
