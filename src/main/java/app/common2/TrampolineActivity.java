/*
 * Fetches the callback registered under the id in its launching intent and runs it from onCreate.
 * It keeps the callback in a field so that permission results arriving later still reach it.
 */
package app.common2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 透明的中转页: 创建时执行 ActivityCallback, 权限申请结果交给 PermissionActivityCallback.
 */
public class TrampolineActivity extends AppCompatActivity {
    public ActivityCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which the ids handed out from 1 upward do not use. Because
        // take removes the entry, a recreated trampoline with the same intent also finds nothing
        // and finishes.
        callback = ActivityCallback.take(getIntent().getIntExtra(ActivityCallback.EXTRA_CALLBACK_ID, 0));
        if (callback == null) {
            finish();
            return;
        }
        callback.onActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callback instanceof PermissionActivityCallback) {
            ((PermissionActivityCallback) callback).onPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
