/*
 * Splits the SDK's raw result on ';' and pulls out the braced value of each resultStatus, result
 * and memo part. A field whose part is absent stays null, and all three stay null on empty input.
 */
package com.fenrebex.shenghuofuwu.alipay;

import android.text.TextUtils;

/**
 * 支付宝SDK返回的结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // "result=" cannot match a "resultStatus=" part, because the character after "result"
            // is '=' in one and 'S' in the other.
            if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo=")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the first "key={" and the last '}', e.g. "memo={}" yields an
        // empty string; with no '}', lastIndexOf returns -1 and substring throws.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    // 9000 支付成功，8000 处理中，其他为失败
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
