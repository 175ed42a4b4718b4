package com.ixmelor.ixmelor.data.type;

/**
 * 性格测试题. The screens do not read its fields yet.
 */

public class Question {

    /**
     * 测试题的答案
     */
    public static class Answer {
    }

}
