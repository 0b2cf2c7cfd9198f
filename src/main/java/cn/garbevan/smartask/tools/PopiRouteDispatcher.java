package cn.garbevan.smartask.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.homepage.profile.activity.FansListActivity;
import cn.garbevan.smartask.homepage.profile.activity.PraiseListActivity;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.homepage.questionlist.QuestionDetailActivity;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.topic.TopicDetailActivity;

import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.NumberUtil;
import com.zalrimex.utils.UriUtil;

public class PopiRouteDispatcher {

    public static void dispatch(Context context, String url) {
        LogUtil.d("url=" + url);
        // url must not be null, since startsWith is called on it directly. Because this is a
        // prefix test, any longer scheme path starting with "profile" also lands here.
        if (url.startsWith("popi://profile")) {
            // 个人主页
            String uid = UriUtil.getParam(Uri.parse(url), "id", "");
            // from falls back to "router" when absent. A profile link with no id opens nothing.
            String from = UriUtil.getParam(Uri.parse(url), "from", "router");
            if (!TextUtils.isEmpty(uid)) {
                SimpleUserInfo simpleInfo = new SimpleUserInfo();
                simpleInfo.userId = uid;
                ProfileActivity.start(context, simpleInfo, from);
            }
        } else if (url.startsWith("popi://dynamicDetail")) {
            // 动态详情页
            String id = UriUtil.getParam(Uri.parse(url), "id", "");
            // The id goes through toInt even when absent or not a number, in which case "0" is passed.
            TopicDetailActivity.startById(context, String.valueOf(NumberUtil.toInt(id)), null, "link");
        } else if (url.startsWith("popi://question") || url.startsWith("popi://newQuestion")) {
            // 问题链接暂不处理
        } else if (url.startsWith("popi://answer")) {
            // Unlike dynamicDetail, the id is passed through unconverted and may be empty.
            String cid = UriUtil.getParam(Uri.parse(url), "id", "");
            QuestionDetailActivity.startQuestion(context, cid);
        } else if (url.startsWith("popi://newPraise")) {
            PraiseListActivity.start(context);
        } else if (url.startsWith("popi://newFans")) {
            // Always opens the logged-in user's fans list; the URL carries no user here.
            FansListActivity.start(context, LoginHelper.getInstance().getUserId());
        } else if (url.startsWith("popi://homepage")) {
            String tab = UriUtil.getParam(Uri.parse(url), "tab", "");
            Intent intent = new Intent();
            intent.putExtra("tab", tab);
            HomePageActivity.start(context, intent);
        }
    }


}
