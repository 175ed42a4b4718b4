/*
 * A status response for one goods item: GoodsInfo holds its details and pictures, and attrslist
 * holds the selectable attributes, each a name with its option strings. MyOrderReturn reuses
 * GoodsDetail for the goods of each order, so changing its fields affects both responses. Only
 * attrs and IsLike have setters, so they are the only fields callers can change once the object
 * exists.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;

public class GoodsDetailReturn extends Status {
    private GoodsDetail GoodsInfo;
    private ArrayList<Attrs> attrslist;

    public GoodsDetail getGoodsInfo() {
        return GoodsInfo;
    }

    public ArrayList<Attrs> getAttrslist() {
        return attrslist;
    }

    /**
     * A goods item; IsLike is "1" when the user likes it. An order lists its goods in this form,
     * with attrs the options chosen.
     */
    public static class GoodsDetail {
        private String goods_id;
        private String goods_name;
        private String goods_img;
        /**
         * Prices and the sales count are strings; parse them before comparing or adding.
         */
        private String shop_price;
        private String market_price;
        private String salesnum;
        private String attrs;
        /**
         * piclist and piclist_detail are separate lists, and either may be null because nothing
         * here initializes them.
         */
        private ArrayList<String> piclist;
        private ArrayList<String> piclist_detail;
        /**
         * A string flag; compare it with "1".equals(...) so that a null value does not throw.
         */
        private String IsLike;
        private String LikeCount;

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

        public String getMarket_price() {
            return market_price;
        }

        public String getSalesnum() {
            return salesnum;
        }

        public String getAttrs() {
            return attrs;
        }

        public void setAttrs(String attrs) {
            this.attrs = attrs;
        }

        public ArrayList<String> getPiclist() {
            return piclist;
        }

        public ArrayList<String> getPiclist_detail() {
            return piclist_detail;
        }

        public String getIsLike() {
            return IsLike;
        }

        public void setIsLike(String isLike) {
            IsLike = isLike;
        }

        public String getLikeCount() {
            return LikeCount;
        }
    }

    public static class Attrs {
        private String attr_name;
        private ArrayList<String> options;

        public String getAttr_name() {
            return attr_name;
        }

        public ArrayList<String> getOptions() {
            return options;
        }
    }
}
