/*
 * Handles the server reply to a report submission. It first dismisses the loading dialog. On
 * status 200 it shows a thank-you dialog whose only button closes the dialog and finishes the
 * report activity; any other status shows the error text as a toast.
 */
package f.a.c.report;

import android.content.DialogInterface;

import cn.garbevan.smartask.tools.report.ReportActivity;

import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.LoadingDialog;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 提交举报回调
 */
public class ReportSubmitCallback extends BaseRequest.HttpResponseCallback {
    public final ReportActivity activity;

    public ReportSubmitCallback(ReportActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onResponse(int statusCode, String error, Object _data) {
        // Dismissed before branching, so the spinner goes away on both success and failure.
        LoadingDialog.dismissLoading();
        if (statusCode == 200) {
            AlertDialog.createDialogWithButtons(activity.getContext(), "举报成功！",
                                                "我们会在第一时间处理您的举报，感谢您为社区环境健康做出的努力！",
                                                "知道了").show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        } else {
            AppUtils.showToast(error);
        }
    }
}
