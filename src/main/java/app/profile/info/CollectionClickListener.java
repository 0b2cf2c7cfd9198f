/*
 * Opens the collection list only when the shown profile belongs to the signed-in account. Taps on
 * another user's profile do nothing.
 */
package app.profile.info;

import android.view.View;

import app.account.AccountManager;

import cn.garbevan.smartask.homepage.profile.collection.CollectionActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;

import common.util.AppUtils;

public class CollectionClickListener implements View.OnClickListener {

    public final ProfileUserInfoLayout layout;

    public CollectionClickListener(ProfileUserInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // layout.userInfo is read at tap time and must be non-null here. The fans and follow
        // listeners guard against null first; this one does not.
        if (AccountManager.instance.isCurrentUser(layout.userInfo.userId)) {
            CollectionActivity.start(layout.getContext());
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "collection_list");
        }
    }

}
