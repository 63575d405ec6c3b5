// Stand-in for the Alipay SDK's pay task: there is no Alipay here, so every payment answers
// unpaid (resultStatus 6001, 用户中途取消). Only test code may replace `gateway`.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    // 付款结果的来源（测试代码可替换）；参数是订单信息，返回 resultStatus={..};memo={..};result={..}
    public interface Gateway {
        String pay(String orderInfo);
    }

    public static Gateway gateway = new Gateway() {
        @Override
        public String pay(String orderInfo) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
    };

    public PayTask(Activity activity) {
    }

    // 阻塞调用，需在子线程中执行
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return gateway.pay(orderInfo);
    }
}
