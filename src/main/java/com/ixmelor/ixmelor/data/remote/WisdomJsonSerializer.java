/*
 * Turns one question-and-answer JSON object into an AliQuestion. It first copies the string
 * fields, and then the type value picks the payload: an article list, a RadioQuestionList, or a
 * TuringItem that is built by hand, whose extra url or list depends on its numeric code. Nested
 * objects and lists go back through Gson's context, so their own field mapping applies.
 */
package com.ixmelor.ixmelor.data.remote;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.Article;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 问答模块json解析
 */

public class WisdomJsonSerializer implements JsonDeserializer<AliQuestion<?>> {
    @Override
    public AliQuestion<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        AliQuestion aliQuestion = new AliQuestion();
        // Each string field is set only when its key exists and is not JSON null, so a missing
        // speak or quest leaves the object's default in place.
        if(jsonObject.has("speak") && !jsonObject.get("speak").isJsonNull()) {
            aliQuestion.setSpeak(jsonObject.get("speak").getAsString());
        }
        if(jsonObject.has("quest") && !jsonObject.get("quest").isJsonNull()) {
            aliQuestion.setQuest(jsonObject.get("quest").getAsString());
        }
        if(jsonObject.has("type") && !jsonObject.get("type").isJsonNull()) {
            aliQuestion.setType(jsonObject.get("type").getAsString());
        }
        if(jsonObject.has("user_quest") && !jsonObject.get("user_quest").isJsonNull()) {
            aliQuestion.setUser_quest(jsonObject.get("user_quest").getAsString());
        }

        // The type is compared with the constant on the left, so a missing type (still null)
        // matches no branch, and the result then carries no articles or data.
        if(AliQuestion.ARTICLE.equals(aliQuestion.getType())) {
            // A TypeToken carries the List<Article> element type that erasure would drop; an
            // article-type object must hold an articles array.
            aliQuestion.setArticles((List<Article>) context.deserialize(jsonObject.get("articles").getAsJsonArray(),
                    new TypeToken<List<Article>>(){}.getType()));
        }else if(AliQuestion.RADIO_SEARCH.equals(aliQuestion.getType())) {
            aliQuestion.setData((AliQuestion.RadioQuestionList)context.deserialize(jsonObject.get("data").getAsJsonObject(),
                    AliQuestion.RadioQuestionList.class));
        }else if(AliQuestion.TURING.equals(aliQuestion.getType())) {
            // Turing payloads are read field by field: code and text must be present in data, and
            // code then decides which extra field is read.
            JsonObject turingJsonData = jsonObject.get("data").getAsJsonObject();
            int code = turingJsonData.get("code").getAsInt();
            String text = turingJsonData.get("text").getAsString();

            AliQuestion.TuringItem turingItem = new AliQuestion.TuringItem();
            turingItem.setCode(code);
            turingItem.setText(text);
            // 纯文本类型只需 code 和 text
            if(code != AliQuestion.TuringItem.TYPE_TEXT) {
                // Codes other than text, URL, news and cookbook skip both extras, so such an item
                // keeps only code and text.
                if(code == AliQuestion.TuringItem.TYPE_URL) {
                    turingItem.setUrl(turingJsonData.get("url").getAsString());
                }else if(code == AliQuestion.TuringItem.TYPE_NEWS) {
                    turingItem.setList((List<AliQuestion.TuringNewsItem>)context.deserialize(turingJsonData.get("list").getAsJsonArray(),
                            new TypeToken<List<AliQuestion.TuringNewsItem>>(){}.getType()));
                }else if(code == AliQuestion.TuringItem.TYPE_COOKBOOK) {
                    turingItem.setList((List<AliQuestion.TuringCookBookItem>)context.deserialize(turingJsonData.get("list").getAsJsonArray(),
                            new TypeToken<List<AliQuestion.TuringCookBookItem>>(){}.getType()));
                }
            }
            aliQuestion.setData(turingItem);
        }

        return aliQuestion;
    }
}
