/*
 * Goods-list response: the Status fields plus GoodsList, where each entry holds one good's id,
 * name, image, shop price and sales count.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class GoodsListReturn extends Status {
    private ArrayList<GoodsInfo> GoodsList;

    public ArrayList<GoodsInfo> getGoodsList() {
        return GoodsList;
    }

    public static class GoodsInfo {
        private String goods_id;
        private String goods_name;
        private String goods_img;
        /**
         * Price and sales count are kept as strings, so callers must parse them before comparing
         * or summing.
         */
        private String shop_price;
        private String salesnum;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getSalesnum() {
            return salesnum;
        }
    }
}
