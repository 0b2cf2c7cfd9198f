package app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.AccountManager;
import app.common2.ActivityCallback;
import app.common2.AppContext;
import app.common2.Logger;
import app.im.IMManager;
import com.zalrimex.repository.network.BaseRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoRequest;
import app.router.UriHandler;
import app.share.ShareData;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.homepage.discovery.friends.RecommendUserListActivity;
import cn.garbevan.smartask.homepage.message.MessageListActivity;
import cn.garbevan.smartask.homepage.profile.activity.FansListActivity;
import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import cn.garbevan.smartask.homepage.profile.activity.PraiseListActivity;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.QuestionNewActivity;
import cn.garbevan.smartask.tools.report.UserReportDialog;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetailActivity;
import cn.garbevan.smartask.topic.views.ImageViewActivity;

import com.zalrimex.utils.AppManager;
import com.zalrimex.views.webview.WebViewActivity;
import com.google.gson.reflect.TypeToken;

import common.util.AppUtils;

import java.util.List;

public class DeepLinkRouter {
    public static UriHandler homeRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    Intent intent = new Intent();
                    intent.putExtra("tab", AppUtils.getQueryParam(Uri.parse(link), "tab", ""));
                    intent.putExtra("path", AppUtils.getPathOrEmpty(Uri.parse(link)));
                    HomePageActivity.start(activity, intent);
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler chatRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle bundle) {
                    String chatId = AppUtils.getQueryParam(Uri.parse(link), "cid", "");
                    if (!TextUtils.isEmpty(chatId)) {
                        new UserInfoRequest(chatId).execute(new BaseRequest.HttpResponseCallback() {
                            @Override
                            public void onResponse(int code, String message, Object data) {
                                UserInfo userInfo = (UserInfo) data;
                                if (code == 200 && userInfo != null) {
                                    IMManager.getInstance();
                                    ChatActivity.start(activity, userInfo.convertIMUserInfo(), 5);
                                }
                            }
                        });
                    }
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler messageRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    MessageListActivity.start(activity);
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler imageRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    String imageList = AppUtils.getQueryParam(Uri.parse(link), "imageList", "");
                    int initIndex = AppUtils.getQueryInt(Uri.parse(link), "initIndex", 0);
                    Logger.log((String) null, "imageList=" + imageList);
                    List<String> list = (List) AppUtils.fromJson(imageList, new TypeToken<List<String>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        ImageViewActivity.startList(activity, list, initIndex, true);
                    }
                    activity.finish();
                }
            });
            return 1;
        }
    };


    public static UriHandler praiseRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    PraiseListActivity.start(activity);
                    activity.finish();
                }
            });
            return 1;
        }
    };


    public static UriHandler fansRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    FansListActivity.start(activity, AccountManager.instance.getUserId());
                    activity.finish();
                }
            });
            return 1;
        }
    };


    public static UriHandler topicRoute = new UriHandler() {

        @Override
        public int handle(String link) {
            String topicId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            if (TextUtils.isEmpty(topicId)) {
                topicId = AppUtils.getQueryParam(Uri.parse(link), "visitCode", "");
            }
            if (!TextUtils.isEmpty(topicId)) {
                final String targetId = topicId;
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        TopicDetailActivity.startById(activity, targetId, "", "route_dispatch");
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler tagRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final int tagId = AppUtils.getQueryInt(Uri.parse(link), "id", 0);
            final String title = AppUtils.getQueryParam(Uri.parse(link), "title", "");
            if (tagId > 0) {
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        Topic.TagItem tagItem = new Topic.TagItem();
                        tagItem.id = tagId;
                        tagItem.name = title;
                        TopicTagDetailActivity.start(activity, tagItem);
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler questionRoute = new UriHandler() {

        @Override
        public int handle(String link) {
            String questionId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            if (TextUtils.isEmpty(questionId)) {
                questionId = AppUtils.getQueryParam(Uri.parse(link), "visitCode", "");
            }
            final String from = AppUtils.getQueryParam(Uri.parse(link), "from", "");
            if (!TextUtils.isEmpty(questionId)) {
                final String targetId = questionId;
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        QuestionNewActivity.openQuestion(activity, targetId, from);
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler questionAltRoute = new UriHandler() {

        @Override
        public int handle(String link) {
            String questionId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            if (TextUtils.isEmpty(questionId)) {
                questionId = AppUtils.getQueryParam(Uri.parse(link), "visitCode", "");
            }
            final String from = AppUtils.getQueryParam(Uri.parse(link), "from", "");
            if (!TextUtils.isEmpty(questionId)) {
                final String targetId = questionId;
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        QuestionNewActivity.openQuestion(activity, targetId, from);
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler questionDetailRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String questionId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            final String commentId = AppUtils.getQueryParam(Uri.parse(link), "commentId", "");
            if (!TextUtils.isEmpty(questionId)) {
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        QuestionDetailActivity.startById(activity, questionId, commentId);
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler topicCommentRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String topicId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            final String commentId = AppUtils.getQueryParam(Uri.parse(link), "commentId", "");
            if (!TextUtils.isEmpty(topicId)) {
                ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        TopicDetailActivity.startById(activity, topicId, commentId, "router");
                        activity.finish();
                    }
                });
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler profileRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String userId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            final String from = AppUtils.getQueryParam(Uri.parse(link), "from", "router");
            if (!TextUtils.isEmpty(userId)) {
                final UserInfo userInfo = new UserInfo();
                userInfo.userId = userId;
                Activity current = AppManager.getInstance().getCurrentActivity();
                if (current != null) {
                    ProfileActivity.openWithInfo(current, userInfo, from);
                } else {
                    ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle bundle) {
                            ProfileActivity.openWithInfo(activity, userInfo, from);
                            activity.finish();
                        }
                    });
                }
                return 1;
            }
            Logger.error((String) null, "not find param : " + "id");
            return 1;
        }
    };
    public static UriHandler recommendRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String title = AppUtils.getQueryParam(Uri.parse(link), "title", "活跃的Popier");
            final String path = AppUtils.getQueryParam(Uri.parse(link), "path", "/user/recommendUsers");
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    RecommendUserListActivity.start(activity, title, path);
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler otherProfileRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String userId = AppUtils.getQueryParam(Uri.parse(link), "userId", "");
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    OtherProfileSettingActivity.loadUserAndStart(activity, userId);
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler webRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            final String url = AppUtils.getQueryParam(Uri.parse(link), "url", "");
            final String title = AppUtils.getQueryParam(Uri.parse(link), "title", "");
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    WebViewActivity.start(activity, url, title);
                    activity.finish();
                }
            });
            return 1;
        }
    };
    public static UriHandler reportRoute = new UriHandler() {

        @Override
        public int handle(String link) {
            final String type = AppUtils.getQueryParam(Uri.parse(link), "type", "");
            final String targetId = AppUtils.getQueryParam(Uri.parse(link), "id", "");
            AppUtils.getQueryParam(Uri.parse(link), "from", "");
            ActivityCallback.runOnNextActivity(AppContext.getContext(), new ActivityCallback() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle bundle) {
                    if (TextUtils.equals(type, "user")) {
                        UserReportDialog userReportDialog = new UserReportDialog();
                        userReportDialog.visitCode = targetId;
                        userReportDialog.attachContext(activity);
                        userReportDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                activity.finish();
                            }
                        });
                    } else {
                        activity.finish();
                    }
                }
            });
            return 1;
        }
    };
    public static UriHandler shareRoute = new UriHandler() {

        @Override
        public int handle(final String link) {
            int plat = AppUtils.getQueryInt(Uri.parse(link), "plat", 0);
            String shareUrl = AppUtils.getQueryParam(Uri.parse(link), "shareUrl", "");
            String imageUrl = AppUtils.getQueryParam(Uri.parse(link), "imageUrl", "");
            String title = AppUtils.getQueryParam(Uri.parse(link), "title", "");
            String text = AppUtils.getQueryParam(Uri.parse(link), "text", "");
            ShareData shareData = new ShareData();
            shareData.linkUrl = imageUrl;
            shareData.title = title;
            shareData.description = text;
            shareData.channel = shareUrl;
            AppUtils.shareToPlatform(AppManager.getInstance().getCurrentActivity(), plat, shareData, null);
            return 1;
        }
    };
}
