package popi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import popi.server.ApiServer.ApiError;
import popi.server.ApiServer.Call;
import popi.server.Store.User;

/**
 * Part of the replacement API server (stand-in for the app's backend): topics (posts) and reposts, the feeds,
 * likes, comments, tags and cities, collections, search, reports.
 */
public class TopicRoutes {

    /** One topic (type 1) or repost (type 2). */
    public static class Topic {
        public final String id;
        public final User user;
        public final int type;
        public final long created = ApiServer.now();
        public final Topic repost;
        public String text = "";
        public String relationAction = "";
        public String mp3 = "";
        public int mp3Length;
        public final JsonArray imgList = new JsonArray();
        public final JsonArray tagList = new JsonArray();
        public JsonObject city;
        public int permission = 1;
        public int actionMode = 3;
        public int userTop;
        public boolean deleted;
        public int reposts;
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> collectors = new LinkedHashSet<>();
        public final List<JsonObject> comments = new ArrayList<>();

        Topic(String id, User user, int type, Topic repost) {
            this.id = id;
            this.user = user;
            this.type = type;
            this.repost = repost;
        }
    }

    private final ApiServer server;
    private final Store store;
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    /** tags and cities by name, as {id, name} */
    public final Map<String, JsonObject> tags = new LinkedHashMap<>();
    final Comments comments;
    /** /dynamic/action counts, "vc:action" */
    public final Map<String, Integer> actions = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** search words and how often they were searched (the hot list) */
    final Map<String, Integer> searches = new HashMap<>();

    TopicRoutes(ApiServer s) {
        server = s;
        store = s.store;
        comments = new Comments(s);
        store.counters.put("topicCount", u -> list(u, t -> t.user == u).size());
        store.counters.put("fabulousCount", u -> {
            int n = 0;
            for (Topic t : list(u, t -> t.user == u)) {
                n += t.likes.size();
            }
            return n;
        });
        store.counters.put("collectionCount", u -> list(u, t -> t.collectors.contains(u.id)).size()
                + (int) s.questions.questions.values().stream().filter(q -> !q.deleted && q.collectors.contains(u.id)).count());

        Comparator<Topic> hot = Comparator.comparingInt(t -> -(t.likes.size() + t.comments.size() + t.reposts));
        s.route("GET", "/dynamic/recommendDynamicV3", c -> {
            List<Topic> list = list(c.viewer(), t -> true);
            list.sort(hot);
            return feed(c, recommend(c.viewer(), list));
        });
        s.route("GET", "/dynamic/focusDynamicV3", c -> {
            User me = c.me();
            return feed(c, entries(me, list(me, t -> t.user == me || store.follows(me, t.user))));
        });
        s.route("GET", "/dynamic/newDynamicV3", c -> feed(c, entries(c.viewer(), list(c.viewer(), t -> true))));
        s.route("GET", "/dynamic/dynamicDetailByVC/{vc}", c -> json(topic(c, c.p("vc")), c.viewer()));
        s.route("GET", "/dynamic/userdynamic/{userId}", c -> {
            User u = store.user(c.p("userId"));
            List<Topic> list = list(c.viewer(), t -> t.user == u);
            list.sort(Comparator.comparingInt(t -> -t.userTop));
            return topicPage(c, list, 10);
        });
        s.route("GET", "/user/dynamicCollectionList", c -> {
            User me = c.me();
            return topicPage(c, list(me, t -> t.collectors.contains(me.id)), 10);
        });
        s.route("GET", "/user/fabulousList", c -> {
            User me = c.me();
            server.messages.read(me, 2);
            List<JsonObject> praises = new ArrayList<>();
            for (Topic t : list(me, t -> t.user == me)) {
                for (String id : t.likes) {
                    praises.add(ApiServer.obj("fromUser", store.userJson(store.users.get(id), me), "dynamicDetail", json(t, me)));
                }
            }
            return ApiServer.page(c, praises, 20, p -> p);
        });
        s.route("POST", "/dynamic/dynamic", this::publish);
        s.route("POST", "/dynamic/repost", c -> {
            Topic target = topic(c, c.need("visitCode"));
            Topic t = repost(c, target, c.p("txtContent"));
            if (c.p("comment").equals("1")) {
                comment(c, target, c.p("txtContent"), "");
            }
            return json(t, c.me());
        });
        s.route("POST", "/dynamic/deleteDynamicByVC/{vc}", c -> {
            own(c, c.p("vc")).deleted = true;
            return null;
        });
        s.route("POST", "/dynamic/dynamicPermission", c -> {
            own(c, c.need("visitCode")).permission = c.i("permission", 1);
            return null;
        });
        s.route("POST", "/dynamic/topDynamicByVC", c -> {
            own(c, c.need("visitCode")).userTop = 1;
            return null;
        });
        s.route("POST", "/dynamic/topDynamicDelByVC", c -> {
            own(c, c.need("visitCode")).userTop = 0;
            return null;
        });
        s.route("POST", "/dynamic/fabulousByVC/{vc}", c -> {
            Topic t = topic(c, c.p("vc"));
            if (t.likes.add(c.me().id)) {
                server.messages.notify(t.user, c.me(), 2, "赞了你的动态", link(t));
            }
            return null;
        });
        s.route("POST", "/dynamic/cancelFabulousByVC/{vc}", c -> {
            topic(c, c.p("vc")).likes.remove(c.me().id);
            return null;
        });
        s.route("POST", "/dynamic/collectByVC/{vc}", c -> collect(c, true));
        s.route("POST", "/dynamic/cancelCollectByVC/{vc}", c -> collect(c, false));
        s.route("POST", "/dynamic/action", c -> {
            actions.merge(topic(c, c.need("visitCode")).id + ":" + c.p("action"), 1, Integer::sum);
            return null;
        });

        s.route("GET", "/dynamic/comment/{vc}", c -> {
            Topic t = topic(c, c.p("vc"));
            int size = c.i("pageSize", 20), from = 0;
            for (int i = 0; i < t.comments.size(); i++) {
                from = Comments.id(t.comments.get(i)).equals(c.p("lastVisitCode")) ? i + 1 : from;
                size = Comments.id(t.comments.get(i)).equals(c.p("currentVisitCode")) ? Math.max(size, i + 1 - from) : size;
            }
            JsonArray data = new JsonArray();
            for (JsonObject m : t.comments.subList(from, Math.min(t.comments.size(), from + size))) {
                data.add(comments.json(m, c.viewer()));
            }
            return ApiServer.obj("data", data, "total", t.comments.size());
        });
        s.route("POST", "/dynamic/comment", c -> {
            Topic t = topic(c, c.need("visitCode"));
            if (t.actionMode == 1) {
                throw new ApiError(403, "该动态未开启评论");
            }
            JsonObject m = comment(c, t, c.need("txtContent"), c.p("replyComment"));
            if (c.p("repost").equals("1")) {
                repost(c, t, c.p("txtContent"));
            }
            return comments.json(m, c.me());
        });
        s.route("POST", "/dynamic/commentFabulous", comments::like);
        s.route("POST", "/dynamic/deleteComment", c -> {
            User me = c.me();
            for (Topic t : topics.values()) {
                for (JsonObject m : t.comments) {
                    if (Comments.id(m).equals(c.need("visitCode"))) {
                        if (t.user != me && !m.get("_user").getAsString().equals(me.id)) {
                            throw new ApiError(403, "无权删除");
                        }
                        t.comments.remove(m);
                        return null;
                    }
                }
            }
            throw new ApiError(404, "评论不存在");
        });

        s.route("GET", "/dynamic/hotTag/{tagId}", c -> topicPage(c, tagged(c), hot));
        s.route("GET", "/dynamic/newTag/{tagId}", c -> topicPage(c, tagged(c), null));
        s.route("POST", "/dynamic/searchTag", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject tag : tags.values()) {
                if (data.size() < c.i("pageSize", 20) && tag.get("name").getAsString().contains(c.p("tagName"))) {
                    data.add(tag);
                }
            }
            return ApiServer.obj("data", data);
        });
        s.route("POST", "/dynamic/searchDynamic", c -> ApiServer.obj("dynamicList", search(c),
                "userList", ApiServer.page(c, users(c.p("keywords")), 10, store.view(c.viewer()))));
        s.route("POST", "/dynamic/searchDynamicDetail", this::search);
        s.route("GET", "/user/rankingList", c -> {
            List<String> words = new ArrayList<>(searches.keySet());
            words.sort(Comparator.comparingInt(w -> -searches.get(w)));
            return ApiServer.obj("rankingList", words.subList(0, Math.min(10, words.size())));
        });
        ApiServer.Handler witness = c -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"sourceType", "reason", "description", "visitCode", "userId", "witnessImg", "dynamicId"}) {
                r.addProperty(k, c.p(k));
            }
            r.addProperty("reporter", c.me().id);
            reports.add(r);
            return null;
        };
        s.route("POST", "/user/witness", witness);
        s.route("POST", "/dynamic/witness", witness); // the older report sheet: dynamicId and a reason index
    }

    /** POST /dynamic/dynamic: a new topic of the caller. */
    private Object publish(Call c) {
        User me = c.me();
        Topic t = new Topic(store.nextId(), me, 1, null);
        t.text = c.p("txt_content");
        t.relationAction = c.p("relationAction");
        t.mp3 = c.p("mp3_content");
        t.mp3Length = c.i("mp3_length", 0);
        t.permission = c.i("permission", 1);
        t.actionMode = c.i("actionMode", 3);
        if (t.text.isEmpty() && t.mp3.isEmpty() && c.p("img_content").isEmpty()) {
            throw new ApiError(400, "内容不能为空");
        }
        for (String name : c.p("tag").split(",")) {
            if (!name.trim().isEmpty()) {
                t.tagList.add(tag(name.trim()));
            }
        }
        t.city = c.p("city").isEmpty() ? null : tag(c.p("city"));
        for (String img : c.p("img_content").split(",")) {
            if (!img.isEmpty()) {
                t.imgList.add(ApiServer.obj("id", Integer.parseInt(store.nextId()), "dynamic_id", Integer.parseInt(t.id), "img_url", img));
            }
        }
        topics.put(t.id, t);
        mentions(c, t.relationAction, link(t));
        return json(t, me);
    }

    private Topic repost(Call c, Topic target, String text) {
        User me = c.me();
        Topic t = new Topic(store.nextId(), me, 2, target.repost != null ? target.repost : target);
        t.text = text;
        t.relationAction = c.p("relationAction");
        t.repost.reposts++;
        topics.put(t.id, t);
        server.messages.notify(t.repost.user, me, 3, "转发了你的动态：" + text, link(t));
        mentions(c, t.relationAction, link(t));
        return t;
    }

    private JsonObject comment(Call c, Topic t, String text, String replyId) {
        JsonObject m = comments.add(t.comments, c, text, replyId, t.user, link(t));
        mentions(c, c.p("relationAction"), link(t));
        return m;
    }

    private static final Pattern PROFILE_ID = Pattern.compile("profile\\?id=(\\w+)");

    /** Notifies each user a relationAction ([{"url":"popi://profile?id=…","text":"@nick"}]) names. */
    private void mentions(Call c, String relationAction, String link) {
        JsonArray items = ApiServer.GSON.fromJson(relationAction, JsonArray.class);
        for (JsonElement item : items == null ? new JsonArray() : items) {
            Matcher m = PROFILE_ID.matcher(item.getAsJsonObject().get("url").getAsString());
            if (m.find() && store.users.containsKey(m.group(1))) {
                server.messages.notify(store.users.get(m.group(1)), c.me(), 10, "在动态中@了你", link);
            }
        }
    }

    private Object collect(Call c, boolean on) {
        String id = c.me().id, vc = c.p("vc");
        Set<String> collectors = server.questions.questions.containsKey(vc) ? server.questions.question(vc).collectors : topic(c, vc).collectors;
        if (on) {
            collectors.add(id);
        } else {
            collectors.remove(id);
        }
        return null;
    }

    private JsonObject search(Call c) {
        String key = c.p("keywords");
        if (!key.isEmpty() && c.i("page", 1) == 1) {
            searches.merge(key, 1, Integer::sum);
        }
        return topicPage(c, list(c.viewer(), t -> !key.isEmpty() && t.text.contains(key)), 10);
    }

    private List<User> users(String key) {
        List<User> list = new ArrayList<>();
        for (User u : store.users.values()) {
            if (!key.isEmpty() && u.nick().contains(key)) {
                list.add(u);
            }
        }
        return list;
    }

    private List<Topic> tagged(Call c) {
        String tag = c.p("tagId");
        return list(c.viewer(), t -> {
            JsonArray all = t.tagList.deepCopy();
            if (t.city != null) {
                all.add(t.city);
            }
            return has(all, tag);
        });
    }

    private static boolean has(JsonArray tags, String idOrName) {
        for (JsonElement e : tags) {
            JsonObject tag = e.getAsJsonObject();
            if (tag.get("id").getAsString().equals(idOrName) || tag.get("name").getAsString().equals(idOrName)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject tag(String name) {
        return tags.computeIfAbsent(name, n -> ApiServer.obj("id", tags.size() + 1, "name", n));
    }

    /** Whether the viewer may see the topic: its permission, the blacklist, deletion. */
    public boolean visible(Topic t, User v) {
        if (t.deleted || v == t.user) {
            return !t.deleted;
        }
        if (v != null && store.blocked(v, t.user)) {
            return false;
        }
        switch (t.permission) {
            case 2:
                return v != null && (store.follows(t.user, v) || store.follows(v, t.user));
            case 3:
                return v != null && store.follows(t.user, v);
            case 4:
                return false;
            default:
                return true;
        }
    }

    /** The viewer's visible topics matching the filter, newest first. */
    private List<Topic> list(User viewer, Predicate<Topic> filter) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (visible(t, viewer) && filter.test(t)) {
                list.add(0, t);
            }
        }
        return list;
    }

    private Topic topic(Call c, String vc) {
        Topic t = topics.get(vc);
        if (t == null || !visible(t, c.viewer())) {
            throw new ApiError(404, "动态不存在或已删除");
        }
        return t;
    }

    private Topic own(Call c, String vc) {
        Topic t = topic(c, vc);
        if (t.user != c.me()) {
            throw new ApiError(403, "只能操作自己的动态");
        }
        return t;
    }

    private JsonObject topicPage(Call c, List<Topic> list, Comparator<Topic> order) {
        if (order != null) {
            list.sort(order);
        }
        return topicPage(c, list, 20);
    }

    private JsonObject topicPage(Call c, List<Topic> list, int size) {
        User v = c.viewer();
        return ApiServer.page(c, list, size, t -> json(t, v));
    }

    /** A feed page, {data:[{type, dataId, item}]}; pages after the first continue after lastDataId. */
    private JsonObject feed(Call c, List<JsonObject> list) {
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            from = list.get(i).get("dataId").getAsString().equals(c.p("lastDataId")) ? i + 1 : from;
        }
        if (from == 0 && c.i("page", 1) > 1 && c.p("lastDataId").isEmpty()) {
            from = (c.i("page", 1) - 1) * c.i("pageSize", 15);
        }
        JsonArray data = new JsonArray();
        list.subList(Math.min(from, list.size()), Math.min(list.size(), from + c.i("pageSize", 15))).forEach(data::add);
        return ApiServer.obj("data", data, "total", list.size());
    }

    private List<JsonObject> entries(User viewer, List<Topic> list) {
        List<JsonObject> entries = new ArrayList<>();
        for (Topic t : list) {
            entries.add(ApiServer.obj("type", t.type, "dataId", t.id, "item", json(t, viewer)));
        }
        return entries;
    }

    /**
     * The recommend feed: the settings' banner first, then the topics with an answered public question after every
     * third (the rest at the end), and a strip of users to follow as the fourth entry.
     */
    private List<JsonObject> recommend(User viewer, List<Topic> topics) {
        List<JsonObject> entries = new ArrayList<>();
        if (server.system.banner.getAsJsonArray("bannerList").size() > 0) {
            entries.add(ApiServer.obj("type", 6, "dataId", "banner", "item", server.system.banner));
        }
        List<JsonObject> questions = new ArrayList<>();
        for (QuestionRoutes.Question q : server.questions.questions.values()) {
            if (!q.deleted && q.answer != null && !q.isPrivate) {
                questions.add(0, ApiServer.obj("type", 3, "dataId", q.id, "item", server.questions.json(q, viewer, false)));
            }
        }
        List<JsonObject> topicEntries = entries(viewer, topics);
        for (int i = 0; i < topicEntries.size(); i++) {
            entries.add(topicEntries.get(i));
            if (i % 3 == 2 && !questions.isEmpty()) {
                entries.add(questions.remove(0));
            }
        }
        entries.addAll(questions);
        JsonArray users = new JsonArray();
        server.account.recommended(viewer).stream().limit(10).map(store.view(viewer)).forEach(users::add);
        if (users.size() > 0) {
            entries.add(Math.min(entries.size(), 3), ApiServer.obj("type", 5, "dataId", "users", "item", users));
        }
        return entries;
    }

    private static String link(Topic t) {
        return "popi://dynamicDetail?id=" + t.id;
    }

    /** The topic as the app's Topic bean reads it; like and collection state seen from the viewer. */
    public JsonObject json(Topic t, User viewer) {
        String v = viewer == null ? "" : viewer.id;
        int questions = (int) server.questions.questions.values().stream().filter(q -> !q.deleted && q.topicId.equals(t.id)).count();
        JsonObject o = ApiServer.obj("visit_code", t.id, "type", t.type, "created_time", t.created,
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.created * 1000)),
                "txt_content", t.text, "relationAction", t.relationAction, "mp3_content", t.mp3, "mp3_length", t.mp3Length,
                "imgList", t.imgList, "tagList", t.tagList, "city", t.city, "user", store.userJson(t.user, viewer),
                "is_top", 0, "user_top", t.userTop, "hasDel", t.deleted ? 1 : 0, "status", 0, "permission", t.permission,
                "actionMode", t.actionMode, "fabulousCount", t.likes.size(), "commentCount", t.comments.size(),
                "repostCount", t.reposts, "questionCount", questions, "isFabulous", t.likes.contains(v) ? 1 : 0,
                "hasCollection", t.collectors.contains(v) ? 1 : 0, "adUrl", "");
        if (t.repost != null) {
            o.add("repost", visible(t.repost, viewer) ? json(t.repost, viewer) : ApiServer.obj("visit_code", t.repost.id, "hasDel", 1));
        }
        return o;
    }
}
