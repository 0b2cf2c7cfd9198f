/*
 * Opens SortOptionDialog anchored at the drawer's hint view, with the current spanCount
 * preselected.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

/**
 * 点击排序，显示排序菜单，记录选中的排序方式
 */
public class ReplySortClickListener implements View.OnClickListener {

  public final ReplyDrawerLayout drawer;

  public ReplySortClickListener(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void onClick(View v) {
    SortOptionDialog.show(drawer.hintView,
        drawer.spanCount,
        new SortOptionDialog.SortResultListener() {
          @Override public void onResult(int option) {
            // Receives 0, 1 or 2 from the dialog and stores it back in spanCount, so the next
            // opening preselects it.
            drawer.spanCount = option;
          }
        });
  }

}
