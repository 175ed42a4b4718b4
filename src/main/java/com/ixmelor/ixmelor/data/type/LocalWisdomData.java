package com.ixmelor.ixmelor.data.type;

import com.google.gson.GsonBuilder;
import com.ixmelor.ixmelor.data.remote.WisdomJsonSerializer;
import com.ixmelor.ixmelor.util.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 问答聊天记录, one message of the conversation, stored in the local database. who is 0 for an
 * answer and 1 for the user's own words. The answer's AliQuestion is stored as its JSON in the
 * question column and read back through WisdomJsonSerializer.
 */

@DatabaseTable(tableName = "wisdom")
public class LocalWisdomData {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "who")
    private int who;
    @DatabaseField(columnName = "message")
    private String message;
    @DatabaseField(columnName = "question")
    private String question;

    private AliQuestion aliQuestion;

    public int getWho() {
        return who;
    }

    public void setWho(int who) {
        this.who = who;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AliQuestion getQuestion() {
        if (aliQuestion == null && question != null) {
            aliQuestion = new GsonBuilder()
                    .registerTypeAdapter(AliQuestion.class, new WisdomJsonSerializer())
                    .create()
                    .fromJson(question, AliQuestion.class);
        }
        return aliQuestion;
    }

    public void setQuestion(AliQuestion question) {
        this.aliQuestion = question;
        this.question = JsonUtils.toJson(question);
    }

}
