/*
 * Holds, in final fields, the question, its id and the anchor view; the action sheet listeners
 * cast their target to this type and read these fields.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.beans.Question;

public final class TopicActionTarget implements ActionSheet.ActionTarget {

  public final Question question;
  public final String questionId;

  public final View anchorView;

  public TopicActionTarget(Question question, String questionId, View anchorView) {
    this.question = question;
    this.questionId = questionId;
    this.anchorView = anchorView;
  }

}
