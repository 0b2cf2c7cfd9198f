/*
 * Applies a like or unlike to the question shown in QuestionDetailActivity once the server returns
 * 200, updating the like status, the count and the like view. Other codes show the server message.
 */
package app.core.main.question;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class LikeQuestionCallback extends HttpResponseCallback {
    public final QuestionDetailActivity activity;
    public final int operation;

    public LikeQuestionCallback(QuestionDetailActivity activity, int operation) {
        this.activity = activity;
        this.operation = operation;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        if (code != 200) {
            AppUtils.showToast(message);
            return;
        }
        Question question = activity.question;
        // Operation 1 means like; any other value is treated as unlike.
        boolean like = operation == 1;
        question.likeStatus = like ? 1 : 0;
        // Adjusts the count by one and clamps it at zero, e.g. unliking at a count of 0 leaves 0.
        question.likeNum.likeCount = Math.max(0, question.likeNum.likeCount + (like ? 1 : -1));
        activity.likeView.setText(String.valueOf(question.getLikeCount()));
        activity.likeView.setSelected(like);
    }
}
