/*
 * Builds share data for a topic and opens the share option dialog. The channel link carries the
 * author's sharecode plus the topic id. The thumbnail is the first image or, failing that, the
 * author's avatar. The description is truncated text or a fixed fallback. Last it reports a share
 * action to the server and dismisses the options sheet.
 */
package app.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.share.ShareData;
import app.share.ShareOptionListener;
import f.a.c.p.request.DynamicActionRequest;

import cn.garbevan.smartask.share.ShareOptionDialog;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import app.text.StringHelper;

/**
 * 分享点击监听器
 */
public class ShareClickListener implements View.OnClickListener {
	public final TopicOptionsDialog sheet;
	public final TopicOptionsDialog.TopicOptionItem item;

	public ShareClickListener(TopicOptionsDialog sheet, TopicOptionsDialog.TopicOptionItem item) {
		this.sheet = sheet;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null) {
			TopicDeleteAction action = (TopicDeleteAction) item;
			// 统计埋点
			AppUtils.trackCustomEvent("TOPIC_SHARE", "from", action.visitCode);
			Context context = action.view.getContext();
			Topic topic = action.topic;

			ShareData shareData = new ShareData();
			// topic and topic.user are used without checks, so both must be non-null here.
			String channel = String.format("http://www.share.example/dynamic.html?sharecode=%s", topic.user.sharecode);
			if (!TextUtils.isEmpty(topic.topicId)) {
				// The id parameter is added only when topicId is non-empty; a topic without an id
				// shares a link with the sharecode alone.
				channel = StringHelper.newBuilderOf(channel).append(String.format("&dynamicId=%s", topic.topicId)).toString();
			}
			shareData.channel = channel;
			shareData.title = String.format("来自%s的Lumo动态", topic.user.nickName);
			if (topic.imgList != null && topic.imgList.size() > 0) {
				shareData.linkUrl = topic.imgList.get(0).img_url;
			} else {
				shareData.linkUrl = topic.user.avatar;
			}
			if (TextUtils.isEmpty(topic.getTextContent())) {
				shareData.description = "一条来自Lumo的动态";
			} else {
				// Non-empty text is shortened by AppUtils.truncateText with these fixed limits;
				// empty text gets the fixed description above.
				shareData.description = AppUtils.truncateText(topic.getTextContent(), 20, 2, 1, "");
			}
			shareData.imageUrl = String.format("来自%s的Lumo动态，链接：%s", topic.user.nickName, shareData.channel);
			TopicEmptyListener listener = new TopicEmptyListener();
			ShareOptionDialog dialog = new ShareOptionDialog();
			dialog.mContext = context;
			dialog.listener = new ShareOptionListener(context, shareData, listener);
			dialog.showDialog();
			DynamicActionRequest request = new DynamicActionRequest(action.topic.topicId, "share");
			// The null callback means the server's reply to the share record is ignored, and the
			// dialog is already shown by then.
			request.execute((HttpResponseCallback) null);
		}
		sheet.dismiss();
	}
}
