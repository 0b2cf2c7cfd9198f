// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): group creation; the IM service
// (the replacement server's /im routes) stores the group with its members, and messages sent to it reach them all.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group of the logged-in user and the given members; the callback gets the new group's id. */
    public void createGroup(String type, String name, List<String> members, int joinType, final TIMValueCallBack<String> cb) {
        final TIMManager manager = TIMManager.getInstance();
        final String[] params = {"type", type, "name", name, "members", TextUtils.join(",", members), "joinType", String.valueOf(joinType)};
        manager.background(new Runnable() {
            @Override
            public void run() {
                try {
                    final String id = ImService.call(manager.sig, "POST", "/im/group/create", params)
                            .getAsJsonObject().get("groupId").getAsString();
                    manager.main(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(id);
                        }
                    });
                } catch (final ImService.ImException e) {
                    manager.main(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(e.code, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
