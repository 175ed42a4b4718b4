package com.ixmelor.ixmelor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset of the app to a file, for code that needs a file (an upload).
 */
public class AssetCopyer {

    private final Context mContext;

    public AssetCopyer(Context context) {
        mContext = context;
    }

    /**
     * The asset at assetPath as a file under the app's files folder, same relative path.
     */
    public File copy(String assetPath) throws IOException {
        File file = new File(mContext.getFilesDir(), assetPath);
        file.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
