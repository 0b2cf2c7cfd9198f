/*
 * On click, hands off to ReplyDrawerLayout.requireLayout for its drawer and adds no logic of its
 * own.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

public class ReplyToggleClickListener implements View.OnClickListener {

  public final ReplyDrawerLayout drawer;

  public ReplyToggleClickListener(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void onClick(View v) {
    ReplyDrawerLayout.requireLayout(drawer);
  }

}
