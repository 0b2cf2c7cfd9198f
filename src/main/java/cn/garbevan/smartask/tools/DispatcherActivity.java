/*
 * A UI-less entry point that opens the home page first when `HomePageActivity` has no live
 * instance, then routes the incoming intent's data URI if one is present, and finishes at once.
 */
package cn.garbevan.smartask.tools;

import android.net.Uri;
import android.os.Bundle;

import app.common2.Logger;
import app.router.Router;

import cn.garbevan.smartask.HomePageActivity;

import com.zalrimex.base.BaseActivity;

public class DispatcherActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HomePageActivity.instance == null) {
            Router.route("popi://homepage/main");
        }
        Uri uri = getIntent().getData();
        Logger.log("DispatcherActivity", "onDispatch:" + uri);
        if (uri != null) {
            Router.route(uri.toString());
        }
        finish();
    }
}
