// Stand-in for lzy imagepicker's ImageDataSource, with the obfuscated field names the app reads
// (a_5 = projection, b = activity, c = listener, d = stopped): reads the device's images from
// MediaStore on a worker thread, groups them by folder (all images first) and hands the folders
// to the listener on the UI thread.
package com.lzy.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageDataSource {
    /** Columns read, in this order: name, path, size, width, height, mime type, date added, id. */
    public final String[] a_5 = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID};
    public final WeakReference<Activity> b;
    public final OnImagesLoadedListener c;
    /** Set to stop a scan that is running (e.g. the screen closed). */
    public volatile boolean d;

    public ImageDataSource(Activity activity, OnImagesLoadedListener listener) {
        b = new WeakReference<>(activity);
        c = listener;
        String allImages = activity.getString(R.string.ip_all_images);
        new Thread(() -> load(activity.getApplicationContext().getContentResolver(), allImages),
                "ImageDataSource").start();
    }

    private void load(android.content.ContentResolver resolver, String allImagesName) {
        ArrayList<ImageItem> all = new ArrayList<>();
        ArrayList<ImageFolder> folders = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, a_5,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && !d && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(a_5[1]));
                if (path == null) continue;
                File file = new File(path);
                // Rows whose file is gone or empty are skipped.
                if (!file.exists() || file.length() <= 0) continue;
                ImageItem item = new ImageItem();
                item.a = cursor.getString(cursor.getColumnIndexOrThrow(a_5[0]));
                item.b = path;
                item.c = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getString(cursor.getColumnIndexOrThrow(a_5[7])));
                item.e = cursor.getLong(cursor.getColumnIndexOrThrow(a_5[2]));
                item.f = cursor.getInt(cursor.getColumnIndexOrThrow(a_5[3]));
                item.g = cursor.getInt(cursor.getColumnIndexOrThrow(a_5[4]));
                item.h = cursor.getString(cursor.getColumnIndexOrThrow(a_5[5]));
                item.i = cursor.getLong(cursor.getColumnIndexOrThrow(a_5[6]));
                all.add(item);
                ImageFolder folder = new ImageFolder();
                File parent = file.getParentFile();
                if (parent != null) {
                    folder.name = parent.getName();
                    folder.path = parent.getAbsolutePath();
                }
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.cover = item;
                    folder.images.add(item);
                    folders.add(folder);
                } else {
                    folders.get(index).images.add(item);
                }
            }
        } catch (RuntimeException e) {
            // A store that can't be read (no permission, no provider) yields what was read so far.
        }
        if (!all.isEmpty()) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.name = allImagesName;
            allFolder.path = "/";
            allFolder.cover = all.get(0);
            allFolder.images = all;
            folders.add(0, allFolder);
        }
        Activity activity = b.get();
        if (!d && activity != null) {
            activity.runOnUiThread(() -> {
                if (!d) c.onImagesLoaded(folders);
            });
        }
    }

    /** Receives the folders, the all-images folder first (empty list when there are no images). */
    public interface OnImagesLoadedListener {
        void onImagesLoaded(ArrayList<ImageFolder> imageFolders);
    }
}
