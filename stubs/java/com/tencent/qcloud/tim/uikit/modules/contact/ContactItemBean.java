// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): one contact of the contact list.
package com.tencent.qcloud.tim.uikit.modules.contact;

public class ContactItemBean {
    private final String id;

    public ContactItemBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
