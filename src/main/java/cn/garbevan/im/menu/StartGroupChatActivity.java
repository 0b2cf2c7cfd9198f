package cn.garbevan.im.menu;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.garbevan.smartask.R;
import group.create.ConfirmClickListener;
import group.create.ContactSelectListener;
import group.create.CreateGroupClickListener;
import group.create.FinishClickListener;
import group.create.GroupTypeSelectListener;

/** Starts a group chat: pick friends, the group type and how others may join, then create the group and open its chat. */
public class StartGroupChatActivity extends BaseActivity {
    /** the members, the user first */
    public List<GroupMemberInfo> memberList = new ArrayList<>();
    public boolean creating;
    public int groupTypeIndex;
    /** TIM join type, the index into joinTypeList; -1 none chosen */
    public int joinType = -1;
    /** TIM group types; a discussion group (0) has no join type, a live group (3) needs no members */
    public List<String> groupTypeList = Arrays.asList("Private", "Public", "ChatRoom", "AVChatRoom");
    public List<String> joinTypeList;
    public LineControllerView groupTypeView;
    public LineControllerView joinTypeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_group_chat);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new FinishClickListener(this));
        titleBar.setOnRightTextViewClickListener(new CreateGroupClickListener(this));

        GroupMemberInfo self = new GroupMemberInfo();
        self.setAccount(TIMManager.getInstance().getLoginUser());
        memberList.add(self);

        final List<String> groupTypeNames = Arrays.asList(getResources().getStringArray(R.array.group_type_names));
        joinTypeList = Arrays.asList(getResources().getStringArray(R.array.group_join_types));
        groupTypeView = findViewById(R.id.group_type_view);
        groupTypeView.setContent(groupTypeNames.get(groupTypeIndex));
        groupTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(getString(R.string.group_type_title), groupTypeNames, groupTypeIndex, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object result) {
                        groupTypeIndex = (Integer) result;
                        groupTypeView.setContent(groupTypeNames.get(groupTypeIndex));
                        joinTypeView.setVisibility(groupTypeIndex > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        joinTypeView = findViewById(R.id.join_type_view);
        joinTypeView.setOnClickListener(new ConfirmClickListener(this));

        ContactListView contactListView = findViewById(R.id.group_create_member_list);
        contactListView.setOnSelectChangeListener(new ContactSelectListener(this));
        contactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
    }

    /** Picks how others may join the group. */
    public static void onConfirmClick(StartGroupChatActivity activity) {
        activity.select(activity.getString(R.string.group_join_type_title), activity.joinTypeList, activity.joinType,
                new GroupTypeSelectListener(activity));
    }

    private void select(String title, List<String> items, int selected, SelectionActivity.OnResultReturnListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString(TUIKitConstants.Selection.TITLE, title);
        bundle.putStringArrayList(TUIKitConstants.Selection.LIST, new ArrayList<>(items));
        bundle.putInt(TUIKitConstants.Selection.DEFAULT_SELECT_ITEM_INDEX, selected);
        SelectionActivity.startListSelection(this, bundle, listener);
    }
}
