/*
 * Dialog with two switches that turn question entry on or off, one for the dynamic page and one
 * for the home page. Both switches start from the cached account userInfo. Each toggle sends a
 * UserInfoEditRequest carrying one field, and the result goes to DynamicEntryCallback or
 * HomeEntryCallback along with the dialog and the new state.
 */
package cn.garbevan.smartask.question.views;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SelfUserInfo;

import com.zalrimex.views.SwitchButton;

import app.account.AccountManager;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import question.actions.DynamicEntryCallback;
import question.actions.HomeEntryCallback;

import app.base.BaseDialog;

public class QuestionBoxCloseDialog extends BaseDialog {
    public SelfUserInfo userInfo;

    @Override public int getLayoutResId() {
        return R.layout.layout_question_box_close;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                QuestionBoxCloseDialog.this.dismissSafely();
            }
        });
        final SwitchButton dynamicQuestionBtn = (SwitchButton) findView(R.id.dynamicQuestionSwitchBtn);
        final SwitchButton homeQuestionBtn = (SwitchButton) findView(R.id.homeQuestionSwitchBtn);
        // Read from AccountManager every time the view is created. It must be non-null here,
        // because the next lines dereference it.
        userInfo = AccountManager.instance.userInfo;
        // A stored value of 1 means on; any other value shows the switch off.
        dynamicQuestionBtn.setChecked(userInfo.dynamicQuestion == 1);
        homeQuestionBtn.setChecked(userInfo.homeQuestion == 1);
        // The listeners are attached after setChecked, so setting the initial state sends no
        // request.
        dynamicQuestionBtn.setCheckStateListener(new SwitchButton.CheckStateListener() {
            @Override
            public void onCheckStateChanged(SwitchButton switchButton, boolean checked) {
                setDynamicQuestionEnabled(QuestionBoxCloseDialog.this, checked);
            }
        });

        homeQuestionBtn.setCheckStateListener(new SwitchButton.CheckStateListener() {
            @Override
            public void onCheckStateChanged(SwitchButton switchButton, boolean checked) {
                setHomeQuestionEnabled(QuestionBoxCloseDialog.this, checked);
            }
        });
    }

    /**
     * Sends only the dynamicQuestion field. The callback receives the dialog and the requested
     * state.
     */
    public static void setDynamicQuestionEnabled(QuestionBoxCloseDialog dialog, boolean enabled) {
        UserInfoEditRequest request = new UserInfoEditRequest();
        // Encodes enabled as 1 and disabled as 2, which matches the == 1 check used when the
        // switches are initialised.
        request.params.put("dynamicQuestion", enabled ? "1" : "2");
        request.execute(new DynamicEntryCallback(dialog, enabled));
    }

    /**
     * Same flow as setDynamicQuestionEnabled, but for the homeQuestion field, with the result
     * going to HomeEntryCallback.
     */
    public static void setHomeQuestionEnabled(QuestionBoxCloseDialog dialog, boolean enabled) {
        UserInfoEditRequest request = new UserInfoEditRequest();
        request.params.put("homeQuestion", enabled ? "1" : "2");
        request.execute(new HomeEntryCallback(dialog, enabled));
    }
}
