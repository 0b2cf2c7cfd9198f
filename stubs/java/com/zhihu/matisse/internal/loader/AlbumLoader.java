// Stand-in for Matisse (com.zhihu.matisse, not served): loads the albums: one row per MediaStore bucket of images, newest first, after an "All" row.
package com.zhihu.matisse.internal.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumLoader extends CursorLoader {

    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, COLUMN_URI, COLUMN_COUNT};
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME};
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";
    private static final String[] SELECTION_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};

    private AlbumLoader(Context context) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, SELECTION, SELECTION_ARGS,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    /**
     * The query is always for images only; Matisse picks images, videos, both or GIFs from the
     * SelectionSpec when it builds the query.
     */
    public static CursorLoader newInstance(Context context) {
        return new AlbumLoader(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor images = super.loadInBackground();
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // bucket id -> {cover id, name, count}, in the order the newest image of each bucket comes
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long allCover = -1;
        int total = 0;
        if (images != null) {
            try {
                while (images.moveToNext()) {
                    long id = images.getLong(0);
                    String bucketId = images.getString(1);
                    Object[] bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        buckets.put(bucketId, new Object[]{id, images.getString(2), 1});
                    } else {
                        bucket[2] = (Integer) bucket[2] + 1;
                    }
                    if (allCover < 0) {
                        allCover = id;
                    }
                    total++;
                }
            } finally {
                images.close();
            }
        }
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, coverUri(allCover), total});
        for (Map.Entry<String, Object[]> entry : buckets.entrySet()) {
            Object[] bucket = entry.getValue();
            albums.addRow(new Object[]{bucket[0], entry.getKey(), bucket[1], coverUri((Long) bucket[0]), bucket[2]});
        }
        return albums;
    }

    private static String coverUri(long id) {
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
    }
}
