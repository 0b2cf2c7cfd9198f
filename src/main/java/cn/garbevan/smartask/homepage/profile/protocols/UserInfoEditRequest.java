/*
 * POSTs profile and settings changes to the user information path. Callers build it empty or with
 * a nickname and intro, then add only the fields they want through the setters.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import android.text.TextUtils;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 用戶基础数据更新
 * */
public class UserInfoEditRequest extends BaseRequest {

    public UserInfoEditRequest() {

    }

    public UserInfoEditRequest(String nickName, String intro) {
        addParams("nickName", nickName);
        // The intro is sent under the key "production", the same key setIntroduce uses.
        addParams("production", intro);
    }

    /**
     * Each flag is sent as "1" when on and "2" when off.
     */
    public void setPush(boolean questionPush, boolean fabulousPush, boolean commentPush) {
        addParams("questionPush", questionPush ? "1" : "2");
        addParams("fabulousPush", fabulousPush ? "1" : "2");
        addParams("commentPush", commentPush ? "1" : "2");
    }

    public void setPush(String type, boolean isOpen) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // The type string becomes the parameter name; for example, ("commentPush", false) adds
        // commentPush=2, and a null or empty type adds nothing.
        addParams(type, isOpen ? "1" : "2");
    }

    public void setVisitPermission(int permission) {
        // The permission value is sent as its decimal string; for example, 2 becomes "2".
        addParams("visitPermission", String.valueOf(permission));
    }

    public void setIntroduce(String intro) {
        addParams("production", intro);
    }

    public void setNickName(String nickName) {
        addParams("nickName", nickName);
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/userinformation";
    }
}
