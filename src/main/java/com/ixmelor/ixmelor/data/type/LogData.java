package com.ixmelor.ixmelor.data.type;

/**
 * 用户日志. Nothing reads its fields yet.
 */

public class LogData {

}
