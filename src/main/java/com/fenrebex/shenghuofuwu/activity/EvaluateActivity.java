/*
 * Lets the user rate one ordered good with one to five stars and a text comment, then posts it.
 * Tapping star n calls Imagpicture(n), which stores n in index and repaints all five images.
 * goodPraise refuses to send with no stars or empty text, then posts order_id and good_id from the
 * intent with the grade and content. Every reply shows its msg. Status 1 also closes OrderDetails
 * and this screen.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_comment_xinxin1, iv_comment_xinxin2, iv_comment_xinxin3, iv_comment_xinxin4, iv_comment_xinxin5;
    /**
     * 0 means no star chosen yet. After any tap it is 1 to 5.
     */
    private int index = 0;
    private EditText ed_comment_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        setTitleString("评价");
        initView();

    }

    /**
     * Holds the stars in order. Imagpicture uses list positions as star numbers.
     */
    List<ImageView> imageViews;

    private void initView() {
        imageViews = new ArrayList<>();
        ed_comment_content = (EditText) findViewById(R.id.ed_comment_content);
        iv_comment_xinxin1 = (ImageView) findViewById(R.id.iv_comment_xinxin1);
        iv_comment_xinxin2 = (ImageView) findViewById(R.id.iv_comment_xinxin2);
        iv_comment_xinxin3 = (ImageView) findViewById(R.id.iv_comment_xinxin3);
        iv_comment_xinxin4 = (ImageView) findViewById(R.id.iv_comment_xinxin4);
        iv_comment_xinxin5 = (ImageView) findViewById(R.id.iv_comment_xinxin5);
        //ok按钮
        findViewById(R.id.bt_comment_ok).setOnClickListener(this);
        //控制星星
        iv_comment_xinxin1.setOnClickListener(this);
        iv_comment_xinxin2.setOnClickListener(this);
        iv_comment_xinxin3.setOnClickListener(this);
        iv_comment_xinxin4.setOnClickListener(this);
        iv_comment_xinxin5.setOnClickListener(this);

        // The add order matters: position i must be star i+1.
        imageViews.add(iv_comment_xinxin1);
        imageViews.add(iv_comment_xinxin2);
        imageViews.add(iv_comment_xinxin3);
        imageViews.add(iv_comment_xinxin4);
        imageViews.add(iv_comment_xinxin5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_xinxin1:
                // Star n passes n, so the grade equals the number of lit stars.
                Imagpicture(1);
                break;
            case R.id.iv_comment_xinxin2:
                Imagpicture(2);
                break;
            case R.id.iv_comment_xinxin3:
                Imagpicture(3);
                break;
            case R.id.iv_comment_xinxin4:
                Imagpicture(4);
                break;
            case R.id.iv_comment_xinxin5:
                Imagpicture(5);
                break;
            case R.id.bt_comment_ok:
                goodPraise();
                break;
        }
    }

    private void goodPraise() {
        // A grade of 0 is rejected before the content check.
        if (index == 0) {
            ShowToast("评论至少一颗心");
            return;
        }
        if (ed_comment_content.getText().toString().equals("")) {
            ShowToast("评论内容不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("order_id"));
        params.put("good_id", getIntent().getStringExtra("good_id"));
        // The grade is sent as the integer 1 to 5.
        params.put("good_grade", index);
        params.put("good_comment_content", ed_comment_content.getText().toString());
        Post(Util.GOODPRAISE, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // what is not checked, because this screen sends only one kind of request.
        if (jsonObject.getIntValue("status") == 1) {
            ShowToast(jsonObject.getString("msg"));
            //点击完成返回订单页面
            ActivityUtil.finishActivity(OrderDetails.class);
            finish();
        } else {
            ShowToast(jsonObject.getString("msg"));
        }
    }

    /**
     * len 3 lights positions 0 to 2 with youxing and sets positions 3 and 4 to wuxing, leaving
     * index 3. It is only called with 1 to 5.
     */
    public void Imagpicture(int len) {
        index = len;
        for (int i = 0; i < len; i++)
            imageViews.get(i).setImageResource(R.mipmap.youxing);
        for (int i = len; i < imageViews.size(); i++)
            imageViews.get(i).setImageResource(R.mipmap.wuxing);
    }
}
