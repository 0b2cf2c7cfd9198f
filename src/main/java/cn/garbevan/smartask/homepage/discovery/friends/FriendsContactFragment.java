/*
 * Shows users found from the device's phone contacts, each row with a follow button. onViewCreated
 * installs the adapter and, depending on the READ_CONTACTS check, starts a ContactLoader on a
 * background thread. onResume can instead request that permission once, and on grant it starts the
 * same loader through loadContacts. uploadContacts takes a list of phone numbers and first posts
 * placeholder rows to the main thread. It then sends the numbers in a ShowUsersRequest and hands
 * the reply to ContactRequestCallback.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.homepage.discovery.friends.ContactItemClickListener;
import f.a.c.homepage.discovery.friends.ContactLoader;
import f.a.c.homepage.discovery.friends.ContactRequestCallback;
import f.a.c.homepage.discovery.friends.ContactsUpdater;
import f.a.c.homepage.discovery.friends.ShowUsersRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

import app.base.BaseFragment;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import app.task.Threads;
import app.common2.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendsContactFragment extends BaseFragment {

    /**
     * Set in onViewCreated, so it is null until the view has been created.
     */
    public ListAdapter<UserInfo> adapter;
    /**
     * Limits the permission request to once per fragment instance, because onResume runs every
     * time the fragment resumes.
     */
    public boolean permissionRequested = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        String[] contact = new String[]{Manifest.permission.READ_CONTACTS};
        if (!permissionRequested && PermissionHelper.hasPermission(getActivity(), contact[0])) {
            permissionRequested = true;

            PermissionHelper.requestPermissions(getActivity(), contact, new PermissionHelper.PermissionRequest() {

                @Override
                public void onGranted() {
                    loadContacts(FriendsContactFragment.this);
                }
            });
        }
    }

    /**
     * Static helper that runs a ContactLoader for the given fragment on a background thread,
     * keeping the loader's work off the main thread.
     */
    public static void loadContacts(FriendsContactFragment obj) {
        Threads.runInBackground(new ContactLoader(obj));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseRecyclerView rv = view.findViewById(R.id.recycler_view);

        rv.setAdapter(
                adapter = new SingleTypeAdapter<UserInfo>() {

                    @Override
                    public int getViewType() {
                        return R.layout.item_contact_user;
                    }

                    @Override
                    public void bindItem(@NonNull ItemHolder holder, UserInfo item, int pos) {
                        holder.setText2(R.id.text_nickname, item.nickName);
                        item.showHead(holder.getImageView(R.id.head_img));

                        // Inside the anonymous adapter, this is the adapter rather than the
                        // fragment, so the listener receives the adapter together with the row's
                        // user.
                        holder.setClickListener(R.id.btn_follow, new ContactItemClickListener(this, item));
                    }

                });

        String[] contact = new String[]{Manifest.permission.READ_CONTACTS};
        if (!PermissionHelper.hasPermission(getActivity(), contact[0])) {
            Threads.runInBackground(new ContactLoader(this));
        }
    }

    public static void uploadContacts(FriendsContactFragment obj, List<String> phoneNumList) {

        List<UserInfo> users = new ArrayList<>();
        // Thirty copies of the same placeholder user go to ContactsUpdater before the request is
        // sent. Using runOnMain keeps that update on the main thread whichever thread calls this
        // method.
        for (int i = 0; i < 30; i++) {
            users.add(AccountManager.Defaults.PLACEHOLDER_USER);
        }
        Threads.runOnMain(new ContactsUpdater(obj, users));

        // Appends a comma after every number, so [a, b] becomes "a,b,". A null or empty list
        // leaves the string empty.
        StringBuilder number_csv = new StringBuilder();
        if (phoneNumList != null && !phoneNumList.isEmpty()) {
            for (String num : phoneNumList) {
                number_csv.append(num).append(",");
            }
        }
        String ids = number_csv.toString();
        // without new numbers fall back to the last stored ones
        if (TextUtils.isEmpty(ids)) {
            ids = PrefsRegistry.getPrefs("Contacts").getString("phone", "");
        } else {
            // Overwrites the stored value whenever new numbers arrive, so the fallback always
            // holds the most recent non-empty set.
            PrefsRegistry.getPrefs("Contacts").putString("phone", ids);
        }

        new ShowUsersRequest(ids).send(new ContactRequestCallback(obj));
    }
}
