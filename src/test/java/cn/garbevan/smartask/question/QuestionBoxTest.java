/*
 * Tests question-box screens and dialogs after QuestionTestSupport.setUp and a server login copied
 * into the app with appLogin. Dialogs are opened on bare FragmentActivity hosts, and the main
 * looper is idled so they are showing before their views are looked up through ShadowDialog. Each
 * test then taps a control and checks a toast, a dialog title, the clipboard text, or user fields
 * both in the server store and in AccountManager. The cases cover the entry switches, copying the
 * share link, saving the box name (trimmed, with a blank name refused), the real-name notice and
 * saving the user card.
 */
package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common.ApiConfig;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.QuestionBoxEditActivity;
import cn.garbevan.smartask.question.UserCardActivity;
import cn.garbevan.smartask.question.views.QuestionBoxCloseDialog;
import cn.garbevan.smartask.question.views.QuestionBoxShareDialog;
import testsupport.TestServer;

/** Editing the box, the real-name notice, sharing it, the user card, the question entry switches. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBoxTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    private void openEntrySwitches() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The close dialog is attached to a fresh host, and the looper is idled so its posted work
        // has run before the dialog is read.
        new QuestionBoxCloseDialog().attachContext(host);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeEntrySwitchTurnsTheEntryOff() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        openEntrySwitches();
        // opening with both entries on sends nothing
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // No toast yet means that opening the dialog with both entries on sent no switch request.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.homeQuestionSwitchBtn).performClick();
        TestServer.await(() -> "已关闭主页提问入口".equals(ShadowToast.getTextOfLatestToast()));
        // The home switch sets homeQuestion to 2 in both the app's user and the server store,
        // while dynamicQuestion stays at 1.
        assertEquals(2, AccountManager.instance.userInfo.homeQuestion);
        assertEquals(2, a.user.flag("homeQuestion"));
        assertEquals(1, a.user.flag("dynamicQuestion"));
    }

    @Test
    public void shareDialogCopiesTheBoxLink() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Type 3 selects the dialog variant whose title is checked below.
        QuestionBoxShareDialog.newInstance(host, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("获取新提问", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link_btn).performClick();
        assertEquals("链接已复制完成", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the web base URL followed by the user's share code from the store.
        assertEquals(ApiConfig.webUrl + a.user.p.get("sharecode").getAsString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editingTheBoxShowsTheShareDialog() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        // Type 2 opens the editor in the mode that every box-editing test here uses.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), QuestionBoxEditActivity.class).putExtra("type", 2);
        QuestionBoxEditActivity editor = Robolectric.buildActivity(QuestionBoxEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_box_name_et)).setText("My box");
        editor.findViewById(R.id.operate_button).performClick();
        // The save answer arrives asynchronously, so the test waits for a latest dialog that has a
        // title_text view.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("修改成功！", title.getText().toString());
        assertEquals("My box", a.user.p.get("boxName").getAsString());
        assertEquals("My box", AccountManager.instance.userInfo.getBoxName());
    }

    @Test
    public void boxNameIsSavedWithoutItsOuterSpaces() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), QuestionBoxEditActivity.class).putExtra("type", 2);
        QuestionBoxEditActivity editor = Robolectric.buildActivity(QuestionBoxEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_box_name_et)).setText("  My box  ");
        editor.findViewById(R.id.operate_button).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        // Surrounding spaces are removed before saving, on the server and in the app's copy alike.
        assertEquals("My box", a.user.p.get("boxName").getAsString());
        assertEquals("My box", AccountManager.instance.userInfo.getBoxName());
    }

    @Test
    public void emptyBoxNameIsRefused() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), QuestionBoxEditActivity.class).putExtra("type", 2);
        QuestionBoxEditActivity editor = Robolectric.buildActivity(QuestionBoxEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_box_name_et)).setText(" ");
        editor.findViewById(R.id.operate_button).performClick();
        // A name made only of a space is refused by a toast at once, and the stored box name stays
        // empty.
        assertEquals("提问箱名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.user.p.get("boxName").getAsString());
    }

    @Test
    public void realNameSwitchShowsTheNotice() {
        TestServer.Login a = TestServer.login();
        // h5Verify 2 is set on the server user before appLogin, so the app's copy shows the
        // real-name line as off.
        a.user.p.addProperty("h5Verify", 2);
        appLogin(a);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), QuestionBoxEditActivity.class).putExtra("type", 2);
        QuestionBoxEditActivity editor = Robolectric.buildActivity(QuestionBoxEditActivity.class, edit).setup().get();
        assertEquals("实名提问：已关闭", ((TextView) editor.findViewById(R.id.best_verify_text)).getText().toString());
        editor.findViewById(R.id.h5_verify_switch).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
        assertEquals("实名提问", title.getText().toString());
    }

    @Test
    public void userCardSavesItsImage() {
        TestServer.Login a = TestServer.login();
        appLogin(a);
        // Storage write permission is granted up front so saving the card image goes ahead without
        // a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionBoxShareDialog.newInstance(Robolectric.buildActivity(FragmentActivity.class).setup().get(), 3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.turn_to_user_card_btn).performClick();
        // The card screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent card = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserCardActivity screen = Robolectric.buildActivity(UserCardActivity.class, card).setup().get();
        assertEquals(a.user.nick(), ((TextView) screen.findViewById(R.id.nickNameView)).getText().toString());
        screen.findViewById(R.id.saveNameCardLayout).performClick();
        TestServer.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
