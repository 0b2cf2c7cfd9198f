/*
 * Shows a popup with three sort choices anchored to a view and reports the picked choice as 0, 1
 * or 2 through a listener. show creates the popup, preselects the radio button that matches the
 * caller's current value and remembers it as checkedId, so the change callback can ignore that
 * button.
 */
package question.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import app.common2.DeviceUtils;
import app.base.AnchoredPopup;
import cn.garbevan.smartask.R;

public class SortOptionDialog extends AnchoredPopup {

  public static interface SortResultListener {
    void onResult(int option);
  }

  /**
   * Holds the radio button id of the current choice, not the 0 to 2 value; it stays 0 until show
   * sets it.
   */
  public int checkedId = 0;
  public SortResultListener listener;
  public RadioGroup radioGroup;

  public SortOptionDialog(@NonNull Context context) {
    super(context);
    inflateContent(R.layout.dialog_option_sort);
    radioGroup = (RadioGroup) getContentView().findViewById(R.id.rg_result);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This also fires for the check call inside show, but checkedId is set first, so that call
        // returns early without reporting or dismissing.
        if (checkedId == SortOptionDialog.this.checkedId) {
          return;
        } else if (checkedId == R.id.rb_sort_default) {
          if (listener != null) listener.onResult(0);
        } else if (checkedId == R.id.rb_sort_like) {
          if (listener != null) listener.onResult(1);
        } else if (checkedId == R.id.rb_sort_time) {
          if (listener != null) listener.onResult(2);
        }
        // Dismisses after any other id, even one that matches none of the three buttons.
        dismiss();
      }
    });
  }

  public static void show(View anchor, int spanCount, SortResultListener listener) {
    SortOptionDialog dialog = new SortOptionDialog(anchor.getContext());
    dialog.showAtAnchor(anchor, Gravity.TOP | Gravity.LEFT, anchor.getWidth() / 2, -DeviceUtils.dpToPx(20));
    dialog.listener = listener;

    // Any value other than 0 or 1 maps to the time button, e.g. 5 preselects rb_sort_time.
    if (spanCount == 0) {
      dialog.checkedId = R.id.rb_sort_default;
    } else if (spanCount == 1) {
      dialog.checkedId = R.id.rb_sort_like;
    } else {
      dialog.checkedId = R.id.rb_sort_time;
    }
    dialog.radioGroup.check(dialog.checkedId);
  }
}
