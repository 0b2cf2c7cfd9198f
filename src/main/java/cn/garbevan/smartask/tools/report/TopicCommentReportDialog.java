/*
 * Opens the report form for a topic comment, passing the chosen reason and `visitCode`.
 */
package cn.garbevan.smartask.tools.report;

public class TopicCommentReportDialog extends BaseReportDialog {
    public String visitCode;

    @Override
    public void onReasonSelected(int position, int reason, String action) {
        ReportActivity.start(getContext(), ReportActivity.SOURCE_TYPE_TOPIC_COMMENT, reason, visitCode);
    }
}
