/*
 * Base class for home-page fragments, with empty tab-callback hooks that subclasses override as
 * needed.
 */
package cn.garbevan.smartask.homepage;

import android.view.View;

import app.base.BaseFragment;

public abstract class BaseHomeFragment extends BaseFragment {
    public void onTabClicked(View tab) {
    }

    public void onTabTextSet(String text) {
    }

    public void onTabDoubleClick(View v) {
    }
}
