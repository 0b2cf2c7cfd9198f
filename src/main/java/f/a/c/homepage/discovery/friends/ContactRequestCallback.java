/*
 * Handles the server's reply to the contact lookup by running a ContactsUpdater on the fragment. A
 * 200 code with a user list passes that list. Any other outcome passes an empty list, so the
 * placeholders are still replaced, and shows the server message as a toast unless that message is
 * empty.
 */
package f.a.c.homepage.discovery.friends;

import cn.garbevan.smartask.homepage.discovery.friends.FriendsContactFragment;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import java.util.ArrayList;

/** Replaces the placeholders of the contact page with the users the server found. */
public class ContactRequestCallback extends HttpResponseCallback<ShowUsersRequest.Resp> {
    public final FriendsContactFragment fragment;

    public ContactRequestCallback(FriendsContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int code, String message, ShowUsersRequest.Resp resp) {
        if (code == 200 && resp != null && resp.userList != null) {
            new ContactsUpdater(fragment, resp.userList).run();
        } else {
            new ContactsUpdater(fragment, new ArrayList<>()).run();
            AppUtils.showToast(message);
        }
    }
}
