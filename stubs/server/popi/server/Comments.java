package popi.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import popi.server.Store.User;

/**
 * Part of the replacement API server (stand-in for the app's backend): comments as the app's CommentItem reads
 * them, with replies and likes; shared by questions and topics.
 */
public class Comments {
    private final ApiServer server;
    /** comment likes, "commentId>userId" */
    final Set<String> likes = new HashSet<>();

    Comments(ApiServer server) {
        this.server = server;
    }

    /** Adds a comment (a reply when replyId names one in the list) and notifies the owner and the replied user. */
    public JsonObject add(List<JsonObject> list, ApiServer.Call c, String text, String replyId, User owner, String link) {
        User me = c.me();
        JsonObject reply = null;
        for (JsonObject m : list) {
            reply = id(m).equals(replyId) ? m : reply;
        }
        JsonObject m = ApiServer.obj("visit_code", server.store.nextId(), "_user", me.id,
                "_reply", reply == null ? "" : reply.get("_user").getAsString(), "replyCommentId", replyId,
                "txt_content", text, "create_time", ApiServer.now(), "relationAction", c.p("relationAction"));
        list.add(m);
        server.messages.notify(owner, me, 1, "评论了你：" + text, link);
        if (reply != null) {
            server.messages.notify(server.store.user(reply.get("_user").getAsString()), me, 1, "回复了你：" + text, link);
        }
        return m;
    }

    /** POST .../commentFabulous: visitCode (the comment), status 1 like / 0 cancel. */
    public Object like(ApiServer.Call c) {
        String key = c.need("visitCode") + ">" + c.me().id;
        if (c.p("status").equals("1")) {
            likes.add(key);
        } else {
            likes.remove(key);
        }
        return null;
    }

    public int likeCount(JsonObject m) {
        int n = 0;
        for (String k : likes) {
            n += k.startsWith(id(m) + ">") ? 1 : 0;
        }
        return n;
    }

    public JsonObject json(JsonObject m, User viewer) {
        Store store = server.store;
        JsonObject o = m.deepCopy();
        o.add("commentUser", store.userJson(store.users.get(m.get("_user").getAsString()), viewer));
        String reply = m.get("_reply").getAsString();
        o.add("replyUser", reply.isEmpty() ? null : store.userJson(store.users.get(reply), viewer));
        o.addProperty("hasFabulous", viewer != null && likes.contains(id(m) + ">" + viewer.id) ? 1 : 0);
        return o;
    }

    static String id(JsonObject comment) {
        return comment.get("visit_code").getAsString();
    }
}
