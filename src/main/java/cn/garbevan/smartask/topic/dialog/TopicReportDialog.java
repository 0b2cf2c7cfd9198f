/*
 * Shows a bottom sheet of four report reasons for a topic. Tapping one sends a report for the
 * stored topic id with the tapped reason's index. A 200 response closes the sheet, and any other
 * code shows the server message. setTopicId must be given a positive id before a reason is tapped,
 * or the tap throws.
 */
package cn.garbevan.smartask.topic.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.protocols.TopicReportRequest;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.views.BaseSheetDialog;

import java.util.Arrays;
import java.util.List;

import common.util.AppUtils;

public class TopicReportDialog extends BaseSheetDialog implements BaseSheetDialog.ActionListener {
    /**
     * Each entry's position in this list is the reason value sent, e.g. the second entry sends 1.
     */
    private static List<String> LIST = Arrays.asList(new String[]{"低俗暴力色情", "政治内容", "歧视", "虚假内容"});

    private int mTopicId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        actions = LIST;
        setCanceledOnTouch(true);
        setCancelable(true);
        setTitle("请选择举报原因：");
        setShowCancel(true);

        // Registering this dialog as the listener routes the sheet's taps to onActionClick and
        // onCancel.
        listener = this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigureWindow(Dialog dialog, WindowManager.LayoutParams params) {
        super.onConfigureWindow(dialog, params);
        // Anchors the window to the bottom of the screen; the animation is set only when the
        // dialog has a window.
        params.gravity = Gravity.BOTTOM;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    public void setTopicId(int id) {
        mTopicId = id;
    }

    @Override
    public void onActionClick(int index, String text) {
        // The zero-based index of the tapped entry becomes the reason code.
        requestReport(index);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    private void requestReport(final int reason) {
        // Zero or a negative id means no valid id was set, so the tap throws instead of sending a
        // report.
        if (mTopicId <= 0) {
            throw new IllegalStateException("call setTopicId first");
        }

        TopicReportRequest request = new TopicReportRequest(mTopicId, reason);
        request.send(new BaseRequest.ObjectCallBack() {
            @Override
            public void onResponse(int responseCode, String responseMsg, Object response) {
                // Only code 200 closes the sheet; any other code leaves it open and shows the
                // server message.
                if (responseCode == 200) {
                    dismiss();
                    AppUtils.showToast("举报成功");
                } else {
                    AppUtils.showToast(responseMsg);
                }
            }
        });
    }
}
