/*
 * Covers TopicTagSelectActivity. Typing a prefix lists matching tags from the server, and tapping
 * one returns it. Enter returns the typed tag, but only if it is at most ten characters. Each
 * accepted tag comes back as the RESULT_NAME_TAGS extra with result code 123.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.topictag.TopicTagSelectActivity;
import testsupport.TestServer;

/** The tag picker of the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class TagPickerTest {

    @Test
    public void typedPrefixListsServerTagsAndTheTappedOneIsReturned() throws Exception {
        // Publishing with the tag travel creates the tag on the server, so the prefix has
        // something to match.
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "trip", "tag", "travel,");
        TestServer.login();
        TopicTagSelectActivity activity = Robolectric.buildActivity(TopicTagSelectActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tag_search_input)).setText("tra");
        // Moves the main looper's clock forward 800 ms, so delayed work scheduled by typing has
        // run before the list is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        BaseRecyclerView list = activity.findViewById(R.id.tag_list_view);
        TestServer.await(() -> TopicServerSupport.find(list, "travel") != null);
        // Calls the list's item listener for row 0, as a tap on the first row would.
        list.itemClickListener.onItemClick(0, list.getChildAt(0));
        assertEquals(123, shadowOf(activity).getResultCode());
        assertEquals("travel", shadowOf(activity).getResultIntent().getStringExtra("RESULT_NAME_TAGS"));
    }

    @Test
    public void enterRefusesATagLongerThanTenHanzi() {
        TopicTagSelectActivity activity = Robolectric.buildActivity(TopicTagSelectActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.tag_search_input);
        // Eleven hanzi, one over the limit: the picker stays open and the toast says a tag may not
        // exceed 10 characters.
        input.setText("一二三四五六七八九十十");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(activity.isFinishing());
        assertEquals("标签字数不能超过10个字", ShadowToast.getTextOfLatestToast());
        // Two hanzi are accepted and returned exactly as typed.
        input.setText("旅行");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("旅行", shadowOf(activity).getResultIntent().getStringExtra("RESULT_NAME_TAGS"));
    }
}
