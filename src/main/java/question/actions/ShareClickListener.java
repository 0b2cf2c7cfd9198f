/*
 * Handles the share entry of an action sheet. Private questions are refused with a toast; for the
 * rest it builds a ShareData from the question and its user and shows it in a ShareOptionDialog.
 * The link carries the user's share code and the question id as query parameters. An extra image
 * option is added only when the question has an answer, and the sheet is dismissed in every case.
 */
package question.actions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.client.core.question.ShareListener;
import app.share.ShareData;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.share.ShareOptionDialog;
import common.util.AppUtils;

import java.util.ArrayList;

public class ShareClickListener implements View.OnClickListener {
  public final ActionSheet sheet;
  public final ActionSheet.ActionTarget target;

  public ShareClickListener(ActionSheet sheet, ActionSheet.ActionTarget target) {
    this.sheet = sheet;
    this.target = target;
  }

  @Override public void onClick(View v) {
    if (target != null) {
      TopicActionTarget targetL = (TopicActionTarget) this.target;

      //数据统计
      AppUtils.trackCustomEvent("TOPIC_SHARE", "from", targetL.questionId);

      Context context = targetL.anchorView.getContext();
      Question question = targetL.question;
      if (question.isPrivate) {
        AppUtils.showToast("该回答为定向回答，不可分享");
      } else {
        ShareData data = new ShareData();
        Uri channelUri = Uri.parse("http://www.share-page.example/answered.html");
        // Each parameter is appended only when its source is present: sharecode needs userInfo,
        // and dynamicId needs a non-empty questionId. When both are present the link ends in
        // ?sharecode=S&dynamicId=Q.
        if (question.userInfo != null) {
          channelUri = channelUri.buildUpon()
              .appendQueryParameter("sharecode", question.userInfo.sharecode)
              .build();
        }

        if (!TextUtils.isEmpty(question.questionId)) {
          channelUri = channelUri.buildUpon()
              .appendQueryParameter("dynamicId", question.questionId)
              .build();
        }
        data.channel = channelUri.toString();
        // A null userInfo gives an empty nickname, so the formatted texts never contain the word
        // null.
        String nickName = question.userInfo != null ? question.userInfo.nickName : "";
        data.title = String.format("来自%s的Lumo回答", nickName);
        if (TextUtils.isEmpty(question.title)) {
          data.description = "一条来自Lumo的动态";
        } else {
          // The title goes through AppUtils.truncateText with arguments 20, 2 and 1 before it
          // becomes the description.
          data.description = AppUtils.truncateText(question.title, 20, 2, 1, "");
        }
        data.imageUrl = String.format(
            "我回答了这个问题，你可以在这里查看：%s\n——来自%s的Lumo提问箱 ",
            data.channel, nickName);
        data.linkUrl = question.userInfo != null ? question.userInfo.avatar : null;
        ShareOptionDialog dialog = new ShareOptionDialog();
        dialog.mContext = context;
        // Only questions with an answer get the 生成图片 option; it carries id 123 on both the direct
        // path and the queued path.
        if (question.answer != null) {
          // 选项容器已创建时直接添加，否则先暂存
          if (dialog.shareGrid != null) {
            View optionView = dialog.createOptionView("生成图片", R.drawable.ic_share_save_image, 123);
            dialog.shareGrid.addView(optionView);
          } else {
            if (dialog.shareItems == null) {
              dialog.shareItems = new ArrayList<>();
            }
            dialog.shareItems.add(
                new ShareOptionDialog.ShareItem("生成图片", R.drawable.ic_share_save_image, 123));
          }
        }
        // The listener gets the question, the context and the prepared data, and it is set before
        // showDialog.
        dialog.listener = new ShareListener(question, context, data);
        dialog.showDialog();
      }
    }
    sheet.dismiss();
  }
}
