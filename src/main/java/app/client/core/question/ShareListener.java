package app.client.core.question;

import android.content.Context;

import app.share.ShareData;

import cn.garbevan.smartask.question.QuestionSaveActivity;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.share.ShareOptionDialog;

import common.util.AppUtils;

public class ShareListener implements ShareOptionDialog.OptionSelectedListener {
    public final Question question;
    public final Context context;
    public final ShareData data;

    public ShareListener(Question question, Context context, ShareData data) {
        this.question = question;
        this.context = context;
        this.data = data;
    }

    @Override
    public void onOptionSelected(int action) {
        if (action == 123) {
            QuestionSaveActivity.launch(context, question);
        } else {
            AppUtils.shareToPlatform(context, action, data, null);
        }
    }
}
