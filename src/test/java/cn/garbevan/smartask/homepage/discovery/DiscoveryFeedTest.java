/*
 * Drives DiscoveryTabFragment, hosted in a bare FragmentActivity, against TestServer: the newest
 * feed, its page cache, the recommend feed's card kinds, which page opens without a recommend
 * setting, and the praise, delete and visibility actions on a topic card. open attaches the tab,
 * newest switches its pager and waits for a text to appear, and the two card helpers either climb
 * from a text up to its TopicItemView or scroll the recommend list to an item and force a layout
 * so its holder exists. Posts, logins and config are arranged on the server before the tab is
 * opened, since the tab loads its lists on its own once attached.
 */
package cn.garbevan.smartask.homepage.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.common.DataStore;
import common.util.AppUtils;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.tools.SystemConfig;
import cn.garbevan.smartask.topic.TopicServerSupport;
import cn.garbevan.smartask.topic.views.TopicItemView;
import popi.server.Store;
import testsupport.TestServer;

/** The discovery tab, its feeds and the topic card. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFeedTest {

    @After
    public void settle() {
        TestServer.settle(); // the feed's lists load on their own: their replies stay in this test
    }

    private static DiscoveryTabFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bare host has no app theme, so it is set before the tab's views are inflated;
        // commitNow makes the tab's view exist when open returns.
        activity.setTheme(R.style.AppTheme);
        DiscoveryTabFragment tab = new DiscoveryTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The newest feed page, once the text shows on it. */
    private static View newest(DiscoveryTabFragment tab, String text) {
        // The wait covers both the page's view being created and the server reply that puts the
        // text on it.
        tab.viewPager.setCurrentItem(DiscoveryTabFragment.newestIndex);
        DiscoveryFragment page = (DiscoveryFragment) tab.pagerAdapter.getItem(DiscoveryTabFragment.newestIndex);
        TestServer.await(() -> page.getView() != null && TopicServerSupport.find(page.getView(), text) != null);
        return page.getView();
    }

    /** The topic card that shows the text. */
    private static View card(View page, String text) {
        View card = TopicServerSupport.find(page, text);
        // Climbs from the text's view to the enclosing TopicItemView; the text must sit inside
        // such a card.
        while (!(card instanceof TopicItemView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** The view of the dialog of that type, once it shows. */
    private static View dialogView(FragmentActivity activity, Class<?> type) {
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void newestFeedShowsAnotherUsersTopic() throws Exception {
        Store.User author = TestServer.newUser();
        TestServer.post(author, "/dynamic/dynamic", "txt_content", "hello from the feed");
        TestServer.login();
        View page = newest(open(), "hello from the feed");
        assertNotNull(TopicServerSupport.find(page, author.nick()));
    }

    @Test
    public void loadingMoreKeepsTheFirstPageInTheCache() throws Exception {
        Store.User author = TestServer.newUser();
        // Sixteen topics by one author; the feed is awaited until the last one posted shows.
        for (int i = 1; i <= 16; i++) {
            TestServer.post(author, "/dynamic/dynamic", "txt_content", "cached topic " + i);
        }
        TestServer.login();
        DiscoveryTabFragment tab = open();
        newest(tab, "cached topic 16");
        DiscoveryFragment page = (DiscoveryFragment) tab.pagerAdapter.getItem(DiscoveryTabFragment.newestIndex);
        TestServer.await(() -> !page.loading);
        // The first page's load must finish before page 2 is asked for; afterwards the cache
        // stored under DiscoveryFragment plus the page type must still hold the first page's
        // topic.
        page.loadPage(2);
        TestServer.await(() -> !page.loading);
        assertTrue(DataStore.get("DiscoveryFragment" + page.type).contains("cached topic 16"));
    }

    /** The recommend feed's card of the first entry with this type (and dataId, if given), scrolled into view. */
    private static View card(DiscoveryFragment page, int type, String dataId) {
        int p = 0;
        // Searches for the first item of that type whose dataId also matches when one is given;
        // the item must be in the list.
        while (page.adapter.items.get(p).type != type || dataId != null && !dataId.equals(page.adapter.items.get(p).dataId)) {
            p++;
        }
        page.listView.scrollToPosition(p);
        // Robolectric runs no real layout pass, so after scrolling the list is measured and laid
        // out at a fixed 1000 by 2000, which binds the holder at position p.
        page.listView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.listView.layout(0, 0, 1000, 2000);
        return page.listView.findViewHolderForAdapterPosition(p).itemView;
    }

    @Test
    public void recommendFeedShowsTheBannerAnAnsweredQuestionAndUsersToFollow() throws Exception {
        Store.User owner = TestServer.newUser();
        // A question from a fresh user to owner, answered by owner with visible 2; its visit_code
        // is the dataId the question card carries.
        String id = TestServer.post(TestServer.newUser(), "/user/question", "to_user", owner.id, "title", "feed question?")
                .getAsJsonObject().get("visit_code").getAsString();
        TestServer.post(owner, "/user/answer", "from_question", id, "txt_content", "feed answer", "visible", "2");
        // The banner item is added to the server's shared system config, so it is removed again at
        // the end of the test.
        com.google.gson.JsonObject banner = TestServer.get().system.banner, item = popi.server.ApiServer.obj("img", "", "url", "popi://profile?id=" + owner.id);
        banner.addProperty("itemTitle", "活动");
        banner.getAsJsonArray("bannerList").add(item);
        TestServer.await(() -> !SystemConfig.instance.remoteEnabled); // the app start's switches have landed
        // Set only after the start's switches have landed, so their reply does not overwrite it; 1
        // brings the recommend page into the tab.
        SystemConfig.getConfig().recommendSetting = "1";
        TestServer.login();
        DiscoveryFragment page = (DiscoveryFragment) open().pagerAdapter.getItem(DiscoveryTabFragment.recommendIndex);
        TestServer.await(() -> page.adapter != null && page.adapter.items.stream().anyMatch(i -> id.equals(i.dataId)));
        // Card types used here: 6 holds the banner, 3 a question with its answer, 5 the users to
        // follow.
        assertEquals("活动", ((TextView) card(page, 6, null).findViewById(R.id.banner_title)).getText().toString());
        View question = card(page, 3, id);
        assertEquals("feed question?", ((TextView) question.findViewById(R.id.feed_question_title)).getText().toString());
        assertEquals("feed answer", ((TextView) question.findViewById(R.id.feed_question_answer)).getText().toString());
        assertNotNull(TopicServerSupport.find(card(page, 5, null), owner.nick()));
        banner.getAsJsonArray("bannerList").remove(item);
    }

    @Test
    public void withoutRecommendSettingAUserFollowingNobodyLandsOnNewest() {
        TestServer.await(() -> !SystemConfig.instance.remoteEnabled); // the app start's switches have landed
        // With recommendSetting 0 and an empty relation, the tab has only two pages, the follow
        // page first, and it opens on the newest page rather than the first.
        SystemConfig.getConfig().recommendSetting = "0";
        TestServer.login(); // a new user: follows nobody
        AccountManager.instance.userInfo.relation = new cn.garbevan.smartask.login.UserInfo.Relation();
        DiscoveryTabFragment tab = open();
        assertEquals(2, tab.pagerAdapter.getCount());
        assertEquals("关注", tab.pagerAdapter.getPageTitle(0));
        assertEquals("最新", tab.pagerAdapter.getPageTitle(tab.viewPager.getCurrentItem()));
    }

    @Test
    public void heartOnACardTogglesThePraise() throws Exception {
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "like me");
        TestServer.Login me = TestServer.login();
        View card = card(newest(open(), "like me"), "like me");
        View heart = card.findViewById(R.id.praise_icon);
        TextView count = card.findViewById(R.id.praise_text);
        // Each click waits for the server round trip to flip the heart's selected state; the count
        // goes from 0 to 1 and back to 0.
        heart.performClick();
        TestServer.await(() -> heart.isSelected());
        assertEquals("1", count.getText().toString());
        heart.performClick();
        TestServer.await(() -> !heart.isSelected());
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void ownTopicDeletedFromItsMenuLeavesTheFeed() throws Exception {
        TestServer.Login me = TestServer.login();
        TestServer.post(me.user, "/dynamic/dynamic", "txt_content", "delete me");
        View page = newest(open(), "delete me");
        View card = card(page, "delete me");
        // The badge opens the card's menu as a popup window; on one's own topic the report option
        // is hidden, and delete asks for confirmation through an AlertDialog.
        card.findViewById(R.id.topic_badge).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.option_report).getVisibility());
        menu.getContentView().findViewById(R.id.option_delete).performClick();
        FragmentActivity activity = (FragmentActivity) AppUtils.getActivity(page.getContext());
        dialogView(activity, com.zalrimex.views.AlertDialog.class).findViewById(R.id.other1).performClick();
        TestServer.await(() -> TopicServerSupport.find(page, "delete me") == null);
        // The server keeps the topic and marks it deleted rather than dropping it.
        assertTrue(TestServer.get().topics.topics.values().stream().filter(t -> t.text.equals("delete me")).findFirst().get().deleted);
    }

    @Test
    public void ownTopicVisibilityChangesOnlyWhenTheServerTakesIt() throws Exception {
        TestServer.Login me = TestServer.login();
        TestServer.post(me.user, "/dynamic/dynamic", "txt_content", "who sees me");
        View page = newest(open(), "who sees me");
        View card = card(page, "who sees me");
        cn.garbevan.smartask.topic.beans.Topic shown = ((cn.garbevan.smartask.topic.views.TopicHeaderView) card.findViewById(R.id.custom_post_header)).topic;
        FragmentActivity activity = (FragmentActivity) AppUtils.getActivity(card.getContext()); // the feed's shared view pool may hand it an earlier screen's card
        String key = TestServer.get().topics.topics.entrySet().stream().filter(e -> e.getValue().text.equals("who sees me")).findFirst().get().getKey();
        // The private choice is accepted first and both the card's topic and the server's record
        // get permission 4; then the topic is removed from the server, so the public choice is
        // refused with an error toast and the card keeps 4, showing the card changes only after
        // the server agrees.
        for (String choice : new String[]{"仅自己可见", "所有人可见"}) {
            card.findViewById(R.id.topic_badge).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_privilege).performClick();
            TopicServerSupport.find(dialogView(activity, com.zalrimex.views.BaseSheetDialog.class), choice).performClick();
            if (choice.equals("仅自己可见")) {
                TestServer.await(() -> shown.permission == 4);
                assertEquals(4, TestServer.get().topics.topics.get(key).permission);
                TestServer.get().topics.topics.remove(key); // the server no longer takes the change
            } else {
                TestServer.await(() -> "动态不存在或已删除".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
                assertEquals(4, shown.permission);
            }
        }
    }
}
