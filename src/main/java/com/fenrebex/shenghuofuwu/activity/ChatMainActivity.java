package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

/**
 * Chat screen; its only action is the edit button, which opens the buddy list.
 */
public class ChatMainActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tv_shopping_bianji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_chat_activity);
        initView();

    }

    private void initView() {
        tv_shopping_bianji = (TextView) findViewById(R.id.tv_shopping_bianji);
        tv_shopping_bianji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shopping_bianji:
                // Opens BuddyListActivity on top of this screen, which stays open underneath.
                startActivity(new Intent(mContext,BuddyListActivity.class));
                break;
        }
    }
}
