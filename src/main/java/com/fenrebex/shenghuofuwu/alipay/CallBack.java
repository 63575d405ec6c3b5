/*
 * Abstract receiver for Alipay outcomes: PayMain posts a parsed PayResult to call(PayResult) on
 * the main thread and invokes only that overload.
 */
package com.fenrebex.shenghuofuwu.alipay;

import android.content.Context;

/**
 * 支付宝支付结果回调，由PayMain在主线程调用
 */
public abstract class CallBack {

    // PaySelect在字段初始化时创建，此时context还是null，所以不保存也不使用它
    public CallBack(Context context) {
    }

    public abstract void call(int what, Object o);

    public abstract void call(PayResult payResult);
}
