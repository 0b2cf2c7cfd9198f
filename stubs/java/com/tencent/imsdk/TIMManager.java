// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): login and the message store.
// Messages live in the IM service (the replacement server's /im routes): they are synced on login, on return to the
// foreground, when a chat opens and every few seconds while logged in; new ones from others go to the listeners.
package com.tencent.imsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    static final long POLL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    final List<TIMMessage> messages = new CopyOnWriteArrayList<>();
    final Set<String> known = new HashSet<>();
    final Set<String> deleted = new HashSet<>();
    final Map<String, TIMUserProfile> profiles = new java.util.concurrent.ConcurrentHashMap<>();
    private Context context;
    private String loginUser = "";
    String sig;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            sync(null);
        }
    };

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * This stub ignores the config and always returns 0. The real SDK takes its app id and other
     * settings from the config.
     */
    public int init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        return 0;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public String getLoginUser() {
        return loginUser;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("imsdk_stand_in", Context.MODE_PRIVATE);
    }

    /** Logs in with a user sig the service issued: the first sync proves it. */
    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        logoutLocal();
        sig = userSig;
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    final JsonArray all = fetch(userSig);
                    main(new Runnable() {
                        @Override
                        public void run() {
                            loginUser = identifier;
                            if (prefs() != null) {
                                prefs().edit().putString("sig_" + identifier, userSig).apply();
                            }
                            apply(all, false);
                            handler.postDelayed(poll, POLL_MS);
                            cb.onSuccess();
                        }
                    });
                } catch (final ImService.ImException e) {
                    main(new Runnable() {
                        @Override
                        public void run() {
                            sig = null;
                            cb.onError(e.code == 6012 ? 6012 : 70014, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** Logs in again with the sig saved by the last login of this user. */
    public void autoLogin(String identifier, TIMCallBack cb) {
        String saved = prefs() == null ? null : prefs().getString("sig_" + identifier, null);
        if (saved == null) {
            cb.onError(6208, "no saved login for " + identifier);
        } else {
            login(identifier, saved, cb);
        }
    }

    /**
     * This stub signs out only on this phone and calls back at once. The real SDK signs out with
     * the IM server before it calls back.
     */
    public void logout(TIMCallBack cb) {
        if (prefs() != null) {
            prefs().edit().remove("sig_" + loginUser).apply();
        }
        logoutLocal();
        if (cb != null) {
            cb.onSuccess();
        }
    }

    private void logoutLocal() {
        handler.removeCallbacks(poll);
        loginUser = "";
        sig = null;
        messages.clear();
        known.clear();
    }

    public void doForeground(TIMCallBack cb) {
        sync(cb);
    }

    /**
     * This stub ignores the param and reports success at once without calling the service. The
     * real SDK reports the background state and the unread count to the IM server.
     */
    public void doBackground(TIMBackgroundParam param, TIMCallBack cb) {
        cb.onSuccess();
    }

    /** The conversations that hold messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> convs = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            String peer = messages.get(i).peer;
            if (!convs.containsKey(peer)) {
                convs.put(peer, new TIMConversation(messages.get(i).type, peer));
            }
        }
        return new ArrayList<>(convs.values());
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Deletes a conversation and its messages for this user. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        for (TIMMessage m : new TIMConversation(type, peer).messages()) {
            m.remove();
        }
        request("POST", "/im/delete", null, "peer", peer);
        return true;
    }

    /** Fetches the user's messages from the service; new ones from others go to the listeners. */
    public void sync(final TIMCallBack cb) {
        final String s = sig;
        if (s == null) {
            if (cb != null) {
                cb.onError(6014, "not logged in");
            }
            return;
        }
        handler.removeCallbacks(poll);
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    final JsonArray all = fetch(s);
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (s.equals(sig)) {
                                apply(all, true);
                                handler.postDelayed(poll, POLL_MS);
                            }
                            if (cb != null) {
                                cb.onSuccess();
                            }
                        }
                    });
                } catch (final ImService.ImException e) {
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onError(e.code, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /** All of the user's messages on the service, and the profiles of the users and groups in them (on a worker thread). */
    private JsonArray fetch(String s) throws ImService.ImException {
        JsonArray all = ImService.call(s, "GET", "/im/sync", "since", "0").getAsJsonArray();
        for (JsonElement e : all) {
            learnProfiles(e.getAsJsonObject());
        }
        return all;
    }

    /** The profiles a synced or sent message carries: its sender's, and its group's name or its receiver's. */
    void learnProfiles(JsonObject m) {
        if (m.has("group")) { // a group's profile is its name
            String group = m.get("to").getAsString();
            profiles.put(group, new TIMUserProfile(group, text(m, "groupName"), ""));
        }
        for (String key : m.has("group") ? new String[]{"from"} : new String[]{"from", "to"}) {
            String id = m.get(key).getAsString();
            if (!profiles.containsKey(id)) {
                JsonObject p = m.getAsJsonObject(key + "Profile");
                profiles.put(id, new TIMUserProfile(id, text(p, "nick"), text(p, "avatar")));
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void apply(JsonArray all, boolean deliver) {
        List<TIMMessage> fresh = new ArrayList<>();
        Map<String, TIMMessage> byId = new HashMap<>();
        for (TIMMessage m : messages) {
            byId.put(m.id, m);
        }
        for (JsonElement e : all) {
            TIMMessage m = TIMMessage.fromJson(e.getAsJsonObject(), loginUser);
            TIMMessage old = byId.get(m.id);
            if (old != null) {
                old.read = old.read || m.read;
                old.status = m.status == TIMMessageStatus.HasRevoked ? m.status : old.status;
            } else if (!deleted.contains(m.id) && known.add(m.id)) {
                messages.add(m);
                if (!m.isSelf()) {
                    fresh.add(m);
                }
            }
        }
        if (deliver && !fresh.isEmpty()) {
            for (TIMMessageListener l : listeners) {
                l.onNewMessages(fresh);
            }
        }
    }

    /** A call to the service; the callback gets its content, or its error, on the main thread. */
    void call(final String method, final String path, final TIMValueCallBack<JsonElement> cb, final String... params) {
        final String s = sig;
        background(new Runnable() {
            @Override
            public void run() {
                JsonElement content = null;
                ImService.ImException error = null;
                try {
                    content = ImService.call(s, method, path, params);
                } catch (ImService.ImException e) {
                    error = e;
                }
                final JsonElement result = content;
                final ImService.ImException err = error;
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            cb.onError(err.code, err.getMessage());
                        } else {
                            cb.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** A call to the service whose content is not needed. */
    void request(String method, String path, final TIMCallBack cb, String... params) {
        call(method, path, new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) {
                    cb.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(JsonElement content) {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        }, params);
    }

    void background(Runnable r) {
        worker.execute(r);
    }

    void main(Runnable r) {
        handler.post(r);
    }
}
