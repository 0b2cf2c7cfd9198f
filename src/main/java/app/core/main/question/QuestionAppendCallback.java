/*
 * Handles one page of the follow-up list in QuestionDetailActivity. It ends the refresh or
 * load-more animation, then replaces or extends the adapter items. It sets the no-more-data flag
 * from the server total and copies the list back into the question.
 */
package app.core.main.question;

import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.beans.QAListItem;
import cn.garbevan.smartask.question.protocols.QuestionAppendListRequest;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

import java.util.ArrayList;

public class QuestionAppendCallback extends HttpResponseCallback {
    public final QuestionDetailActivity activity;
    public final boolean firstPage;
    public final int page;

    public QuestionAppendCallback(QuestionDetailActivity activity, boolean firstPage) {
        this.activity = activity;
        this.firstPage = firstPage;
        // Snapshot of the page this request was made for; on failure it is compared with the
        // activity's current page.
        this.page = activity.page;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        QuestionDetailActivity a = activity;
        if (firstPage) {
            a.refreshLayout.finishRefresh(code == 200);
        } else {
            a.refreshLayout.finishLoadMore(code == 200);
        }
        if (code != 200 || data == null) {
            // A failed load-more rolls the page back, e.g. page 3 becomes 2, but only if no later
            // request has changed it.
            if (!firstPage && a.page == page) {
                a.page = page - 1;
            }
            AppUtils.showToast(message);
            return;
        }
        QuestionAppendListRequest.Resp resp = (QuestionAppendListRequest.Resp) data;
        if (firstPage) {
            a.adapter.setItems(resp.data, false);
        } else {
            a.adapter.add(resp.data);
        }
        // Example: 20 items loaded with a total of 20 means there are no more pages.
        a.refreshLayout.setNoMoreData(a.adapter.getDataCount() >= resp.total);
        if (a.question != null) {
            a.question.qaList = new ArrayList<QAListItem>(a.adapter.items);
        }
    }
}
