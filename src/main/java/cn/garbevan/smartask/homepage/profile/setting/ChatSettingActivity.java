/*
 * Private-message permission screen. The radio group starts from a per-user value in the settings
 * preferences, defaulting to 1, and each change sends the chosen code as privateChat with
 * ChatSettingCallback. Codes 9, 2 and 1 map to none, following and all; any other stored value
 * checks all.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.profile.setting.ChatSettingCallback;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;

/**
 * 私信设置: 1 所有人, 2 我关注的人, 9 关闭
 */
public class ChatSettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatSettingActivity.class));
    }

    public static String permissionKeyFor(ChatSettingActivity activity) {
        // The key is the fixed prefix followed by the current account's user id, so user id 42
        // gives setting_chat_permission42 and each account keeps its own value.
        return "setting_chat_permission" + AccountManager.instance.getUserId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        int current = PrefsRegistry.getSettings().getInt(permissionKeyFor(this), 1);
        RadioGroup group = findViewById(R.id.chat_radio_group);
        group.check(current == 9 ? R.id.chat_none : current == 2 ? R.id.chat_following : R.id.chat_all);
        // Set after check(), so restoring the saved choice sends no request.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                int value = checkedId == R.id.chat_none ? 9 : checkedId == R.id.chat_following ? 2 : 1;
                UserInfoEditRequest request = new UserInfoEditRequest();
                request.params.put("privateChat", String.valueOf(value));
                request.send(new ChatSettingCallback(ChatSettingActivity.this, value));
            }
        });
    }
}
