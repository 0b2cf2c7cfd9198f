/*
 * Profile model for another user, built on SimpleUserInfo, that holds follow, privacy, block and
 * stats fields and derives UI decisions and tip texts from them. The follow state is one int in
 * 0..3 that setFollowed moves and the isFollowing and isBeenFollowed checks read. canChat,
 * canVisit and the list checks combine permission codes with that state and isMyself(). get and
 * convertIMUserInfo map to and from the chat MessageInfo with a fixed field pairing.
 */
package cn.garbevan.smartask.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import common.util.AppUtils;

import app.account.AccountManager;
import app.common.ApiConfig;
import app.imageloader.ImageLoader;
import app.router.Router;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.beans.LinkItem;

import chat.model.MessageInfo;

public class UserInfo extends SimpleUserInfo {
    /**
     * isFollowing accepts 1 or 3 and isBeenFollowed accepts 2 or 3, so 3 counts for both
     * directions.
     */
    public static final int FOLLOW_STATUS_IDEL = 0;
    public static final int FOLLOW_STATUS_FOLLOWING = 1;
    public static final int FOLLOW_STATUS_FOLLOWED = 2;
    public static final int FOLLOW_STATUS_FRIEND = 3;
    /**
     * Values for privateChat; canChat also treats 0 as open to all.
     */
    public static final int MESSAGE_STATE_ALL = 1;
    public static final int MESSAGE_STATE_FOLLOWING = 2;
    public static final int MESSAGE_STATE_QUESTION_OPEN = 3;
    public static final int MESSAGE_STATE_NONE = 9;


    /**
     * Values for blacklistStatus; 11 and 13 produce the same tip text.
     */
    public static final int BLACK_STATUS_DONE = 11;
    public static final int BLACK_STATUS_BEEN = 12;
    public static final int BLACK_STATUS_BOTH = 13;


    public int privateChat;
    public int visitPermission;
    public String production;

    public Relation relation;
    /**
     * Stored as an int flag; only 1 reads as blocked in isBlocked().
     */
    public int isBlocked = 0;
    public String customBgPic;
    public int blacklistStatus;

    public String selfDescription;
    public String gender;
    // 1 = on, 2 = off
    public int homeQuestion;
    public int dynamicQuestion;
    public int focusPermission;
    public int fansPermission;
    public int h5Verify;
    public int signOffState;
    // type 4: an ad card in the feed, opened at adUrl
    public int type;
    public String adUrl;

    /**
     * Returned by get(null); it is one shared object, so a change to it is seen by every holder.
     */
    public static final UserInfo EMPYT_USER = new UserInfo();

    /**
     * Field pairing: title becomes userId, type becomes avatar and link becomes nickName;
     * convertIMUserInfo writes the same pairing back, so a round trip keeps those three fields.
     */
    public static UserInfo get(MessageInfo msgUser){
        if (msgUser==null){
            return EMPYT_USER;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = msgUser.title;
        userInfo.avatar = msgUser.type;
        userInfo.nickName = msgUser.link;
        return userInfo;
    }

    public MessageInfo convertIMUserInfo(){
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.title = userId;
        messageInfo.link = nickName;
        messageInfo.type = avatar;
        return messageInfo;
    }

    /**
     * Any status other than 11, 12 or 13 returns an empty string.
     */
    public String getBlackStatusStr() {
        if (blacklistStatus== BLACK_STATUS_DONE){
            return "您已拉黑对方，请在设置-黑名单处查看";
        }else if (blacklistStatus== BLACK_STATUS_BEEN){
            return "你已被对方拉黑";
        }else if (blacklistStatus== BLACK_STATUS_BOTH){
            return "您已拉黑对方，请在设置-黑名单处查看";
        }
        return "";
    }

    /**
     * Per-user counters held under relation.
     */
    public static class Relation implements INoProguard {
        public int fansCount;
        public int focusCount;
        public int fabulousCount;
        public int questionCount;
        public int collectionCount;
        public int topicCount;
    }

    /**
     * The static forms take a raw status so callers can test values not held in a UserInfo.
     */
    public static boolean isBeenFollowed(int followStatus){
        return followStatus==FOLLOW_STATUS_FOLLOWED||followStatus==FOLLOW_STATUS_FRIEND;
    }

    public static boolean isFollowing(int followStatus) {
        return followStatus==FOLLOW_STATUS_FOLLOWING||followStatus==FOLLOW_STATUS_FRIEND;
    }

    /**
     * Moves the state one step: following turns 0 into 1 and 2 into 3, unfollowing turns 1 into 0
     * and 3 into 2. States that already match are left alone, so repeated calls do nothing, e.g.
     * setFollowed(true) on 3 stays 3.
     */
    public void setFollowed(boolean followed){
        if (followed){
            if (followStatus==FOLLOW_STATUS_IDEL){
                followStatus = FOLLOW_STATUS_FOLLOWING;
            }else if (followStatus==FOLLOW_STATUS_FOLLOWED){
                followStatus = FOLLOW_STATUS_FRIEND;
            }
        }else {
            if (followStatus==FOLLOW_STATUS_FOLLOWING){
                followStatus = FOLLOW_STATUS_IDEL;
            }else if (followStatus==FOLLOW_STATUS_FRIEND){
                followStatus = FOLLOW_STATUS_FOLLOWED;
            }
        }
    }

    public boolean isFollowing(){
        return followStatus==FOLLOW_STATUS_FOLLOWING||followStatus==FOLLOW_STATUS_FRIEND;
    }

    /**
     * && binds before ||: 1 or 0 always allows, 2 allows only while following, 9 and any other
     * code refuse; e.g. privateChat 2 with followStatus 2 gives false.
     */
    public boolean canChat() {
        return privateChat==MESSAGE_STATE_ALL||privateChat==0||privateChat==MESSAGE_STATE_FOLLOWING&&isFollowing();
    }

    public boolean isBlocked() {
        return isBlocked==1;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked ? 1 : 0;
    }

    /**
     * Visiting is allowed for codes other than 2 and 3, for 2 when following, and for every code
     * when isMyself() holds; e.g. code 3 opens only for oneself.
     */
    public boolean canVisit() {
        return visitPermission != 2 && visitPermission != 3 || visitPermission == 2 && isFollowing() || isMyself();
    }

    /**
     * Code 2 closes the list to others; any other code, or oneself, is allowed.
     */
    public boolean canVisitFansList() {
        return fansPermission != 2 || isMyself();
    }

    public boolean canVisitFollowList() {
        return focusPermission != 2 || isMyself();
    }

    /**
     * Tips exist only for codes 2 and 3; other codes return an empty string.
     */
    public String getVisitLimitTip() {
        if (visitPermission==2){
            return "关注后可访问TA的主页";
        }else if (visitPermission==3){
            return "TA的主页仅自己可见";
        }
        return "";
    }

    /**
     * Appends the inherited sharecode to ApiConfig.webUrl.
     */
    public String getShareUrl() {
        return ApiConfig.webUrl + sharecode;
    }

    public String getUserLink() {
        return "popi://profile?id=" + userId + "&from=link";
    }

    public CharSequence getClickableLink() {
        return LinkItem.generate("@" + nickName, getUserLink()).getSpan();
    }

    /**
     * Tips exist for codes 9 and 2 only; the text for 2 is returned whatever the follow state.
     */
    public String getChatLimitTip(){
        if (privateChat==UserInfo.MESSAGE_STATE_NONE){
            return "该用户关闭了私信功能";
        }else if (privateChat==UserInfo.MESSAGE_STATE_FOLLOWING){
            return "该用户仅对粉丝开发私信";
        }
        return "";
    }

    /**
     * Code 1 and any unrecognised code both report open to everyone.
     */
    public String getVisitStateText() {
        if (visitPermission==1){
            return "所有人可访问";
        }else if (visitPermission==2){
            return "关注的人可访问";
        }else if (visitPermission==3){
            return "仅自己可见";
        }
        return "所有人可访问";
    }

    @NonNull
    @Override
    public String toString() {
        // Adds the JSON form from AppUtils.toJson to the inherited string.
        return super.toString()+"; json="+ AppUtils.toJson(this);
    }
    public String getNickName() {
        return nickName;
    }

    /**
     * Falls back to sharecode when userId is null or empty, so this may return a share code rather
     * than an id.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(userId)){
            return userId;
        }
        return sharecode;
    }
}
