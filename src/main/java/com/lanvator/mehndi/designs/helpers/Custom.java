/*
 * Turns a picked image Uri into a file path. File URIs give their path directly, other URIs are
 * looked up in MediaStore's DATA column, and any miss returns an empty string.
 */
package com.lanvator.mehndi.designs.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Custom {

    // The file path behind a picked image, or "" when there is none.
    public static String getImgPath(Context context, Uri uri) {
        if (uri == null) return "";
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] column = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor on every path and accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return "";
    }
}
