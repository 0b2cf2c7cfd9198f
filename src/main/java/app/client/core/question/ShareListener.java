/*
 * Keeps the question being shared so the extra action can open QuestionSaveActivity with it; the
 * context and share data go to the superclass.
 */
package app.client.core.question;

import android.content.Context;

import app.share.ShareData;
import app.share.ShareOptionListener;

import cn.garbevan.smartask.question.QuestionSaveActivity;
import cn.garbevan.smartask.question.beans.Question;

/** The answer's share sheet: "生成图片" (123) opens the picture screen, the platforms share as ShareOptionListener does. */
public class ShareListener extends ShareOptionListener {
    public final Question question;

    public ShareListener(Question question, Context context, ShareData data) {
        super(context, data, null);
        this.question = question;
    }

    @Override
    public void onOptionSelected(int action) {
        // Only code 123 is intercepted; any other code reaches the superclass unchanged.
        if (action == 123) {
            QuestionSaveActivity.launch(context, question);
        } else {
            super.onOptionSelected(action);
        }
    }
}
