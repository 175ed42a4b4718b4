/*
 * Holds a cart reply as a GoodsList of CartItem entries alongside the inherited Status fields,
 * with no parsing helpers of its own. Each item carries a name, image, attributes, a numeric sales
 * count and price, and a selection flag.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class MyCartReturn extends Status {


    private ArrayList<CartItem> GoodsList;

    public ArrayList<CartItem> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(ArrayList<CartItem> goodsList) {
        GoodsList = goodsList;
    }

    public static class CartItem  {
        private String cart_id;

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

        public int getSalesnum() {
            return salesnum;
        }

        public void setSalesnum(int salesnum) {
            this.salesnum = salesnum;
        }

        public float getShop_price() {
            return shop_price;
        }

        public void setShop_price(float shop_price) {
            this.shop_price = shop_price;
        }

        private String goods_name;
        private String goods_img;
        /**
         * Unlike the String counts in the other reply classes, sales count and price are numeric
         * here, so callers get an int and a float directly without parsing.
         */
        private int salesnum;
        private float shop_price;
        /**
         * Starts false for each new CartItem; the field initializer runs because the class has an
         * implicit no-arg constructor, and the value changes through setSelected.
         */
        private boolean isSelected = false;

        public String getAttrs() {
            return attrs;
        }

        public void setAttrs(String attrs) {
            this.attrs = attrs;
        }

        private String attrs;
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
