/*
 * Handles the server reply to an answer submitted from the reply screen. On a 200 code it fills
 * the screen's question with a new answer built from the typed text and the screen's voice path
 * and length. It then drops the cached draft, opens the detail screen, posts a reply event and
 * closes the reply screen. Any other code only shows the server's message.
 */
package app.question.ui;

import android.text.TextUtils;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.KeyboardUtils;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.QuestionReplyActivity;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.views.LoadingDialog;

import common.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class AnswerSubmitCallback extends BaseRequest.HttpResponseCallback {
    public final QuestionReplyActivity activity;

    public final String answerText;

    public AnswerSubmitCallback(QuestionReplyActivity activity, String answerText){
        this.activity = activity;
        this.answerText = answerText;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        // The loading dialog is dismissed before the code is checked, so it closes on both success
        // and failure.
        LoadingDialog.dismissLoading();
        if (code == 200) {
            AppUtils.showToast(activity.getContext(), "答复成功", 0);
            // The draft key is built from the question id; removing it stops the sent answer from
            // being reloaded as an unsent draft.
            PrefsRegistry.getPreferences().remove("answer_cache_" + activity.question.questionId);
            KeyboardUtils.hideKeyboardForView(activity.answerEdit);
            activity.question.answer = new Question.Answer();
            activity.question.answer.txt_content = answerText;
            activity.question.answer.mp3_content = activity.voicePath;
            activity.question.answer.mp3_length = activity.voiceDuration;
            // An answerVisibility of 1 marks the question private; any other value leaves it
            // public.
            activity.question.isPrivate = activity.answerVisibility == 1;
            activity.question.userInfo = AccountManager.instance.userInfo;
            // The question is updated before this call and before the event below, so both carry
            // the new answer and owner.
            QuestionDetailActivity.start(activity.getContext(), activity.question, "replay_finish");

            EventBus.getDefault().post(QuestionEvent.reply(activity.question));

            // The analytics type depends on which parts are non-empty: text only, voice only, or
            // both. When both are empty, no event is sent.
            if (!TextUtils.isEmpty(answerText) && TextUtils.isEmpty(activity.voicePath)) {
                AppUtils.trackCustomEvent("QUESTION_ANSWER", "answer_type", "text");
            } else if (TextUtils.isEmpty(answerText) && !TextUtils.isEmpty(activity.voicePath)) {
                AppUtils.trackCustomEvent("QUESTION_ANSWER", "answer_type", "voice");
            } else if (!TextUtils.isEmpty(answerText) && !TextUtils.isEmpty(activity.voicePath)) {
                AppUtils.trackCustomEvent("QUESTION_ANSWER", "answer_type", "text+voice");
            }
            activity.finish();
        } else {
            AppUtils.showToast(activity.getContext(), message, 0);
        }
    }
}
