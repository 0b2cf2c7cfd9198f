package im.kit.modules.chat;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import im.kit.callback.IMCallback;

/** Group chats: creates a group with its members on the IM SDK. */
public class GroupChatManagerKit {

    /** Creates the group; the callback gets the new group's id, which the group info then carries. */
    public static void createGroupChat(final GroupInfo groupInfo, final IMCallback callback) {
        List<String> members = new ArrayList<>();
        for (GroupMemberInfo member : groupInfo.getMemberDetails()) {
            members.add(member.getAccount());
        }
        TIMGroupManager.getInstance().createGroup(groupInfo.getGroupType(), groupInfo.getGroupName(), members,
                groupInfo.getJoinType(), new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onError("GroupChatManagerKit", code, desc);
                    }

                    @Override
                    public void onSuccess(String groupId) {
                        groupInfo.setId(groupId);
                        callback.onSuccess(groupId);
                    }
                });
    }
}
