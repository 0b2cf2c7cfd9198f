/*
 * Handles the response to publishing a question: success closes the screen, failure lets the user
 * try again.
 */
package app.shared.core.question;

import app.common.PrefsRegistry;

import cn.garbevan.smartask.event.QuestionAppendEvent;
import cn.garbevan.smartask.question.QuestionPublishActivity;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class PublishCallback extends HttpResponseCallback {
    public final QuestionPublishActivity activity;
    public final String text;

    public PublishCallback(QuestionPublishActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        QuestionPublishActivity a = activity;
        if (code == 200) {
            AppUtils.showToast("提问发送成功");
            // The saved draft is removed only on success, so a failed send keeps the text for
            // another try.
            PrefsRegistry.getPreferences().remove(QuestionPublishActivity.draftKey(a));
            AppUtils.trackCustomEvent("QUESTION_PUBLISH", "action", "success");
            // The append event carrying the text is posted only when the activity holds an
            // existing question.
            if (a.question != null) {
                AppUtils.postBaseEvent(QuestionAppendEvent.appendQuestion(text));
            }
            a.finish();
        } else {
            AppUtils.showToast(message);
            // Clearing the flag allows another submit; on success it stays set because the
            // activity is finishing.
            a.submitting = false;
        }
    }
}
