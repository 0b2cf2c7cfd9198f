/*
 * Shows a list of users with a search box as the list header; tapping an avatar opens that user's
 * profile. onCreate wires the title bar's back button, builds a single-layout adapter, and moves
 * the search view from the activity layout into the adapter header. It then fills the list through
 * requestData.
 */
package cn.garbevan.smartask.homepage.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.SimpleUserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.ViewUtil;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表页面
 * */
public class FriendListActivity extends BaseActivity {

    public static void start(Context context) {
        MethodCompat.startActivity(context, FriendListActivity.class);
    }

    private SingleTypeAdapter<SimpleUserInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_list_layout);

        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        BaseRecyclerView listView = findViewById(R.id.list_view);
        listView.setAdapter(mAdapter = new SingleTypeAdapter<SimpleUserInfo>() {
            @Override
            protected int getItemLayout() {
                return R.layout.friend_list_item;
            }

            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, SimpleUserInfo data, int position) {
                // Each row shows the user's nickname and avatar, both taken from SimpleUserInfo.
                holder.setText(R.id.user_name, data.nickName);

                data.showHead(holder.findImageView(R.id.user_head));

                // Only the avatar is clickable; it opens ProfileActivity for this row's user and
                // passes the string "friend_list".
                holder.setClickListener(R.id.user_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileActivity.start(view.getContext(), data, "friend_list");
                    }
                });
            }
        });

        View searchView = findViewById(R.id.search_et);
        // The search view comes from the activity layout and is detached first, because a view can
        // belong to only one parent at a time before it is added as the header.
        ViewUtil.removeFromParent(searchView);
        mAdapter.addHeaderView(searchView);

        // Runs after the adapter and header exist, since it binds its result through mAdapter.
        requestData();
    }

    private void requestData() {
        //TODO 获取数据
        List<SimpleUserInfo> userList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            SimpleUserInfo userInfo = new SimpleUserInfo();
            userInfo.userId = String.valueOf(i);
            userInfo.nickName = "昵称" + i;
            userList.add(userInfo);
        }
        // The whole list is handed to the adapter in one call.
        mAdapter.bindData(userList);
    }

}
