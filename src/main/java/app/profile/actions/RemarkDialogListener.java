/*
 * Receives the remark typed in RemarkEditDialog and hands it to RemarkSaveTask on a background
 * thread, which keeps the database write off the calling thread.
 */
package app.profile.actions;

import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import cn.garbevan.smartask.homepage.profile.dialog.RemarkEditDialog;

import app.task.Threads;

public class RemarkDialogListener implements RemarkEditDialog.Callback {
	public final OtherProfileSettingActivity activity;

	public RemarkDialogListener(OtherProfileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemark(CharSequence remark) {
		Threads.runInBackground(new RemarkSaveTask(this, remark));
	}
}
