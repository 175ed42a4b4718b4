/*
 * Maps a JSON reply holding one recommendation record onto Java objects with Gson. The top-level
 * object carries a RecoInfo object, which in turn holds a list of picture strings and a list of
 * linked goods. Gson fills fields by reflection, matching each JSON key to a field of the same
 * name, including the case-sensitive RecoInfo, LikeCount and IsLike. It fills the fields inherited
 * from Status from the same top-level object. Each of the three classes has the same four static
 * helpers: parse a whole string as one object or as a list, or first pull the text stored under a
 * key of an outer JSON object and parse that.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerRecDetailsReturn extends Status {


    /**
     * Filled only from the JSON key "RecoInfo"; a reply spelling it "recoInfo" leaves this null,
     * because Gson matches field names case-sensitively and no rename annotation is present.
     */
    private RecoInfoEntity RecoInfo;

    /**
     * Builds a fresh Gson for each call and parses the entire string as one object; malformed JSON
     * raises Gson's unchecked JsonSyntaxException, which is not caught here.
     */
    public static FlowerRecDetailsReturn objectFromData(String str) {

        return new Gson().fromJson(str, FlowerRecDetailsReturn.class);
    }

    /**
     * Parses in two stages: org.json reads the outer object and returns the value under key as
     * text, then Gson parses that text. For input {"data":"{...}"} with key "data", the inner text
     * becomes the result. A missing key or unparsable outer text raises JSONException, which is
     * printed and turned into a null return, so callers must check for null.
     */
    public static FlowerRecDetailsReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), FlowerRecDetailsReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would drop;
     * without it Gson would fill the list with generic maps instead of FlowerRecDetailsReturn
     * objects.
     */
    public static List<FlowerRecDetailsReturn> arrayFlowerRecDetailsReturnFromData(String str) {

        Type listType = new TypeToken<ArrayList<FlowerRecDetailsReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Does the same two-stage lookup as the keyed objectFromData, but on JSONException it returns
     * a new empty list rather than null, so callers can iterate without a null check.
     */
    public static List<FlowerRecDetailsReturn> arrayFlowerRecDetailsReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<FlowerRecDetailsReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();


    }

    public void setRecoInfo(RecoInfoEntity RecoInfo) {
        this.RecoInfo = RecoInfo;
    }

    public RecoInfoEntity getRecoInfo() {
        return RecoInfo;
    }

    /**
     * The recommendation record itself; every scalar is kept as a String, so a JSON number such as
     * 12 arrives as the text "12", because Gson's string adapter accepts numeric tokens.
     */
    public static class RecoInfoEntity {

        private String id;
        private String userid;
        private String addtime;
        private String title;
        private String mainpic;
        private String like_count;
        private String username;
        private String headimgurl;
        /**
         * Kept apart from like_count: the keys "like_count" and "LikeCount" fill separate fields,
         * and getLike_count and getLikeCount each return only their own. Either may be null when
         * the reply carries only the other.
         */
        private String LikeCount;

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String likeCount) {
            LikeCount = likeCount;
        }

        public String getIsLike() {
            return IsLike;
        }

        public void setIsLike(String isLike) {
            IsLike = isLike;
        }

        /**
         * Filled from the key "IsLike"; declaring it after the methods that use it has no effect
         * on Java or on Gson's key matching.
         */
        private String IsLike;
        /**
         * Null, not empty, when the reply has no "piclist" key, since Gson leaves absent fields at
         * their default.
         */
        private List<String> piclist;
        private List<RefgoodslistEntity> refgoodslist;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Same helpers as the outer class, for parsing a record that arrives by itself rather than
         * wrapped in RecoInfo.
         */
        public static RecoInfoEntity objectFromData(String str) {

            return new Gson().fromJson(str, RecoInfoEntity.class);
        }

        public static RecoInfoEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), RecoInfoEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<RecoInfoEntity> arrayRecoInfoEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<RecoInfoEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty list instead of null when the key is missing or the outer text is not a
         * JSON object.
         */
        public static List<RecoInfoEntity> arrayRecoInfoEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<RecoInfoEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();


        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setMainpic(String mainpic) {
            this.mainpic = mainpic;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setPiclist(List<String> piclist) {
            this.piclist = piclist;
        }

        public void setRefgoodslist(List<RefgoodslistEntity> refgoodslist) {
            this.refgoodslist = refgoodslist;
        }

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getMainpic() {
            return mainpic;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public List<String> getPiclist() {
            return piclist;
        }

        public List<RefgoodslistEntity> getRefgoodslist() {
            return refgoodslist;
        }

        /**
         * One linked goods entry within refgoodslist; like the record, it holds price, sales and
         * click figures as Strings, so any arithmetic needs explicit parsing by the caller.
         */
        public static class RefgoodslistEntity {

            /**
             * Filled from the key "LikeCount" of the goods entry; independent of the LikeCount
             * field of the enclosing record.
             */
            private String LikeCount;

            public String getLikeCount() {
                return LikeCount;
            }

            public void setLikeCount(String likeCount) {
                LikeCount = likeCount;
            }

            private String goods_id;
            private String click_count;
            private String goods_name;
            private String goods_img;
            private String salesnum;
            private String shop_price;

            public static RefgoodslistEntity objectFromData(String str) {

                return new Gson().fromJson(str, RefgoodslistEntity.class);
            }

            public static RefgoodslistEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), RefgoodslistEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public static List<RefgoodslistEntity> arrayRefgoodslistEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<RefgoodslistEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<RefgoodslistEntity> arrayRefgoodslistEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<RefgoodslistEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();


            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setClick_count(String click_count) {
                this.click_count = click_count;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public void setSalesnum(String salesnum) {
                this.salesnum = salesnum;
            }

            public void setShop_price(String shop_price) {
                this.shop_price = shop_price;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getClick_count() {
                return click_count;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getSalesnum() {
                return salesnum;
            }

            public String getShop_price() {
                return shop_price;
            }
        }
    }
}
