/*
 * Runnable that passes its dialog and stored text to the dialog's static playFile method when run,
 * so the call can be posted for later.
 */
package f.a.c.p.voice;

import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;

public class VoiceRecordUpdater implements Runnable {

    public final TopicVoiceRecordDialog dialog;
    public final String text;

    public VoiceRecordUpdater(TopicVoiceRecordDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void run() {
        TopicVoiceRecordDialog.playFile(dialog, text);
    }
}
