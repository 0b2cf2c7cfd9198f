// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): a conversation with one peer;
// its messages are the ones the manager synced from the IM service.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** This conversation's messages on the phone, oldest first. */
    List<TIMMessage> messages() {
        List<TIMMessage> list = new ArrayList<>();
        for (TIMMessage m : TIMManager.getInstance().messages) {
            if (peer.equals(m.peer)) {
                list.add(m);
            }
        }
        return list;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages()) {
            n += !m.isSelf() && !m.read && m.status != TIMMessageStatus.HasRevoked ? 1 : 0;
        }
        return n;
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> list = messages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> list = messages();
        int end = lastMsg == null ? list.size() : Math.max(0, list.indexOf(lastMsg));
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(list.get(i));
        }
        cb.onSuccess(page);
    }

    /** Sends a text or custom message to the peer (a user or a group) through the IM service. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager manager = TIMManager.getInstance();
        msg.sender = manager.getLoginUser();
        msg.peer = peer;
        msg.type = type;
        msg.status = TIMMessageStatus.Sending;
        String kind = "text", text = "", data = "";
        for (TIMElem e : msg.elems) {
            if (e instanceof TIMTextElem) {
                text += ((TIMTextElem) e).getText();
            } else if (e instanceof TIMCustomElem) {
                kind = "custom";
                text = ((TIMCustomElem) e).getDesc();
                data = new String(((TIMCustomElem) e).getData(), StandardCharsets.UTF_8);
            }
        }
        final String[] params = {"to", peer, "kind", kind, "text", text, "data", data};
        final String sig = manager.sig;
        manager.call("POST", "/im/send", new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
                msg.status = TIMMessageStatus.SendFail;
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(JsonElement content) {
                JsonObject o = content.getAsJsonObject();
                msg.id = o.get("id").getAsString();
                msg.seq = o.get("seq").getAsLong();
                msg.time = o.get("time").getAsLong();
                msg.status = TIMMessageStatus.SendSucc;
                if (sig != null && sig.equals(manager.sig)) { // not once the sender has logged out
                    if (!manager.known.add(msg.id)) {
                        // a sync already brought it: keep this copy
                        for (TIMMessage m : new ArrayList<>(manager.messages)) {
                            if (m.id.equals(msg.id)) {
                                manager.messages.remove(m);
                            }
                        }
                    }
                    manager.messages.add(msg);
                    manager.learnProfiles(o);
                }
                cb.onSuccess(msg);
            }
        }, params);
    }

    /** Marks the peer's messages read, here and on the service. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        for (TIMMessage m : messages()) {
            if (!m.isSelf()) {
                m.read = true;
            }
        }
        TIMManager.getInstance().request("POST", "/im/read", cb, "peer", peer);
    }

    /** Revokes one of the user's own messages for both sides. */
    public void revokeMessage(final TIMMessage msg, final TIMCallBack cb) {
        TIMManager.getInstance().request("POST", "/im/revoke", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                msg.status = TIMMessageStatus.HasRevoked;
                cb.onSuccess();
            }
        }, "msgId", msg.id);
    }
}
