package popi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import popi.server.ApiServer.ApiError;
import popi.server.Store.User;

/**
 * Part of the replacement API server (stand-in for the app's backend): login (SMS, password, social), the own
 * profile and its settings, other users' profiles, follows, blacklist, remarks, user search, feedback and account
 * deletion requests.
 */
public class AccountRoutes {
    /** Profile fields POST /user/userinformation (and /user/h5Question) may set. */
    static final Set<String> EDITABLE = new HashSet<>(Arrays.asList("nickName", "selfDescription", "production",
            "questionPush", "fabulousPush", "commentPush", "answerPush", "fansPush", "wechatPush", "visitPermission",
            "fansPermission", "focusPermission", "homeQuestion", "dynamicQuestion", "privateChat", "boxName", "sharecode",
            "h5Verify", "h5Question", "sysSensitiveWords", "userSensitiveWords", "userSensitiveWordsTxt"));
    static final long CANCEL_GRACE_SECONDS = 15 * 24 * 3600;

    private final Store store;
    /** one-time codes from /auth/accountList, code to phone */
    final Map<String, String> verifyCodes = new HashMap<>();
    /** social logins, "platform:uid" to user */
    final Map<String, User> social = new HashMap<>();
    /** remarks, "ownerId>userId" to {user_id, name, time (ms)} */
    public final Map<String, JsonObject> remarks = new HashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** account deletion requests by user id */
    public final Map<String, JsonObject> cancelRequests = new HashMap<>();

    AccountRoutes(ApiServer s) {
        store = s.store;
        s.route("POST", "/unuser/sms", c -> {
            store.sendSms(c.need("phone"));
            return null;
        });
        s.route("POST", "/auth/accountList", this::accountList);
        s.route("POST", "/auth/phonePwd", c -> {
            for (User u : store.byPhone(phoneOf(c.p("verifyCode")))) {
                u.password = c.need("password");
            }
            return null;
        });
        s.route("POST", "/auth/verifyLogin", c -> {
            User u = store.user(c.p("userId"));
            if (!u.phone.equals(phoneOf(c.p("verifyCode")))) {
                throw new ApiError(403, "验证失败");
            }
            verifyCodes.remove(c.p("verifyCode"));
            return store.login(u);
        });
        s.route("POST", "/auth/login", c -> {
            store.checkSms(c.need("phone"), c.p("code"));
            List<User> list = store.byPhone(c.p("phone"));
            return store.login(list.isEmpty() ? store.createUser(c.p("phone")) : list.get(0));
        });
        s.route("POST", "/auth/socialiteLogin", c -> {
            String key = c.need("platform") + ":" + c.p("uid", "openId", "token");
            if (!social.containsKey(key)) {
                social.put(key, store.createUser(""));
            }
            return store.login(social.get(key));
        });
        s.route("POST", "/auth/logout", c -> {
            c.me();
            store.logout(c.token);
            return null;
        });
        s.route("POST", "/auth/refresh", c -> {
            User me = c.me();
            store.logout(c.token);
            return store.login(me);
        });
        s.route("GET", "/auth/me", c -> store.userJson(c.me(), c.me()));
        s.route("POST", "/user/bindPhone", c -> {
            User me = c.me();
            store.checkSms(c.need("phone"), c.p("code"));
            me.phone = c.p("phone");
            me.p.addProperty("bindState", 11);
            return store.login(me);
        });
        s.route("GET", "/user/merge/{code}", c -> {
            User old = byMergeCode(c.p("code"));
            return ApiServer.obj("user_id", old.id, "nickName", old.nick(), "customPic", old.p.get("customPic"));
        });
        s.route("POST", "/user/merge", c -> {
            User me = c.me();
            User old = byMergeCode(c.need("code"));
            if (old == me) {
                throw new ApiError(400, "不能合并自己");
            }
            for (Set<String> edges : Arrays.asList(store.follows, store.blacklist)) {
                for (String e : new ArrayList<>(edges)) {
                    String[] ids = e.split(">");
                    if (ids[0].equals(old.id) || ids[1].equals(old.id)) {
                        edges.remove(e);
                        String from = ids[0].equals(old.id) ? me.id : ids[0], to = ids[1].equals(old.id) ? me.id : ids[1];
                        if (!from.equals(to)) {
                            edges.add(from + ">" + to);
                        }
                    }
                }
            }
            store.users.remove(old.id);
            store.tokens.values().removeIf(u -> u == old);
            me.p.addProperty("bindState", 12);
            return store.login(me);
        });
        s.route("GET", "/user/user/{userId}", c -> {
            User u = store.user(c.p("userId"));
            if (u.flag("isBlocked") == 1) {
                throw new ApiError(123, "该用户已被封禁");
            }
            return store.userJson(u, c.viewer());
        });
        s.route("GET", "/user/userBySharecode", c -> {
            for (User u : store.users.values()) {
                if (u.p.get("sharecode").getAsString().equalsIgnoreCase(c.need("sharecode"))) {
                    return store.userJson(u, c.viewer());
                }
            }
            throw new ApiError(404, "用户不存在");
        });
        ApiServer.Handler edit = c -> {
            User me = c.me();
            String code = c.p("sharecode");
            if (c.has("sharecode")) {
                for (User u : store.users.values()) {
                    if (code.isEmpty() || u != me && u.p.get("sharecode").getAsString().equalsIgnoreCase(code)) {
                        throw new ApiError(409, "该号码已被占用");
                    }
                }
            }
            for (String k : c.params.keySet()) {
                if (EDITABLE.contains(k) && me.p.get(k).getAsJsonPrimitive().isNumber()) {
                    me.p.addProperty(k, c.i(k, me.flag(k)));
                } else if (EDITABLE.contains(k)) {
                    me.p.addProperty(k, c.p(k));
                }
            }
            return store.userJson(me, me);
        };
        s.route("POST", "/user/userinformation", edit);
        s.route("POST", "/user/h5Question", edit);
        s.route("POST", "/user/sharecode", edit);
        s.route("POST", "/user/imgupload", c -> setField(c, "customPic"));
        s.route("POST", "/user/imgbgupload", c -> setField(c, "customBgPic"));

        s.route("POST", "/user/userFollow", c -> {
            User me = c.me(), u = other(c);
            if (store.blocked(me, u)) {
                throw new ApiError(403, "对方在黑名单中，无法关注");
            }
            if (store.follows.add(me.id + ">" + u.id)) {
                s.messages.notify(u, me, 6, "关注了你", "popi://profile?id=" + me.id);
            }
            return null;
        });
        s.route("POST", "/user/userFollowDel", c -> unlink(store.follows, c.me(), other(c), false));
        s.route("POST", "/user/fansDel", c -> unlink(store.follows, other(c), c.me(), false));
        s.route("POST", "/user/focusEachOtherDel", c -> unlink(store.follows, c.me(), other(c), true));
        s.route("POST", "/user/userBlacklist", c -> {
            User me = c.me(), u = other(c);
            unlink(store.follows, me, u, true);
            store.blacklist.add(me.id + ">" + u.id);
            return null;
        });
        s.route("POST", "/user/userBlacklistDel", c -> unlink(store.blacklist, c.me(), other(c), false));
        s.route("GET", "/user/userBlacklist", c -> userPage(c, store.linked(store.blacklist, c.me(), true)));
        s.route("GET", "/user/focusList/{userId}", c -> userPage(c, store.linked(store.follows, store.user(c.p("userId")), true)));
        s.route("GET", "/user/fansList/{userId}", c -> {
            User u = store.user(c.p("userId"));
            if (u == c.viewer()) {
                s.messages.read(u, 6);
            }
            return userPage(c, store.linked(store.follows, u, false));
        });
        s.route("GET", "/user/getFocusEachOther", c -> {
            User me = c.me();
            List<User> list = store.linked(store.follows, me, true);
            list.removeIf(u -> !store.follows(u, me));
            return userPage(c, list);
        });
        ApiServer.Handler search = c -> {
            String key = c.p("keyword", "keywords");
            List<User> list = new ArrayList<>();
            for (User u : store.users.values()) {
                if (!key.isEmpty() && (u.nick().contains(key) || u.id.equals(key) || u.p.get("sharecode").getAsString().equals(key))) {
                    list.add(u);
                }
            }
            return userPage(c, list);
        };
        s.route("POST", "/user/searchUser", search);
        s.route("POST", "/user/searchUserDetail", search);
        s.route("GET", "/user/recommendUsers", c -> ApiServer.obj("userList",
                ApiServer.page(c, recommended(c.viewer()), 21, store.view(c.viewer())).get("data")));

        // the older find-friends contact page: the users registered with the posted phone numbers (comma separated)
        s.route("POST", "/user/showUsers", c -> {
            User me = c.me();
            List<String> phones = Arrays.asList(c.p("phone").split(","));
            JsonArray list = new JsonArray();
            for (User u : store.users.values()) {
                if (u != me && !u.phone.isEmpty() && phones.contains(u.phone) && !store.blocked(me, u)) {
                    list.add(store.view(me).apply(u));
                }
            }
            return ApiServer.obj("userList", list);
        });

        s.route("GET", "/user/remarkList", c -> {
            User me = c.me();
            long since = c.l("lastUpdateTime", 0);
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonObject> e : remarks.entrySet()) {
                if (e.getKey().startsWith(me.id + ">") && e.getValue().get("time").getAsLong() > since) {
                    data.add(e.getValue());
                }
            }
            return ApiServer.obj("data", data);
        });
        s.route("POST", "/user/remark", c -> {
            User me = c.me(), u = other(c);
            remarks.put(me.id + ">" + u.id, ApiServer.obj("user_id", u.id, "name", c.p("name"), "time", System.currentTimeMillis()));
            return null;
        });
        s.route("POST", "/user/userComments", c -> {
            feedback.add(ApiServer.obj("user_id", c.me().id, "content", c.need("content"), "time", ApiServer.now()));
            return null;
        });
        s.route("GET", "/user/cancelAccount", c -> {
            JsonObject r = cancelRequests.get(c.me().id);
            return r != null ? r : ApiServer.obj("status", 0, "phone", c.me().phone);
        });
        s.route("POST", "/user/cancelAccount", c -> {
            User me = c.me();
            store.checkSms(me.phone, c.p("code"));
            cancelRequests.put(me.id, ApiServer.obj("id", store.nextId(), "phone", me.phone, "reason", c.p("reason"),
                    "create_time", ApiServer.now(), "handle_time", 0, "status", 1));
            me.p.addProperty("cancelAccountTime", ApiServer.now() + CANCEL_GRACE_SECONDS);
            return null;
        });
        s.route("POST", "/user/delCancelAccount", c -> {
            User me = c.me();
            JsonObject r = cancelRequests.get(me.id);
            if (r != null) {
                r.addProperty("status", 0);
            }
            me.p.addProperty("cancelAccountTime", 0);
            return null;
        });
    }

    /** POST /auth/accountList: checks the SMS code (a new phone gets a user) or the password, issues a verifyCode. */
    private Object accountList(ApiServer.Call c) {
        String phone = c.need("phone");
        List<User> list = store.byPhone(phone);
        if (!c.p("code").isEmpty()) {
            store.checkSms(phone, c.p("code"));
            if (list.isEmpty()) {
                list.add(store.createUser(phone));
            }
        } else {
            if (list.isEmpty()) {
                throw new ApiError(404, "账号不存在");
            }
            if (c.p("password").isEmpty() || !list.get(0).password.equals(c.p("password"))) {
                throw new ApiError(401, "密码错误");
            }
        }
        String verifyCode = store.randomDigits(8);
        verifyCodes.put(verifyCode, phone);
        JsonArray users = new JsonArray();
        for (User u : list) {
            users.add(ApiServer.obj("user_id", u.id, "nickName", u.nick(), "customPic", u.p.get("customPic")));
        }
        return ApiServer.obj("hasPwd", list.get(0).password.isEmpty() ? 0 : 1, "verifyCode", verifyCode, "userList", users);
    }

    private String phoneOf(String verifyCode) {
        String phone = verifyCodes.get(verifyCode);
        if (phone == null) {
            throw new ApiError(403, "验证已过期，请重新获取验证码");
        }
        return phone;
    }

    private User byMergeCode(String code) {
        for (User u : store.users.values()) {
            if (u.p.get("mergeCode").getAsString().equals(code)) {
                return u;
            }
        }
        throw new ApiError(404, "合并码无效");
    }

    private Object setField(ApiServer.Call c, String field) {
        c.me().p.addProperty(field, c.need("file"));
        return null;
    }

    private User other(ApiServer.Call c) {
        return store.user(c.p("user_id", "userId"));
    }

    private Object unlink(Set<String> edges, User from, User to, boolean both) {
        edges.remove(from.id + ">" + to.id);
        if (both) {
            edges.remove(to.id + ">" + from.id);
        }
        return null;
    }

    private JsonObject userPage(ApiServer.Call c, List<User> list) {
        return ApiServer.page(c, list, 20, store.view(c.viewer()));
    }

    /** Users to follow: the others whom the viewer neither follows nor blocked, newest first. */
    public List<User> recommended(User me) {
        List<User> list = new ArrayList<>(store.users.values());
        list.removeIf(u -> me != null && (u == me || store.follows(me, u) || store.blocked(me, u)));
        java.util.Collections.reverse(list);
        return list;
    }
}
