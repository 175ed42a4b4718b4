package com.ixmelor.ixmelor.alipay;

/**
 * The result that the payment SDK returns, "resultStatus={9000};memo={...};result={...}": its
 * status, "9000" for paid, "8000" while the payment is being confirmed.
 */
public class PayResult {

    private static final String STATUS_KEY = "resultStatus=";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith(STATUS_KEY)) {
                resultStatus = part.substring(STATUS_KEY.length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
