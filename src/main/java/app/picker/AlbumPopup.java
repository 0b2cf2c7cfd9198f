/*
 * Shows albums in a modal, screen-wide ListPopupWindow and applies the user's choice. A row click
 * runs selectAlbum, which dismisses the popup, reads the album at that cursor position and shows
 * its name in titleView, and then forwards the click to selectedListener if one is set. adapter
 * and titleView must be assigned before the first click.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.R;

import com.zhihu.matisse.internal.entity.Album;

import androidx.appcompat.widget.ListPopupWindow;

import app.common2.DeviceUtils;

public class AlbumPopup {

  public ListPopupWindow popup;
  public TextView titleView;
  public CursorAdapter adapter;
  public AdapterView.OnItemSelectedListener selectedListener;

  public AlbumPopup(@NonNull Context context) {
    popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
    popup.setModal(true);
    int screenWidth = DeviceUtils.getScreenWidth();
    popup.setContentWidth(screenWidth);
    popup.setVerticalOffset(DeviceUtils.dpToPx(10));
    popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectAlbum(parent.getContext(), position);
        if(selectedListener != null) {
          selectedListener.onItemSelected(parent, view, position, id);
        }
      }
    });
  }

  public final void selectAlbum(Context context, int selectedIndex) {
    popup.dismiss();
    Cursor cursor = adapter.getCursor();
    // Moves the adapter's own cursor, so its position is left at the chosen row.
    cursor.moveToPosition(selectedIndex);
    Album album = Album.valueOf(cursor);
    String name = album.getDisplayName(context);
    if(titleView.getVisibility() == View.VISIBLE) {
      titleView.setText(name);
    } else {
      // A hidden title starts transparent and fades in over the platform's long animation time; a
      // visible title only has its text changed.
      titleView.setAlpha(0.0f);
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(name);
      titleView.animate()
        .alpha(1f)
        .setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime))
        .start();
    }
  }
}
