/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: told when a call to
 * the chat has been done.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();
}
