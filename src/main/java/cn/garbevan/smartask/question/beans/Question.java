/*
 * Gson-mapped question record that carries the asker, the answer, counters, role and status flags.
 * Its helpers turn raw fields into display values: relative time, answer text, the collection flag
 * as a boolean, and like and diss counts that default to zero. Two questions are equal when their
 * questionId strings match. A shared placeholder UserInfo is created on the first request for it
 * and reused afterwards.
 */
package cn.garbevan.smartask.question.beans;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import common.util.AppUtils;

import app.common2.AppContext;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "StringConcatenationMissingWhitespace", "EqualsWithItself"})
public class Question implements INoProguard {

    //related topic
    @SerializedName("from_dynamic_code")
    public String fromTopicId;

    public String source; // 来源
    @SerializedName("dynamicId")
    public String topicId; //动态ID
    @SerializedName("visit_code")
    public String questionId; // 问题ID
    public String created_at; // 创建时间
    public long created_time; // 创建时间
    public UserInfo userInfo; // 提问用户
    public String title; // 问题内容
    public int fabulousCount; // 有用数量
    public int readNum; // 阅读数量
    public int hasCollection; // 是否有收藏  1：有;0：没有;
    public int isComment; // 是否有评论
    public Answer answer; // 回复
    public boolean isPrivate = false; // 是否隐藏
    public long lastUpdateTime; // 最后更新时间
    public int hasNewAppend; // 是否有追加
    public int status; // 动态的状态值
    public int role;// 角色(1=答者,2=问者,3=游者)
    public int canUserQuestion = 1;

    // Creates the placeholder, with an empty userId, on the first call and returns the same static
    // instance after that. NOBODY is a public static field, so any caller that mutates it changes
    // it for all users.
    public static UserInfo getNOBODY() {
        if(NOBODY == null) {
            NOBODY = new UserInfo();
            NOBODY.userId = "";
            NOBODY.nickName = "NOBODY";
        }
        return NOBODY;
    }

    // Returns 0 when the response had no likeNum object, so callers need no null check.
    // getDissCount follows the same rule.
    public int getLikeCount() {
        if(likeNum == null) {
            return 0;
        }
        return likeNum.likeCount;
    }

    public int getDissCount() {
        if(likeNum == null) {
            return 0;
        }
        return likeNum.dissCount;
    }

    public static final int ROLE_ANSWER = 1; // 答者身份
    public static final int ROLE_QUESTIONER = 2; // 问者身份
    public static final int ROLE_VISITOR = 3; // 游者角色

    public static final int STATUS_LIKE = 1;
    public static final int STATUS_DISS = 2;

    public ArrayList<QAListItem> qaList;// 问题列表

    public long answer_at;

    //点赞，点踩
    public int likeStatus;
    public LikeNum likeNum;

    // created_time is in seconds and is multiplied by 1000 for the millisecond formatter, so
    // 1700000000 becomes 1700000000000. A value of 0 or less means there is no timestamp, and the
    // raw created_at string is returned instead.
    public String getTimeStr() {
        if(created_time > 0) {
            return AppUtils.formatTimeAgo(AppContext.get(), created_time * 1000);
        }
        return created_at;
    }

    // Gives an empty string when there is no answer object. It can still return null when the
    // answer exists but has no text.
    public String getAnswerText() {
        Answer answerObj = this.answer;
        if(answerObj == null) {
            return "";
        }
        return answerObj.txt_content;
    }

    public boolean hasCollection() {
        return hasCollection == 1;
    }

    // Stores the flag in the server's 1/0 form so hasCollection() reads it back consistently.
    public void setCollection(boolean val) {
        hasCollection = val ? 1 : 0;
    }

    public boolean hasVoiceContent() {
        Answer answerObj = this.answer;
        return answerObj != null && !TextUtils.isEmpty(answerObj.mp3_content);
    }


    // Identity rests on questionId alone, compared null-safely by TextUtils.equals, so two
    // questions that both have a null id are equal.
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof Question) {
            if(obj == this) {
                return true;
            }
            Question o = (Question) obj;
            return TextUtils.equals(questionId, o.questionId);
        }
        return false;
    }

    // ----------- INNER CLASS

    public static UserInfo NOBODY;

    // Positive and negative reaction counters. If this object is absent from the response, the
    // getters report zero.
    public static class LikeNum implements INoProguard {
        public int dissCount;
        public int likeCount;
    }

    public static class Answer implements INoProguard {
        public String txt_content; // 回复内容
        public String mp3_content; // 语音地址
        public int mp3_length; // 语音长度
        public List<String> imgList; // 回复的图片
    }
}
