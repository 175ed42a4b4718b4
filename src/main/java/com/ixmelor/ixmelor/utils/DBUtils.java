/*
 * Lazily creates one shared SQLiteOpenHelper for a version 1 database. onCreate and onUpgrade are
 * empty, so opening the database defines no tables here.
 */
package com.ixmelor.ixmelor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils extends SQLiteOpenHelper
{
    private static DBUtils mDBUtils;
    private static final String DB_NAME="studnet.db";
    private static final int VERSION=1;
    /**
     * The first call's context builds the helper, and later calls return it and ignore their
     * argument.
     */
    static DBUtils getInstaance(Context context){
        if(mDBUtils==null){
            mDBUtils=new DBUtils(context);
        }
        return mDBUtils;
    }
    private DBUtils(Context context)
    {
        // Passing null as the factory uses the default cursor factory.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
