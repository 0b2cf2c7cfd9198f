/*
 * Receives the join-type choice from the selection screen. The returned value must be an Integer
 * index into joinTypeList; it sets both the label shown and the activity's joinType.
 */
package group.create;

import cn.garbevan.im.menu.StartGroupChatActivity;

import com.tencent.qcloud.tim.uikit.component.SelectionActivity;

public class GroupTypeSelectListener implements SelectionActivity.OnResultReturnListener {
    public final StartGroupChatActivity activity;
    public GroupTypeSelectListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReturn(Object txt) {
        activity.joinTypeView.setContent(activity.joinTypeList.get((Integer) txt));
        activity.joinType = (Integer) txt;
    }
}
