/*
 * Menu screen with three rows that open NewFriendsAcitvity, NearbyActivity and AddFriendsActivity;
 * the activity itself listens to all three and routes each click by view id.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.shenghuofuwu.R;

public class MoreAcitvity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_acitvity);
        setTitleString("更多");
        findViewById(R.id.rl_fujin).setOnClickListener(this);
        findViewById(R.id.rl_xinde).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; there is no default branch, so any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_xinde:
                startActivity(new Intent(mContext, NewFriendsAcitvity.class));
                break;
            case R.id.rl_fujin:
                startActivity(new Intent(mContext, NearbyActivity.class));
                break;
            case R.id.rl_add:
                startActivity(new Intent(mContext, AddFriendsActivity.class));
                break;
        }
    }
}
