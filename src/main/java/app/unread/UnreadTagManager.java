package app.unread;

import android.text.TextUtils;

import com.zalrimex.repository.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common2.Logger;
import app.im.IMManager;
import cn.garbevan.smartask.homepage.message.protocols.MessageCountRequest;
import cn.garbevan.smartask.reddot.UnreadTag;

/**
 * 未读数 (红点) 管理: 按类型保存数量, 变化时通知监听者; refresh() 从服务器取最新的数量.
 * 类型: message_center, message (私信未读 + 消息中心), fans, fabulous, question, answer.
 */
public class UnreadTagManager {
    public static final UnreadTagManager instance = new UnreadTagManager();

    /** 所有类型的监听者 */
    public final List<UnreadTagListener> listeners = new CopyOnWriteArrayList<>();
    /** 按类型的监听者 */
    public final Map<String, List<UnreadTagListener>> listenerMap = new HashMap<>();
    public final Map<String, Integer> counts = new HashMap<>();

    public static UnreadTagManager getInstance() {
        return instance;
    }

    public synchronized void addListener(String type, UnreadTagListener listener) {
        if (listener == null) {
            return;
        }
        List<UnreadTagListener> list = listenerMap.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listenerMap.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized int getCount(String type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public void setCount(String type, int count) {
        List<UnreadTagListener> typed;
        synchronized (this) {
            counts.put(type, count);
            typed = listenerMap.get(type);
        }
        UnreadTag tag = new UnreadTag(type, count);
        if (typed != null) {
            for (UnreadTagListener listener : typed) {
                listener.onChanged(tag);
            }
        }
        for (UnreadTagListener listener : listeners) {
            listener.onChanged(tag);
        }
    }

    public void clearCount(String type) {
        setCount(type, 0);
    }

    /** The account is cleared: every count goes to 0, and its listeners hear it. */
    public void clear() {
        List<String> types;
        synchronized (this) {
            types = new ArrayList<>(counts.keySet());
        }
        for (String type : types) {
            clearCount(type);
        }
    }

    /** 取服务器上的未读数 */
    public void refresh() {
        new MessageCountRequest().send(new BaseRequest.HttpResponseCallback<MessageCountRequest.Resp>() {
            @Override
            public void onResponse(int code, String message, MessageCountRequest.Resp data) {
                if (code != 200 || data == null) {
                    Logger.warn(null, "unread count failed: " + code + " " + message);
                    return;
                }
                setCount("message_center", data.count);
                setCount("fans", data.followCount);
                setCount("fabulous", data.fabulousCount);
                setCount("question", data.questionCount);
                setCount("answer", data.answerCount);
                setCount("message", IMManager.getUnreadCount() + data.count);
            }
        });
    }

    public interface UnreadTagListener {
        void onChanged(UnreadTag tag);
    }
}
