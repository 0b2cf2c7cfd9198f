/*
 * Runs when the recording permission request ends. It opens the voice record dialog, and a usable
 * recording is put into the reply screen.
 */
package app.question.ui;

import android.view.View;

import app.common2.FileUtils;
import app.common2.PermissionHelper;

import cn.garbevan.smartask.question.QuestionReplyActivity;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;

/**
 * 录音权限已获得: 打开录音框, 录好后显示语音
 */
public class RecordPermissionListener extends PermissionHelper.PermissionRequest {
    public final QuestionReplyActivity activity;

    public RecordPermissionListener(QuestionReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The listener is kept in a local final variable so the anonymous dialog callback can
        // reach it.
        final QuestionReplyActivity a = activity;
        TopicVoiceRecordDialog.show(a, new TopicVoiceRecordDialog.RecordCallback() {
            @Override
            public void onRecordFinished(String filePath, float duration) {
                // The recording is kept only if the file exists and its whole seconds are above
                // zero; 0.8 seconds truncates to 0 and is dropped.
                if (FileUtils.isFileExists(filePath) && (int) duration > 0) {
                    a.voicePath = filePath;
                    a.voiceDuration = (int) duration;
                    a.voiceView.setVisibility(View.VISIBLE);
                    a.voiceView.prepare(filePath, a.voiceDuration);
                    a.clearVoiceView.setVisibility(View.VISIBLE);
                    // A voice reply hides the picture list, so the screen holds a voice answer or
                    // pictures, not both.
                    a.pictureList.setVisibility(View.GONE);
                    // The submit button state is checked again now that a voice answer exists.
                    QuestionReplyActivity.updateSubmitState(a);
                }
            }
        });
    }
}
