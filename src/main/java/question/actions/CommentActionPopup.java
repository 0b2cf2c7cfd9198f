/*
 * Builds a popup menu for a comment with share, delete and report entries, chooses which entries
 * are visible from the comment's author and a level value, and forwards taps to a listener.
 * setItem returns the popup so it can be chained into show, and show does not change visibility,
 * so the entries keep whatever setItem last set.
 */
package question.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.account.AccountManager;
import app.base.AnchoredPopup;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.CommentItem;

/**
 * 评论的操作菜单
 * 根据是否属于当前用户显示分享、删除、举报
 */
public class CommentActionPopup extends AnchoredPopup {

  /**
   * Receives the chosen menu action; the popup dismisses itself right after each call.
   */
  public interface CommentActionListener {
    void onShare();
    void onDelete();
    void onReport();
  }

  /**
   * Focusable and outside-touchable, which lets a tap outside the popup close it.
   */
  public CommentActionPopup(Context context) {
    super(context);
    inflateContent(R.layout.pop_comment_action);
    withElevation(10.0F);
    setFocusable(true);
    setOutsideTouchable(true);
  }

  /**
   * On the current user's own comment only delete is shown; on another user's comment share and
   * report are shown and delete appears only when level is 1, e.g. level 2 on another user's
   * comment gives share and report only.
   */
  public CommentActionPopup setItem(CommentItem item,  int level) {
    if (AccountManager.instance.isCurrentUser(item.commentUser.userId)) {
      // 如果是用户本身，显示删除
      getContentView().findViewById(R.id.comment_share).setVisibility(View.GONE);
      getContentView().findViewById(R.id.comment_report).setVisibility(View.GONE);
      getContentView().findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
    } else {
      // level 为 1 时也显示删除
      if (level == 1) {
        getContentView().findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
      } else {
        getContentView().findViewById(R.id.comment_delete).setVisibility(View.GONE);
      }
      getContentView().findViewById(R.id.comment_share).setVisibility(View.VISIBLE);
      getContentView().findViewById(R.id.comment_report).setVisibility(View.VISIBLE);
    }
    return this;
  }

  public void show(View anchor, CommentActionListener listener) {
    // The horizontal offset is half the anchor width; the click listeners are set after showing
    // and are replaced on every call.
    showAtAnchor(anchor, Gravity.TOP | Gravity.LEFT, anchor.getWidth() / 2, 0);
    getContentView().findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null listener is allowed, and the popup is still dismissed.
        if (listener != null) listener.onShare();
        dismiss();
      }
    });
    getContentView().findViewById(R.id.comment_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onDelete();
        dismiss();
      }
    });
    getContentView().findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onReport();
        dismiss();
      }
    });
  }

}
