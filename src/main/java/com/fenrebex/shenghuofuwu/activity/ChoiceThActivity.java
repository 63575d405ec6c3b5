/*
 * Same folder list as ChoiceActivity, but a tapped folder opens ChoiceImagThActivity instead.
 */
package com.fenrebex.shenghuofuwu.activity;

/**
 * 选择头像的相册：与ChoiceActivity相同，选中后打开头像图片选择页面
 */
public class ChoiceThActivity extends ChoiceActivity {

    @Override
    protected Class<?> getImagActivity() {
        return ChoiceImagThActivity.class;
    }
}
