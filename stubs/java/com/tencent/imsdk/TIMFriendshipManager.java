// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): profiles and friends; the
// profile (nick, avatar) is stored by the IM service and shown to peers.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        Object nick = profile.get("Tag_Profile_IM_Nick"), avatar = profile.get("Tag_Profile_IM_Image");
        if (nick != null) {
            m.profiles.put(m.getLoginUser(), new TIMUserProfile(m.getLoginUser(), nick.toString(), avatar == null ? "" : avatar.toString()));
        }
        m.request("POST", "/im/profile", cb, "nick", nick == null ? "" : nick.toString(),
                "avatar", avatar == null ? "" : avatar.toString());
    }

    /** A friend's remark fields, kept on this phone (the app keeps no IM friend list). */
    public void modifyFriend(String identifier, HashMap<String, Object> profile, TIMCallBack cb) {
        Object nick = profile.get("Tag_Profile_IM_Nick"), avatar = profile.get("Tag_Profile_IM_Image");
        if (nick != null) {
            TIMManager.getInstance().profiles.put(identifier, new TIMUserProfile(identifier, nick.toString(), avatar == null ? "" : avatar.toString()));
        }
        cb.onSuccess();
    }

    /** The profile this phone knows for the user (the sides of synced and sent messages), null if none. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return TIMManager.getInstance().profiles.get(identifier);
    }

    /** The IM friend list: the peers of the user's one-to-one conversations. */
    public void getFriendList(TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getType() != TIMConversationType.C2C) {
                continue;
            }
            TIMFriendResult r = new TIMFriendResult();
            r.identifier = c.getPeer();
            list.add(r);
        }
        cb.onSuccess(list);
    }
}
