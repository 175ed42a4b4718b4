/*
 * Models a response carrying a list of forums on top of Status, with Gson-based static readers for
 * the response and for each forum entry. Every reader either parses the whole string, or first
 * opens it with org.json and parses only the text under a given key. The array readers need a
 * TypeToken to keep the element type. Field names double as JSON keys, so renaming one silently
 * stops Gson from filling it. Both classes implement Serializable.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure and any change
 * to fields makes earlier serialized forms unreadable.
 */
public class ClassRoomReturn extends Status implements Serializable {

    /**
     * Capitalised to match the JSON key; null, not empty, when the key is absent.
     */
    private List<ForumListEntity> ForumList;

    public static ClassRoomReturn objectFromData(String str) {

        return new Gson().fromJson(str, ClassRoomReturn.class);
    }

    /**
     * Returns null after printing the trace when str is not a JSON object or key is missing; a
     * syntax error inside the nested value propagates as an unchecked Gson exception.
     */
    public static ClassRoomReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ClassRoomReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static List<ClassRoomReturn> arrayClassRoomReturnFromData(String str) {

        Type listType = new TypeToken<ArrayList<ClassRoomReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Falls back to a new empty list on JSONException, so callers cannot tell a missing key from
     * an empty forum list.
     */
    public static List<ClassRoomReturn> arrayClassRoomReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ClassRoomReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public void setForumList(List<ForumListEntity> ForumList) {
        this.ForumList = ForumList;
    }

    public List<ForumListEntity> getForumList() {
        return ForumList;
    }

    /**
     * Counts such as allthreads and allusers stay strings, so any arithmetic needs parsing, which
     * throws NumberFormatException on null or non-numeric text; this class also relies on a
     * JVM-derived serialVersionUID.
     */
    public static class ForumListEntity implements Serializable {

        private String fid;
        private String forumname;
        private String fimage;
        private String fdesc;
        private String ftype;
        private String createusername;
        private String createuserid;
        private String allthreads;
        private String allusers;

        public String getAllusers() {
            return allusers;
        }

        public void setAllusers(String allusers) {
            this.allusers = allusers;
        }

        public String getAllthreads() {
            return allthreads;
        }

        public void setAllthreads(String allthreads) {
            this.allthreads = allthreads;
        }

        /**
         * Parses one forum object; a null or empty string makes Gson return null rather than
         * throw.
         */
        public static ForumListEntity objectFromData(String str) {

            return new Gson().fromJson(str, ForumListEntity.class);
        }

        /**
         * Same contract as the outer keyed reader: null on a missing key or a non-object outer
         * string.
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

        public static List<ForumListEntity> arrayForumListEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<ForumListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns a new empty list when the outer string or key cannot be read; malformed nested
         * text still throws.
         */
        public static List<ForumListEntity> arrayForumListEntityFromData(String str, String key) {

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
