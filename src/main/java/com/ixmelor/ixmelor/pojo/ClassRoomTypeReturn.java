/*
 * Models a response holding a Banner string and a list of forum categories, each category carrying
 * its own list of forums, and parses them from JSON with Gson. Gson walks the nesting in one pass.
 * ForumTypeList items become ForumTypeListEntity, and each item's ForumList becomes the innermost
 * ForumListEntity. Each of the three classes repeats the same four static readers: whole string,
 * text under a key opened via org.json, and both again for arrays. All three implement
 * Serializable, so every field type down the nesting must be serializable too.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomTypeReturn extends Status implements Serializable {
    /**
     * Changing this constant makes instances written under the old value fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6017548549092624835L;

    private String Banner;
    /**
     * Declared as ArrayList rather than List, so readers and accessors expose the concrete type;
     * Gson builds an ArrayList to fill it.
     */
    private ArrayList<ForumTypeListEntity> ForumTypeList;

    /**
     * A null or empty string yields null from Gson; malformed text throws its unchecked
     * JsonSyntaxException.
     */
    public static ClassRoomTypeReturn objectFromData(String str) {

        return new Gson().fromJson(str, ClassRoomTypeReturn.class);
    }

    /**
     * When str is not a JSON object or lacks key, the JSONException is printed and null returned;
     * callers must null-check before reading Banner or the list.
     */
    public static ClassRoomTypeReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ClassRoomTypeReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static ArrayList<ClassRoomTypeReturn> arrayClassRoomTypeReturnFromData(String str) {

        // The TypeToken captures ArrayList<ClassRoomTypeReturn> so Gson creates typed elements and
        // returns the concrete ArrayList the signature promises.
        Type listType = new TypeToken<ArrayList<ClassRoomTypeReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns a fresh empty ArrayList when the outer string or key cannot be read, so a missing
     * key looks like an empty array.
     */
    public static ArrayList<ClassRoomTypeReturn> arrayClassRoomTypeReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<ClassRoomTypeReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public void setForumTypeList(ArrayList<ForumTypeListEntity> ForumTypeList) {
        this.ForumTypeList = ForumTypeList;
    }

    public String getBanner() {
        return Banner;
    }

    public ArrayList<ForumTypeListEntity> getForumTypeList() {
        return ForumTypeList;
    }

    /**
     * One forum category; its ForumList is filled from the category's own nested array in the
     * JSON, not from any top-level list.
     */
    public static class ForumTypeListEntity implements Serializable {

        private String tid;
        private String name;
        private String ename;
        private String timage;
        /**
         * A count kept as a string; it is not derived from, or checked against, the size of
         * ForumList.
         */
        private String allforums;
        /**
         * Refers to the member class declared below, which differs from
         * ClassRoomReturn.ForumListEntity by its extra tid field; the two are not interchangeable.
         */
        private ArrayList<ForumListEntity> ForumList;

        public static ForumTypeListEntity objectFromData(String str) {

            return new Gson().fromJson(str, ForumTypeListEntity.class);
        }

        /**
         * Returns null after printing the trace when the outer string is not an object or key is
         * missing.
         */
        public static ForumTypeListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ForumTypeListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }

        public static ArrayList<ForumTypeListEntity> arrayForumTypeListEntityFromData(String str) {

            // The TypeToken keeps the element type so Gson yields ForumTypeListEntity objects,
            // each with its own nested forum list filled.
            Type listType = new TypeToken<ArrayList<ForumTypeListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Falls back to a new empty list on JSONException; malformed nested text still throws from
         * Gson.
         */
        public static ArrayList<ForumTypeListEntity> arrayForumTypeListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<ForumTypeListEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public void setTimage(String timage) {
            this.timage = timage;
        }

        public void setAllforums(String allforums) {
            this.allforums = allforums;
        }

        public void setForumList(ArrayList<ForumListEntity> ForumList) {
            this.ForumList = ForumList;
        }

        public String getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }

        public String getTimage() {
            return timage;
        }

        public String getAllforums() {
            return allforums;
        }

        public ArrayList<ForumListEntity> getForumList() {
            return ForumList;
        }

        /**
         * Declared inside ForumTypeListEntity, so outside code names it
         * ClassRoomTypeReturn.ForumTypeListEntity.ForumListEntity; being static, it holds no
         * reference to its category.
         */
        public static class ForumListEntity implements Serializable {

            private String fid;
            private String forumname;
            private String fimage;
            private String fdesc;
            /**
             * The same tid key the category carries also appears on each forum; nothing here
             * checks that the two match.
             */
            private String tid;
            private String allthreads;
            private String allusers;
            private String ftype;
            private String createusername;
            private String createuserid;

            /**
             * A null or empty string makes Gson return null rather than throw.
             */
            public static ForumListEntity objectFromData(String str) {

                return new Gson().fromJson(str, ForumListEntity.class);
            }

            /**
             * Prints the trace and returns null when str is not a JSON object or key is missing.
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

            public static ArrayList<ForumListEntity> arrayForumListEntityFromData(String str) {

                // The TypeToken keeps the element type so Gson builds ForumListEntity items and
                // returns the ArrayList the signature declares.
                Type listType = new TypeToken<ArrayList<ForumListEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Returns a new empty ArrayList on JSONException, so a missing key and an empty array
             * are indistinguishable here.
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
}
