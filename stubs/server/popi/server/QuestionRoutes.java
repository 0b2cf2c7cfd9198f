package popi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import popi.server.ApiServer.ApiError;
import popi.server.ApiServer.Call;
import popi.server.Store.User;

/**
 * Part of the replacement API server (stand-in for the app's backend): the anonymous question box, questions,
 * answers, the append thread, likes, comments on questions, forbidding askers.
 */
public class QuestionRoutes {

    /** One question in a user's box. */
    public static class Question {
        public final String id;
        public final User owner;
        public User asker;
        public final String title;
        public final String topicId;
        public final long created = ApiServer.now();
        public long lastUpdate = created;
        public long answerAt;
        public JsonObject answer;
        public boolean isPrivate;
        public boolean deleted;
        public int hasNewAppend;
        public int readNum;
        public final List<JsonObject> thread = new ArrayList<>();
        public final Set<String> likes = new HashSet<>();
        public final Set<String> collectors = new HashSet<>();
        public final List<JsonObject> comments = new ArrayList<>();

        Question(String id, User owner, User asker, String title, String topicId) {
            this.id = id;
            this.owner = owner;
            this.asker = asker;
            this.title = title;
            this.topicId = topicId;
        }
    }

    private final ApiServer server;
    private final Store store;
    public final Map<String, Question> questions = new LinkedHashMap<>();
    /** box owners' forbidden askers, "ownerId>askerId" */
    public final Set<String> forbids = new HashSet<>();
    final Comments comments;

    QuestionRoutes(ApiServer s) {
        server = s;
        store = s.store;
        comments = new Comments(s);
        store.counters.put("questionCount", u -> list(q -> q.owner == u && q.answer != null).size());
        s.route("POST", "/question/questionList", c -> {
            User me = c.me();
            String source = c.p("source"), key = c.p("keyword");
            return listPage(c, q -> ("unAnswer".equals(source) ? q.owner == me && q.answer == null && !forbidden(q)
                    : "answer".equals(source) ? q.owner == me && q.answer != null
                    : "myQuestion".equals(source) ? q.asker == me
                    : "otherQuestion".equals(source) ? q.asker == me && q.answer != null
                    : q.owner == me) && (key.isEmpty() || q.title.contains(key) || q.answer != null
                    && q.answer.get("txt_content").getAsString().contains(key)), 20);
        });
        s.route("GET", "/question/forbidList", c -> {
            User me = c.me();
            return listPage(c, q -> q.owner == me && forbidden(q), 20);
        });
        // the older received-questions tab: the unanswered questions in the caller's box, with the numeric "id" its bean reads
        s.route("GET", "/user/question/1", c -> {
            User me = c.me();
            return ApiServer.page(c, list(q -> q.owner == me && q.answer == null && !forbidden(q)), 10, q -> {
                JsonObject o = json(q, me, false);
                o.addProperty("id", Long.parseLong(q.id));
                return o;
            });
        });
        s.route("GET", "/user/getQuestionFromUser/{userId}", c -> {
            User u = store.user(c.p("userId")), me = c.viewer();
            return listPage(c, q -> q.owner == u && q.answer != null && (!q.isPrivate || me == u || q.asker == me), 10);
        });
        s.route("GET", "/user/questionCollectionList", c -> {
            User me = c.me();
            return listPage(c, q -> q.collectors.contains(me.id), 15);
        });
        s.route("GET", "/user/questionFromDynamicByVC/{vc}", c -> listPage(c, q -> q.topicId.equals(c.p("vc")), 20));
        s.route("GET", "/user/questionDetailByCode/{code}", c -> {
            Question q = visible(c, c.p("code").replaceFirst("^popiq", ""));
            return json(q, c.viewer(), true);
        });
        s.route("POST", "/user/relevanceQuestion", c -> {
            Question q = question(c.need("code").replaceFirst("^popiq", ""));
            if (q.asker != null && q.asker != c.me()) {
                throw new ApiError(409, "该问题已被其他账号绑定");
            }
            q.asker = c.me();
            return json(q, c.me(), true);
        });
        s.route("GET", "/question/questionAppend/{vc}", c -> {
            Question q = visible(c, c.p("vc"));
            return ApiServer.page(c, q.thread, 20, m -> m);
        });
        s.route("POST", "/user/question", this::ask);
        s.route("POST", "/user/answer", this::answer);
        s.route("POST", "/user/deleteQuestion", c -> {
            Question q = question(c.need("questionId"));
            if (q.owner != c.me() && q.asker != c.me()) {
                throw new ApiError(403, "无权删除");
            }
            q.deleted = true;
            return null;
        });
        s.route("POST", "/user/forbidQuestion", c -> forbid(c, true));
        s.route("POST", "/user/forbidQuestionDel", c -> forbid(c, false));
        s.route("POST", "/question/fabulous", c -> {
            Question q = visible(c, c.need("visitCode"));
            User me = c.me();
            if (c.p("operation").equals("2")) {
                q.likes.remove(me.id);
            } else if (q.likes.add(me.id)) {
                server.messages.notify(q.owner, me, 2, "赞了你的回答", link(q));
            }
            return json(q, me, false);
        });
        s.route("POST", "/question/visit", c -> {
            Question q = visible(c, c.need("visitCode"));
            q.readNum++;
            q.lastUpdate = ApiServer.now();
            return json(q, c.viewer(), false);
        });
        s.route("GET", "/question/comment/{vc}", c -> {
            Question q = visible(c, c.p("vc"));
            JsonObject page = ApiServer.page(c, q.comments, 1000, m -> comments.json(m, c.viewer()));
            page.addProperty("fabulousNum", q.comments.stream().mapToInt(comments::likeCount).sum());
            return page;
        });
        s.route("POST", "/question/comment", c -> {
            Question q = visible(c, c.need("visitCode"));
            return comments.json(comments.add(q.comments, c, c.need("txtContent"), c.p("replyVisitCode"), q.owner, link(q)), c.me());
        });
        s.route("POST", "/question/commentFabulous", comments::like);
    }

    /** POST /user/question: a new question in to_user's box, or with append_question a follow-up in its thread. */
    private Object ask(Call c) {
        User me = c.me();
        if (!c.p("append_question").isEmpty()) {
            Question q = question(c.p("append_question"));
            if (q.asker != me) {
                throw new ApiError(403, "只有提问者可以追问");
            }
            q.thread.add(qaItem(1, c.need("title"), "", 0, new JsonArray()));
            q.hasNewAppend = 1;
            q.lastUpdate = ApiServer.now();
            server.messages.notify(q.owner, me, 4, "追问了你：" + q.title, link(q));
            return json(q, me, true);
        }
        User owner = store.user(c.need("to_user"));
        String topic = c.p("dynamic_id");
        if (owner.flag("h5Question") == 2 || (topic.isEmpty() ? owner.flag("homeQuestion") : owner.flag("dynamicQuestion")) == 2) {
            throw new ApiError(403, "对方关闭了提问");
        }
        if (forbids.contains(owner.id + ">" + me.id) || store.blocked(owner, me)) {
            throw new ApiError(403, "你已被对方禁止提问");
        }
        Question q = new Question(store.nextId(), owner, me, c.need("title"), topic);
        questions.put(q.id, q);
        server.messages.notify(owner, me, 4, "向你提问：" + q.title, link(q));
        return json(q, me, true);
    }

    /** POST /user/answer: the box owner's answer, or a further reply in the thread once answered. */
    private Object answer(Call c) {
        User me = c.me();
        Question q = question(c.need("from_question"));
        if (q.owner != me) {
            throw new ApiError(403, "只能回答自己的问题");
        }
        JsonElement imgs = c.p("imgList").isEmpty() ? new JsonArray() : JsonParser.parseString(c.p("imgList"));
        if (q.answer == null) {
            q.answer = ApiServer.obj("txt_content", c.p("txt_content"), "mp3_content", c.p("mp3_content"),
                    "mp3_length", c.i("mp3_length", 0), "imgList", imgs);
            q.answerAt = ApiServer.now();
            q.isPrivate = c.p("visible").equals("1");
        } else {
            q.thread.add(qaItem(2, c.p("txt_content"), c.p("mp3_content"), c.i("mp3_length", 0), imgs));
        }
        q.hasNewAppend = 0;
        q.lastUpdate = ApiServer.now();
        if (q.asker != null) {
            server.messages.notify(q.asker, me, 5, "回答了你的问题：" + q.title, link(q));
        }
        return json(q, me, true);
    }

    private Object forbid(Call c, boolean on) {
        Question q = question(c.need("questionId"));
        if (q.owner != c.me() || q.asker == null) {
            throw new ApiError(403, "无权操作");
        }
        if (on) {
            forbids.add(q.owner.id + ">" + q.asker.id);
        } else {
            forbids.remove(q.owner.id + ">" + q.asker.id);
        }
        return null;
    }

    private static JsonObject qaItem(int type, String text, String mp3, int mp3Length, JsonElement imgs) {
        return ApiServer.obj("type", type, "text", text, "mp3_content", mp3, "mp3_length", mp3Length,
                "created_time", ApiServer.now(), "imgList", imgs);
    }

    private boolean forbidden(Question q) {
        return q.asker != null && forbids.contains(q.owner.id + ">" + q.asker.id);
    }

    public Question question(String id) {
        Question q = questions.get(id);
        if (q == null || q.deleted) {
            throw new ApiError(404, "问题不存在或已删除");
        }
        return q;
    }

    /** The question, if the caller may see it: a private answer only its owner and asker. */
    private Question visible(Call c, String id) {
        Question q = question(id);
        User me = c.viewer();
        if (q.isPrivate && me != q.owner && me != q.asker) {
            throw new ApiError(403, "该回答仅提问者可见");
        }
        return q;
    }

    private List<Question> list(Predicate<Question> filter) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions.values()) {
            if (!q.deleted && filter.test(q)) {
                list.add(0, q);
            }
        }
        return list;
    }

    private JsonObject listPage(Call c, Predicate<Question> filter, int size) {
        User viewer = c.viewer();
        return ApiServer.page(c, list(filter), size, q -> json(q, viewer, false));
    }

    private static String link(Question q) {
        return "popi://question?id=" + q.id;
    }

    /** The question as the app's Question bean reads it; role and like state seen from the viewer. */
    public JsonObject json(Question q, User viewer, boolean withThread) {
        String id = viewer == null ? "" : viewer.id;
        JsonObject o = ApiServer.obj("visit_code", q.id, "title", q.title, "source", q.asker == null ? "h5" : "app",
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(q.created * 1000)),
                "created_time", q.created, "answer_at", q.answerAt, "lastUpdateTime", q.lastUpdate,
                "userInfo", store.userJson(q.owner, viewer), "answer", q.answer, "isPrivate", q.isPrivate,
                "role", viewer == q.owner ? 1 : viewer != null && viewer == q.asker ? 2 : 3,
                "canUserQuestion", forbidden(q) ? 0 : 1, "isComment", q.comments.isEmpty() ? 0 : 1,
                "likeStatus", q.likes.contains(id) ? 1 : 0, "likeNum", ApiServer.obj("likeCount", q.likes.size(), "dissCount", 0),
                "fabulousCount", q.likes.size(), "hasCollection", q.collectors.contains(id) ? 1 : 0,
                "hasNewAppend", q.hasNewAppend, "status", 0, "readNum", q.readNum, "dynamicId", q.topicId,
                "from_dynamic_code", q.topicId);
        if (withThread) {
            o.add("qaList", ApiServer.GSON.toJsonTree(q.thread));
        }
        return o;
    }
}
