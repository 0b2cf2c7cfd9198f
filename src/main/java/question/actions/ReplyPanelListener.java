/*
 * Reacts to the reply panel opening or closing. Collapsing hides the drawer and the keyboard;
 * expanding shows the keyboard for the drawer's input view after a short delay. Slide progress and
 * all other states are ignored.
 */
package question.actions;

import android.view.View;

import app.task.Threads;
import app.common2.KeyboardUtils;
import cn.garbevan.smartask.question.views.ReplyDrawerLayout;
import com.zalrimex.views.slidinguppanel.SlidingUpPanelLayout;

/**
 * 回复面板状态变化的监听
 */
public class ReplyPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

  public final ReplyDrawerLayout drawer;

  public ReplyPanelListener(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void onPanelSlide(View panel, float slideOffset) {
  }

  @Override public void onPanelStateChanged(View panel,
      SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
      // INVISIBLE hides the drawer but keeps its layout space.
      drawer.setVisibility(View.INVISIBLE);
      KeyboardUtils.hideKeyboardForView(drawer.inputView);
    } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

      // 延迟弹出键盘
      Threads.runOnMainDelayed(new Runnable() {
        @Override
        public void run() {
          KeyboardUtils.showKeyboard(drawer.inputView);
        }
      }, 100L);
    }
  }

}
