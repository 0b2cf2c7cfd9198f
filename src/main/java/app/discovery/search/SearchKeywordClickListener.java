/*
 * Tap handler for a keyword in the hot words list. It submits the keyword through the search
 * screen and logs the same SEARCH_KEYWORD event as the history handler, with source tophot.
 */
package app.discovery.search;

import android.view.View;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;

import common.util.AppUtils;

public class SearchKeywordClickListener implements View.OnClickListener {

    public final SearchActivity activity;
    public final String keyword;

    public SearchKeywordClickListener(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.submitKeyword(activity, keyword);
        AppUtils.trackCustomEvent("SEARCH_KEYWORD", "from", "tophot");
    }

}
