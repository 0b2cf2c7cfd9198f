/*
 * Keeps the preview screen in step with the pager: on each page change it shows a position/total
 * title and shows the edit button only for non-empty, non-GIF URIs.
 */
package app.picker;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.zalrimex.tools.pictureselector.ImageSelectorPreviewActivity;

public class PreviewPageChangeCallback extends ViewPager2.OnPageChangeCallback {
  public final ImageSelectorPreviewActivity activity;
  public PreviewPageChangeCallback(ImageSelectorPreviewActivity activity) {
    super();
    this.activity = activity;
  }
  @Override
  public void onPageSelected(int position) {
    // Positions are zero-based, so page 0 of 5 shows 1/5.
    activity.titleBar.setTitleText(String.format("%d/%d", position+1, activity.imageList.size()));
    String uri = activity.imageList.get(position);
    if(!TextUtils.isEmpty(uri)) {
      // A GIF is recognised only by a lowercase .gif ending.
      if (uri.endsWith(".gif")) {
        // gif
        activity.editButton.setVisibility(View.INVISIBLE);
      } else {
        activity.editButton.setVisibility(View.VISIBLE);
      }
    } else {
      activity.editButton.setVisibility(View.INVISIBLE);
    }
  }
}
