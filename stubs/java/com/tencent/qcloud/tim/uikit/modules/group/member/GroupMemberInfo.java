// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): a member of a group, by IM account.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
