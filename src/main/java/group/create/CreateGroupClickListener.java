/*
 * Validates the group-creation form and sends the creation request. A creating flag on the
 * activity blocks repeat taps until the callback clears it on error. The member list, group type
 * index and join type are read from the activity. A display name is built from the login user and
 * the member accounts, and the request goes to GroupChatManagerKit together with a
 * CreateGroupCallback.
 */
package group.create;

import android.view.View;

import cn.garbevan.im.R;
import cn.garbevan.im.menu.StartGroupChatActivity;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import app.text.StringHelper;

import common.util.AppUtils;

import im.kit.modules.chat.GroupChatManagerKit;

public class CreateGroupClickListener implements View.OnClickListener {
    public final StartGroupChatActivity activity;
    public CreateGroupClickListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.creating) {
            //可能是重复点击。
            return;
        }

        // For type indexes below 3, a list holding a single entry is rejected. The name loop below
        // skips index 0 and uses the login user in its place.
        if(activity.groupTypeIndex < 3 && activity.memberList.size() == 1) {
            AppUtils.showLongToast((CharSequence) activity.getResources().getString(R.string.tips_empty_group_member));
        } else if(activity.groupTypeIndex > 0 && activity.joinType == -1) {
            AppUtils.showLongToast((CharSequence) activity.getResources().getString(R.string.tips_empty_group_type));
        } else {
            if(activity.groupTypeIndex == 0) {
                // Type index 0 always sends a join type of -1.
                activity.joinType = -1;
            }

            GroupInfo gInfo = new GroupInfo();
            String groupName = TIMManager.getInstance().getLoginUser();
            // Example: login user A with members [x, B, C] gives the name A、B、C.
            for (int i = 1; i < activity.memberList.size(); i++) {
                groupName = StringHelper.newBuilderPair(groupName, "\u3001").append(activity.memberList.get(i).getAccount()).toString();
            }

            // Names longer than 20 characters are cut to 17 characters plus three dots, giving
            // exactly 20.
            if (groupName.length() > 20) {
                groupName = groupName.substring(0, 17) + "...";
            }
            gInfo.setChatName(groupName);
            gInfo.setGroupName(groupName);
            gInfo.setMemberDetails(activity.memberList);
            gInfo.setGroupType(activity.groupTypeList.get(activity.groupTypeIndex));
            gInfo.setJoinType(activity.joinType);

            // The flag is set before the call so that a second tap during the request returns
            // early.
            activity.creating = true;
            GroupChatManagerKit.createGroupChat(gInfo, new CreateGroupCallback(activity, gInfo));//创建群聊
        }
    }
}
