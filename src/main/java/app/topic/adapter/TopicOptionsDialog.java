/*
 * Anchored popup that inflates the topic delete-options layout, with elevation 10. It is focusable
 * and dismissed by outside touches. Option items share the empty TopicOptionItem marker interface.
 */
package app.topic.adapter;

import android.content.Context;

import cn.garbevan.smartask.R;

import app.base.AnchoredPopup;

public class TopicOptionsDialog extends AnchoredPopup {

    public TopicOptionsDialog(Context context) {
        super(context);
        inflateContent(R.layout.dialog_topic_options_delete);
        withElevation(10.f);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    // 选项
    public interface TopicOptionItem {
    }
}
