/*
 * Turns an order number and price into Alipay's quoted key=value order string and runs the SDK's
 * blocking pay call on a freshly started thread. It then posts the parsed PayResult back through a
 * main-looper Handler, so CallBack runs on the UI thread. The Activity, CallBack and notify URL
 * are fixed at construction and shared by every Pay call, and each call starts its own thread.
 */
package com.fenrebex.shenghuofuwu.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼订单信息，在子线程里调用SDK，结果交给CallBack（主线程）
 */
public class PayMain {

    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    // 商户收款账号
    public static final String SELLER = "YOUR_ALIPAY_SELLER";

    private Activity mActivity;
    private CallBack callBack;
    private String notifyUrl; // 服务器异步通知地址
    /**
     * Bound to the main looper, so results reach the UI thread whichever thread built this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PayMain(Activity activity, CallBack callBack, String notifyUrl) {
        this.mActivity = activity;
        this.callBack = callBack;
        this.notifyUrl = notifyUrl;
    }

    /**
     * @param price   订单金额
     * @param orderSn 订单号
     */
    public void Pay(String price, String orderSn) {
        // Subject and body get the same text, e.g. orderSn "A100" gives "订单A100" for both; price
        // goes into total_fee untouched.
        final String orderInfo = getOrderInfo("订单" + orderSn, "订单" + orderSn, price, orderSn);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，阻塞到有结果
                final PayResult payResult = new PayResult(alipay.pay(orderInfo, true));
                // Posting instead of calling directly keeps callBack off the worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.call(payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price, String orderSn) {
        // Each value is wrapped in double quotes and pairs are joined with '&', giving
        // partner="..."&seller_id="..." and so on.
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + orderSn + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }
}
