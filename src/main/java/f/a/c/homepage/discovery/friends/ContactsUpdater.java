/*
 * Runnable that carries a contact fragment and a list of users; running it hands the list to the
 * fragment's adapter through setItems, with true as the second argument.
 */
package f.a.c.homepage.discovery.friends;

import cn.garbevan.smartask.homepage.discovery.friends.FriendsContactFragment;
import cn.garbevan.smartask.login.UserInfo;

import java.util.List;

/** Shows the given users on the contact page (main thread). */
public class ContactsUpdater implements Runnable {
    public final FriendsContactFragment fragment;
    public final List<UserInfo> users;

    public ContactsUpdater(FriendsContactFragment fragment, List<UserInfo> users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public void run() {
        // The list goes to the adapter as this object holds it; no copy is made here.
        fragment.adapter.setItems(users, true);
    }
}
