/*
 * After each edit, saves the reply text under a per-question key and then refreshes the drawer's
 * state.
 */
package question.actions;

import android.text.Editable;

import app.common.PrefsRegistry;
import app.common2.SimpleTextWatcher;
import app.text.StringHelper;
import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

/**
 * 输入变化时缓存回答内容，并刷新界面状态
 */
public class ReplyTextWatcher extends SimpleTextWatcher {

  public final ReplyDrawerLayout drawer;

  public ReplyTextWatcher(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void afterTextChanged(Editable s) {
    if (s != null && drawer.question != null) {
      // The key is answer_cache_ followed by the question id, e.g. id 42 gives answer_cache_42, so
      // each question keeps its own draft.
      StringBuilder keyBuilder = StringHelper.newBuilderOf("answer_cache_");
      keyBuilder.append(drawer.question.questionId);
      PrefsRegistry.getPreferences().putString(keyBuilder.toString(), s.toString());
    }
    // Runs even when nothing was cached, for example when drawer.question is null.
    ReplyDrawerLayout.updateState(drawer);
  }
}
