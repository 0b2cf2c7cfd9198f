/*
 * Opens the question detail screen when clicked. It passes the stored question, the title and time
 * views and the question id to QuestionDetailActivity.startWithTransition.
 */
package question.actions;

import android.view.View;
import android.widget.TextView;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.views.QueAnsItemView;
import common.util.AppUtils;

public class QuestionDetailOpenListener implements View.OnClickListener {

  public final QueAnsItemView itemView;
  public final Question question;
  public final TextView timeView;
  public final TextView titleView;
  public final String questionId;

  public QuestionDetailOpenListener(QueAnsItemView itemView, Question question, TextView titleView,
      TextView timeView, String questionId) {
    this.itemView =itemView;
    this.question = question;
    this.titleView = titleView;
    this.timeView = timeView;
    this.questionId = questionId;
  }

  @Override public void onClick(View v) {
    // The activity comes from itemView's context; the clicked view v is ignored.
    QuestionDetailActivity.startWithTransition(AppUtils.getActivity(itemView.getContext()), question,
        titleView, timeView, questionId);
  }

}
