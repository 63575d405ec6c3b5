/*
 * Shows the comment layout titled 评论, with no listeners or requests.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;

import com.fenrebex.shenghuofuwu.R;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        setTitleString("评论");
    }
}
