/*
 * Handles the visibility-permission option of a topic options sheet. On click it opens a second
 * sheet with four visibility choices, hands the selection to a TopicPermissionSheetListener bound
 * to the topic and its context, logs a tracking event, then closes the original sheet.
 */
package app.topic.adapter;

import android.content.Context;
import android.view.View;

import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.views.BaseSheetDialog;

import common.util.AppUtils;

import java.util.ArrayList;

/**
 * 动态可见权限修改监听器
 */
public class PrivilegeClickListener implements View.OnClickListener {
	public final TopicOptionsDialog sheet;
	public final TopicOptionsDialog.TopicOptionItem item;

	public PrivilegeClickListener(TopicOptionsDialog sheet, TopicOptionsDialog.TopicOptionItem item) {
		this.sheet = sheet;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null) {
			// The item must really be a TopicDeleteAction, or this cast throws ClassCastException;
			// its view supplies the context and its visitCode the tracking source.
			TopicDeleteAction action = (TopicDeleteAction) item;
			Context context = action.view.getContext();
			Topic topic = action.topic;

			ArrayList<String> itemList = new ArrayList<>();
			itemList.add("所有人可见");
			itemList.add("粉丝及关注可见");
			itemList.add("仅关注可见");
			itemList.add("仅自己可见");
			BaseSheetDialog dialog = BaseSheetDialog.newInstance(context, itemList);
			dialog.setTitle("动态可见权限修改");
			dialog.setShowCancel(true);
			dialog.listener = new TopicPermissionSheetListener(topic, context);
			dialog.showDialog();

			// 统计埋点
			AppUtils.trackCustomEvent("TOPIC_PRIVILEGE", "from", action.visitCode);
		}
		// Runs even when item is null, so the options sheet always closes.
		sheet.dismiss();
	}
}
