/*
 * Covers the tag detail page and the search screen against the test server. Topics and users are
 * created on the server first. The screen is then built from the intent its static starter
 * recorded, or built directly, and keywords are submitted by sending an Enter key to the input.
 * Each check waits until a view showing the expected text turns up under a root, through
 * TopicServerSupport.find.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetailActivity;
import popi.server.TopicRoutes;
import testsupport.TestServer;

/** The tag page and the topic search. */
@RunWith(RobolectricTestRunner.class)
public class TagAndSearchTest {

    @Test
    public void tagPageListsItsTopicsAndCount() throws Exception {
        // The tag field is a comma-separated list. Both topics name tagpage, so its page should
        // list two topics.
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "tagged one", "tag", "tagpage,");
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "tagged two", "tag", "tagpage,");
        TestServer.login();
        // The server's tag record supplies the id the page is opened with.
        JsonObject tag = TestServer.get().topics.tags.get("tagpage");
        Topic.TagItem item = new Topic.TagItem();
        item.id = tag.get("id").getAsInt();
        item.name = "tagpage";
        TopicTagDetailActivity.start(RuntimeEnvironment.getApplication(), item);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicTagDetailActivity activity = Robolectric.buildActivity(TopicTagDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Once the second topic shows, the tag title "#tagpage" must be on the page. The count
        // text "2条动态", two topics, may arrive later, so it is awaited.
        TestServer.await(() -> TopicServerSupport.find(root, "tagged two") != null);
        assertNotNull(TopicServerSupport.find(root, "#tagpage"));
        TestServer.await(() -> TopicServerSupport.find(root, "2条动态") != null);
    }

    @Test
    public void enteredKeywordListsMatchingTopicsAndIsRemembered() throws Exception {
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "searchable hello");
        TestServer.login();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("searchable");
        // An Enter key on the input submits the keyword.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View list = activity.findViewById(R.id.topic_list);
        TestServer.await(() -> TopicServerSupport.find(list, "searchable hello") != null);
        // Going back leaves the result list for the history list, where the submitted keyword must
        // appear.
        activity.onBackPressed();
        View history = activity.findViewById(R.id.history_list);
        TestServer.await(() -> TopicServerSupport.find(history, "searchable") != null);
    }

    @Test
    public void pastedShareLinkShowsThatUsersCard() {
        popi.server.Store.User owner = TestServer.newUser();
        TestServer.login();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        // A share link ending in the user's sharecode is typed as the keyword.
        input.setText("https://www.qa-site.example/" + owner.p.get("sharecode").getAsString());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The user's card is found in whichever fragment's view shows the owner's nick.
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && TopicServerSupport.find(f.getView(), owner.nick()) != null));
    }
}
