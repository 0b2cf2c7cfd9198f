/*
 * Tap handler for a keyword in the search history list. It submits that keyword through the search
 * screen reached via the holder, then logs a SEARCH_KEYWORD event with source history.
 */
package app.discovery.search;

import android.view.View;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;

import common.util.AppUtils;

public class HistoryKeywordClickListener implements View.OnClickListener {

    public final SearchActivity.HistoryHolder holder;
    public final String keyword;

    public HistoryKeywordClickListener(SearchActivity.HistoryHolder holder, String keyword) {
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.submitKeyword(holder.activity, keyword);
        AppUtils.trackCustomEvent("SEARCH_KEYWORD", "from", "history");
    }

}
