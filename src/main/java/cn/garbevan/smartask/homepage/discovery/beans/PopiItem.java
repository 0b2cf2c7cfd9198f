/*
 * Represents one entry of a typed feed list and turns its raw JSON payload into a typed object on
 * demand. convertResult builds the entries from a response's "data" array and keeps each payload
 * unparsed in item. The get methods then deserialize item on first use and cache the result in the
 * matching m field.
 */
package cn.garbevan.smartask.homepage.discovery.beans;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.utils.INoProguard;
import com.zalrimex.utils.JsonWrapper;
import com.google.gson.reflect.TypeToken;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PopiItem  implements INoProguard {
    public int type;// 1 topic, 2 repost, 3 question ,4 ad 5 用户列表;
    public String dataId;
    public JsonWrapper item;

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_REPOST = 2;
    public static final int TYPE_QUESTION = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_USERLIST = 5;
    public static final int TYPE_BANNER = 6;//轮播banner

    public Topic mTopic;
    public Question mQuestion;
    public BannerObject mBannerObj;
    public List<UserInfo> mUserList;

    /**
     * Returns an empty list when there is no "data" array. Otherwise it returns one entry per
     * element, in array order, with type 0 and dataId "" when those keys are absent.
     */
    public static List<PopiItem> convertResult(JsonWrapper jw) {
        JsonWrapper jArr = jw.getArray("data");
        if (jArr == null) {
            return new ArrayList();
        }
        List<PopiItem> list = new ArrayList(jArr.getLength());
        int len = jArr.getLength();
        for (int i = 0; i < len; i++) {
            PopiItem item = new PopiItem();
            JsonWrapper obj = jArr.getObject(i);
            item.type = obj.getInt("type", 0);
            item.dataId = obj.getString("dataId", "");
            // A user-list payload is an array, which getUserList later parses as List<UserInfo>;
            // every other type stores an object.
            if (item.type == TYPE_USERLIST) {
                item.item = obj.getArray("item");
            } else {
                item.item = obj.getObject("item");
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Parses item once and caches the result, as the other getters also do. Later calls return the
     * cached object even if item has changed since. The result stays null while item is null and
     * nothing is cached.
     */
    public BannerObject getBannerObject() {
        if (mBannerObj == null && item != null) {
            mBannerObj = AppUtils.fromJson(item.toString(), BannerObject.class);
        }
        return mBannerObj;
    }

    public Question getQuestion() {
        if (mQuestion == null && item != null) {
            mQuestion = AppUtils.fromJson(item.toString(), Question.class);
        }
        return mQuestion;
    }

    public Topic getTopic() {
        if (mTopic == null && item != null) {
            mTopic = AppUtils.fromJson(item.toString(), Topic.class);
        }
        return mTopic;
    }

    /**
     * The TypeToken keeps the generic element type that erasure would drop, so the elements come
     * back as UserInfo.
     */
    public List<UserInfo> getUserList() {
        if (mUserList == null && item != null) {
            mUserList = (List<UserInfo>) AppUtils.fromJson(item.toString(), new TypeToken<List<UserInfo>>() {
            }.getType());
        }
        return mUserList;
    }
}
