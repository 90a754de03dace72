package com.example.uni_plugin_file_chooser;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MyUriUtil {

    /**
     * Copies the content behind uri into the app's private files. The name ends in ".extension"
     * when one is given. When the copy fails the returned file does not exist.
     */
    public static File copyFileToPrivate(Context context, Uri uri, String extension) {
        String name = "choose_" + System.currentTimeMillis();
        if (extension != null && !extension.isEmpty()) {
            name = name + "." + extension;
        }
        File destFile = new File(context.getFilesDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("MyUriUtil", "copyFileToPrivate failed", e);
            destFile.delete();
        }
        return destFile;
    }
}
