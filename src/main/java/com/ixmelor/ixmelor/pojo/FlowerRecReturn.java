/*
 * Maps a JSON reply carrying a list of recommendation summaries onto Java objects with Gson; the
 * top-level RecoList array becomes RecoListEntity instances. Gson fills fields by reflection from
 * identically named keys, including the inherited Status fields, and leaves absent keys null. The
 * outer class and the entity each have the same static helpers, which parse a whole string or the
 * text found under a key of an outer JSON object, as one object or as a list.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerRecReturn extends Status{

    /**
     * Filled only from the case-sensitive key "RecoList"; it is null rather than empty when the
     * reply omits that key, so callers should check before iterating.
     */
    private List<RecoListEntity> RecoList;

    public static FlowerRecReturn objectFromData(String str) {

        return new Gson().fromJson(str, FlowerRecReturn.class);
    }

    /**
     * Parses the outer text with org.json, takes the value under key as a string and hands it to
     * Gson. A missing key or malformed outer text prints the JSONException and returns null.
     */
    public static FlowerRecReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), FlowerRecReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The TypeToken subclass keeps the element type at runtime so Gson builds FlowerRecReturn
     * objects rather than generic maps.
     */
    public static List<FlowerRecReturn> arrayFlowerRecReturnFromData(String str) {

        Type listType = new TypeToken<ArrayList<FlowerRecReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty list instead of null on JSONException.
     */
    public static List<FlowerRecReturn> arrayFlowerRecReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<FlowerRecReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();


    }

    public void setRecoList(List<RecoListEntity> RecoList) {
        this.RecoList = RecoList;
    }

    public List<RecoListEntity> getRecoList() {
        return RecoList;
    }

    /**
     * One summary entry. Unlike the detail record it adds readcount but has no picture list, goods
     * list or LikeCount and IsLike fields. All values are Strings, so a JSON number like 350 is
     * stored as "350".
     */
    public static class RecoListEntity {

        private String id;
        private String userid;
        private String addtime;
        private String mainpic;
        private String like_count;
        private String username;
        private String headimgurl;
        private String readcount;

        public String getReadcount() {
            return readcount;
        }

        public void setReadcount(String readcount) {
            this.readcount = readcount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Declared after its accessors; where it sits has no effect on Gson's key matching.
         */
        private String title;

        public static RecoListEntity objectFromData(String str) {

            return new Gson().fromJson(str, RecoListEntity.class);
        }

        public static RecoListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), RecoListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<RecoListEntity> arrayRecoListEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<RecoListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<RecoListEntity> arrayRecoListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<RecoListEntity>>() {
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
    }
}
