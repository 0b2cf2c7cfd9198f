/*
 * Provides a bottom sheet listing four fixed report reasons. It turns the tapped label into a
 * numeric reason code and hands both to a subclass through `onReasonSelected`. Each subclass only
 * supplies what to do with the chosen reason.
 */
package cn.garbevan.smartask.tools.report;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.zalrimex.base.R;
import com.zalrimex.views.BaseSheetDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class BaseReportDialog extends BaseSheetDialog implements BaseSheetDialog.ActionListener {
    public static List<String> reasons = Arrays.asList("低俗暴力色情", "政治内容", "歧视", "虚假内容");

    /**
     * Codes follow list order, plus one: the first label maps to 1 and the fourth to 4. Both
     * collections must stay in step when reasons change.
     */
    public static HashMap<String, Integer> reasonCodes = new HashMap<>();

    static {
        reasonCodes.put(reasons.get(0), 1);
        reasonCodes.put(reasons.get(1), 2);
        reasonCodes.put(reasons.get(2), 3);
        reasonCodes.put(reasons.get(3), 4);
    }

    @Override
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
        // The sheet shows the same list that keys `reasonCodes`, so every tapped label is found in
        // the map.
        actions = reasons;
        setCanceledOnTouch(true);
        setCancelableFlag(true);
        setTitle("请选择举报原因：");
        setShowCancel(true);
        // The dialog handles its own taps, routing them through `onActionClick`.
        listener = this;
    }

    @Override
    public void onConfigureWindow(Dialog dialog, WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
        params.gravity = Gravity.BOTTOM;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    @Override
    public final void onActionClick(int position, String action) {
        // Looks the code up by label and falls back to the zero-based position when the label is
        // unknown or mapped below zero. Tapping the second row gives position 1 and reason 2.
        Integer reason = reasonCodes.get(action);
        if (reason == null || reason < 0) {
            reason = position;
        }
        onReasonSelected(position, reason, action);
    }

    @Override
    public void onCancel2() {
        dismissSafely();
    }

    public abstract void onReasonSelected(int position, int reason, String action);
}
