/*
 * Shows a three-column grid of users who match a keyword, with pull-to-refresh, load-more and a
 * search box for changing the keyword. The starting keyword comes from the key_word extra set by
 * openUserSearch and defaults to empty. Every load sends SearchUserRequest with the keyword and
 * page, and hands SearchUserCallback a flag that is true only for page 1. The page and keyword
 * fields are shared: Enter sets both, refresh resets page to 1 and load-more advances it.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.discovery.search.SearchUserCallback;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import app.imageloader.ImageLoader;
import ui.adapter.SingleTypeAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import common.util.AppUtils;

public class SearchUserActivity extends BaseActivity {
    public PopiRefreshLayout refreshLayout;

    public CompatEditView searchInput;
    public SingleTypeAdapter<UserInfo> userAdapter;
    /**
     * The last page requested. onCreate sets it to 1, so the first load-more asks for page 2.
     */
    public int page = 0;
    public String keyword;

    public static void openUserSearch(Context context, String keyword) {
        Intent intent = new Intent();
        intent.setClass(context, SearchUserActivity.class);
        intent.putExtra("key_word", keyword);
        AppUtils.startAnimatedActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);

        keyword = getIntent().getStringExtra("key_word");
        if (keyword == null) {
            keyword = "";
        }

        setClickListener(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput = findViewById(R.id.search_input);

        // Only a non-empty keyword is put in the box; an empty one still sends the initial request
        // below with empty keywords.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
        }

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on Enter key-down only. Blank text is consumed without a search and keeps
                // the previous keyword.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = searchInput.getInputText().trim();
                    if (!TextUtils.isEmpty(text)) {
                        keyword = text;
                        page = 1;
                        SearchUserActivity.loadUsers(SearchUserActivity.this, text, page);
                    }

                    return true;
                }

                return false;
            }
        });

        BaseRecyclerView userListView = findViewById(R.id.user_list);
        userListView.setupGridLayout(3);
        userAdapter = new SingleTypeAdapter() {

            @Override
            public int getViewType() {
                return R.layout.related_user_small_item;
            }

            @Override
            public void bindItem(@NonNull ItemHolder holder, Object item, int position) {
                UserInfo userInfo = (UserInfo) item;
                holder.setText2(R.id.nick_name, userInfo.nickName);
                ImageView headView = holder.getImageView(R.id.user_head);
                userInfo.showHead(headView);
                ImageLoader.load(holder.getImageView(R.id.custom_head_bg), userInfo.customBgPic);
                // The avatar, background and nickname all open the profile, tagged
                // search_user_result.
                userInfo.clickToProfile("search_user_result", holder.findView(R.id.user_head),
                        holder.findView(R.id.custom_head_bg), holder.findView(R.id.nick_name));
            }
        };
        userListView.setAdapter(userAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment, so the page sent is one past the last; after the first load, page
                // 1 becomes 2.
                loadUsers(SearchUserActivity.this, keyword, ++page);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadUsers(SearchUserActivity.this, keyword, page);
            }
        });

        // The first load is sent directly but with the same arguments loadUsers would use: page 1
        // and the init flag true.
        page = 1;
        new SearchUserRequest(keyword, page).send(new SearchUserCallback(this, true));
    }

    /**
     * Passes init, true only for page 1, to SearchUserCallback along with the activity.
     */
    public static void loadUsers(SearchUserActivity self, String keyword, int page) {
        final boolean init = page == 1;
        new SearchUserRequest(keyword, page).send(new SearchUserCallback(self, init));
    }
}
