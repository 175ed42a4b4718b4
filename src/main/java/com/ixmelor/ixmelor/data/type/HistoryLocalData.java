package com.ixmelor.ixmelor.data.type;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史, stored in the local database. time is when the text was last searched, in ms.
 */

@DatabaseTable(tableName = "history")
public class HistoryLocalData {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "text")
    private String text;
    @DatabaseField(columnName = "time")
    private long time;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
