/*
 * Reacts to an IM request's result. Errors are only logged, while success copies the held
 * profile's nickname and image onto the matching friend entry through
 * IMManager.updateFriendProfile.
 */
package app.im;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import app.common2.Logger;
import chat.model.MessageInfo;

public class ProfileUpdateCallback implements TIMValueCallBack {
    public final IMManager manager;
    public final MessageInfo profile;
    
    public ProfileUpdateCallback(IMManager manager, MessageInfo profile) {
        this.manager = manager;
        this.profile = profile;
    }
    
    @Override
    public void onError(int code, String desc) {
        Logger.error(null, "code=" + code + "; desc=" + desc);
    }
    
    @Override
    public void onSuccess(Object obj) {
        TIMFriendResult timFriendResult = (TIMFriendResult) obj;
        manager.updateFriendProfile(profile);
    }
}
