/*
 * Parses a JSON reply whose WordsList array holds objects with a single word key; Gson turns each
 * element into a WordsListEntity and fills the inherited Status fields. Both classes have static
 * helpers that parse the whole string or the text stored under a key of an outer JSON object, as
 * one object or as a list.
 */
package com.ixmelor.ixmelor.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordReturn extends Status{

    /**
     * Each element must be an object such as {"word":"rose"}, not a bare string; a bare string in
     * the array makes Gson throw its unchecked JsonSyntaxException.
     */
    private List<WordsListEntity> WordsList;

    public static HotWordReturn objectFromData(String str) {

        return new Gson().fromJson(str, HotWordReturn.class);
    }

    /**
     * Returns null when the key is missing or the outer text is malformed; the JSONException is
     * only printed.
     */
    public static HotWordReturn objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), HotWordReturn.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The TypeToken keeps the element type so the list holds HotWordReturn objects rather than
     * maps.
     */
    public static List<HotWordReturn> arrayHotWordReturnFromData(String str) {

        Type listType = new TypeToken<ArrayList<HotWordReturn>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<HotWordReturn> arrayHotWordReturnFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<HotWordReturn>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();


    }

    public void setWordsList(List<WordsListEntity> WordsList) {
        this.WordsList = WordsList;
    }

    public List<WordsListEntity> getWordsList() {
        return WordsList;
    }

    public static class WordsListEntity {

        private String word;

        public static WordsListEntity objectFromData(String str) {

            return new Gson().fromJson(str, WordsListEntity.class);
        }

        public static WordsListEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), WordsListEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<WordsListEntity> arrayWordsListEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<WordsListEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * On JSONException this returns an empty list, while the single-object variant returns
         * null.
         */
        public static List<WordsListEntity> arrayWordsListEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<WordsListEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();


        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getWord() {
            return word;
        }
    }
}
