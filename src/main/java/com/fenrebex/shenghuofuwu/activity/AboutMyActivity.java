/*
 * Static screen that only inflates the about-us layout and sets its title through BaseActivity's
 * helper.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;

import com.fenrebex.shenghuofuwu.R;

/**
 * 关于我们
 */
public class AboutMyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_my);
        setTitleString("关于我们");
    }
}
