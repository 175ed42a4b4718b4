/*
 * Holds a JSON reply listing forums; Gson parses a ForumList array into ForumListEntity objects
 * and fills the inherited Status fields from the same top-level object. The reply and each entity
 * both implement Serializable, so each entry can be written with Java serialization together with
 * the list that holds it. Unlike the other reply classes here, the outer class has no parsing
 * helpers of its own. The entity has the usual four, typed as ArrayList rather than List.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumListReturn extends Status implements Serializable {



    /**
     * Declared as ArrayList, so Gson builds an ArrayList here and the getter hands back that same
     * list; it is null when the reply lacks the "ForumList" key.
     */
    private ArrayList<ForumListEntity> ForumList;

    public void setForumList(ArrayList<ForumListEntity> ForumList) {
        this.ForumList = ForumList;
    }


    public ArrayList<ForumListEntity> getForumList() {
        return ForumList;
    }

    public static class ForumListEntity implements Serializable {

        /**
         * All counts, such as allthreads and allusers, are kept as Strings; Gson stores a JSON
         * number 42 as "42".
         */
        private String fid;
        private String forumname;
        private String fimage;
        private String fdesc;
        private String tid;
        private String allthreads;
        private String allusers;
        private String ftype;
        private String createusername;
        private String createuserid;

        public static ForumListEntity objectFromData(String str) {

            return new Gson().fromJson(str, ForumListEntity.class);
        }

        /**
         * Reads the value under key as text through org.json and parses it with Gson. A
         * JSONException from a missing key or malformed outer text is printed and null is
         * returned.
         */
        public static ForumListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ForumListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * The TypeToken fixes the runtime type as ArrayList<ForumListEntity>; this lets the result
         * be returned as an ArrayList and makes Gson build entities instead of maps.
         */
        public static ArrayList<ForumListEntity> arrayForumListEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<ForumListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty list, not null, when the key is missing or the outer text is not a JSON
         * object.
         */
        public static ArrayList<ForumListEntity> arrayForumListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ForumListEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();


        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setForumname(String forumname) {
            this.forumname = forumname;
        }

        public void setFimage(String fimage) {
            this.fimage = fimage;
        }

        public void setFdesc(String fdesc) {
            this.fdesc = fdesc;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setAllthreads(String allthreads) {
            this.allthreads = allthreads;
        }

        public void setAllusers(String allusers) {
            this.allusers = allusers;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public void setCreateusername(String createusername) {
            this.createusername = createusername;
        }

        public void setCreateuserid(String createuserid) {
            this.createuserid = createuserid;
        }

        public String getFid() {
            return fid;
        }

        public String getForumname() {
            return forumname;
        }

        public String getFimage() {
            return fimage;
        }

        public String getFdesc() {
            return fdesc;
        }

        public String getTid() {
            return tid;
        }

        public String getAllthreads() {
            return allthreads;
        }

        public String getAllusers() {
            return allusers;
        }

        public String getFtype() {
            return ftype;
        }

        public String getCreateusername() {
            return createusername;
        }

        public String getCreateuserid() {
            return createuserid;
        }
    }
}
