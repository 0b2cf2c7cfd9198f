package cn.garbevan.smartask.topic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** For the topic tests: finding a shown text. */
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
}
