/*
 * Keeps the activity's member list in step with contact selection. Selecting a contact appends a
 * member whose account is that contact's id, and deselecting removes every member with that id.
 */
package group.create;

import cn.garbevan.im.menu.StartGroupChatActivity;

import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

public class ContactSelectListener implements ContactListView.OnSelectChangedListener {
    public final StartGroupChatActivity activity;
    public ContactSelectListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(ContactItemBean contact, boolean selected) {
        if (selected) {
            GroupMemberInfo memberInfo = new GroupMemberInfo();
            memberInfo.setAccount(contact.getId());
            // No duplicate check is made, so selecting the same id twice adds two entries; the
            // removal loop clears all of them.
            activity.memberList.add(memberInfo);
        } else {
            // The loop runs backwards so that removing an entry does not shift the indexes still
            // to be visited.
            for (int i = activity.memberList.size() - 1; i >= 0; i--) {
                if (activity.memberList.get(i).getAccount().equals(contact.getId())) {
                    activity.memberList.remove(i);
                }
            }
        }
    }
}
