/*
 * Tests the share sheet and helpers on a bare FragmentActivity. The sheet is opened through
 * ShareHelper, ShareClickListener or the topic menu, found as the activity's first fragment after
 * idling, and its shareGrid children are read as labels and clicked. The options depend on
 * packages installed on Robolectric's package manager, so each test installs what it needs, and
 * setUp clears AppInfoUtil's cache of earlier lookups. A system share is read as the chooser
 * Intent; a WeChat share is read as the Intent the SDK starts and parsed back into a request.
 */
package cn.garbevan.smartask.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.common2.AppContext;
import app.common2.AppInfoUtil;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.beans.Topic;
import common.util.AppUtils;
import question.actions.ActionSheet;
import question.actions.ShareClickListener;
import question.actions.TopicActionTarget;

/** The share sheet offers what is installed and sends the link text; a topic shared to WeChat; the system share helpers. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * A new activity per test; chosen and the sheet lookups use it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppInfoUtil.packageCache.clear(); // kept per process
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Checks the activity's shadow first and then the application's, since a start can go through
     * either context; the assert fails unless the next start is a chooser.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (chooser == null) {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void sheetWithoutShareAppsOffersMoreWhichSendsTheText() {
        // With no share app installed the grid holds only the more option, which sends
        // otherContent as plain text through the system chooser.
        ShareParams params = new ShareParams();
        params.otherContent = "来看看：http://127.0.0.1/share";
        ShareHelper.shareWithOption(activity, params, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShareOptionDialog dialog = (ShareOptionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        GridLayout grid = dialog.shareGrid;
        assertEquals(1, grid.getChildCount());
        assertEquals("更多", ((TextView) grid.getChildAt(0)).getText().toString());

        grid.getChildAt(0).performClick();
        // The chooser wraps the real send Intent in EXTRA_INTENT.
        Intent send = chosen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(params.otherContent, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void answerWithoutItsUserSharesItsText() {
        // Only questionId is set and the answer has no user, yet the share still sends a text.
        Question answer = new Question();
        answer.questionId = "7";
        View anchor = new View(activity);
        new ShareClickListener(new ActionSheet(activity), new TopicActionTarget(answer, answer.questionId, anchor)).onClick(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout grid = ((ShareOptionDialog) activity.getSupportFragmentManager().getFragments().get(0)).shareGrid;
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // 更多
        Intent send = chosen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我回答了这个问题"));
    }

    @Test
    public void installedAppsGetTheirOptions() {
        // The installed package names decide which app options appear in the grid.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShareHelper.shareWithOption(activity, new ShareParams(), null);
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout grid = ((ShareOptionDialog) activity.getSupportFragmentManager().getFragments().get(0)).shareGrid;
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.append(((TextView) grid.getChildAt(i)).getText()).append(' ');
        }
        // Two options for the first package and one for the second, in that order, with more
        // always last; the trailing space comes from the join loop.
        assertEquals("微信 朋友圈 QQ 更多 ", labels.toString());
    }

    @Test
    public void shareTextOpensTheAppChooser() {
        ShareHelper.shareText(activity, "hi");
        Intent chooser = chosen();
        // The chooser carries its own title, and the wrapped Intent is plain text.
        assertEquals("分享APP", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageShareChecksTheAppThenTheFile() {
        // With nothing installed the app check fails first; after installing the package below,
        // the missing file is reported instead.
        ShareHelper.shareImageToWeChat(activity, "/sdcard/none.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ShareHelper.shareImageToWeChat(activity, "/sdcard/none.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片不存在，请检查后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicMenuSharesTheTopicToWeChat() {
        testsupport.TestServer.get(); // the menu's share count goes to the replacement server
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Topic topic = new Topic();
        // topicId, txt_content and the user's nickName and sharecode all reach the WeChat message
        // checked below.
        topic.topicId = "t1";
        topic.txt_content = "a sunny day";
        topic.user = new UserInfo();
        topic.user.nickName = "Ann";
        topic.user.sharecode = "abc";
        View anchor = new View(activity);
        // The anchor is set as content so that it is in the activity's window when the menu popup
        // is shown from it.
        activity.setContentView(anchor);
        AppUtils.showTopicMenu(anchor, topic, "test");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(cn.garbevan.smartask.R.id.option_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout grid = ((ShareOptionDialog) activity.getSupportFragmentManager().getFragments().get(0)).shareGrid;
        assertEquals("微信", ((TextView) grid.getChildAt(0)).getText().toString());
        grid.getChildAt(0).performClick();

        Intent toWeChat = shadowOf(activity).getNextStartedActivity(); // what the WeChat SDK hands to WeChat
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the started Intent's extras to check its scene, title,
        // description and link.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        // The first grid option sends to a chat session rather than the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("来自Ann的Lumo动态", req.message.title);
        assertEquals("a sunny day", req.message.description);
        // The link carries the user's sharecode and the topic id as query values.
        assertEquals("http://www.share.example/dynamic.html?sharecode=abc&dynamicId=t1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Settled here rather than in an @After, since this is the only test in this class that
        // starts the server.
        testsupport.TestServer.settle();
    }
}
