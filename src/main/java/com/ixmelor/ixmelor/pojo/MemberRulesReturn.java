/*
 * Holds the serializable MemberRules type, a single question with its answer. The outer class has
 * no fields and does not extend Status.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;

public class MemberRulesReturn {

    public static class MemberRules implements Serializable {
        private static final long serialVersionUID = 1L;
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
