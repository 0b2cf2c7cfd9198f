/*
 * Opens the report dialog for a topic chosen in the options sheet. It logs the report event, then
 * opens the dialog, and closes the sheet afterwards.
 */
package app.topic.adapter;

import android.content.Context;
import android.view.View;

import cn.garbevan.smartask.tools.report.TopicReportDialog;
import cn.garbevan.smartask.topic.beans.Topic;

import common.util.AppUtils;

/**
 * 举报点击监听器
 */
public class ReportClickListener implements View.OnClickListener {

	public final TopicOptionsDialog sheet;
	public final TopicOptionsDialog.TopicOptionItem item;

	public ReportClickListener(TopicOptionsDialog sheet, TopicOptionsDialog.TopicOptionItem item) {
		this.sheet = sheet;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item != null) {
			TopicDeleteAction action = (TopicDeleteAction) item;
			// 统计埋点
			AppUtils.trackCustomEvent("TOPIC_REPORT", "from", action.visitCode);
			Context context = action.view.getContext();
			Topic topic = action.topic;

			if (topic != null) {
				TopicReportDialog dialog = new TopicReportDialog();
				// The dialog's visitCode is set to the topic id, not to the action's visitCode.
				dialog.visitCode = topic.topicId;
				dialog.attachContext(context);
			}
		}
		sheet.dismiss();
	}
}
