/*
 * Stand-in for the QQ SDK (com.tencent.connect.auth), which no registry serves: the session that
 * Tencent.getQQToken hands to UserInfo. UserInfo of the stand-in needs nothing from it.
 */
package com.tencent.connect.auth;

public class QQToken {
}
