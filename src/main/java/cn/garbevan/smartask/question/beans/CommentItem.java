/*
 * Holds one comment as Gson maps it, two fields taking their JSON keys from SerializedName, and
 * turns the stored text into display content.
 */
package cn.garbevan.smartask.question.beans;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.LinkItem;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

public class CommentItem implements INoProguard {

    @SerializedName("visit_code")
    public String commentId; // 评论的id
    public UserInfo commentUser; // 评论用户
    public UserInfo replyUser; // 回复的用户
    public String replyCommentId; // 回复的评论id
    @SerializedName("txt_content")
    public String comment; // 评论内容
    public long create_time;  // 创建时间
    public int hasFabulous; // 是否有点赞
    public String relationAction;

    /**
     * Passes the raw text and relationAction to LinkItem.build, so the displayed content depends
     * on both fields.
     */
    public CharSequence getTextContentSpan() {
        return LinkItem.build(comment, relationAction);
    }
}
