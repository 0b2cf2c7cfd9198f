/*
 * Removes one keyword from the search history when its delete control is tapped. It drops it from
 * the adapter, then from the activity's history list, saves that list as JSON in preferences and
 * reloads the history view.
 */
package app.discovery.search;

import android.view.View;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;

import common.util.AppUtils;

import app.common.PrefsRegistry;

import java.util.List;

public class HistoryKeywordRemoveListener implements View.OnClickListener {

    public final SearchActivity.HistoryHolder holder;
    public final String keyword;

    public HistoryKeywordRemoveListener(SearchActivity.HistoryHolder holder, String keyword) {
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // The adapter row is removed even when the activity holds no history list.
        holder.activity.historyAdapter.remove(keyword);
        SearchActivity activity = holder.activity;
        List<String> historyList = activity.history;
        // With a null list nothing is saved or reloaded.
        if (historyList != null) {
            historyList.remove(keyword);
            // persist the remaining search history
            PrefsRegistry.getPreferences().putString("KEY_CACHE_HISTORY", AppUtils.toJson(activity.history));
            activity.loadHistory();
        }
    }

}
