/*
 * Feeds FriendsContactFragment a one-number address book through a content provider registered
 * under the contacts authority, then checks that the server matches that number to a user, lists
 * them by nickname, and records a follow when the row's button is tapped. The number is a fresh
 * user's phone written with a space after its third digit, and it must still find that user.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicServerSupport;
import popi.server.Store;
import testsupport.TestServer;

/** The find-friends contact page: the address book's numbers find their users on the server, and one is followed. */
@RunWith(RobolectricTestRunner.class)
public class FriendsContactFragmentTest {

    /** An address book holding one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before the
         * fragment runs its query.
         */
        static String number;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection: every query gets the same one-row cursor
         * holding only the number column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{number});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsFoundOnTheServerAreListedAndFollowed() {
        Store.User friend = TestServer.newUser();
        TestServer.Login me = TestServer.login();
        Contacts.number = friend.phone.substring(0, 3) + " " + friend.phone.substring(3);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted before the fragment is attached, so that it can read the address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FriendsContactFragment page = new FriendsContactFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View list = page.getView();
        TestServer.await(() -> TopicServerSupport.find(list, friend.nick()) != null);
        ((View) TopicServerSupport.find(list, friend.nick()).getParent()).findViewById(R.id.btn_follow).performClick();
        TestServer.await(() -> TestServer.get().store.follows(me.user, friend));
        // Ends the screen, then settles the replies still in flight within this test.
        host.destroy();
        TestServer.settle();
    }
}
