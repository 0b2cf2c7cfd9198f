package f.a.c.p.voice;

import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog.RecordCallback;

public class VoiceRecordUpdater implements Runnable {

    public final RecordCallback dialog;
    public final String text;

    public VoiceRecordUpdater(RecordCallback dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void run() {
        TopicVoiceRecordDialog.playFile(dialog.owner, text);
    }
}
