/*
 * Builds and shows a drop-down menu of question actions under an anchor view. show wires each item
 * to its click listener, all sharing one target built from the question, the source string and the
 * anchor. It then shows or hides items by question.role before showing the popup. The constructor
 * inflates the layout, so findView works only after it.
 */
package question.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import app.base.AnchoredPopup;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;

import common.util.AppUtils;

/**
 * 问题的"更多"菜单: 分享 / 删除 / 禁止提问 / 举报
 */
public class ActionSheet extends AnchoredPopup {

  public interface ActionTarget {
  }

  public ActionSheet(@NonNull Context context) {
    super(context);
    inflateContent(R.layout.dialog_question_actions);
    setBackgroundDrawable(new ColorDrawable(Color.WHITE));
  }

  public static void show(View anchor, Question question, String from) {
    // A null question gets a toast and no menu.
    if (question == null) {
      AppUtils.showToast("数据未加载完，请稍等");
      return;
    }
    ActionSheet sheet = new ActionSheet(anchor.getContext());
    TopicActionTarget target = new TopicActionTarget(question, from, anchor);
    sheet.findView(R.id.action_share).setOnClickListener(new ShareClickListener(sheet, target));
    sheet.findView(R.id.action_delete).setOnClickListener(new DeleteClickListener(sheet, target));
    sheet.findView(R.id.action_forbid).setOnClickListener(new ForbidClickListener(sheet, target));
    sheet.findView(R.id.action_report).setOnClickListener(new ReportClickListener(sheet, target));
    // Role 1 shows delete and forbid, role 2 shows delete only, and any other value shows report
    // alone. Share is left as the layout defines it, and report never appears together with
    // delete.
    int role = question.role;
    sheet.findView(R.id.action_delete).setVisibility(role == 1 || role == 2 ? View.VISIBLE : View.GONE);
    sheet.findView(R.id.action_forbid).setVisibility(role == 1 ? View.VISIBLE : View.GONE);
    sheet.findView(R.id.action_report).setVisibility(role == 1 || role == 2 ? View.GONE : View.VISIBLE);
    sheet.showAsDropDown(anchor, 0, 0);
  }
}
