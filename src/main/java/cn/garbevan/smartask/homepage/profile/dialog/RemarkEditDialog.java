/*
 * Dialog that sets a remark name for userInfo. show() stores the user and callback before
 * attaching, and onViewCreated dismisses at once when no user was given. The field is prefilled
 * from AppUtils.getRemark on a background thread. OK posts the trimmed text to /user/remark. Only
 * a 200 reply passes the text to the callback and closes the dialog; other codes toast the server
 * message and leave it open.
 */
package cn.garbevan.smartask.homepage.profile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrimex.repository.network.BaseRequest;

import app.base.BaseDialog;
import app.common.ApiConfig;
import app.task.Threads;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;

/**
 * 修改备注名
 */
public class RemarkEditDialog extends BaseDialog {

    public interface Callback {
        void onRemark(CharSequence remark);
    }

    public UserInfo userInfo;
    public Callback callback;

    public static void show(Context context, UserInfo userInfo, Callback callback) {
        RemarkEditDialog dialog = new RemarkEditDialog();
        dialog.userInfo = userInfo;
        dialog.callback = callback;
        // Fields are set before attachContext so they are in place when the view is created.
        dialog.attachContext(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_account_input; // the bind code's input dialog, titled here
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userInfo == null) {
            dismissSafely();
            return;
        }
        final EditText input = view.findViewById(R.id.input);
        ((TextView) view.findViewById(R.id.tv_title)).setText("设置备注名");
        // Caps typed input at 20 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Looked up off the main thread; the result is applied back on the main thread.
                final String remark = AppUtils.getRemark(userInfo.userId);
                Threads.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only fills an empty field, so text the user typed before the lookup
                        // finished is kept.
                        if (input.length() == 0) {
                            input.setText(remark);
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at click time; the same trimmed string, possibly empty, goes to the
                // server and to the callback.
                final String remark = input.getText().toString().trim();
                BaseRequest request = new BaseRequest() {
                    @Override
                    public String getUrl() {
                        return ApiConfig.apiUrl + "/user/remark";
                    }
                };
                request.params.put("user_id", userInfo.userId);
                request.params.put("name", remark);
                request.send(new BaseRequest.HttpResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, Object data) {
                        if (code == 200) {
                            if (callback != null) {
                                callback.onRemark(remark);
                            }
                            dismissSafely();
                        } else {
                            // The dialog stays open on failure so the user can try again.
                            AppUtils.showToast(msg);
                        }
                    }
                });
            }
        });
    }
}
