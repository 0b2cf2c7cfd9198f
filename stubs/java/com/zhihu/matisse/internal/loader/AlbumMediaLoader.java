// Stand-in for Matisse (com.zhihu.matisse, not served): loads the images of one album (all images for "All"), newest first, after a capture cell when asked.
package com.zhihu.matisse.internal.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

public class AlbumMediaLoader extends CursorLoader {

    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"};
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";

    private final boolean mEnableCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        mEnableCapture = capture;
    }

    /**
     * Images only, whatever the SelectionSpec says; Matisse chooses images, videos or GIFs from
     * it.
     */
    public static CursorLoader newInstance(Context context, Album album, boolean capture) {
        String imageType = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (album.isAll()) {
            return new AlbumMediaLoader(context, SELECTION, new String[]{imageType}, capture);
        }
        return new AlbumMediaLoader(context, SELECTION + " AND bucket_id=?", new String[]{imageType, album.getId()}, false);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        if (result == null) {
            result = new MatrixCursor(PROJECTION);
        }
        // The capture cell goes in whenever it is asked for; Matisse also leaves it out when the
        // device has no camera.
        if (!mEnableCapture) {
            return result;
        }
        MatrixCursor capture = new MatrixCursor(PROJECTION);
        capture.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, "", 0, 0});
        return new MergeCursor(new Cursor[]{capture, result});
    }
}
