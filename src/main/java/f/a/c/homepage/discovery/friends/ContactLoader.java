/*
 * Runnable that reads every phone number from the device contacts, strips each one to digits and
 * '+', and passes the list to FriendsContactFragment.uploadContacts. If the query fails, for
 * example without contacts permission, the failure is logged and whatever was read, possibly
 * nothing, is still uploaded.
 */
package f.a.c.homepage.discovery.friends;

import android.database.Cursor;
import android.provider.ContactsContract;

import cn.garbevan.smartask.homepage.discovery.friends.FriendsContactFragment;

import app.common2.Logger;

import java.util.ArrayList;
import java.util.List;

/** Reads the phone numbers of the address book and hands them to the contact page. */
public class ContactLoader implements Runnable {
    public final FriendsContactFragment fragment;

    public ContactLoader(FriendsContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<String> numbers = new ArrayList<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = fragment.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    // Formatting is removed, so "(010) 12-34" becomes "0101234". Repeated numbers
                    // are kept.
                    numbers.add(number.replaceAll("[^0-9+]", ""));
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        FriendsContactFragment.uploadContacts(fragment, numbers);
    }
}
