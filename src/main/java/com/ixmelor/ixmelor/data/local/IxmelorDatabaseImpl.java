/*
 * Contract for the history store: add or refresh an entry, read recent entries, and delete one or
 * all of them.
 */
package com.ixmelor.ixmelor.data.local;

import com.ixmelor.ixmelor.data.type.HistoryLocalData;

import java.util.ArrayList;

public interface IxmelorDatabaseImpl {
    void insert(HistoryLocalData data);

    ArrayList<HistoryLocalData> queryHistory();

    void delete(int id);

    void deleteAll();
}
