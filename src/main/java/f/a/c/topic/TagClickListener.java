/*
 * Opens the detail screen for a topic tag when its view is tapped. Only the tag is kept; the
 * activity passed in is not stored.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.topic.TopicRepostActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetailActivity;

public class TagClickListener implements View.OnClickListener {
    public final Topic.TagItem tag;

    public TagClickListener(TopicRepostActivity _activity, Topic.TagItem _tag) {
        tag = _tag;
    }

    @Override
    public void onClick(View v) {
        TopicTagDetailActivity.start(v.getContext(), tag);
    }
}
