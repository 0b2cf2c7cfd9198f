/*
 * Asks for confirmation before removing a fan. A click opens a dialog, and only button 1 calls
 * FansListActivity.removeFan with the clicked view and the fan's user id. The dialog is dismissed
 * for any answer.
 */
package app.profile.actions;

import android.content.DialogInterface;
import android.view.View;

import cn.garbevan.smartask.homepage.profile.activity.FansListActivity;
import cn.garbevan.smartask.homepage.profile.activity.FansListAdapter;
import cn.garbevan.smartask.login.UserInfo;
import com.zalrimex.views.AlertDialog;

public class RemoveFanClickListener implements View.OnClickListener {
	public final FansListAdapter fanItem;
	public final UserInfo user;

	public RemoveFanClickListener(FansListAdapter fanItem, UserInfo user) {
		this.fanItem = fanItem;
		this.user = user;
	}

	/**
	 * view is final so the dialog's inner listener can pass it on to removeFan.
	 */
	@Override public void onClick(final View view) {
		AlertDialog.createDialog(fanItem.activity.getContext(), "确认移除该粉丝吗？")
			.show(new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (which == 1) {
						FansListActivity.removeFan(fanItem.activity, view, user.userId);
					}
					dialog.dismiss();
				}
			});
	}
}
