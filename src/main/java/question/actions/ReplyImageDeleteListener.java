/*
 * Removes the tapped image from the reply drawer's path list and redraws the grid.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

import ui.adapter.ListAdapter;

public class ReplyImageDeleteListener implements View.OnClickListener {
  public final ReplyImageAdapter adapter;
  public final ListAdapter.ItemHolder holder;

  public ReplyImageDeleteListener(ReplyImageAdapter adapter, ListAdapter.ItemHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onClick(View v) {
    // The holder's position counts header rows, so subtracting getHeaderCount gives the list
    // index. A position outside the list, such as -1 for a detached row, is ignored.
    int index = holder.getAdapterPosition() - adapter.getHeaderCount();
    if (index >= 0 && index < adapter.drawer.imagePaths.size()) {
      adapter.drawer.imagePaths.remove(index);
      ReplyDrawerLayout.refreshImages(adapter.drawer);
    }
  }
}
