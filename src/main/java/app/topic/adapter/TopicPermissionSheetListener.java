/*
 * Handles a pick in the topic permission sheet. The chosen row index becomes a permission value
 * that is sent to the server. On code 200 the topic's permission is updated and a dialog names the
 * new setting by its label. Other codes show the server message.
 */
package app.topic.adapter;

import android.content.Context;

import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.BaseSheetDialog.EmptyActionListener;

import common.util.AppUtils;

import f.a.c.p.request.DynamicPermissionRequest;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public final class TopicPermissionSheetListener extends EmptyActionListener {

    public final Topic topic;
    public final Context context;

    public TopicPermissionSheetListener(Topic topic, Context context) {
        this.topic = topic;
        this.context = context;
    }

    @Override
    public void onActionClick(int type, final String label) {
        int newPermission;
        // Row 0 maps to 1, 1 to 2, 2 to 3 and 3 to 4. Any other type falls back to 1, so type 5
        // sends permission 1.
        if (type == 0) {
            newPermission = 1;
        } else if (type == 1) {
            newPermission = 2;
        } else if (type == 2) {
            newPermission = 3;
        } else if (type == 3) {
            newPermission = 4;
        } else {
            newPermission = 1;
        }

        // 通知服务器修改状态
        new DynamicPermissionRequest(this.topic.topicId, newPermission).execute(new HttpResponseCallback() {
            @Override
            public void onResponse(int code, String message, Object obj) {
                if (code == 200) {
                    topic.permission = newPermission;
                    AlertDialog.createDialogWithButtons(context, "修改成功！", "该动态已改为 " + label, "知道了", "").showDialog();
                } else {
                    AppUtils.showToast(message);
                }
            }
        });
    }
}
