/*
 * Checks a withdrawal typed by the user before handing it to the code-verification screen. The
 * amount is tested against the balance passed in the "money" extra, then the account and name are
 * checked, and only when every check passes is verificationActivity started with phone, name and
 * money extras. Each failed check shows one toast and stops, so the user sees only the first
 * problem.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.utils.ToolClass;

public class WithdrawalsActivity extends BaseActivity {


    EditText ed_money;
    EditText ed_zhanghu;
    EditText ed_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setTitleString("支付宝提现");
        intiView();
    }

    private void intiView() {
        ed_money = (EditText) findViewById(R.id.ed_money);
        ed_zhanghu = (EditText) findViewById(R.id.ed_zhanghu);
        ed_name = (EditText) findViewById(R.id.ed_name);
        findViewById(R.id.bt_xyb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    private void withdraw() {
        // a lone "." has no amount in it either
        if (ed_money.getText().toString().replace(".", "").equals("")) {
            ShowToast("余额不能为空");
        } else {
            // Compares as a float, so "0", "0.0" and "00" all count as zero.
            if (Float.parseFloat(ed_money.getText().toString()) == 0.00) {
                ShowToast("提现金额不能为0");
            } else {
                // The available balance comes in the "money" extra; a missing or empty extra
                // blocks every withdrawal.
                if (getIntent().getStringExtra("money") != null) {
                    if (!getIntent().getStringExtra("money").equals("")) {
                        // At most one digit may follow the last dot: "10.5" leaves 4 - 2 - 1 = 1
                        // and passes, while "10.55" leaves 2 and is refused.
                        if (ed_money.getText().toString().contains(".")) {
                            int len = ed_money.getText().toString().length();
                            int index = ed_money.getText().toString().lastIndexOf(".");
                            if ((len - index - 1) > 1) {
                                ShowToast("提现金额的单位不能到分");
                                return;
                            }
                        }
                        // An amount equal to the balance passes; only a larger one is refused,
                        // such as "13" against a balance of "12.5".
                        if (Float.parseFloat(getIntent().getStringExtra("money")) < Float.parseFloat(ed_money.getText().toString())) {
                            ShowToast("提现金额不能大于可体现金额");
                        } else {
                            if (ed_zhanghu.getText().toString().equals("")) {
                                ShowToast("账户不能为空");
                            } else {
                                if (ed_name.getText().toString().equals("")) {
                                    ShowToast("姓名不能为空");
                                } else {
                                    // The account must pass ToolClass's mobile-number check or its
                                    // email check.
                                    if (!ToolClass.isMobileNO(ed_zhanghu.getText().toString()) && !ToolClass.isEmail(ed_zhanghu.getText().toString())) {
                                        ShowToast("请输入正确的账户");
                                    } else {
                                        //信息录入成功，跳转页面
                                        startActivity(new Intent(mContext, verificationActivity.class)
                                                .putExtra("phone", ed_zhanghu.getText().toString())
                                                .putExtra("name", ed_name.getText().toString())
                                                .putExtra("money", ed_money.getText().toString())
                                        );
                                    }
                                }
                            }
                        }
                    } else {
                        ShowToast("输入正确的余额");
                    }
                } else {
                    ShowToast("输入正确的余额");
                }

            }
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (jsonObject.getIntValue("status") == 1) {
            startActivity(new Intent(mContext, verificationActivity.class)
                    .putExtra("phone", ed_zhanghu.getText().toString())
                    .putExtra("name", ed_name.getText().toString())
                    .putExtra("money", ed_money.getText().toString())
            );
        } else {
            ShowToast(jsonObject.getString("msg"));
        }
    }
}
