/*
 * Receives the hot search words response. When the code is 200 and a body was parsed, it passes
 * the ranking list to the search screen; failures are ignored without a toast.
 */
package app.discovery.search;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.homepage.discovery.search.TopWordsRequest;

import com.zalrimex.repository.network.BaseRequest;

public class TopWordsCallback extends BaseRequest.HttpResponseCallback {

    public final SearchActivity activity;
    public TopWordsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        TopWordsRequest.Resp resp = (TopWordsRequest.Resp) data;
        if (code == 200 && resp != null) {
            SearchActivity.showTopWords(activity, resp.rankingList);
        }
    }

}
