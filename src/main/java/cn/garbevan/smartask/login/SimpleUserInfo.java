/*
 * Holds a compact user record that Gson maps from JSON, where "user_id" and "customPic" fill
 * userId and avatar. It can also be built from an IM user, and it offers helpers for showing the
 * avatar, checking whether the record is the current account, and opening the profile on tap.
 */
package cn.garbevan.smartask.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.account.AccountManager;
import cn.garbevan.im.IMUserInfo;
import app.imageloader.ImageLoader;
import app.router.Router;
import cn.garbevan.smartask.R;
import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements INoProguard {
    @SerializedName("user_id")
    public String userId = "";
    @SerializedName("customPic")
    public String avatar;
    public String nickName;
    public int followStatus;
    public String sharecode;

    /** The IM user of a conversation as an app user (id, nickname, avatar). */
    public static SimpleUserInfo get(IMUserInfo imUser) {
        SimpleUserInfo info = new SimpleUserInfo();
        info.userId = imUser.userId;
        info.nickName = imUser.nickname;
        info.avatar = imUser.avatar;
        // followStatus and sharecode are not copied and keep their default values.
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isMyself() {
        // The check is delegated entirely to AccountManager, which compares against userId.
        return AccountManager.instance.isCurrentUser(userId);
    }

    public void showHead(ImageView view) {
        // A null view is ignored, so callers can pass an optional view.
        if (view == null) {
            return;
        }
        // An empty or null avatar shows the bundled default head instead of loading a URL.
        if (TextUtils.isEmpty(avatar)) {
            view.setImageResource(R.drawable.ic_default_head);
        } else {
            ImageLoader.load(view, avatar);
        }
    }

    public void clickToProfile(final String from, View... views) {
        // A single listener is shared by all the views. It reads getUserId() at click time, so a
        // later change to userId takes effect.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openProfile(getUserId(), from);
            }
        };
        for (View view : views) {
            // Null entries in the varargs are skipped, and the remaining views still get the
            // listener.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
