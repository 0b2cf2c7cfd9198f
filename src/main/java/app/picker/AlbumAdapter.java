/*
 * Fills album rows from a cursor of Matisse albums: newView inflates the row layout, and bindView
 * writes the album's display name, its media count and a cover thumbnail loaded through the shared
 * SelectionSpec image engine.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrimex.base.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import app.common2.ResourceUtil;

public class AlbumAdapter extends CursorAdapter {

  public final Drawable placeholder;

  public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
    super(context, c, autoRequery);

    // Loaded once per adapter and used as the cover placeholder in every row.
    placeholder = ResourceUtil.getDrawable2(R.drawable.dialog_bg_default);
  }
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    Album album = Album.valueOf(cursor);
    TextView name = view.findViewById(R.id.album_name);
    name.setText(album.getDisplayName(context));

    TextView count = view.findViewById(R.id.album_media_count);
    count.setText(String.valueOf(album.getCount()));

    // The thumbnail edge comes from the media_grid_size dimension, converted to pixels for the
    // current density.
    int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.media_grid_size);
    SelectionSpec.getInstance().imageEngine
        .loadThumbnail(context, thumbnailSize, placeholder, (ImageView) view.findViewById(R.id.album_cover),
            album.getCoverUri());
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return LayoutInflater.from(context).inflate(R.layout.layout_image_selector_album_item, parent, false);
  }
}
