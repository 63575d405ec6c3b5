/*
 * Shows one news article with an image carousel and its comment list, and lets the user post a
 * comment. onCreate builds the views and then requests the article with request code 101.
 * Getsuccess fills the header the first time only and replaces the comment list on every 101
 * reply. Pressing Enter in the input box posts a comment with code 102; a successful reply asks
 * for code 101 again, so only the comments refresh. Banner makes one dot per image, and the page
 * listener keeps the dots in step with the ViewPager.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.NewsDetailsAdapte;
import com.fenrebex.shenghuofuwu.adapte.newsaAdapter;
import com.fenrebex.shenghuofuwu.bean.NewsDetailsBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.ChildRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详细界面
 */

public class NewsDetails extends BaseActivity {

    private ListView lv_newsdetails;
    private NewsDetailsAdapte newsDetailsAdapte;
    /**
     * Backing list shared with newsDetailsAdapte. It is cleared and refilled in place, then the
     * adapter is notified, and it is never reassigned, so the adapter keeps seeing the current
     * data.
     */
    private List<NewsDetailsBean> newsDetailsBeans;
    private TextView title, content;
    //头部视图
    private View rootView;
    private EditText ed_txt;
    private ViewPager viewPager;
    ImageLoader imageLoader;
    ViewGroup group;
    /**
     * One indicator dot per carousel image, indexed the same way as the ViewPager pages.
     */
    private ImageView[] tips;
    private FrameLayout fr_viwebg;

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetails);
        initView();
        NewsDetail();
    }

    /**
     * Stays empty until the first 101 reply. It marks whether the header has been filled, and
     * CommentNews sends it as the article id.
     */
    private String news_id = "";


    private void CommentNews() {
        RequestParams params = new RequestParams();
        params.put("news_id", news_id);
        params.put("user_uuid", Util.uuid);
        params.put("news_comment_content", ed_txt.getText().toString());
        // The input is cleared as soon as its text has been copied into params, before the request
        // is sent.
        ed_txt.setText("");
        Post(Util.COMMENTNEWS, params, 102);
    }

    private void initView() {
        newsDetailsBeans = new ArrayList<>();
        // The header is inflated with no parent so it can be attached as a list header. Title,
        // content, pager and dot group are looked up inside it, not in the activity layout.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.newsdetails_henad, null);
        title = (TextView) rootView.findViewById(R.id.tv_title);
        content = (TextView) rootView.findViewById(R.id.tv_content);
        ed_txt = (EditText) findViewById(R.id.ed_txt);
        lv_newsdetails = (ListView) findViewById(R.id.lv_newsdetails);
        group = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        fr_viwebg = (FrameLayout) rootView.findViewById(R.id.fr_viwebg);
        lv_newsdetails.addHeaderView(rootView);
        newsDetailsAdapte = new NewsDetailsAdapte(mContext, newsDetailsBeans);
        lv_newsdetails.setAdapter(newsDetailsAdapte);


        rootView.findViewById(R.id.ll_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the id this activity was started with, not the news_id taken from the
                // reply.
                startActivity(new Intent(mContext, MoreCommentsActivity.class).putExtra("id", getIntent().getStringExtra("id")));
            }
        });
        ed_txt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter posts, so the ACTION_UP that follows does not post
                // a second time. Both branches return false, so the EditText still gets the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    CommentNews();
                    return false;
                }
                return false;
            }
        });
    }

    private void NewsDetail() {
        RequestParams params = new RequestParams();
        params.put("news_id", getIntent().getStringExtra("id"));
        Post(Util.NEWSDETAIL, params, 101);
    }


    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            // The header is filled only once. A reload after posting a comment skips this block,
            // so Banner does not add a second row of dots to group.
            if (news_id.equals("")) {
                news_id = jsonObject.getJSONObject("list").getString("news_id");
                title.setText(jsonObject.getJSONObject("list").getString("news_title"));
                content.setText("\t\t" + jsonObject.getJSONObject("list").getString("news_content"));
                JSONArray imgs = jsonObject.getJSONObject("list").getJSONArray("news_img");
                if (imgs.size() != 0) {
                    Banner(imgs);
                } else {
                    fr_viwebg.setVisibility(View.GONE);
                }
            }
            // Removing every element of the list from itself empties it, so each reload replaces
            // the comments instead of appending to them.
            newsDetailsBeans.removeAll(newsDetailsBeans);
            newsDetailsBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("comment").toJSONString(), NewsDetailsBean.class));
            newsDetailsAdapte.notifyDataSetChanged();
        } else if (what == 102) {
            if (jsonObject.getIntValue("status") == 1) {
                NewsDetail();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }

    }

    private void Banner(JSONArray imgs) {

        // Sizes the dot array to the image count. For example, 3 images give 3 dots: the first
        // uses the xuanzhong image and the other two use weixuanzhong.
        tips = new ImageView[imgs.size()];
        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ChildRadioGroup.LayoutParams(20, 20));
            imageView.setPadding(20, 0, 20, 0);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
            }
            group.addView(tips[i]);
        }

        //设置Adapter
        viewPager.setAdapter(new newsaAdapter(mContext, imgs));

        //设置监听，主要是设置点点的背景
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Marks the dot at pos as selected and every other dot as unselected. For pos 1 of 3
            // dots, tips[1] gets xuanzhong and tips[0] and tips[2] get weixuanzhong.
            for (int i = 0; i < tips.length; i++) {
                tips[pos].setBackgroundResource(R.mipmap.xuanzhong);
                if (pos != i) {
                    tips[i].setBackgroundResource(R.mipmap.weixuanzhong);
                }
            }
        }

    }


}
