/*
 * Copies a follow button's new followed state onto the question's user info each time it changes.
 */
package question.actions;

import cn.garbevan.smartask.question.beans.Question;
import android.view.View;
import cn.garbevan.smartask.topic.views.FollowBtn;

public class FollowCallback implements FollowBtn.FollowCallback {

  public final Question question;
  public FollowCallback(View headerView, Question question) {
    this.question = question;
  }

  @Override public void onFollowChanged(boolean followed) {
    // question.userInfo must be non-null when this runs.
    question.userInfo.setFollowed(followed);
  }
}
