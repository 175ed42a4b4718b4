/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves: the answer to a login
 * or a user-info request; onComplete gets a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
