/*
 * Drives the report dialog against the in-process test server. A new user posts a topic, and its
 * id is found by the topic's text. The logged-in user then opens the dialog for that topic and
 * taps the second reason row. The test checks that the server recorded a report for that topic
 * with reason "1". The dialog has to be attached and the main looper drained before its view can
 * be read.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.dialog.TopicReportDialog;
import testsupport.TestServer;

/** The older report sheet: the picked reason's index is reported for the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicReportDialogTest {

    @Test
    public void pickedReasonIsReported() {
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "to be reported");
        // get() fails the test if no stored topic has this text, so the post must have reached the
        // server first.
        String topicId = TestServer.get().topics.topics.values().stream()
                .filter(t -> t.text.equals("to be reported")).findFirst().get().id;
        TestServer.login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicReportDialog dialog = new TopicReportDialog();
        dialog.setTopicId(Integer.parseInt(topicId));
        dialog.attachContext(host);
        // Drains queued main-thread work so that getView() below returns the dialog's built view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = dialog.getView().findViewById(R.id.sheet_actions);
        assertEquals("政治内容", ((android.widget.TextView) rows.getChildAt(1)).getText().toString());
        // Child 1 is the second row of the actions container. Its index, not its label, is what
        // the server receives, so the expected reason below is "1".
        rows.getChildAt(1).performClick();
        List<JsonObject> reports = TestServer.get().topics.reports;
        // The request completes asynchronously, so the test waits for the expected toast text
        // before it searches the reports.
        TestServer.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // Matches the report by its dynamicId field against the topic id, compared as strings.
        JsonObject r = reports.stream().filter(x -> topicId.equals(x.get("dynamicId").getAsString())).findFirst().get();
        assertEquals("1", r.get("reason").getAsString());
    }
}
