/*
 * Clears the recorded voice attachment from the reply drawer: it hides the voice view and button,
 * drops the stored path and resets limit to 0.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

public class ReplyResetClickListener implements View.OnClickListener {

  public final ReplyDrawerLayout drawer;

  public ReplyResetClickListener(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void onClick(View v) {
    drawer.voiceView.setVisibility(View.GONE);
    drawer.voiceButton.setVisibility(View.GONE);
    drawer.voicePath = null;
    drawer.limit = 0;
  }
}
