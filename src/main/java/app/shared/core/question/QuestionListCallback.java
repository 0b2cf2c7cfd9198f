/*
 * Handles one page of a question list fragment, for refresh or load-more. It fills the adapter,
 * keeps the page counter and total title, and shows errors.
 */
package app.shared.core.question;

import android.view.LayoutInflater;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.QuestionListFragment;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class QuestionListCallback extends HttpResponseCallback {
    public final QuestionListFragment fragment;
    public final boolean refresh;

    public QuestionListCallback(QuestionListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        QuestionListFragment f = fragment;
        // A null view means the fragment's view is gone, so the callback returns before touching
        // any views.
        if (f.getView() == null) {
            return;
        }
        if (refresh) {
            f.refreshLayout.finishRefresh(code == 200);
        } else {
            f.refreshLayout.finishLoadMore(code == 200);
        }
        if (code == 200 && data != null) {
            QuestionListFragment.QuestionListResp resp = (QuestionListFragment.QuestionListResp) data;
            // The header is added once; a non-null headerText marks it as added, so later pages do
            // not add another.
            if (f.headerText == null) {
                View header = LayoutInflater.from(f.getContext()).inflate(R.layout.question_list_header, null);
                f.headerText = header.findViewById(R.id.textView);
                f.questionAdapter.addHeader(header);
            }
            if (refresh) {
                f.questionAdapter.setItems(resp.list, false);
                // Refresh resets the counter to 1 and each successful load-more adds one, so page
                // always holds the last page loaded.
                f.page = 1;
            } else {
                f.questionAdapter.add(resp.list);
                f.page++;
            }
            f.updateTitle(resp.total);
            // More pages are allowed while the rows are fewer than the total, e.g. 20 rows of 25;
            // at 25 of 25 loading stops.
            f.refreshLayout.setNoMoreData(f.questionAdapter.getDataCount() >= resp.total);
            f.needRefresh = false;
        } else {
            AppUtils.showToast(message);
            // On failure the rows already shown stay; the error state 23 appears only when the
            // list is empty.
            if (f.questionAdapter.getDataCount() == 0) {
                f.pageStateView.setState(23);
            }
        }
    }
}
