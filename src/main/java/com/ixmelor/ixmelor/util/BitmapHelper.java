package com.ixmelor.ixmelor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class BitmapHelper {

    /**
     * The file path of a picked image: the path of a file uri, or the DATA column the media store
     * keeps for a content uri (a media document uri is looked up by its id). null when the store
     * has no path for it.
     */
    public static String uri2StringPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
