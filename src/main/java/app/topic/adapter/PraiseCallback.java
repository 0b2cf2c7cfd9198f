/*
 * Applies the reply to a praise or cancel-praise request to a topic footer. On code 200 it sets
 * the selection of the praise text and icon, updates the topic's praise flag and the shown count,
 * and posts a praise event tagged with the page it came from. Other codes show the server message.
 */
package app.topic.adapter;

import android.view.View;

import cn.garbevan.smartask.event.PraiseEvent;
import cn.garbevan.smartask.topic.views.TopicFooterView;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class PraiseCallback extends HttpResponseCallback {

    public final TopicFooterView headerView;
    public final boolean fabulous;
    public final View view;

    public PraiseCallback(TopicFooterView headerView, boolean fabulous, View view) {
        this.headerView = headerView;
        this.fabulous = fabulous;
        this.view = view;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        if (code == 200) {
            headerView.praiseText.setSelected(fabulous);
            if (fabulous) {
                headerView.praiseIcon.setSelected(true);
                // The praise listener is called only when praising, never when cancelling.
                if (headerView.praiseListener != null) {
                    headerView.praiseListener.onPraised();
                }
            } else {
                headerView.praiseIcon.setSelected(false);
            }

            headerView.topic.setFabulous(fabulous);
            headerView.praiseText.setText(headerView.formatCount(headerView.topic.fabulousCount));
            // 发送通知
            PraiseEvent event =
                new PraiseEvent(headerView.topic.topicId, headerView.topic.user.userId, fabulous);
            event.mFrom = headerView.from; // 区别是哪个页面触发的点赞
            AppUtils.postBaseEvent(event);
        } else {
            AppUtils.showToast(message);
        }

        // The clicked view is made clickable again on every reply, success or failure.
        view.setClickable(true);
    }
}
