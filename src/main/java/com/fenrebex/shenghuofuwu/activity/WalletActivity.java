/*
 * Shows the user's balance and leads to withdrawal. On creation the balance is requested for
 * Util.uuid; the reply fills the label with a "￥" prefix, and tapping the row opens the withdrawal
 * screen with that amount.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.Util;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitleString("我的钱包");
        initView();
        returnMyBalance();
    }

    private void initView() {
        findViewById(R.id.rl_zhiufbo_bg).setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    private void returnMyBalance() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        Post(Util.RETURNMYBALANCE, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        // Every reply is handled as the balance reply, since this screen sends only request 101.
        tv_money.setText("￥" + jsonObject.getString("user_balance"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zhiufbo_bg:
                // substring(1) drops the leading ￥ from the label, so "￥12.50" is passed on as
                // "12.50"; an empty label gives a toast instead.
                if (!tv_money.getText().toString().equals(""))
                    startActivity(new Intent(mContext, WithdrawalsActivity.class).putExtra("money", tv_money.getText().toString().substring(1, tv_money.getText().toString().length())));
                else ShowToast("金额加载失败");
                break;
        }
    }
}
