/*
 * Lets the signed-in user create, edit or re-enable a question box, with the launch type choosing
 * the action button's label and whether the stop button shows. onCreate fills the inputs and
 * switches from AccountManager's current user info. The action button checks the name and share
 * code, packs every field into a UserInfoEditRequest and passes the response to SubmitCallback.
 * The stop button opens a confirm dialog whose answer goes to DisableCallback, and turning the
 * verify switch on is handled by H5VerifySwitchListener.
 */
package cn.garbevan.smartask.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SelfUserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.SwitchButton;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.account.AccountManager;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import app.client.core.question.DisableCallback;
import app.client.core.question.SubmitCallback;
import app.imageloader.ImageLoader;
import com.zalrimex.repository.network.BaseRequest;
import app.common2.ResourceUtil;

public class QuestionBoxEditActivity extends BaseActivity {

    /**
     * Stores the type under the same "type" key that onCreate reads back; any value other than 1,
     * 2 or 4 leaves the button label and stop button as the layout sets them.
     */
    public static void start(Context context, int type) {
        Intent it = new Intent();
        it.putExtra("type", type);
        it.setClass(context, QuestionBoxEditActivity.class);
        AppUtils.startAnimatedActivity(context, it);
    }

    // 1: create the box, 2: edit it, 4: enable it again
    public int editType;
    public CompatEditView boxNameInput;
    public CompatEditView sharecodeInput;
    public CompatEditView productionInput;
    public SwitchButton h5VerifySwitch;
    public SwitchButton sysSensitiveSwitch;
    public SwitchButton userSensitiveSwitch;
    public CompatEditView userSensitiveWordsInput;
    public View stopButton;
    public SelfUserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qestion_box_edit);
        Intent it = getIntent();
        // A missing extra falls back to 1, so a launch without a type acts as creating the box.
        editType = it.getIntExtra("type", 1);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.bottomLine.setVisibility(View.GONE);
        titleBar.getTitleTextView().setTextColor(ResourceUtil.getColor2(R.color.c0));
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userInfo = AccountManager.instance.userInfo;
        // With no signed-in user there is nothing to show or save, so the screen closes and
        // returns before any input or switch field is assigned.
        if (userInfo == null) {
            finish();
            return;
        }
        ImageLoader.load((ImageView) findViewById(R.id.top_part_bg), userInfo.customBgPic);
        userInfo.showHead((ImageView) findViewById(R.id.head_image_view));
        boxNameInput = (CompatEditView) findViewById(R.id.edit_box_name_et);
        boxNameInput.setText(userInfo.getBoxName());
        sharecodeInput = (CompatEditView) findViewById(R.id.edit_sharecode_et);
        sharecodeInput.setText(userInfo.sharecode);
        productionInput = (CompatEditView) findViewById(R.id.edit_introduce_et);
        productionInput.setText(userInfo.production);

        stopButton = findViewById(R.id.stop_box_btn);
        // Only editing an existing box (type 2) shows the stop button; creating and re-enabling
        // hide it.
        if (editType == 1) {
            setText(R.id.operate_button, "生成提问箱");
            stopButton.setVisibility(View.GONE);
        } else if (editType == 2) {
            setText(R.id.operate_button, "完成编辑");
            stopButton.setVisibility(View.VISIBLE);
        } else if (editType == 4) {
            setText(R.id.operate_button, "启用提问箱");
            stopButton.setVisibility(View.GONE);
        }
        setClickListener(R.id.operate_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and share code are trimmed and must not be empty, so an input of only
                // spaces gets a toast and sends no request, while the introduction and custom
                // words go out as typed.
                String boxName = boxNameInput.getInputText().trim();
                if (TextUtils.isEmpty(boxName)) {
                    AppUtils.showToast("提问箱名称不能为空");
                    return;
                }
                String sharecode = sharecodeInput.getInputText().trim();
                if (TextUtils.isEmpty(sharecode)) {
                    AppUtils.showToast("提问箱链接不能为空");
                    return;
                }
                // switch values are sent as "1" for on and "2" for off
                BaseRequest request = new UserInfoEditRequest();
                request.params.put("boxName", boxName);
                request.params.put("sharecode", sharecodeInput.getInputText().trim());
                request.params.put("production", productionInput.getInputText());
                // These switches and the word input are assigned further down in onCreate, which
                // has already finished by the time a click arrives.
                request.params.put("h5Verify", h5VerifySwitch.checked ? "1" : "2");
                request.params.put("sysSensitiveWords", sysSensitiveSwitch.checked ? "1" : "2");
                request.params.put("userSensitiveWords", userSensitiveSwitch.checked ? "1" : "2");
                request.params.put("userSensitiveWordsTxt", userSensitiveWordsInput.getInputText());
                request.execute(new SubmitCallback(QuestionBoxEditActivity.this));
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisableDialog(QuestionBoxEditActivity.this);
            }
        });

        findViewById(R.id.set_sensitive_text1).setVisibility(View.GONE);
        findViewById(R.id.set_sensitive_text2).setVisibility(View.GONE);
        h5VerifySwitch = (SwitchButton) findViewById(R.id.h5_verify_switch);
        sysSensitiveSwitch = (SwitchButton) findViewById(R.id.sys_sensitive_switch);
        userSensitiveSwitch = (SwitchButton) findViewById(R.id.user_sensitive_switch);
        // This listener uses userSensitiveWordsInput, which is assigned only in a later step, so
        // the switch's stored state has to be applied after that assignment, as it is below.
        userSensitiveSwitch.setCheckStateListener(new SwitchButton.CheckStateListener() {
            @Override
            public void onCheckStateChanged(SwitchButton view, boolean checked) {
                userSensitiveWordsInput.setEnabled(checked);
            }
        });
        userSensitiveWordsInput = (CompatEditView) findViewById(R.id.user_sensiive_words_input);
        // A stored 1 means on; any other number, such as the 2 this screen sends for off, leaves
        // the switch unchecked.
        h5VerifySwitch.setChecked(userInfo.h5Verify == 1);
        // The label reflects the stored value only when the screen opens; nothing in this file
        // updates it when the switch is toggled later.
        if (h5VerifySwitch.checked) {
            setText(R.id.best_verify_text, "实名提问：已打开");
        } else {
            setText(R.id.best_verify_text, "实名提问：已关闭");
        }
        // The listener is attached only after the stored state is applied, so restoring the saved
        // value cannot reach it.
        h5VerifySwitch.setCheckStateListener(new H5VerifySwitchListener(this));
        sysSensitiveSwitch.setChecked(userInfo.sysSensitiveWords == 1);
        userSensitiveSwitch.setChecked(userInfo.userSensitiveWords == 1);
        userSensitiveWordsInput.setText(userInfo.userSensitiveWordsTxt);
        // Sets the enabled state directly, so it matches the restored switch whether or not
        // setChecked notifies the listener above.
        userSensitiveWordsInput.setEnabled(userSensitiveSwitch.checked);
    }

    /**
     * Static, with the activity passed in, so DisableCallback can act on it once the user answers;
     * the last two texts label the decline and confirm buttons.
     */
    public static void showDisableDialog(final QuestionBoxEditActivity activity) {
        AlertDialog.createDialogWithButtons(
                activity.getContext(),
                "停用提问箱",
                "您是否要停用网页提问箱，停用后他人无法通过点击链接打开网页的方式想您提问。",
                "还是算了",
                "确认停用").show(new DisableCallback(activity));
    }
}
