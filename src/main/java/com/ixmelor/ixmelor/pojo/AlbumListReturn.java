/*
 * Models a response that adds a list of album entries to Status, and turns JSON text into these
 * objects with Gson. Each of the two classes offers four static readers. One parses the whole
 * string. One first opens it with org.json and parses only the text stored under a given key. The
 * other two do the same for a JSON array. Gson fills fields by name, so JSON keys must match
 * AlbumList, addtime, photo_url and aid exactly, including case.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListReturn extends Status {

    /**
     * Capitalised to match its JSON key; stays null when the reply has no AlbumList key, rather
     * than becoming an empty list.
     */
    private List<AlbumListEntity> AlbumList;

    public static AlbumListReturn objectFromData(String str) {

        // A null or empty string makes Gson return null, and malformed text throws Gson's
        // unchecked JsonSyntaxException, so callers must handle both.
        return new Gson().fromJson(str, AlbumListReturn.class);
    }

    /**
     * When str is not a JSON object or key is missing, the JSONException is printed and null is
     * returned, so callers must check the result; a syntax error in the nested text instead
     * escapes as Gson's unchecked exception.
     */
    public static AlbumListReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), AlbumListReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    public static List<AlbumListReturn> arrayAlbumListReturnFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build AlbumListReturn items rather than plain maps.
        Type listType = new TypeToken<ArrayList<AlbumListReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the single-object reader, a JSONException here yields a new empty list, so a missing
     * key and an empty array look the same to the caller.
     */
    public static List<AlbumListReturn> arrayAlbumListReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<AlbumListReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public void setAlbumList(List<AlbumListEntity> AlbumList) {
        this.AlbumList = AlbumList;
    }

    public List<AlbumListEntity> getAlbumList() {
        return AlbumList;
    }

    /**
     * One album entry; all three values stay strings exactly as received, so no time or URL
     * parsing happens here.
     */
    public static class AlbumListEntity {

        private String addtime;
        private String photo_url;
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public static AlbumListEntity objectFromData(String str) {

            return new Gson().fromJson(str, AlbumListEntity.class);
        }

        public static AlbumListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), AlbumListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }

        public static List<AlbumListEntity> arrayAlbumListEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<AlbumListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<AlbumListEntity> arrayAlbumListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<AlbumListEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPhoto_url() {
            return photo_url;
        }
    }
}
