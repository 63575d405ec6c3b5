/*
 * Splash screen: it requests a start image from the server and, after 3 seconds, opens Main and
 * closes itself. Getsuccess loads the returned image into iv_bg with Glide. onResume and onPause
 * report the screen's lifecycle to JPush.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.Util;

public class StartActivity extends BaseActivity {
    private ImageView iv_bg;
    private RelativeLayout rl_aa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        iv_bg = (ImageView)findViewById(R.id.iv_bg);
        rl_aa = (RelativeLayout)findViewById(R.id.rl_aa);
        try {
            starImag();
            // The timer does not wait for the image reply, so a slow or failed request still leads
            // to Main after 3000 ms.
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    // left with back during the splash: no main screen
                    if (isFinishing()) return;
                    startActivity(new Intent(StartActivity.this, Main.class));
                    finish();
                }

            }, 3000L);
        } catch (Exception e) {
            // If starting the request or the timer throws, Main opens at once.
            startActivity(new Intent(this,  Main.class));
            finish();

        }
    }
    private void starImag(){
       // Sends no parameters; the reply reaches Getsuccess, which does not check the 101 code.
       Post(Util.STARTIMG,null,101);
    }



    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject  = JSON.parseObject(responseString);
        try {
            // The white background appears only once a reply arrives. The image URL is
            // Util.HOME_HEAD plus the img field, and a load error shows the app's own mipmap
            // instead. Any exception here is swallowed, leaving the splash as it was.
            rl_aa.setBackgroundColor(getResources().getColor(R.color.white));
        Glide.with(mContext).load(Util.HOME_HEAD+jsonObject.getString("img"))
                .error(R.mipmap.shenghuofuwu)
                .centerCrop()
                .into(iv_bg);

        } catch (Exception e) {

        }

    }

    @Override

    protected void onResume() {

        super.onResume();

        // JPush's lifecycle hook, paired with the onPause call below.
        JPushInterface.onResume(this);

    }
    @Override

    protected void onPause() {

        super.onPause();

        JPushInterface.onPause(this);

    }

}
