/*
 * Sizes the album popup to one 72 dp row per album, capped at six rows, before showing it: 3
 * albums give 216 dp and 10 albums give 432 dp.
 */
package app.picker;

import android.view.View;

import app.common2.DeviceUtils;

public class PopupShowListener implements View.OnClickListener {

  public final AlbumPopup popup;
  public PopupShowListener(AlbumPopup popup) {
    this.popup = popup;
  }

  @Override
  public void onClick(View v) {
    int spacing = DeviceUtils.dpToPx(72);
    if(popup.adapter.getCount() > 6) {
      popup.popup.setHeight(spacing*6);
    } else {
      popup.popup.setHeight(spacing*popup.adapter.getCount());
    }
    popup.popup.show();
  }
}
