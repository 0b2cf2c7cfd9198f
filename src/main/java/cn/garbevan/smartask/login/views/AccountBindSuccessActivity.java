/*
 * Screen confirming a successful phone verification; its close button finishes it.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;

import cn.garbevan.smartask.R;
import common.util.AppUtils;

/**
 * 手机号验证成功
 */
public class AccountBindSuccessActivity extends BaseActivity {

    /**
     * Starts this screen through AppUtils.startAnimatedActivity with an explicit intent and no
     * extras, so the content comes from the layout alone.
     */
    public static void start(Context context) {
        AppUtils.startAnimatedActivity(context, new Intent(context, AccountBindSuccessActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_success);
        setClickListener(R.id.close_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
