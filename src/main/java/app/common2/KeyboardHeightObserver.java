package app.common2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
  public int previousVisibleHeight;
  public ViewGroup.LayoutParams layoutParams;
  public View view;
  public int keyboardHeight = 0;

  public KeyboardHeightObserver(View rootView) {
    this.view = rootView;
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // get the visible display frame
        Rect r= new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;

        // If the visible height changed
        if (visibleHeight != previousVisibleHeight) {
          // height of the root view
          int usableHeightSansKeyboard = view.getRootView().getHeight();
          int heightDifference = usableHeightSansKeyboard - visibleHeight;

          if (heightDifference > (usableHeightSansKeyboard / 4)) {
            // it means keyboard is visible
            layoutParams.height = usableHeightSansKeyboard - heightDifference + keyboardHeight;

            // adjust the height when a navigation bar is shown
            if (DeviceUtils.isNavigationBarVisible(((Activity) view.getContext()).getWindow())) {
              layoutParams.height += DeviceUtils.getStatusBarHeight();
              Logger.log(null, "getNavBarHeight=" + DeviceUtils.getNavigationBarHeight());
              Logger.log(null, "getStatusBarHeight=" + DeviceUtils.getStatusBarHeight());
            }
          } else {
            // it means keyboard is hidden
            layoutParams.height = usableHeightSansKeyboard;
          }
          Logger.log(null, "usableHeightSansKeyboard=" + usableHeightSansKeyboard + "; heightDifference=" + heightDifference);

          // request the view to redo layout
          view.requestLayout();

          // save visible height for future layout measuring reference
          previousVisibleHeight = visibleHeight;

          // remember a height difference smaller than the navigation bar
          if (heightDifference < DeviceUtils.getNavigationBarHeight()) {
            keyboardHeight = heightDifference;
          }

        }
      }
    });

    layoutParams = this.view.getLayoutParams();
  }
}
