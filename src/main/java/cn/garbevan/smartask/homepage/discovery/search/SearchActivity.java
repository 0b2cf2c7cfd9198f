/*
 * Runs the search screen. Pressing Enter in the text box either opens a recognised link or user id
 * directly, or runs a keyword search that fills a paged topic list. A first-page search goes
 * through SearchRequest and may add a header of matching users; later pages go through
 * SearchDynamicDetailRequest. Typed keywords are kept in preferences as a JSON string list, newest
 * first with no duplicates, and are shown as a history list beside top-word tags from
 * TopWordsRequest. The result_container panel (history and top words) and topicList are swapped in
 * and out as the user searches, clears the box or presses back.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.PrefsRegistry;
import app.discovery.search.FollowStateListener;
import app.discovery.search.HistoryKeywordClickListener;
import app.discovery.search.HistoryKeywordRemoveListener;
import app.discovery.search.SearchDynamicDetailRequest;
import app.discovery.search.SearchKeywordClickListener;
import app.discovery.search.SearchUserAdapter;
import app.discovery.search.SearchUserMoreClickListener;
import app.discovery.search.TopWordsCallback;
import app.discovery.search.UserInfoCallback;
import app.client.core.home.profile.request.ShareCodeRequest;
import app.topic.adapter.TopicListAdapter;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.TopicListResult;
import cn.garbevan.smartask.topic.views.FollowBtn;
import cn.garbevan.smartask.topic.views.TagView;
import cn.garbevan.smartask.topic.views.TopicListView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.flowlayout.FlowLayout;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.zalrimex.repository.network.BaseRequest;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import app.common2.AppContext;
import app.common2.DeviceUtils;
import app.common2.KeyboardUtils;
import app.common2.Logger;
import app.common2.ResourceUtil;
import app.common2.SimpleTextWatcher;
import com.google.gson.reflect.TypeToken;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    public CompatEditView searchInput;
    public TopicListView topicList;
    public ListAdapter<String> historyAdapter;
    /**
     * In-memory copy of the saved history, replaced on every loadHistory call; it can be null when
     * the stored string does not parse into a list.
     */
    public List<String> history;
    /**
     * Inflated once with no parent and reused as a list header across searches, so it must be
     * taken out of the adapter and detached before it is added again.
     */
    public View recommendView;
    public TextView relatedTitle;
    /**
     * The last keyword passed to loadResults; load-more pages reuse it instead of reading the box
     * again.
     */
    public String keyword;

    public static void start(Context context) {
        AppUtils.startActivity(context, SearchActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        recommendView = LayoutInflater.from(this).inflate(R.layout.search_recommend, null);
        relatedTitle = recommendView.findViewById(R.id.related_dynamic_title);

        // The close button goes through onBackPressed, so it behaves like back: the first press
        // leaves the results and a second press closes the screen.
        setClickListener(R.id.close_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box drops the results and brings back the history panel; a
                // non-empty edit does nothing here, so results stay until Enter is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById(R.id.result_container).setVisibility(View.VISIBLE);
                    topicList.adapter.clearItems();
                    topicList.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press triggers one search; any
                // other key returns false and reaches the editor as normal.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = searchInput.getInputText().trim();
                    boolean fullUrlOpenSuccess = false;
                    final Context context = v.getContext();
                    // The checks run in order and the first match wins: app scheme URLs,
                    // dynamic-page links, answered-page links, any other site link (treated as a
                    // share code), then a userId: prefix.
                    if (AppUtils.handleSchemeUrl(context, text)) {
                        Logger.log(null, "搜索关键字拦截");
                        fullUrlOpenSuccess =  true;
                    } else if (text.contains("www.qa-site.example/dynamic.html")) {
                        String dynamicId = AppUtils.getQueryParam(Uri.parse(text), "dynamicId", "");
                        if (!TextUtils.isEmpty(dynamicId)) {
                            TopicDetailActivity.startById(context, dynamicId, "", "search_input");
                        }
                        fullUrlOpenSuccess =  true;
                    } else if (text.contains("www.qa-site.example/answered.html")) {
                        String dynamicId = AppUtils.getQueryParam(Uri.parse(text), "dynamicId", "");
                        if (!TextUtils.isEmpty(dynamicId)) {
                            QuestionDetailActivity.startById(context, dynamicId, "");
                        }
                        fullUrlOpenSuccess =  true;
                    } else if (text.contains("www.qa-site.example/")) {
                        // The last path segment is taken as the share code; for example, the path
                        // /abc gives abc. The server lookup for that code is then handed to
                        // UserInfoCallback.
                        String shareCode = AppUtils.getPathOrEmpty(Uri.parse(text));
                        if (!TextUtils.isEmpty(shareCode) && shareCode.contains("/")) {
                            shareCode = shareCode.substring(shareCode.lastIndexOf("/") + 1);
                        }
                        new ShareCodeRequest(shareCode).send(new UserInfoCallback(context));
                        fullUrlOpenSuccess =  true;
                    } else if (text.startsWith("userId:")) {
                        // Cuts off the 7 characters of the userId: prefix. Only a remainder of
                        // exactly 32 characters opens a profile; anything else falls through to a
                        // normal keyword search on the full text.
                        String userId = text.substring(7);
                        if (!TextUtils.isEmpty(userId) && userId.length() == 32) {
                            ProfileActivity.openById(AppContext.getContext(), userId, "search_input");
                            fullUrlOpenSuccess =  true;
                        }
                    }

                    // A handled link is not added to history. Clearing the box also fires the
                    // watcher above, which brings the history panel back.
                    if (fullUrlOpenSuccess) {
                        Logger.log(null, "搜索关键字拦截");
                        searchInput.setText("");
                        KeyboardUtils.hideKeyboardForView(searchInput);
                        return true;
                    }

                    // Enter on blank text is consumed but starts no search.
                    if (!TextUtils.isEmpty(text)) {
                        submitKeyword(SearchActivity.this, text);
                        AppUtils.trackCustomEvent("SEARCH_KEYWORD", "from", "input");
                    }

                    return true;
                }

                return false;
            }
        });

        topicList = findViewById(R.id.topic_list);
        topicList.setFrom("search_list");
        topicList.setEnableRefresh(true);
        topicList.setEnableLoadMore(true);
        // A refresh searches whatever is typed now, while load-more keeps paging the stored
        // keyword from the last search.
        topicList.setListLoadListener(new TopicListView.LoadListener() {
            @Override
            public void onLoadFirstPage(TopicListView view) {
                search(SearchActivity.this, searchInput.getInputText().trim(), 1);
            }

            @Override
            public void onLoadPage(TopicListView view, int page) {
                loadResults(keyword, page);
            }
        });

        BaseRecyclerView historyList = findViewById(R.id.history_list);
        historyList.setDivider(1, ResourceUtil.getDividerColor());
        historyAdapter = new HistoryHolder();
        historyList.setAdapter(historyAdapter);

        // 删除历史记录
        setClickListener(R.id.delete_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the adapter, the in-memory list and the stored string; loadHistory then
                // re-reads the stored value to reset the visibility of the section.
                historyAdapter.clearItems();
                if (history != null) {
                    history.clear();
                }
                PrefsRegistry.getPreferences().putString("KEY_CACHE_HISTORY", "");
                loadHistory();
            }
        });

        searchInput.requestFocus();
        // The top-words reply goes to TopWordsCallback, which is given this activity.
        new TopWordsRequest().send(new TopWordsCallback(SearchActivity.this));

        loadHistory();
    }

    /**
     * Static wrapper that passes its arguments straight to loadResults.
     */
    public static void search(SearchActivity self, String keyword, int page) {
        self.loadResults(keyword, page);
    }

    /**
     * Rebuilds history from the JSON stored under KEY_CACHE_HISTORY. The title, list and delete
     * button are shown only when the list holds at least one entry, and a null parse result hides
     * all three.
     */
    public final void loadHistory() {
        final String historyString = PrefsRegistry.getPreferences().getString("KEY_CACHE_HISTORY", "");
        history = (List<String>) AppUtils.fromJson(historyString, new TypeToken<List<String>>(){}.getType());
        if (history != null && history.size() > 0) {
            historyAdapter.setItems(history, false);
            findViewById(R.id.history_search_title).setVisibility(View.VISIBLE);
            findViewById(R.id.history_list).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_history).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.history_search_title).setVisibility(View.GONE);
            findViewById(R.id.history_list).setVisibility(View.GONE);
            findViewById(R.id.delete_history).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flow layout before adding tags, so repeated calls never stack duplicates. A null
     * or empty list hides the layout, and empty words are skipped.
     */
    public static void showTopWords(SearchActivity self, List<String> topWords) {
        FlowLayout keywordLayout = self.findViewById(R.id.top_words);
        keywordLayout.removeAllViews();

        if (topWords == null || topWords.isEmpty()) {
            keywordLayout.setVisibility(View.GONE);
            return;
        }

        for (String word : topWords) {
            if (!TextUtils.isEmpty(word)) {
                Context context = self.getContext();
                TagView tag = new TagView(context);
                // A 5 dp margin on every side puts 10 dp between neighbouring tags.
                int margin = DeviceUtils.dpToPx(5);
                tag.setTagText(word);
                tag.setShowAt(false);
                AppUtils.setMargins2(tag, margin, margin, margin, margin);
                // Each tag's listener holds its own word.
                tag.setOnClickListener(new SearchKeywordClickListener(self, word));
                keywordLayout.addView(tag);
            }
        }

        keywordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the keyword in the box, loads page 1, switches from the history panel to the results
     * list and records the keyword in history.
     */
    public static void submitKeyword(SearchActivity self, String text) {
        self.searchInput.setText(text);
        self.loadResults(text, 1);
        KeyboardUtils.hideKeyboardForView(self.searchInput);
        self.findViewById(R.id.result_container).setVisibility(View.GONE);
        self.topicList.setVisibility(View.VISIBLE);
        // 保存历史记录
        if (self.history == null) {
            self.history = new ArrayList<>();
        }
        // Walks backward so that removals do not shift entries still to be checked; every earlier
        // copy is dropped, then the keyword goes to the front. For example, [b, a, c] with a
        // becomes [a, b, c].
        for (int i = self.history.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(text, self.history.get(i))) {
                self.history.remove(i);
            }
        }
        self.history.add(0, text);
        // Saved before loadHistory, which re-reads the stored string, so the list on screen
        // matches what was persisted.
        PrefsRegistry.getPreferences().putString("KEY_CACHE_HISTORY", AppUtils.toJson(self.history));

        self.loadHistory();
    }

    /**
     * Stores the keyword for later pages. Page 1 shows a loading dialog, calls SearchRequest and
     * rebuilds the header and title; other pages call SearchDynamicDetailRequest and only feed the
     * list. The last onDataLoaded argument is true only for page 1.
     */
    public final void loadResults(final String word, int page) {
        keyword = word;
        final boolean isFirst = page == 1;
        if (isFirst) {
            LoadingDialog.show(getContext());
            new SearchRequest(word, page).send(new BaseRequest.HttpResponseCallback() {

                @Override
                public void onResult(int code, String msg, Object result) {
                    SearchRequest.Resp data = (SearchRequest.Resp) result;
                    LoadingDialog.dismissLoading();
                    if (code == 200 && data != null) {
                        topicList.onDataLoaded(true, data.dynamicList, true);
                        if (isFirst) {
                            // 有用户推荐时加一个Header
                            TopicListAdapter adapter = topicList.adapter;
                            // recommendView may still be a header from the previous search, so its
                            // header slot and view-type entry are removed and the change is
                            // notified; addHeader below then never adds it twice.
                            int headerIndex = adapter.headers.indexOf(recommendView);
                            if (headerIndex >= 0) {
                                SparseArray<Object> headerMap = adapter.viewTypes;
                                headerMap.removeAt(headerMap.indexOfValue(recommendView));
                                adapter.headers.remove(headerIndex);
                                adapter.notifyItemRemoved(headerIndex);
                            }
                            // A view can have only one parent, so it is detached before being
                            // added again.
                            AppUtils.removeFromParent(recommendView);
                            // The header is added whenever userList is present, even with no
                            // users; in that case the user section inside it is hidden below,
                            // leaving only the related-dynamics title.
                            if (data.userList != null) {
                                topicList.adapter.addHeader(recommendView);
                            }
                            SearchRequest.UserListResult userList = data.userList;
                            if (userList != null && userList.userList != null && !userList.userList.isEmpty()) {
                                recommendView.findViewById(R.id.related_user_display).setVisibility(View.GONE);
                                recommendView.findViewById(R.id.related_user_display).setVisibility(View.VISIBLE);
                                // The first user gets the large card with avatar, share link,
                                // profile clicks and a follow button.
                                UserInfo best = userList.userList.get(0);
                                ImageView headView = recommendView.findViewById(R.id.user_head);
                                best.showHead(headView);
                                TextView nickView = recommendView.findViewById(R.id.nick_name);
                                nickView.setText(best.nickName);
                                TextView linkText = recommendView.findViewById(R.id.popi_no);
                                linkText.setText("qa-site.example/" + best.sharecode);

                                best.clickToProfile("search_recommend", nickView, headView);

                                FollowBtn followBtn = recommendView.findViewById(R.id.follow);
                                followBtn.setFrom("search_recommend");
                                followBtn.bind(best.userId, best.followStatus,
                                        new FollowStateListener(SearchActivity.this, best));

                                // With more than one user, the rest fill a horizontal list; for
                                // example, 4 users give 1 in the card and 3 in the list. The title
                                // shows the server's total, not the list size.
                                if (userList.userList.size() > 1) {
                                    BaseRecyclerView userListView = recommendView.findViewById(R.id.related_users);
                                    userListView.setupLinearLayout(androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL);
                                    final ListAdapter<UserInfo> userAdapter = new SearchUserAdapter(SearchActivity.this);
                                    userListView.setAdapter(userAdapter);
                                    userAdapter.setItems(userList.userList.subList(1, userList.userList.size()), false);
                                    ((TextView) recommendView.findViewById(R.id.related_user_title))
                                            .setText(String.format("相关用户（%d人）", userList.total));
                                    recommendView.findViewById(R.id.check_more_related_user)
                                            .setOnClickListener(new SearchUserMoreClickListener(SearchActivity.this));
                                    recommendView.findViewById(R.id.user_dynamic_divider).setVisibility(View.VISIBLE);
                                } else {
                                    recommendView.findViewById(R.id.user_dynamic_divider).setVisibility(View.GONE);
                                }
                            } else {
                                recommendView.findViewById(R.id.related_user_display).setVisibility(View.GONE);
                                recommendView.findViewById(R.id.user_dynamic_divider).setVisibility(View.GONE);
                            }
                        }
                        // A total under 20 is shown in the title, so a total of 7 shows 7; 20 or
                        // more, or no list at all, shows the plain title.
                        if (data.dynamicList != null && data.dynamicList.total < 20) {
                            relatedTitle.setText(String.format("相关动态（共%d条）", data.dynamicList.total));
                        } else {
                            relatedTitle.setText("相关动态");
                        }
                    } else {
                        // On failure the list gets a failed load, the title is reset and the
                        // server message is shown.
                        topicList.onDataLoaded(false, null, true);
                        relatedTitle.setText("相关动态");
                        AppUtils.showToast(msg);
                    }
                }
            });
        } else {
            new SearchDynamicDetailRequest(word, page).send(new BaseRequest.HttpResponseCallback() {
                @Override
                public void onResult(int code, String msg, Object result) {
                    TopicListResult data = (TopicListResult) result;
                    // Later pages leave the header and title as page 1 set them.
                    if (code == 200 && data != null) {
                        topicList.onDataLoaded(true, data, false);
                    } else {
                        topicList.onDataLoaded(false, null, false);
                        AppUtils.showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Adapter for history rows; the click and delete listeners each get this adapter and the row's
     * keyword.
     */
    public class HistoryHolder extends SingleTypeAdapter<String> {
        /**
         * Gives the row listeners, which receive the adapter, a way to reach the activity.
         */
        public SearchActivity activity = SearchActivity.this;

        @Override
        public int getViewType() {
            return R.layout.history_keyword_item;
        }

        @Override
        public void bindItem(@NonNull ItemHolder holder, String keyword, int position) {
            holder.setText2(R.id.keyword, keyword);
            holder.itemView.setOnClickListener(new HistoryKeywordClickListener(this, keyword));
            holder.setClickListener(R.id.keyword_delete, new HistoryKeywordRemoveListener(this, keyword));
        }
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back returns to an empty, focused box with the keyboard up
        // instead of leaving. Clearing the text also fires the watcher, which clears the list
        // items.
        if (topicList.getVisibility() == View.VISIBLE) {
            findViewById(R.id.result_container).setVisibility(View.VISIBLE);
            topicList.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        } else {
            super.onBackPressed();
        }
    }
}
