/*
 * Launches QuestionNewActivity for the stored question when clicked, using the item view's context
 * and ignoring the clicked view.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.QuestionNewActivity;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.views.QueAnsItemView;

public class QuestionOpenListener implements View.OnClickListener {

  public final QueAnsItemView view;
  public final Question question;

  public QuestionOpenListener(QueAnsItemView view, Question question) {
    this.view = view;
    this.question = question;
  }

  @Override public void onClick(View v) {
    QuestionNewActivity.launch(view.getContext(), question);
  }
  
}
