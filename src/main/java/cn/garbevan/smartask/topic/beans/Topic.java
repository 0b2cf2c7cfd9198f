/*
 * Gson bean for a topic, also used as an adapter item through getBindLayoutId. Flags arrive as 0/1
 * ints, with boolean getters and setters on top; setFabulous keeps fabulousCount in step with the
 * like flag. A repost holds its original in repost. Two topics are equal when their topicId
 * matches.
 */
package cn.garbevan.smartask.topic.beans;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.adapter.MultiTypeAdapter;
import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Topic implements MultiTypeAdapter.IAdapterBean, INoProguard {

    public static final int TYPE_TOPIC = 1;

    public static final int PERMISSION_ALL = 1;
    public static final int PERMISSION_FOLLOWING_FANS = 2;
    public static final int PERMISSION_FOLLOWING = 3;
    public static final int PERMISSION_SELF = 4;
    public static final int PERMISSION_STRANGER = 5;

    public static final int STATUS_CHECKED = 0;
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_CHECK_FAILED = 6;

    public static final int TYPE_FORWARD =  2;
    public static final int TYPE_QUESTION = 3;//提问
    public static final int TYPE_AD =       4;

    public static final int ACTION_QUESTION    = 1;
    public static final int ACTION_COMMENT     = 2;
    public static final int ACTION_QUESTION_COMMENT = 3;// 提问和评论

    public long created_time;

    public int type;

    public String created_at;

    /**
     * Maps the JSON key "visit_code"; equals compares on this field.
     */
    @SerializedName("visit_code")
    public String topicId;//访问码

    public int is_top;//1:推荐 0:不推荐

    public int user_top;//1:推荐 0:不推荐

    public String txt_content;

    public String mp3_content;
    public int mp3_length;

    public List<TagItem> tagList;    // 标签列表
    public List<ImageItem> imgList;   // 图片列表
    public TagItem city;    // 城市

    public UserInfo user;

    public int hasDel;
    public int status;
    public int permission;//话题查看权限：1:全部可见  2:关注及粉丝可见  3:关注可见  4:自己可见
    public int actionMode;// 1:提问  2:评论  3:提问和评论

    public int fabulousCount;
    public int commentCount;                    //评论次数
    public int repostCount;//被转发的次数
    public int questionCount;

    public int isFabulous;                      //当前用户是否已经点赞 1表示已点赞  0表示未点赞
    public int hasCollection;                   //当前用户是否已经收藏 0表示未收藏 1表示已收藏

    public String adUrl;

    /**
     * JSON list of LinkItem that getTextContentSpan uses to make mentions in txt_content
     * clickable.
     */
    public String relationAction;

    public Topic repost;//原话题
    /**
     * Transient, so Gson skips it.
     */
    public transient boolean isRepost = false;

    public String getTextContent() {
        return this.txt_content;
    }

    public CharSequence getTextContentSpan() {
        return LinkItem.build(this.txt_content, this.relationAction);
    }

    /**
     * Counts as liked only when the flag is 1 and the count is positive.
     */
    public boolean isFabulous() {
        return isFabulous == 1 && fabulousCount > 0;
    }

    public boolean hasCollection() {
        return hasCollection == 1;
    }

    /**
     * Recommended if either the global flag or the user flag is 1.
     */
    public boolean isRecommend() {
        return is_top == 1 || user_top == 1;
    }

    public String getPermissionText() {
        if (permission == PERMISSION_FOLLOWING_FANS) {
            return "关注及粉丝可见";
        } else if (permission == PERMISSION_FOLLOWING) {
            return "";
        } else if (permission == PERMISSION_SELF) {
            return "";
        }
        return "";
    }

    public boolean hasVoiceContent() {
        return !TextUtils.isEmpty(mp3_content);
    }

    @Override
    public int getBindLayoutId() {
        return R.layout.adapter_cell_topic;
    }

    public static class ImageItem implements INoProguard {
        public int id;
        public int dynamic_id;
        public String img_url;
    }

    /**
     * Two tags are equal when both id and name match.
     */
    public static class TagItem implements Serializable {
        public int id;
        public String name;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof TagItem) {
                return ((TagItem) obj).id == this.id && TextUtils.equals(((TagItem) obj).name, this.name);
            }
            return false;
        }
    }

    public void setRecommend(boolean recommend) {
        this.user_top = recommend ? 1 : 0;
    }

    /**
     * The count changes only when the state flips. For example, with isFabulous 0 and count 5,
     * setFabulous(true) gives count 6 and flag 1, and calling it again changes nothing. A flag of
     * 1 with count 0 reads as not liked, so true then raises the count to 1.
     */
    public void setFabulous(boolean fabulous) {
        if (fabulous != isFabulous()) {
            if (fabulous) {
                fabulousCount++;
            } else {
                fabulousCount--;
            }
        }
        isFabulous = fabulous ? 1 : 0;
    }

    public void setCollection(boolean collection) {
        hasCollection = collection ? 1 : 0;
    }

    /**
     * False only when the action mode is question-only.
     */
    public boolean canComment() {
        return actionMode != ACTION_QUESTION;
    }

    /**
     * 把部分属性复制过去
     */
    public void copy(Topic source) {
        // Copies counters, like and recommend flags, and follow status; both topics must have a
        // non-null user.
        this.is_top = source.is_top;
        this.user_top = source.user_top;
        this.user.followStatus = source.user.followStatus;
        this.fabulousCount = source.fabulousCount;
        this.commentCount = source.commentCount;
        this.repostCount = source.repostCount;
        this.isFabulous = source.isFabulous;
    }


    /**
     * Identity short-cuts to true; otherwise two topics are equal when their topicIds are equal,
     * including both being null.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Topic)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        return TextUtils.equals(topicId, ((Topic) obj).topicId);
    }
}
