/*
 * Lets the user choose between two payment channels for an order and start the payment. isPay
 * holds the choice, 1 by default, and the confirm button posts code 101 for the first channel or
 * 1022 for the second. A successful 101 reply passes the order price and number to PayMain, whose
 * result comes back through callBack. A successful 1022 reply passes the server's prepay fields to
 * genPayReq, which builds and signs a WeChat SDK request and sends it through APP.api. The
 * starting Intent must carry "order_id".
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.alipay.CallBack;
import com.fenrebex.shenghuofuwu.alipay.PayMain;
import com.fenrebex.shenghuofuwu.alipay.PayResult;
import com.fenrebex.shenghuofuwu.utils.MD5;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaySelect extends BaseActivity implements View.OnClickListener {


    List<String> strings;

    private RelativeLayout rl_pay_zhifubao, rl_pay_weixin;
    //选择框
    private ImageView iv_xuan_zfb, iv_xuan_wx;
    //1为支付宝2为微信
    private int isPay = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        initView();
        Log.e("====",getIntent().getStringExtra("order_id"));
    }

    /**
     * Static, so it outlives any single instance. onResume sets it back to 0 whenever it is 1.
     */
    public static int weixinIndex = 0;


    @Override
    protected void onResume() {
        super.onResume();
        if (weixinIndex == 1) {
            weixinIndex = 0;
        }
    }

    private void initView() {
        strings = new ArrayList<>();
        rl_pay_zhifubao = (RelativeLayout) findViewById(R.id.rl_pay_zhifubao);
        rl_pay_weixin = (RelativeLayout) findViewById(R.id.rl_pay_weixin);

        iv_xuan_zfb = (ImageView) findViewById(R.id.iv_xuan_zfb);
        iv_xuan_wx = (ImageView) findViewById(R.id.iv_xuan_wx);

        rl_pay_zhifubao.setOnClickListener(this);
        rl_pay_weixin.setOnClickListener(this);


        findViewById(R.id.bt_pay_ok).setOnClickListener(this);
    }

    //支付
    private void payment() {
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("order_id"));
        Post(Util.PYMENT, params, 101);
    }





    private void genPayReq(String appid,String mch_id,String prepay_id,String nonce_str) {
        // Installation is checked first, then API support. Either failure shows a toast and
        // returns before any request is built.
        if(!APP.api.isWXAppInstalled()) {
            Toast.makeText(mContext,"没有安装微信",Toast.LENGTH_LONG).show();
            return;
        }

        if(!APP.api.isWXAppSupportAPI()) {
            Toast.makeText(mContext,"当前版本不支持支付功能",Toast.LENGTH_LONG).show();
            return;
        }

        PayReq req = new PayReq();
        // The app id comes from Util.APP_ID, not from the server's reply.
        req.appId			= Util.APP_ID;
        req.partnerId= mch_id;
        req.prepayId		= prepay_id;
        req.packageValue	= "Sign=WXPay";
        req.nonceStr		= nonce_str;
        // Seconds since the epoch as a string; for example, 1700000000123 ms divided by 1000 gives
        // "1700000000".
        req.timeStamp		= String.valueOf("" +System.currentTimeMillis()/1000);

        // The pairs are added in ascending key order. genAppSign joins them in list order, so the
        // signed string comes out sorted by key as the signature scheme requires.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature is computed after every other field is set, over exactly those values.
        req.sign = genAppSign(signParams);

        APP.api.sendReq(req);
    }

    private String genAppSign(List<NameValuePair> params) {
        // Joins each pair as name=value& and then adds key=, for example
        // appid=A&noncestr=N&package=P&partnerid=M&prepayid=Y&timestamp=T&key=K.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WXPAY_API_KEY");


        // The MD5 digest is taken over the string's bytes in the platform default charset, and the
        // hex result is upper-cased.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * 支付宝
     */
    CallBack callBack = new CallBack(mContext) {
        @Override
        public void call(final int what, final Object o) {

        }

        @Override
        public void call(PayResult payResult) {
            // Only resultStatus is checked below; resultInfo is read but not used.
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(mContext, "付款成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "付款失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                // The first-channel payment starts only while isPay is still 1 when the reply
                // arrives.
                if (isPay == 1) {
                    PayMain payMain = new PayMain(mContext, callBack, Util.PAYURL);
                    payMain.Pay(jsonObject.getJSONObject("list").getString("order_price"), jsonObject.getJSONObject("list").getString("order_sn"));
                }

            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }else if (what==1022){
            if (jsonObject.getIntValue("status") == 1) {
                // On success "msg" is an object holding the prepay fields. On failure the same key
                // is read as plain text for the toast.
                genPayReq(jsonObject.getJSONObject("msg").getString("appid"), jsonObject.getJSONObject("msg").getString("mch_id"), jsonObject.getJSONObject("msg").getString("prepay_id"), jsonObject.getJSONObject("msg").getString("nonce_str"));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    private void WxOrder(){
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getStringExtra("order_id"));
        // The URL is built from Util.HOST rather than from one of the prebuilt Util endpoints.
        Post("http://" + Util.HOST + "/lifeService/home/user/WxOrder", params, 1022);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_zhifubao:
                //支付选中状态
                iv_xuan_zfb.setImageResource(R.mipmap.iconfont_optionbutton);
                iv_xuan_wx.setImageResource(R.mipmap.iconfont_yuanxuankuang);
                isPay = 1;
                break;
            case R.id.rl_pay_weixin:
                iv_xuan_zfb.setImageResource(R.mipmap.iconfont_yuanxuankuang);
                iv_xuan_wx.setImageResource(R.mipmap.iconfont_optionbutton);
                isPay = 2;
                break;
            case R.id.bt_pay_ok:
                // Any value other than 1 goes to the second channel's order request.
                if (isPay == 1) {
                    payment();
                }else {
                    WxOrder();
                }
                break;
        }
    }
}
