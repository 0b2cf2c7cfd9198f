/*
 * Writes one remark row for the user shown on OtherProfileSettingActivity into the local database;
 * RemarkDialogListener runs it in the background.
 */
package app.profile.actions;

import app.common2.AppContext;
import app.db.UserRemark;
import cn.garbevan.smartask.dbean.PopiDatabase;

public class RemarkSaveTask implements Runnable {
	public final RemarkDialogListener holder;
	public final CharSequence remark;

	public RemarkSaveTask(RemarkDialogListener holder, CharSequence remark) {
		this.holder = holder;
		this.remark = remark;
	}

	@Override public void run() {
		// Stores the remark for this user in the local database
		String userId = holder.activity.userInfo.userId;
		// String.valueOf turns a null remark into the text "null" instead of throwing.
		PopiDatabase.getInstance(AppContext.get()).getDao().insert(UserRemark.create(userId, String.valueOf(remark)));
	}
}
