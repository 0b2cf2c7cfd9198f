/*
 * Opens the report form for a topic, passing the chosen reason and `visitCode`.
 */
package cn.garbevan.smartask.tools.report;

public class TopicReportDialog extends BaseReportDialog {
    public String visitCode;

    @Override
    public void onReasonSelected(int position, int reason, String action) {
        ReportActivity.start(getContext(), ReportActivity.SOURCE_TYPE_TOPIC, reason, visitCode);
    }
}
