package com.ixmelor.ixmelor.utils;

import android.content.Context;

/**
 * Cache sizes and clearing, as the newer screens have them, and the app's databases.
 */
public class DataManagerUtils extends com.ixmelor.ixmelor.data.local.DataManagerUtils {

    /**
     * Deletes every database of the app.
     */
    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }
}
