package popi.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Part of the replacement API server (stand-in for the app's backend): the shared state in memory, users,
 * tokens, SMS codes, follows and blacklist, and the user JSON as the app's UserInfo/SelfUserInfo read it.
 */
public class Store {

    /** One account. {@code p} holds the profile fields under the JSON names the app reads. */
    public static class User {
        public final String id;
        public String phone = "";
        public String password = "";
        public final JsonObject p = new JsonObject();

        User(String id) {
            this.id = id;
        }

        public String nick() {
            return p.get("nickName").getAsString();
        }

        public int flag(String name) {
            return p.has(name) ? p.get(name).getAsInt() : 0;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** follows and blacklist entries, "fromId>toId" */
    final Set<String> follows = new HashSet<>();
    final Set<String> blacklist = new HashSet<>();
    /** counters the other areas add to a user's relation (questionCount, topicCount, ...) */
    final Map<String, Function<User, Integer>> counters = new LinkedHashMap<>();

    public synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public User createUser(String phone) {
        User u = new User(nextId());
        u.phone = phone;
        JsonObject p = u.p;
        p.addProperty("nickName", "popi" + u.id);
        p.addProperty("customPic", "");
        p.addProperty("customBgPic", "");
        p.addProperty("selfDescription", "");
        p.addProperty("production", "");
        p.addProperty("sharecode", "pp" + u.id);
        p.addProperty("mergeCode", String.format("M%012d", Long.parseLong(u.id)));
        p.addProperty("boxName", "");
        for (String on : new String[]{"privateChat", "visitPermission", "fansPermission", "focusPermission", "homeQuestion",
                "dynamicQuestion", "h5Question", "commentPush", "questionPush", "fabulousPush", "wechatPush", "answerPush",
                "fansPush", "sysSensitiveWords", "h5Verify"}) {
            p.addProperty(on, 1);
        }
        p.addProperty("userSensitiveWords", 2);
        p.addProperty("userSensitiveWordsTxt", "");
        p.addProperty("isBlocked", 0);
        p.addProperty("signOffState", 0);
        p.addProperty("cancelAccountTime", 0);
        p.addProperty("isFirstTimeLogin", 1);
        p.addProperty("bindState", phone.isEmpty() ? 10 : 11);
        users.put(u.id, u);
        return u;
    }

    public User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new ApiServer.ApiError(404, "用户不存在");
        }
        return u;
    }

    public List<User> byPhone(String phone) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Issues a token for the user, as TokenInfo reads it. */
    public JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ApiServer.obj("user_id", u.id, "access_token", token, "token_type", "Bearer", "expires_in", 7 * 24 * 3600);
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    /** Makes an SMS code for the phone and prints it (the stand-in for the SMS gateway). */
    public String sendSms(String phone) {
        String code = randomDigits(4);
        smsCodes.put(phone, code);
        ApiServer.log("SMS to " + phone + ": your code is " + code);
        return code;
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks and uses up the SMS code sent to the phone. */
    public void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new ApiServer.ApiError(402, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    public boolean follows(User from, User to) {
        return follows.contains(from.id + ">" + to.id);
    }

    public boolean blocks(User from, User to) {
        return blacklist.contains(from.id + ">" + to.id);
    }

    /** Either side blocked the other. */
    public boolean blocked(User a, User b) {
        return blocks(a, b) || blocks(b, a);
    }

    public List<User> linked(Set<String> edges, User u, boolean outgoing) {
        List<User> list = new ArrayList<>();
        for (String e : edges) {
            String[] ids = e.split(">");
            if (ids[outgoing ? 0 : 1].equals(u.id)) {
                list.add(users.get(ids[outgoing ? 1 : 0]));
            }
        }
        return list;
    }

    /** The user as UserInfo/SelfUserInfo read it; followStatus and blacklistStatus are seen from the viewer. */
    public JsonObject userJson(User u, User viewer) {
        JsonObject o = u.p.deepCopy();
        o.addProperty("user_id", u.id);
        if (viewer != null && viewer != u) {
            o.addProperty("followStatus", (follows(viewer, u) ? 1 : 0) + (follows(u, viewer) ? 2 : 0));
            int black = (blocks(viewer, u) ? 11 : 0) + (blocks(u, viewer) ? 12 : 0);
            o.addProperty("blacklistStatus", black == 23 ? 13 : black);
        }
        JsonObject relation = ApiServer.obj("focusCount", linked(follows, u, true).size(),
                "fansCount", linked(follows, u, false).size());
        for (Map.Entry<String, Function<User, Integer>> c : counters.entrySet()) {
            relation.addProperty(c.getKey(), c.getValue().apply(u));
        }
        o.add("relation", relation);
        return o;
    }

    public Function<User, com.google.gson.JsonElement> view(User viewer) {
        return u -> userJson(u, viewer);
    }
}
