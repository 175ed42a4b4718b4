package com.ixmelor.ixmelor.third.xf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result of the speech recognizer.
 */
public class JsonParser {

    /**
     * The words of json, {"ws":[{"cw":[{"w":"..."}, ...]}, ...]}, joined: for each word slot its
     * first (best) candidate. "" when json is no such result.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
