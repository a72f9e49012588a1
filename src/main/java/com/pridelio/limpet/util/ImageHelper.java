package com.pridelio.limpet.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Image files: camera output files, gallery paths, decoding stored images and writing bitmaps
 * for upload. Paths may carry a "file:" prefix with any number of slashes after it (the screens
 * store "file:///" + an absolute path); it is stripped before the file is opened.
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";

    /**
     * Longer side, in pixels, that a scaled-down photo is decoded to at most.
     */
    private static final int MAX_PHOTO_SIDE = 1280;

    /**
     * Creates an empty, uniquely named JPEG file for the camera to write into, in the app's
     * external "Pictures" files directory (internal files directory when there is no external
     * storage). The FileProvider "com.pridelio.limpetreader.fileprovider" must share that
     * directory.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The file path behind a picked image: a file Uri gives its path, a content Uri the
     * MediaStore DATA column. Null when it cannot be resolved.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "getRealPathFromURI: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Decodes the image at the path at full size. Null when the path is null, the file does not
     * exist or cannot be decoded.
     */
    public static Bitmap populateBitmap(String path) {
        return decode(path, false);
    }

    /**
     * Decodes each path in order, leaving out files that are missing or cannot be decoded, so
     * the list may be shorter than the paths. With scaleDown (photos the user took or picked)
     * each image is decoded with its longer side at most 1280 px; without it (the app's own
     * camera images) at full size. A null list gives an empty list.
     */
    public static List<Bitmap> populateBitmaps(List<String> paths, boolean scaleDown) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                Bitmap bitmap = decode(path, scaleDown);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        return bitmaps;
    }

    /**
     * Writes the bitmap as a JPEG named name + ".jpg" in the cache directory, replacing an
     * earlier file of that name, and returns the file.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getCacheDir(), name + ".jpg");
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            Log.error(TAG, "bitmapToFile: " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    private static Bitmap decode(String path, boolean scaleDown) {
        String filePath = toFilePath(path);
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (scaleDown) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sampleSize = 1;
            while (longerSide / sampleSize > MAX_PHOTO_SIDE) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * "file:////data/x.png" and "file:///data/x.png" both give "/data/x.png"; a plain path is
     * kept.
     */
    private static String toFilePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file:")) {
            path = path.substring("file:".length());
            while (path.startsWith("//")) {
                path = path.substring(1);
            }
        }
        return path;
    }
}
