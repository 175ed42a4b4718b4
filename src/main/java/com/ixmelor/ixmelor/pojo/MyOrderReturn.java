/*
 * A status response that lists orders. Each order has an id, a serial number, a status given both
 * as an int code and as a display string, a time, an amount and its goods.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class MyOrderReturn extends Status {
    private ArrayList<MyOrder> OrderList;

    public ArrayList<MyOrder> getOrderList() {
        return OrderList;
    }

    public static class MyOrder {
        private String order_id;
        private String order_sn;
        private String order_statusstr;
        /**
         * order_status is the int code to branch on; order_statusstr is text for display, and
         * nothing here keeps the two in step.
         */
        private int order_status;
        private String add_time;
        private String order_amount;
        /**
         * Reuses GoodsDetailReturn.GoodsDetail, so attrs holds the options chosen for each order
         * line.
         */
        private ArrayList<GoodsDetailReturn.GoodsDetail> goodslist;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_statusstr() {
            return order_statusstr;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public ArrayList<GoodsDetailReturn.GoodsDetail> getGoodslist() {
            return goodslist;
        }
    }
}
