/*
 * Static screen that only inflates the FAQ layout and sets its title through BaseActivity's
 * helper.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;

import com.fenrebex.shenghuofuwu.R;

/**
 * 常见问题
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_faq);
        setTitleString("常见问题");
    }
}
