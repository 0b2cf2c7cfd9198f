/*
 * Click handler for the image viewer screen. It opens the topic's more menu anchored on the
 * clicked view, passing "topic_image" as the source.
 */
package app.topic.adapter;

import android.view.View;

import cn.garbevan.smartask.topic.views.TopicImageViewActivity;

import common.util.AppUtils;

public class ImageViewClickListener implements View.OnClickListener {

    public final TopicImageViewActivity activity;

    public ImageViewClickListener(TopicImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // 显示更多菜单
        AppUtils.showTopicMenu(v, activity.topic, "topic_image");
    }
}
