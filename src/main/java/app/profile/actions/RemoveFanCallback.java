/*
 * Finishes a remove-fan request: success hides the fan's row view and shows a success toast, and
 * failure shows the server message.
 */
package app.profile.actions;

import android.view.View;

import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.activity.FansListActivity;
import common.util.AppUtils;

public class RemoveFanCallback extends BaseRequest.HttpResponseCallback {
	public final View view;

	public RemoveFanCallback(FansListActivity activity, View view) {
		this.view = view;
	}

	@Override public void onResponse(int status, String message, Object result) {
		if (status == 200) {
			// GONE removes the row from layout; the adapter's data is left as it is.
			view.setVisibility(View.GONE);
			AppUtils.showToast("移除成功");
		} else {
			AppUtils.showToast(message);
		}
	}
}
