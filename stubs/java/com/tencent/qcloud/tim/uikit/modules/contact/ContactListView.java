// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the contact list with a check box a row,
// filled from the IM SDK's friend list; checking or unchecking a row tells the select listener.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.List;

public class ContactListView extends LinearLayout {
    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
    }

    private OnSelectChangedListener selectChangedListener;

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    public void loadDataSource(int dataSource) {
        removeAllViews();
        // Any source other than FRIEND_LIST leaves the list empty in this stub, while TUIKit's
        // ContactListView also loads other sources, such as the black list and group list.
        if (dataSource != DataSource.FRIEND_LIST) {
            return;
        }
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> friends) {
                for (TIMFriendResult friend : friends) {
                    addContact(new ContactItemBean(friend.identifier));
                }
            }
        });
    }

    private void addContact(final ContactItemBean contact) {
        CheckBox row = new CheckBox(getContext());
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(contact.getId());
        row.setText(profile == null || TextUtils.isEmpty(profile.getNickName()) ? contact.getId() : profile.getNickName());
        row.setPadding(24, 32, 24, 32);
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (selectChangedListener != null) {
                    selectChangedListener.onSelectChanged(contact, checked);
                }
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
