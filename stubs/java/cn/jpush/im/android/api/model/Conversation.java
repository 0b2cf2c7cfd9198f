// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): a single conversation held in memory.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final String targetId;
    private final String appKey;
    private final UserInfo targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    private Conversation(String targetId, String appKey) {
        this.targetId = targetId;
        this.appKey = appKey;
        this.targetInfo = new UserInfo(targetId);
    }

    /**
     * Each call builds a new conversation held in memory only, with a fresh UserInfo for the
     * target; JMessage returns the locally stored conversation when one already exists for that
     * user.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return new Conversation(userName, appKey);
    }

    public String getId() {
        return targetId + "_" + appKey;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public synchronized void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized void resetUnreadCount() {
        unreadCount = 0;
    }

    /** Newest first: skips `from` newest messages, then returns at most `limit`. */
    public synchronized List<Message> getMessagesFromNewest(int from, int limit) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1 - from; i >= 0 && result.size() < limit; i--) {
            result.add(messages.get(i));
        }
        return result;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized long getLastMsgDate() {
        Message last = getLatestMessage();
        return last == null ? 0 : last.getCreateTime();
    }
}
