// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): group creation; the IM service
// (the replacement server's /im routes) stores the group with its members, and messages sent to it reach them all.
package com.tencent.imsdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group of the logged-in user and the given members; the callback gets the new group's id. */
    public void createGroup(String type, String name, List<String> members, int joinType, final TIMValueCallBack<String> cb) {
        final String[] params = {"type", type, "name", name, "members", TextUtils.join(",", members), "joinType", String.valueOf(joinType)};
        TIMManager.getInstance().call("POST", "/im/group/create", new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(JsonElement content) {
                cb.onSuccess(content.getAsJsonObject().get("groupId").getAsString());
            }
        }, params);
    }
}
