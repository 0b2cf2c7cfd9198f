// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): one message.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String id = "";
    String sender;
    String peer = "";
    TIMConversationType type = TIMConversationType.C2C;
    long seq;
    long time = System.currentTimeMillis() / 1000;
    boolean read;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
        sender = TIMManager.getInstance().getLoginUser();
    }

    /** A message as the service stores it. */
    static TIMMessage fromJson(JsonObject o, String me) {
        TIMMessage m = new TIMMessage();
        m.id = o.get("id").getAsString();
        m.sender = o.get("from").getAsString();
        if (o.has("group")) { // a group's message: the group is the peer
            m.type = TIMConversationType.Group;
            m.peer = o.get("to").getAsString();
        } else {
            m.peer = m.sender.equals(me) ? o.get("to").getAsString() : m.sender;
        }
        m.seq = o.get("seq").getAsLong();
        m.time = o.get("time").getAsLong();
        m.read = o.get("read").getAsBoolean();
        m.status = o.get("revoked").getAsBoolean() ? TIMMessageStatus.HasRevoked : TIMMessageStatus.SendSucc;
        if ("custom".equals(o.get("kind").getAsString())) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(o.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
            elem.setDesc(o.get("text").getAsString());
            m.addElement(elem);
        } else {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(o.get("text").getAsString());
            m.addElement(elem);
        }
        return m;
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    /** The sender's IM nickname, "" when none is known. */
    public String getSenderNickname() {
        TIMUserProfile profile = TIMManager.getInstance().profiles.get(sender);
        return profile == null ? "" : profile.getNickName();
    }

    public String getMsgId() {
        return id;
    }

    public long getMsgUniqueId() {
        return seq;
    }

    public long seq() {
        return seq;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public boolean isPeerReaded() {
        return read;
    }

    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return TIMManager.getInstance().getConversation(type, peer);
    }

    /** Deletes the message on this phone. */
    public boolean remove() {
        TIMManager.getInstance().deleted.add(id);
        status = TIMMessageStatus.HasDeleted;
        return TIMManager.getInstance().messages.remove(this);
    }
}
