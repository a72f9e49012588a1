// Stand-in for Storage (com.snatik.storage): plain file work in the app's storage - directories,
// PNG files from bitmaps, existence checks and deletion.
package com.snatik.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Paths are file system paths. A relative path is taken from "/", the working directory of an
 * Android app process, so "data/user/0/..." names the same file as "/data/user/0/...".
 */
public class Storage {

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    /**
     * The absolute path of the app's internal files directory (Context.getFilesDir()).
     */
    public String getInternalFilesDirectory() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Makes the directory and any missing parents. An existing one is kept as it is, or with
     * override deleted with its content and made again empty.
     *
     * @return true when the directory was made
     */
    public boolean createDirectory(String path, boolean override) {
        File directory = file(path);
        if (directory.exists()) {
            if (!override) {
                return false;
            }
            deleteRecursively(directory);
        }
        return directory.mkdirs();
    }

    /**
     * Writes bitmap as a PNG to path, replacing any file there.
     *
     * @return false when there is no bitmap or the write fails
     */
    public boolean createFile(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(path));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the write result is already decided
                }
            }
        }
    }

    public boolean isFileExist(String path) {
        return file(path).exists();
    }

    /**
     * @return true when the file was there and is gone
     */
    public boolean deleteFile(String path) {
        return file(path).delete();
    }

    private static File file(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(File.separator, path);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
