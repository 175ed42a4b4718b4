/*
 * Holds order-check data on top of Status. It carries shipping text and fee, order amount,
 * FreightFreeLimit, a list of goods and a list of addresses, all as plain getters and setters. All
 * money values except each good's price are strings, so callers parse them before any arithmetic.
 * Both classes implement Serializable, so the whole object graph, including nested goods and
 * addresses, must stay serializable for the object to be written out.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckOrderReturn extends Status implements Serializable {
    /**
     * Changing this constant makes instances written under the old value fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6017548549092624835L;

    private String ShippingStr;
    private ArrayList<OrderGood> GoodsList;
    /**
     * Writing this object out requires AddressReturn.Address to be Serializable whenever the list
     * holds elements, or NotSerializableException is thrown.
     */
    private ArrayList<AddressReturn.Address> Address;
    private String ShippingFee;
    /**
     * Kept as the received string; nothing here checks it against the sum of GoodsList prices.
     */
    private String OrderAmount;

    private String FreightFreeLimit;

    public String getFreightFreeLimit() {
        return FreightFreeLimit;
    }

    public void setFreightFreeLimit(String freightFreeLimit) {
        FreightFreeLimit = freightFreeLimit;
    }

    public String getShippingStr() {
        return ShippingStr;
    }

    public void setShippingStr(String shippingStr) {
        ShippingStr = shippingStr;
    }

    /**
     * Static accessor for the same constant the serialization runtime reads; it is not an instance
     * property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public ArrayList<OrderGood> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(ArrayList<OrderGood> goodsList) {
        GoodsList = goodsList;
    }

    public ArrayList<AddressReturn.Address> getAddress() {
        return Address;
    }

    public void setAddress(ArrayList<AddressReturn.Address> address) {
        Address = address;
    }

    public String getShippingFee() {
        return ShippingFee;
    }

    public void setShippingFee(String shippingFee) {
        ShippingFee = shippingFee;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    /**
     * One line item, with its own serialVersionUID independent of the enclosing class.
     */
    public static class OrderGood implements Serializable {
        private static final long serialVersionUID = -9157801062077400261L;
        private String cart_id;
        private String goods_name;
        private String goods_img;
        private String salesnum;
        /**
         * The only numeric field here; float holds decimals approximately (0.1 is not exact), so
         * summed prices can drift slightly and need rounding before display.
         */
        private float shop_price;
        private String attrs;

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getSalesnum() {
            return salesnum;
        }

        public void setSalesnum(String salesnum) {
            this.salesnum = salesnum;
        }

        public float getShop_price() {
            return shop_price;
        }

        public void setShop_price(float shop_price) {
            this.shop_price = shop_price;
        }

        public String getAttrs() {
            return attrs;
        }

        public void setAttrs(String attrs) {
            this.attrs = attrs;
        }
    }
}
