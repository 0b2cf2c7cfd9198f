/*
 * Click handler that opens the topic publishing screen on every click, started from the context of
 * the home fragment passed in at construction.
 */
package f.a.c.homepage;

import android.view.View;

import cn.garbevan.smartask.homepage.HomepageFragment;
import cn.garbevan.smartask.topic.TopicPublishActivity;

/**
 * "+" 按钮: 发布动态.
 */
public class HomepageNewTopicListener implements View.OnClickListener {
    public final HomepageFragment fragment;

    public HomepageNewTopicListener(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TopicPublishActivity.start(fragment.getContext());
    }
}
