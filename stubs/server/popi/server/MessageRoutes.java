package popi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import popi.server.ApiServer.ApiError;
import popi.server.Store.User;

/**
 * Part of the replacement API server (stand-in for the app's backend): the message center (notifications that the
 * other areas raise), the private-chat permission, and the chat store the IM stand-in sends through and syncs from
 * (one-to-one and group chats).
 */
public class MessageRoutes {
    /** count keys of /message/count by message type (1 comment, 2 like, 3 repost, 4 question, 5 answer, 6 follow, 10 @, 11 invite) */
    static final Map<Integer, String> COUNT_KEYS = new LinkedHashMap<>();

    static {
        String[] keys = {"1", "commentCount", "2", "fabulousCount", "3", "forwardCount", "4", "questionCount", "5", "answerCount",
                "6", "followCount", "10", "atCount", "11", "inviteCount"};
        for (int i = 0; i < keys.length; i += 2) {
            COUNT_KEYS.put(Integer.parseInt(keys[i]), keys[i + 1]);
        }
    }

    private final Store store;
    /** notifications, newest last; "_to"/"_from" name the users */
    public final List<JsonObject> messages = new ArrayList<>();
    /** chat messages in send order; seq is the index + 1 */
    public final List<JsonObject> chats = new ArrayList<>();
    /** nick/avatar the IM stand-in set per user id */
    final Map<String, JsonObject> imProfiles = new LinkedHashMap<>();
    /** IM groups by id: {groupId, name, type, joinType, owner, members:[user ids]} */
    public final Map<String, JsonObject> groups = new LinkedHashMap<>();

    MessageRoutes(ApiServer s) {
        store = s.store;
        s.route("GET", "/message/count", c -> {
            User me = c.me();
            JsonObject o = new JsonObject();
            int total = 0;
            for (Map.Entry<Integer, String> e : COUNT_KEYS.entrySet()) {
                int n = 0;
                for (JsonObject m : mine(me)) {
                    n += m.get("status").getAsInt() == 1 && m.get("type").getAsInt() == e.getKey() ? 1 : 0;
                }
                o.addProperty(e.getValue(), n);
                total += n;
            }
            o.addProperty("count", total);
            return o;
        });
        s.route("GET", "/message/message", c -> {
            List<JsonObject> list = mine(c.me());
            list.removeIf(m -> c.i("type", 0) != 0 && m.get("type").getAsInt() != c.i("type", 0));
            java.util.Collections.reverse(list);
            return ApiServer.page(c, list, 20, m -> {
                JsonObject o = m.deepCopy();
                o.add("userObj", store.userJson(store.users.get(m.get("_from").getAsString()), c.me()));
                return o;
            });
        });
        s.route("POST", "/message/read", c -> {
            for (JsonObject m : mine(c.me())) {
                if (m.get("msgId").getAsString().equals(c.need("messageCode"))) {
                    m.addProperty("status", 2);
                }
            }
            return null;
        });
        s.route("POST", "/message/readAllMessage", c -> read(c.me(), 0));

        s.route("POST", "/user/canPrivateChat", c -> {
            User me = c.me(), peer = store.user(c.need("user_id"));
            if (store.blocks(me, peer)) {
                throw new ApiError(403, "你已将对方拉黑");
            } else if (store.blocks(peer, me)) {
                throw new ApiError(403, "对方已将你拉黑");
            }
            int setting = peer.flag("privateChat");
            boolean ok = setting <= 1 || setting == 2 && store.follows(me, peer) || setting != 9 && c.p("hasConv").equals("1");
            return ApiServer.obj("privateChat", ok ? Math.max(1, setting) : 0, "msgType", ok ? "all" : "");
        });
        // the IM stand-in's user sig: the caller's token and where the IM service (these /im routes) is
        s.route("GET", "/user/imSign", c -> ApiServer.obj("sig", c.me().id.isEmpty() ? "" : c.token + "@" + s.url()));

        s.route("POST", "/im/group/create", c -> {
            User me = c.me();
            JsonArray members = new JsonArray();
            members.add(me.id);
            for (String id : c.p("members").split(",")) {
                if (!id.isEmpty() && !members.contains(new JsonPrimitive(id))) {
                    members.add(store.user(id).id);
                }
            }
            String id = "@TGS#" + store.nextId();
            JsonObject group = ApiServer.obj("groupId", id, "name", c.need("name"), "type", c.p("type"),
                    "joinType", c.i("joinType", -1), "owner", me.id, "members", members);
            groups.put(id, group);
            return group;
        });
        s.route("POST", "/im/send", c -> {
            User me = c.me();
            JsonObject group = groups.get(c.need("to"));
            String to;
            if (group != null) {
                if (!isMember(group, me)) {
                    throw new ApiError(403, "你不在该群中");
                }
                to = c.p("to");
            } else {
                User peer = store.user(c.need("to"));
                if (store.blocked(me, peer)) {
                    throw new ApiError(403, "消息已发出，但被对方拒收了");
                }
                to = peer.id;
            }
            JsonObject m = ApiServer.obj("id", store.nextId(), "seq", chats.size() + 1, "from", me.id, "to", to,
                    "kind", c.p("kind").isEmpty() ? "text" : c.p("kind"), "text", c.p("text"), "data", c.p("data"),
                    "time", ApiServer.now(), "read", false, "revoked", false);
            if (group != null) {
                m.addProperty("group", true);
            }
            chats.add(m);
            return seen(m, me);
        });
        s.route("GET", "/im/sync", c -> {
            User me = c.me();
            JsonArray list = new JsonArray();
            for (JsonObject m : chats.subList((int) Math.min(chats.size(), Math.max(0, c.l("since", 0))), chats.size())) {
                if (involves(m, me)) {
                    list.add(seen(m, me));
                }
            }
            return list;
        });
        s.route("GET", "/im/conversations", c -> {
            User me = c.me();
            Map<String, JsonObject> convs = new LinkedHashMap<>();
            for (JsonObject m : chats) {
                if (!involves(m, me) || m.has("deletedBy" + me.id)) {
                    continue;
                }
                String peer = peerOf(m, me);
                JsonObject conv = convs.remove(peer);
                int unread = (conv == null ? 0 : conv.get("unread").getAsInt()) + (isUnreadFor(m, me) ? 1 : 0);
                JsonObject profile = m.has("group") ? ApiServer.obj("nick", groups.get(peer).get("name"), "avatar", "")
                        : profile(store.users.get(peer));
                convs.put(peer, ApiServer.obj("peer", peer, "nick", profile.get("nick"), "avatar", profile.get("avatar"),
                        "unread", unread, "last", m));
            }
            JsonArray list = new JsonArray();
            new ArrayList<>(convs.values()).forEach(v -> list.add(v));
            return list;
        });
        s.route("POST", "/im/read", c -> {
            for (JsonObject m : chats) {
                if (isUnreadFor(m, c.me()) && peerOf(m, c.me()).equals(c.need("peer"))) {
                    m.addProperty(m.has("group") ? "readBy" + c.me().id : "read", true);
                }
            }
            return null;
        });
        s.route("POST", "/im/revoke", c -> {
            for (JsonObject m : chats) {
                if (m.get("id").getAsString().equals(c.need("msgId")) && m.get("from").getAsString().equals(c.me().id)) {
                    m.addProperty("revoked", true);
                    return m;
                }
            }
            throw new ApiError(404, "消息不存在");
        });
        s.route("POST", "/im/delete", c -> {
            for (JsonObject m : chats) {
                if (involves(m, c.me()) && peerOf(m, c.me()).equals(c.need("peer"))) {
                    m.addProperty("deletedBy" + c.me().id, true);
                }
            }
            return null;
        });
        s.route("POST", "/im/profile", c -> {
            imProfiles.put(c.me().id, ApiServer.obj("nick", c.p("nick"), "avatar", c.p("avatar")));
            return null;
        });
    }

    /** A chat message as a member sees it: read is per member in a group; the group's name, the sides' profiles. */
    private JsonObject seen(JsonObject m, User me) {
        JsonObject seen = m.deepCopy();
        if (m.has("group")) {
            seen.addProperty("read", !isUnreadFor(m, me));
            seen.add("groupName", groups.get(m.get("to").getAsString()).get("name"));
        } else {
            seen.add("toProfile", profile(store.users.get(m.get("to").getAsString())));
        }
        seen.add("fromProfile", profile(store.users.get(m.get("from").getAsString())));
        return seen;
    }

    /** Raises a notification for {@code to} from {@code from} (none for one's own actions). */
    public void notify(User to, User from, int type, String title, String messageUrl) {
        notify(to, from, type, title, messageUrl, 0, "", "");
    }

    public void notify(User to, User from, int type, String title, String messageUrl, int mediaType, String mediaDetail, String mediaUrl) {
        if (to == from) {
            return;
        }
        messages.add(ApiServer.obj("msgId", store.nextId(), "title", title, "type", type, "mediaType", mediaType,
                "mediaDetail", mediaDetail, "mediaUrl", mediaUrl, "messageUrl", messageUrl, "created_time", ApiServer.now(),
                "status", 1, "_to", to.id, "_from", from.id));
    }

    /** Marks {@code me}'s notices of this type (0: all) read; opening the fans or likes list reads its notices. */
    public Object read(User me, int type) {
        for (JsonObject m : mine(me)) {
            if (type == 0 || m.get("type").getAsInt() == type) {
                m.addProperty("status", 2);
            }
        }
        return null;
    }

    private List<JsonObject> mine(User me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("_to").getAsString().equals(me.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** A group's message involves its members. */
    private boolean involves(JsonObject m, User u) {
        if (m.has("group")) {
            return isMember(groups.get(m.get("to").getAsString()), u);
        }
        return m.get("from").getAsString().equals(u.id) || m.get("to").getAsString().equals(u.id);
    }

    private static boolean isMember(JsonObject group, User u) {
        return group.getAsJsonArray("members").contains(new JsonPrimitive(u.id));
    }

    /** The other side of a chat: the user, or the group. */
    private static String peerOf(JsonObject m, User me) {
        return m.get(m.has("group") || m.get("from").getAsString().equals(me.id) ? "to" : "from").getAsString();
    }

    private static boolean isUnreadFor(JsonObject m, User u) {
        if (m.get("revoked").getAsBoolean()) {
            return false;
        }
        if (m.has("group")) {
            return !m.get("from").getAsString().equals(u.id) && !m.has("readBy" + u.id);
        }
        return m.get("to").getAsString().equals(u.id) && !m.get("read").getAsBoolean();
    }

    /** The IM profile: what /im/profile set, else the user's own nick and avatar. */
    private JsonObject profile(User u) {
        JsonObject p = imProfiles.get(u.id);
        return p != null ? p : ApiServer.obj("nick", u.nick(), "avatar", u.p.get("customPic"));
    }
}
