package com.ixmelor.ixmelor.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.PState;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类 (Gson)
 */
public class JsonUtils {
    private static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Parses a server error body. A body that is empty or not valid JSON gives a blank
     * ErrorResponse (code 0), like DataRepository does.
     */
    public static ErrorResponse toErrorResponse(String json) {
        ErrorResponse errorResponse = null;
        try {
            errorResponse = gson.fromJson(json, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return errorResponse == null ? new ErrorResponse() : errorResponse;
    }

    /**
     * Parses the stored "categories" JSON. The list can be changed by the caller; a null or empty
     * string gives an empty list.
     */
    public static List<PState> parsePStateJson(String json) {
        List<PState> list = gson.fromJson(json, new TypeToken<ArrayList<PState>>() {
        }.getType());
        return list == null ? new ArrayList<PState>() : list;
    }

    /**
     * 测试题的一个回答
     */
    public static class Answer {
    }
}
