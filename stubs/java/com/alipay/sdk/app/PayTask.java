// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): answers "6001, not paid" unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> resultForTest;

    public PayTask(Activity activity) {
    }

    // For tests only: the answer of the next payV2 calls; null goes back to "not paid".
    public static void setResultForTest(Map<String, String> result) {
        resultForTest = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (resultForTest != null) {
            return new HashMap<>(resultForTest);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
