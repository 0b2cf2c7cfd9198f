/*
 * Holds one question and its optional answer as parsed data, with helpers that format the creation
 * time, read the answer text and check for voice content. Two questions count as equal when their
 * ids match, and hashCode returns that id so hashed collections agree with equals.
 */
package cn.garbevan.smartask.topic.beans;

import android.text.TextUtils;

import cn.garbevan.smartask.login.SimpleUserInfo;

import app.common2.AppContext;
import com.zalrimex.utils.INoProguard;
import common.util.AppUtils;

/**
 * 1：用户公开回答了一个问题
 * 2：从另一个话题进入，被设置了仅回答者可见的问题
 */
public class Question implements INoProguard {
    public int id;
    public String title;
    public String created_at;
    public long created_time;
    public SimpleUserInfo userInfo;
    public int dynamicId;
    public Answer answer;
    public boolean isPrivate = false;
    /**
     * 当前用户是否可以提问该回答者
     * 0：不可以，说明已经提问过该用户人了
     * 1：可以提问
     */
    public int canUserQuestion = 1;
    /**
     *点赞的用户数
     */
    public int fabulousCount;
    /**
     * 0: no fabulous
     * 1: fabulous
     */
    public int isFabulous;
    /**
     * show this question from which page
     */
    public String source;
    /**
     * 问题是否讨论中,0:结束,1:准备讨论(关闭,未开始),2:讨论中
     */
    public int status;

    public static class Answer implements INoProguard {
        public String txt_content;
        public String mp3_content;
        public int mp3_length;
    }

    public String getTimeStr() {
        // A positive created_time is multiplied by 1000 before relative formatting, e.g. 1500
        // becomes 1500000. Zero or a negative value falls back to the raw created_at string, which
        // may be null.
        if (created_time > 0) {
            return AppUtils.formatTimeAgo(AppContext.get(), created_time*1000);
        } else {
            return created_at;
        }
    }

    public String getAnswerText() {
        // With no answer an empty string is returned; otherwise txt_content is returned as is and
        // may itself be null.
        if (answer == null) {
            return "";
        }
        return answer.txt_content;
    }

    public boolean hasVoiceContent() {
        // True only when an answer exists and its mp3_content is neither null nor empty.
        return answer != null && !TextUtils.isEmpty(answer.mp3_content);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Question)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Only id is compared, so two questions with different titles or answers but the same id
        // are equal.
        if (this.id != ((Question) obj).id) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
