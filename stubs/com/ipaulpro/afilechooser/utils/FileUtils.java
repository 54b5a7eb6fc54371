/*
 * Stand-in for the aFileChooser library (com.ipaulpro.afilechooser), which no package registry
 * serves. It holds only the two calls MainActivity makes, written from those calls.
 */
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    // Asks the system picker for any openable file.
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    // The file the URI's path names.
    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
