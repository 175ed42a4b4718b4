/*
 * A status response for a submitted order that returns its serial number, amount, subject and body
 * in a Serializable OrderInfo.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;

public class SubmitorderReturn extends Status {
    /**
     * The field shares its name with its type; in expressions inside this class, OrderInfo means
     * the field.
     */
    private OrderInfo OrderInfo;

    public OrderInfo getOrderInfo() {
        return OrderInfo;
    }

    public static class OrderInfo implements Serializable {
        /**
         * Fixed serialization version.
         */
        private static final long serialVersionUID = 1L;
        private String order_sn;
        private String order_amount;
        private String subject;
        private String body;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }
}
