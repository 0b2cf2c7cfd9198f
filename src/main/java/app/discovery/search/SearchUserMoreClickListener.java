/*
 * Tap handler for the more-users entry: it opens the separate user search with the activity's
 * keyword as it reads at the moment of the tap.
 */
package app.discovery.search;

import android.view.View;

import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.homepage.discovery.search.SearchUserActivity;

public class SearchUserMoreClickListener implements View.OnClickListener {

    public final SearchActivity activity;
    public SearchUserMoreClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchUserActivity.openUserSearch(v.getContext(), activity.keyword);
    }

}
