/*
 * Handles the result of a group-creation request. On error it clears the activity's creating flag,
 * so a later tap can retry, and shows a toast with the code and message. On success it opens
 * ChatActivity for the new group, using the returned data as the group id and the requested name
 * as the chat title, then finishes the creating activity.
 */
package group.create;

import android.content.Intent;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.im.menu.StartGroupChatActivity;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import app.common2.AppContext;

import common.util.AppUtils;

import im.kit.callback.IMCallback;

public class CreateGroupCallback implements IMCallback {
    public final StartGroupChatActivity activity;
    public final GroupInfo groupInfo;
    public CreateGroupCallback(StartGroupChatActivity activity, GroupInfo groupInfo) {
        this.activity = activity;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        activity.creating = false;
        AppUtils.showLongToast((CharSequence) ("createGroupChat fail:" + errCode + "=" + errMsg));
    }

    @Override
    public void onSuccess(Object data) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.Group);
        // The string form of the success data is taken as the new group's id.
        chatInfo.setId(data.toString());
        chatInfo.setChatName(groupInfo.getGroupName());
        Intent intent = new Intent(AppContext.get(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);

        // The creating flag stays true on success; the screen is closed instead of being reset.
        activity.finish();
    }
}
