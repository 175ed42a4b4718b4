/*
 * Stores history entries in an ORMLite table, with one row per distinct text. A lazily created
 * singleton holds the DAO obtained from DatabaseHelper. insert adds a new row or refreshes the
 * time on an existing one, and queryHistory returns the ten most recent rows. The delete methods
 * remove one row by id or every row. SQLExceptions are printed and swallowed, so callers get no
 * error signal.
 */
package com.ixmelor.ixmelor.data.local;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.ixmelor.ixmelor.data.type.HistoryLocalData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IxmelorDataDao implements IxmelorDatabaseImpl {
    private static IxmelorDataDao instance;
    private Dao<HistoryLocalData, Integer> dao;
    private DatabaseHelper mHelper;
    private Context mContext;

    /**
     * 获取DataBase操作类实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static IxmelorDataDao getInstance(Context context) {
        if (instance == null) {
            synchronized (IxmelorDataDao.class) {
                if (instance == null) {
                    // Only the first caller's context is kept; later calls ignore their argument.
                    instance = new IxmelorDataDao(context);
                }
            }
        }
        return instance;
    }

    private IxmelorDataDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(HistoryLocalData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向数据库插入历史数据
     *
     * @param data 要插入的数据
     */
    @Override
    public void insert(HistoryLocalData data) {
        try {
            // Deduplicates on the text column, so a repeated text reuses its existing row instead
            // of adding another.
            List<HistoryLocalData> list = dao.queryBuilder().where().eq("text", data.getText()).query();
            if (list.size() == 0) {
                data.setTime(System.currentTimeMillis());
                dao.create(data);
            } else {
                // In this branch the passed object is not stored; only the first match gets a new
                // time, which moves it to the top of queryHistory.
                HistoryLocalData existing = list.get(0);
                existing.setTime(System.currentTimeMillis());
                dao.createOrUpdate(existing);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取历史数据
     *
     * @return ArrayList:数据集合
     */
    @Override
    public ArrayList<HistoryLocalData> queryHistory() {
        ArrayList<HistoryLocalData> list = null;
        try {
            // Orders newest first by time and caps the result at 10 rows; the list stays null if
            // the query throws.
            list = (ArrayList<HistoryLocalData>) dao.queryBuilder().orderBy("time", false).limit(10L).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除历史数据中的某一个
     */
    @Override
    public void delete(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Deletes every row but keeps the table itself.
            TableUtils.clearTable(dao.getConnectionSource(), HistoryLocalData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
