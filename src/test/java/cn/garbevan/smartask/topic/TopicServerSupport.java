package cn.garbevan.smartask.topic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import testsupport.TestServer;

/** For the topic tests: finding a shown text; a recording handed back by the recorder. */
public final class TopicServerSupport {
    private TopicServerSupport() {
    }

    /** The shown TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen's recorder with its microphone button and has it hand back a clip of that length. */
    public static void record(FragmentActivity screen, int micButton, String clip, float seconds) {
        screen.findViewById(micButton).performClick();
        TestServer.await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopicVoiceRecordDialog));
        ((TopicVoiceRecordDialog) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TopicVoiceRecordDialog)
                .reduce((a, b) -> b).get()).callback.onRecordFinished(clip, seconds);
    }
}
