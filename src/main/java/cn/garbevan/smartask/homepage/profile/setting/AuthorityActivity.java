/*
 * Privacy settings screen built from AccountManager.instance.userInfo, which must be non-null when
 * it opens. A radio group maps visit permission codes 3, 2 and 1 to self, following and all. Four
 * switches treat a stored 2 as off and any other value as on. Every user change builds a
 * UserInfoEditRequest and sends it with a setting-specific callback that receives the new value.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.SwitchButton;

import app.account.AccountManager;
import app.profile.setting.DynamicQuestionCallback;
import app.profile.setting.FansPermissionCallback;
import app.profile.setting.FocusPermissionCallback;
import app.profile.setting.HomeQuestionCallback;
import app.profile.setting.VisitPermissionCallback;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import cn.garbevan.smartask.login.SelfUserInfo;

/**
 * 隐私权限: 主页可见范围, 关注/粉丝列表, 主页提问, 动态提问
 */
public class AuthorityActivity extends BaseActivity implements SwitchButton.CheckStateListener {

    /**
     * Visit permission read at creation; a selection that maps to this code sends nothing.
     */
    public int originalPermission;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthorityActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        SelfUserInfo userInfo = AccountManager.instance.userInfo;
        originalPermission = userInfo.visitPermission;
        RadioGroup group = findViewById(R.id.visit_permission_group);
        // Codes other than 3 or 2, such as 0, check the "all" button.
        group.check(originalPermission == 3 ? R.id.visit_self : originalPermission == 2 ? R.id.visit_following : R.id.visit_all);
        // Registered after check(), so restoring the saved selection sends no request.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                // Reverse of the mapping above: visit_following gives 2, visit_self gives 3, and
                // any other id gives 1.
                int permission = checkedId == R.id.visit_self ? 3 : checkedId == R.id.visit_following ? 2 : 1;
                if (permission == originalPermission) {
                    return;
                }
                UserInfoEditRequest request = new UserInfoEditRequest();
                request.setVisitPermission(permission);
                request.send(new VisitPermissionCallback(AuthorityActivity.this, permission));
            }
        });
        initSwitch(R.id.switch_fans, userInfo.fansPermission != 2);
        initSwitch(R.id.switch_focus, userInfo.focusPermission != 2);
        initSwitch(R.id.switch_home_question, userInfo.homeQuestion != 2);
        initSwitch(R.id.switch_dynamic_question, userInfo.dynamicQuestion != 2);
    }

    /**
     * The checked state is applied before the listener is registered, so initSwitch itself never
     * reaches onCheckStateChanged.
     */
    public final void initSwitch(int id, boolean checked) {
        SwitchButton button = findViewById(id);
        button.setChecked(checked);
        button.setCheckStateListener(this);
    }

    @Override
    public void onCheckStateChanged(SwitchButton v, boolean state) {
        UserInfoEditRequest request = new UserInfoEditRequest();
        int id = v.getId();
        if (id == R.id.switch_fans) {
            request.setPush("fansPermission", state);
            request.send(new FansPermissionCallback(this, state));
        } else if (id == R.id.switch_focus) {
            request.setPush("focusPermission", state);
            request.send(new FocusPermissionCallback(this, state));
        } else if (id == R.id.switch_home_question) {
            request.setPush("homeQuestion", state);
            request.send(new HomeQuestionCallback(this, state));
        } else if (id == R.id.switch_dynamic_question) {
            request.setPush("dynamicQuestion", state);
            request.send(new DynamicQuestionCallback(this, state));
        }
    }
}
