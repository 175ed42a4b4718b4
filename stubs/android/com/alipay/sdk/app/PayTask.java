/*
 * Stand-in for the Alipay app payment SDK (com.alipay.sdk.app): the served SDK has another pay
 * method (pay(String, boolean)) than the app calls. No Alipay app or server is reached, and no
 * payment is made: every pay answers that the order was not paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The result for orderInfo: not paid (any status but 9000 is no payment).
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
