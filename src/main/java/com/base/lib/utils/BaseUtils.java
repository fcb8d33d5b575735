/*
 * Two Android helpers: one turns a file or content Uri into a readable local file path, and one
 * hides the soft keyboard of an activity.
 */
package com.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseUtils {

    /**
     * File path of a file:// or content:// Uri. A content Uri without a readable _data path is
     * copied into the cache dir; null when that copy fails.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String name = null;
        // A null projection returns every column, so a missing column shows up as index -1 below.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // _data may be missing, or may point to a file the app cannot read; both cases
                // fall through to the copy.
                int i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (i >= 0) {
                    path = cursor.getString(i);
                }
                i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0) {
                    name = cursor.getString(i);
                }
            }
            cursor.close();
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Copies go to cacheDir/upload, which is created if missing.
        File dir = new File(context.getCacheDir(), "upload");
        dir.mkdirs();
        // The millis prefix keeps repeated copies apart, and getName drops any path part of the
        // display name, e.g. "a/b.png" becomes <millis>_b.png; with no name the file ends in
        // _img.jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "img.jpg" : new File(name).getName()));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver can return null instead of throwing; the result is then null as well.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void closeSoftInput(Context context) {
        // The context must be an Activity or the cast throws; the keyboard is hidden through the
        // decor view's window token.
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
